/*
 * Builds four equal halfHeight by halfWidth tiles as a two by two grid at x originX or originX +
 * halfHeight and y originY or originY + halfWidth; the last one, offset on both axes, is
 * highlighted.
 */
package im.rivers.client.videocall.callscreen.layouts.tiles;

public class SplitLayout extends TileLayout {

    public SplitLayout(int originX, int originY, int baseWidth, int baseHeight) {
        super(originX, originY, baseWidth, baseHeight);
    }

    @Override
    public void buildTiles() {
        // 0
        Tile tile = new Tile(originX, originY, halfHeight, halfWidth);
        tiles.add(tile);

        // 1
        tile = new Tile(originX + halfHeight, originY, halfHeight, halfWidth);
        tiles.add(tile);

        // 2
        tile = new Tile(originX, originY + halfWidth, halfHeight, halfWidth);
        tiles.add(tile);

        // 3
        tile = new Tile(originX + halfHeight, originY + halfWidth, halfHeight, halfWidth);
        tile.setHighlighted(true);
        tiles.add(tile);
    }
}
