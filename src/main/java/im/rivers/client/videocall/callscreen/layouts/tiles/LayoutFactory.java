/*
 * Builds one instance of each tile layout for a single region, all sharing the same origin and
 * base size, and returns them in an array, so the layout for n tiles is found at element n.
 */
package im.rivers.client.videocall.callscreen.layouts.tiles;

public class LayoutFactory {
    // The array index is the number of tiles in the layout; index 0 has none.
    public static TileLayout[] createLayouts(int originX, int originY, int baseWidth, int baseHeight) {
        // Every layout is constructed here, and its tile list is computed at that point; valid
        // indexes run from 0 to 15, index 0 yields null, and any larger count throws
        // ArrayIndexOutOfBoundsException.
        return new TileLayout[] {
            null,
            new SingleTileLayout(originX, originY, baseWidth, baseHeight),
            new TwoTileLayout(originX, originY, baseWidth, baseHeight),
            new SidebarLayout(originX, originY, baseWidth, baseHeight),
            new SplitLayout(originX, originY, baseWidth, baseHeight),
            new HalfGridLayout(originX, originY, baseWidth, baseHeight),
            new TwoRowLayout(originX, originY, baseWidth, baseHeight),
            new ThreeRowLayout(originX, originY, baseWidth, baseHeight),
            new QuadrantLayout(originX, originY, baseWidth, baseHeight),
            new ColumnLayout(originX, originY, baseWidth, baseHeight),
            new FiveRowLayout(originX, originY, baseWidth, baseHeight),
            new MixedLayout(originX, originY, baseWidth, baseHeight),
            new CompactLayout(originX, originY, baseWidth, baseHeight),
            new StaggeredLayout(originX, originY, baseWidth, baseHeight),
            new WideGridLayout(originX, originY, baseWidth, baseHeight),
            new TallGridLayout(originX, originY, baseWidth, baseHeight)
        };
    }
}
