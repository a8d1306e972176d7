/*
 * Static helpers that set a drawable resource on an ImageView; both methods make the same
 * setImageResource call.
 */
package im.rivers.client.util;

import android.widget.ImageView;

public class ImageBinding {

    private static final String TAG = "f";

    public static void setImageResource(ImageView view, int resource) {
        view.setImageResource(resource);
    }

    public static void setImageResourceCompat(ImageView view, int resource) {
        view.setImageResource(resource);
    }
}
