/*
 * Base for fixed tile layouts: the constructor stores the origin and base size, derives the
 * fractional sizes, and then calls the subclass's buildTiles to fill the tiles list that getTiles
 * returns. Subclasses use fractions of baseHeight for x offsets and widths, and fractions of
 * baseWidth for y offsets and heights.
 */
package im.rivers.client.videocall.callscreen.layouts.tiles;

import java.util.ArrayList;
import java.util.List;

public abstract class TileLayout {
    List<Tile> tiles = new ArrayList<>();
    int originX;
    int originY;
    int baseWidth;
    int baseHeight;
    int halfHeight;
    int thirdHeight;
    int twoThirdsHeight;
    int halfWidth;
    int thirdWidth;
    int twoThirdsWidth;
    int quarterWidth;
    int twoQuartersWidth;
    int threeQuartersWidth;
    int fifthWidth;
    int twoFifthsWidth;
    int threeFifthsWidth;
    int fourFifthsWidth;
    int sixthWidth;
    int twoSixthsWidth;
    int threeSixthsWidth;
    int fourSixthsWidth;
    int fiveSixthsWidth;

    /**
     * The fractions are set before buildTiles runs because subclasses read them inside it; tiles
     * is already initialised at that point, since field initialisers run before this body.
     */
    public TileLayout(int i, int i1, int i2, int i3) {
        originX = i;
        originY = i1;
        baseWidth = i2;
        baseHeight = i3;
        halfHeight = scaleHeight(1, 2);
        thirdHeight = scaleHeight(1, 3);
        twoThirdsHeight = scaleHeight(2, 3);
        halfWidth = scaleWidth(1, 2);
        thirdWidth = scaleWidth(1, 3);
        twoThirdsWidth = scaleWidth(2, 3);
        quarterWidth = scaleWidth(1, 4);
        twoQuartersWidth = scaleWidth(2, 4);
        threeQuartersWidth = scaleWidth(3, 4);
        fifthWidth = scaleWidth(1, 5);
        twoFifthsWidth = scaleWidth(2, 5);
        threeFifthsWidth = scaleWidth(3, 5);
        fourFifthsWidth = scaleWidth(4, 5);
        sixthWidth = scaleWidth(1, 6);
        twoSixthsWidth = scaleWidth(2, 6);
        threeSixthsWidth = scaleWidth(3, 6);
        fourSixthsWidth = scaleWidth(4, 6);
        fiveSixthsWidth = scaleWidth(5, 6);
        buildTiles();
    }

    public abstract void buildTiles();

    /**
     * Returns the layout's own list, so changes a caller makes to it show up in this layout.
     */
    public List<Tile> getTiles() {
        return tiles;
    }

    /**
     * Multiplies before dividing, so each multiple is rounded only once: baseWidth 101 gives
     * scaleWidth(2, 3) = 67, whereas 2 * scaleWidth(1, 3) is 66.
     */
    protected int scaleWidth(int i, int i1) {
        return baseWidth * i / i1;
    }

    protected int scaleHeight(int i, int i1) {
        return baseHeight * i / i1;
    }
}
