/*
 * Builds three tiles: two halfHeight by halfWidth tiles side by side in the band starting at
 * originY, then one that spans the whole baseHeight in the band at halfWidth and is highlighted.
 */
package im.rivers.client.videocall.callscreen.layouts.tiles;

public class SidebarLayout extends TileLayout {

    public SidebarLayout(int originX, int originY, int baseWidth, int baseHeight) {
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
        tile = new Tile(originX, originY + halfWidth, baseHeight, halfWidth);
        tile.setHighlighted(true);
        tiles.add(tile);
    }
}
