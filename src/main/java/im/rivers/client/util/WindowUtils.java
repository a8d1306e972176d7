/*
 * Sets the turn-screen-on and show-when-locked behaviour of an activity. It uses the Activity
 * setters on Android 8.1 and later and the matching window flags on older releases.
 */
package im.rivers.client.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Lets a call screen wake the device and show above the lock screen.
 */
public final class WindowUtils {

    private WindowUtils() {
    }

    public static void turnScreenOn(Activity activity) {
        // From O_MR1 the Activity setters are available, so the version check picks the mechanism
        // the running release offers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setTurnScreenOn(true);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }

    public static void showWhenLocked(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }
}
