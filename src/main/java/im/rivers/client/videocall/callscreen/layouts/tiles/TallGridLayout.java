/*
 * Builds fifteen equal tiles, each thirdHeight by fifthWidth, in a grid of three x positions and
 * five y bands at zero to four fifths of baseWidth; the tiles are added band by band, and the last
 * one, at the third x position of the fifth band, is highlighted.
 */
package im.rivers.client.videocall.callscreen.layouts.tiles;

public class TallGridLayout extends TileLayout {

    public TallGridLayout(int originX, int originY, int baseWidth, int baseHeight) {
        super(originX, originY, baseWidth, baseHeight);
    }

    /**
     * The list index is 3 * band + column, where columns 0, 1 and 2 start at originX, originX +
     * thirdHeight and originX + twoThirdsHeight; index 13, for example, is band 4, column 1.
     */
    @Override
    public void buildTiles() {
        Tile tile;

        // 0
        tile = new Tile(originX, originY, thirdHeight, fifthWidth);
        tiles.add(tile);

        // 1
        tile = new Tile(originX + thirdHeight, originY, thirdHeight, fifthWidth);
        tiles.add(tile);

        // 2
        tile = new Tile(originX + twoThirdsHeight, originY, thirdHeight, fifthWidth);
        // twoThirdsHeight comes from its own scaling, so for baseHeight 100 it is 66, not 2 * 33,
        // and the third column spans x 66 to 99.
        tiles.add(tile);

        // 3
        tile = new Tile(originX, originY + fifthWidth, thirdHeight, fifthWidth);
        tiles.add(tile);

        // 4
        tile = new Tile(originX + thirdHeight, originY + fifthWidth, thirdHeight, fifthWidth);
        tiles.add(tile);

        // 5
        tile = new Tile(originX + twoThirdsHeight, originY + fifthWidth, thirdHeight, fifthWidth);
        tiles.add(tile);

        // 6
        tile = new Tile(originX, originY + twoFifthsWidth, thirdHeight, fifthWidth);
        tiles.add(tile);

        // 7
        tile = new Tile(originX + thirdHeight, originY + twoFifthsWidth, thirdHeight, fifthWidth);
        tiles.add(tile);

        // 8
        tile = new Tile(originX + twoThirdsHeight, originY + twoFifthsWidth, thirdHeight, fifthWidth);
        tiles.add(tile);

        // 9
        tile = new Tile(originX, originY + threeFifthsWidth, thirdHeight, fifthWidth);
        tiles.add(tile);

        // 10
        tile = new Tile(originX + thirdHeight, originY + threeFifthsWidth, thirdHeight, fifthWidth);
        tiles.add(tile);

        // 11
        tile = new Tile(originX + twoThirdsHeight, originY + threeFifthsWidth, thirdHeight, fifthWidth);
        tiles.add(tile);

        // 12
        tile = new Tile(originX, originY + fourFifthsWidth, thirdHeight, fifthWidth);
        tiles.add(tile);

        // 13
        tile = new Tile(originX + thirdHeight, originY + fourFifthsWidth, thirdHeight, fifthWidth);
        tiles.add(tile);

        // 14
        tile = new Tile(originX + twoThirdsHeight, originY + fourFifthsWidth, thirdHeight, fifthWidth);
        // With baseHeight 300 and baseWidth 500, this tile is 100 by 100 at (200, 400) from the
        // origin.
        tile.setHighlighted(true);
        tiles.add(tile);
    }
}
