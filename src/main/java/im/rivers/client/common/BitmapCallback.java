/*
 * Single-method callback that receives a Bitmap once it has been loaded.
 */
package im.rivers.client.common;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
