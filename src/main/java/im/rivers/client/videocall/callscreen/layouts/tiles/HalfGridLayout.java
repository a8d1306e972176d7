/*
 * Builds five tiles: four halfHeight by thirdWidth tiles in two x positions and two y bands at 0
 * and thirdWidth, then a fifth that spans the whole baseHeight in the band at twoThirdsWidth and
 * is highlighted.
 */
package im.rivers.client.videocall.callscreen.layouts.tiles;

public class HalfGridLayout extends TileLayout {

    public HalfGridLayout(int originX, int originY, int baseWidth, int baseHeight) {
        super(originX, originY, baseWidth, baseHeight);
    }

    /**
     * With baseWidth 300, the three bands start at y 0, 100 and 200, and each is 100 tall.
     */
    @Override
    public void buildTiles() {
        // 0
        Tile tile = new Tile(originX, originY, halfHeight, thirdWidth);
        tiles.add(tile);

        // 1
        tile = new Tile(originX + halfHeight, originY, halfHeight, thirdWidth);
        tiles.add(tile);

        // 2
        tile = new Tile(originX, originY + thirdWidth, halfHeight, thirdWidth);
        tiles.add(tile);

        // 3
        tile = new Tile(originX + halfHeight, originY + thirdWidth, halfHeight, thirdWidth);
        tiles.add(tile);

        // 4
        tile = new Tile(originX, originY + twoThirdsWidth, baseHeight, thirdWidth);
        tile.setHighlighted(true);
        tiles.add(tile);
    }
}
