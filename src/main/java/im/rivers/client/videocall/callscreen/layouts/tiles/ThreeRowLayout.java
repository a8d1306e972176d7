/*
 * Builds seven tiles: six halfHeight by quarterWidth tiles in two x positions and three y bands at
 * 0, quarterWidth and twoQuartersWidth, then a seventh that spans the whole baseHeight in the band
 * at threeQuartersWidth and is highlighted.
 */
package im.rivers.client.videocall.callscreen.layouts.tiles;

public class ThreeRowLayout extends TileLayout {

    public ThreeRowLayout(int originX, int originY, int baseWidth, int baseHeight) {
        super(originX, originY, baseWidth, baseHeight);
    }

    /**
     * With baseHeight 300 and baseWidth 400, the grid tiles are 150 by 100 at y 0, 100 or 200, and
     * the last tile is 300 by 100 at y 300.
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
        tile = new Tile(originX, originY + threeQuartersWidth, baseHeight, quarterWidth);
        tile.setHighlighted(true);
        tiles.add(tile);
    }
}
