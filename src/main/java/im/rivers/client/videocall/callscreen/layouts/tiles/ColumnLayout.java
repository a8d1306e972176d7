/*
 * Builds nine tiles: eight halfHeight by fifthWidth tiles in two x positions and four y bands at
 * zero to three fifths of baseWidth, then a ninth tile that spans the whole baseHeight across the
 * fifth band and is flagged as highlighted.
 */
package im.rivers.client.videocall.callscreen.layouts.tiles;

public class ColumnLayout extends TileLayout {

    public ColumnLayout(int originX, int originY, int baseWidth, int baseHeight) {
        super(originX, originY, baseWidth, baseHeight);
    }

    /**
     * With baseHeight 300 and baseWidth 500, the eight grid tiles are 150 by 100 at x 0 or 150 and
     * y 0, 100, 200 or 300, and tile 8 is 300 by 100 at y 400.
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
        tile = new Tile(originX, originY + fourFifthsWidth, baseHeight, fifthWidth);
        tile.setHighlighted(true);
        tiles.add(tile);
    }
}
