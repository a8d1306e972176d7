package im.rivers.client.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window settings for screens that must show over the lock screen, such as a call.
 */
public class WindowUtils {

    public static void turnScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    public static void showWhenLocked(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }
}
