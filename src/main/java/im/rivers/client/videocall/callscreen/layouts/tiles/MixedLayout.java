/*
 * Builds eleven tiles: nine thirdHeight by fifthWidth tiles in three x positions and three y bands
 * at 0, fifthWidth and twoFifthsWidth, then two halfHeight by double-fifthWidth tiles side by side
 * from threeFifthsWidth, the second of them highlighted.
 */
package im.rivers.client.videocall.callscreen.layouts.tiles;

public class MixedLayout extends TileLayout {

    public MixedLayout(int originX, int originY, int baseWidth, int baseHeight) {
        super(originX, originY, baseWidth, baseHeight);
    }

    /**
     * With baseHeight 300 and baseWidth 500, the grid tiles are 100 by 100 at x 0, 100 or 200, and
     * the bottom pair are 150 by 200 at x 0 and 150, y 300.
     */
    @Override
    public void buildTiles() {
        // 0
        Tile tile = new Tile(originX, originY, thirdHeight, fifthWidth);
        tiles.add(tile);

        // 1
        tile = new Tile(originX + thirdHeight, originY, thirdHeight, fifthWidth);
        tiles.add(tile);

        // 2
        tile = new Tile(originX + twoThirdsHeight, originY, thirdHeight, fifthWidth);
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
        tile = new Tile(originX, originY + threeFifthsWidth, halfHeight, fifthWidth * 2);
        // fifthWidth is truncated before it is doubled, so with baseWidth 14 the pair is 4 tall,
        // starting at y 8.
        tiles.add(tile);

        // 10
        tile = new Tile(originX + halfHeight, originY + threeFifthsWidth, halfHeight, fifthWidth * 2);
        tile.setHighlighted(true);
        tiles.add(tile);
    }
}
