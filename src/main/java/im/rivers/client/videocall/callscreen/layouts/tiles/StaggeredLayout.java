/*
 * Builds thirteen tiles: twelve thirdHeight by fifthWidth tiles in three x positions and four y
 * bands at zero to three fifths of baseWidth, then a thirteenth that spans the whole baseHeight in
 * the fifth band and is flagged as highlighted.
 */
package im.rivers.client.videocall.callscreen.layouts.tiles;

public class StaggeredLayout extends TileLayout {

    public StaggeredLayout(int originX, int originY, int baseWidth, int baseHeight) {
        super(originX, originY, baseWidth, baseHeight);
    }

    /**
     * Grid tiles are added band by band, so the index is 3 * band + column for indexes 0 to 11,
     * and index 12 is the tile that spans the full extent.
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
        // twoThirdsHeight is scaled separately, so baseHeight 100 gives 66 rather than 2 * 33, and
        // this x position ends at 99.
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
        tile = new Tile(originX, originY + fourFifthsWidth, baseHeight, fifthWidth);
        // With baseHeight 300 and baseWidth 500, this tile is 300 by 100 at (0, 400) from the
        // origin, directly below the three 100-wide tiles of band 3.
        tile.setHighlighted(true);
        tiles.add(tile);
    }
}
