package im.rivers.client.common;

import android.widget.PopupWindow;

/**
 * A PopupWindow whose width and height are set together.
 */
public class PopupHelper extends PopupWindow {

    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }
}
