/*
 * Builds fourteen tiles: twelve thirdHeight by sixthWidth tiles in three x positions and four y
 * bands at zero to three sixths of baseWidth, then two halfHeight by double-sixthWidth tiles side
 * by side from fourSixthsWidth, the second of them highlighted.
 */
package im.rivers.client.videocall.callscreen.layouts.tiles;

public class WideGridLayout extends TileLayout {

    public WideGridLayout(int originX, int originY, int baseWidth, int baseHeight) {
        super(originX, originY, baseWidth, baseHeight);
    }

    /**
     * Grid indexes follow 3 * band + column up to 11, and indexes 12 and 13 form the bottom pair;
     * with baseHeight 300 and baseWidth 600, the grid tiles are 100 by 100 and the pair are 150 by
     * 200 at y 400.
     */
    @Override
    public void buildTiles() {
        // 0
        Tile tile = new Tile(originX, originY, thirdHeight, sixthWidth);
        tiles.add(tile);

        // 1
        tile = new Tile(originX + thirdHeight, originY, thirdHeight, sixthWidth);
        tiles.add(tile);

        // 2
        tile = new Tile(originX + twoThirdsHeight, originY, thirdHeight, sixthWidth);
        tiles.add(tile);

        // 3
        tile = new Tile(originX, originY + sixthWidth, thirdHeight, sixthWidth);
        tiles.add(tile);

        // 4
        tile = new Tile(originX + thirdHeight, originY + sixthWidth, thirdHeight, sixthWidth);
        tiles.add(tile);

        // 5
        tile = new Tile(originX + twoThirdsHeight, originY + sixthWidth, thirdHeight, sixthWidth);
        tiles.add(tile);

        // 6
        tile = new Tile(originX, originY + twoSixthsWidth, thirdHeight, sixthWidth);
        tiles.add(tile);

        // 7
        tile = new Tile(originX + thirdHeight, originY + twoSixthsWidth, thirdHeight, sixthWidth);
        tiles.add(tile);

        // 8
        tile = new Tile(originX + twoThirdsHeight, originY + twoSixthsWidth, thirdHeight, sixthWidth);
        tiles.add(tile);

        // 9
        tile = new Tile(originX, originY + threeSixthsWidth, thirdHeight, sixthWidth);
        tiles.add(tile);

        // 10
        tile = new Tile(originX + thirdHeight, originY + threeSixthsWidth, thirdHeight, sixthWidth);
        tiles.add(tile);

        // 11
        tile = new Tile(originX + twoThirdsHeight, originY + threeSixthsWidth, thirdHeight, sixthWidth);
        tiles.add(tile);

        // 12
        tile = new Tile(originX, originY + fourSixthsWidth, halfHeight, sixthWidth * 2);
        // sixthWidth is truncated before it is doubled, so the pair's height can differ from
        // baseWidth minus fourSixthsWidth: with baseWidth 10, the pair is 2 tall, starting at y 6.
        tiles.add(tile);

        // 13
        tile = new Tile(originX + halfHeight, originY + fourSixthsWidth, halfHeight, sixthWidth * 2);
        tile.setHighlighted(true);
        tiles.add(tile);
    }
}
