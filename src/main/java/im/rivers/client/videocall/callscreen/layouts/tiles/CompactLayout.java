/*
 * Builds twelve equal tiles, each thirdHeight by quarterWidth, in a grid of three x positions by
 * four y bands, and highlights the last one added, which sits at the third x position of the
 * bottom band.
 */
package im.rivers.client.videocall.callscreen.layouts.tiles;

public class CompactLayout extends TileLayout {

    public CompactLayout(int originX, int originY, int baseWidth, int baseHeight) {
        super(originX, originY, baseWidth, baseHeight);
    }

    /**
     * Tiles are added band by band, so the list index is 3 * band + column; index 7, for example,
     * is band 2, column 1, at (originX + thirdHeight, originY + twoQuartersWidth).
     */
    @Override
    public void buildTiles() {
        // 0
        Tile tile = new Tile(originX, originY, thirdHeight, quarterWidth);
        tiles.add(tile);

        // 1
        tile = new Tile(originX + thirdHeight, originY, thirdHeight, quarterWidth);
        tiles.add(tile);

        // 2
        tile = new Tile(originX + twoThirdsHeight, originY, thirdHeight, quarterWidth);
        // twoThirdsHeight is scaled on its own rather than taken as 2 * thirdHeight, so with
        // baseHeight 100 thirdHeight is 33 and twoThirdsHeight is 66, and this x position spans 66
        // to 99.
        tiles.add(tile);

        // 3
        tile = new Tile(originX, originY + quarterWidth, thirdHeight, quarterWidth);
        tiles.add(tile);

        // 4
        tile = new Tile(originX + thirdHeight, originY + quarterWidth, thirdHeight, quarterWidth);
        tiles.add(tile);

        // 5
        tile = new Tile(originX + twoThirdsHeight, originY + quarterWidth, thirdHeight, quarterWidth);
        tiles.add(tile);

        // 6
        tile = new Tile(originX, originY + twoQuartersWidth, thirdHeight, quarterWidth);
        tiles.add(tile);

        // 7
        tile = new Tile(originX + thirdHeight, originY + twoQuartersWidth, thirdHeight, quarterWidth);
        tiles.add(tile);

        // 8
        tile = new Tile(originX + twoThirdsHeight, originY + twoQuartersWidth, thirdHeight, quarterWidth);
        tiles.add(tile);

        // 9
        tile = new Tile(originX, originY + threeQuartersWidth, thirdHeight, quarterWidth);
        tiles.add(tile);

        // 10
        tile = new Tile(originX + thirdHeight, originY + threeQuartersWidth, thirdHeight, quarterWidth);
        tiles.add(tile);

        // 11
        tile = new Tile(originX + twoThirdsHeight, originY + threeQuartersWidth, thirdHeight, quarterWidth);
        tile.setHighlighted(true);
        tiles.add(tile);
    }
}
