/*
 * Holds one tile's position, size and highlight flag; code in this package can change the position
 * and the flag, while the size is fixed at construction.
 */
package im.rivers.client.videocall.callscreen.layouts.tiles;

public class Tile {
    int x;
    int y;
    private final int width;
    private final int height;

    boolean highlighted;

    /**
     * The arguments are x, y, width and height, in that order.
     */
    public Tile(int i, int i1, int i2, int i3) {
        x = i;
        y = i1;
        width = i2;
        height = i3;
    }

    public void setHighlighted(boolean b) {
        highlighted = b;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
