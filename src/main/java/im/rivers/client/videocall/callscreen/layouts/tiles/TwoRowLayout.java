/*
 * Builds six equal tiles, each halfHeight by thirdWidth, in two x positions and three y bands at
 * 0, thirdWidth and twoThirdsWidth, and highlights the last one, at the second x position of the
 * bottom band.
 */
package im.rivers.client.videocall.callscreen.layouts.tiles;

public class TwoRowLayout extends TileLayout {

    public TwoRowLayout(int originX, int originY, int baseWidth, int baseHeight) {
        super(originX, originY, baseWidth, baseHeight);
    }

    /**
     * With baseHeight 300 and baseWidth 300, each tile is 150 by 100, and index 5 sits at (150,
     * 200) from the origin.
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
        tile = new Tile(originX, originY + twoThirdsWidth, halfHeight, thirdWidth);
        tiles.add(tile);

        // 5
        tile = new Tile(originX + halfHeight, originY + twoThirdsWidth, halfHeight, thirdWidth);
        tile.setHighlighted(true);
        tiles.add(tile);
    }
}
