/*
 * Builds ten equal tiles, each halfHeight by fifthWidth, in two x positions (originX and originX +
 * halfHeight) and five y bands at zero to four fifths of baseWidth, and highlights the last one,
 * at the second x position of the fifth band.
 */
package im.rivers.client.videocall.callscreen.layouts.tiles;

public class FiveRowLayout extends TileLayout {

    public FiveRowLayout(int originX, int originY, int baseWidth, int baseHeight) {
        super(originX, originY, baseWidth, baseHeight);
    }

    /**
     * Positions alternate within each band, so the index is 2 * band + column; with baseHeight 300
     * and baseWidth 500, index 9 sits at (150, 400) from the origin and measures 150 by 100.
     */
    @Override
    public void buildTiles() {
        // 0
        Tile tile = new Tile(originX, originY, halfHeight, fifthWidth);
        tiles.add(tile);

        // 1
        tile = new Tile(originX + halfHeight, originY, halfHeight, fifthWidth);
        tiles.add(tile);

        // 2
        tile = new Tile(originX, originY + fifthWidth, halfHeight, fifthWidth);
        tiles.add(tile);

        // 3
        tile = new Tile(originX + halfHeight, originY + fifthWidth, halfHeight, fifthWidth);
        tiles.add(tile);

        // 4
        tile = new Tile(originX, originY + twoFifthsWidth, halfHeight, fifthWidth);
        tiles.add(tile);

        // 5
        tile = new Tile(originX + halfHeight, originY + twoFifthsWidth, halfHeight, fifthWidth);
        tiles.add(tile);

        // 6
        tile = new Tile(originX, originY + threeFifthsWidth, halfHeight, fifthWidth);
        tiles.add(tile);

        // 7
        tile = new Tile(originX + halfHeight, originY + threeFifthsWidth, halfHeight, fifthWidth);
        tiles.add(tile);

        // 8
        tile = new Tile(originX, originY + fourFifthsWidth, halfHeight, fifthWidth);
        tiles.add(tile);

        // 9
        tile = new Tile(originX + halfHeight, originY + fourFifthsWidth, halfHeight, fifthWidth);
        tile.setHighlighted(true);
        tiles.add(tile);
    }
}
