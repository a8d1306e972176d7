/*
 * Keeps one static Activity, set by init and cleared by release, and sends every launch and the
 * notification clearing through it. While no activity is set, each call does nothing, so these
 * calls only take effect between init and release.
 */
package im.rivers.client.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Opens system screens and web pages from the activity that MainActivity registers at start. */
public final class UiNotifier {
    private static Activity activity;

    private UiNotifier() {
    }

    public static void init(Activity mainActivity) {
        activity = mainActivity;
    }

    public static void release() {
        activity = null;
    }

    /**
     * A launch asked for before init or after release is dropped without an error.
     */
    private static void start(Intent intent) {
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    public static void openUrl(String url) {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openNotificationSettings() {
        // The activity is read here for its package name, so this check is needed even though
        // start checks again.
        if (activity != null) {
            start(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
        }
    }

    public static void openBatterySettings() {
        start(new Intent(Settings.ACTION_SETTINGS));
    }

    public static void clearNotifications() {
        if (activity != null) {
            ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        }
    }
}
