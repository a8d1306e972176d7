package im.rivers.client.videocall.callscreen.layouts.tiles;

public class SingleTileLayout extends TileLayout {

    public SingleTileLayout(int originX, int originY, int baseWidth, int baseHeight) {
        super(originX, originY, baseWidth, baseHeight);
    }

    /**
     * One tile over the whole base, baseHeight by baseWidth like the other layouts' full spans.
     */
    @Override
    public void buildTiles() {
        Tile tile = new Tile(originX, originY, baseHeight, baseWidth);
        tile.setHighlighted(true);
        tiles.add(tile);
    }
}
