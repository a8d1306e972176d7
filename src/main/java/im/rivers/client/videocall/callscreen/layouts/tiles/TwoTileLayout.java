/*
 * Builds two tiles, each the full baseHeight across and halfWidth down, one at originY and one at
 * originY + halfWidth; the second is highlighted.
 */
package im.rivers.client.videocall.callscreen.layouts.tiles;

public class TwoTileLayout extends TileLayout {

    public TwoTileLayout(int originX, int originY, int baseWidth, int baseHeight) {
        super(originX, originY, baseWidth, baseHeight);
    }

    @Override
    public void buildTiles() {
        // 0
        Tile tile = new Tile(originX, originY, baseHeight, halfWidth);
        tiles.add(tile);

        // 1
        tile = new Tile(originX, originY + halfWidth, baseHeight, halfWidth);
        tile.setHighlighted(true);
        tiles.add(tile);
    }
}
