/*
 * Builds eight equal tiles, each halfHeight by quarterWidth, in two x positions and four y bands
 * at zero to three quarters of baseWidth, and highlights the last one, at the second x position of
 * the bottom band.
 */
package im.rivers.client.videocall.callscreen.layouts.tiles;

public class QuadrantLayout extends TileLayout {

    public QuadrantLayout(int originX, int originY, int baseWidth, int baseHeight) {
        super(originX, originY, baseWidth, baseHeight);
    }

    /**
     * The index is 2 * band + column; with baseHeight 300 and baseWidth 400, index 5 is at (150,
     * 200) from the origin and measures 150 by 100.
     */
    @Override
    public void buildTiles() {
        // 0
        Tile tile = new Tile(originX, originY, halfHeight, quarterWidth);
        tiles.add(tile);

        // 1
        tile = new Tile(originX + halfHeight, originY, halfHeight, quarterWidth);
        tiles.add(tile);

        // 2
        tile = new Tile(originX, originY + quarterWidth, halfHeight, quarterWidth);
        tiles.add(tile);

        // 3
        tile = new Tile(originX + halfHeight, originY + quarterWidth, halfHeight, quarterWidth);
        tiles.add(tile);

        // 4
        tile = new Tile(originX, originY + twoQuartersWidth, halfHeight, quarterWidth);
        tiles.add(tile);

        // 5
        tile = new Tile(originX + halfHeight, originY + twoQuartersWidth, halfHeight, quarterWidth);
        tiles.add(tile);

        // 6
        tile = new Tile(originX, originY + threeQuartersWidth, halfHeight, quarterWidth);
        tiles.add(tile);

        // 7
        tile = new Tile(originX + halfHeight, originY + threeQuartersWidth, halfHeight, quarterWidth);
        tile.setHighlighted(true);
        tiles.add(tile);
    }
}
