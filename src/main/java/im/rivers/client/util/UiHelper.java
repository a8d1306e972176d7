/*
 * UI helpers: status bar coloring, connection status text, a one-shot vibration, and resizing a
 * bottom navigation item. setNavItemSize works on the Material bottom navigation's child views by
 * position and looks up internal view ids, so it leaves the item unchanged when the expected views
 * are absent.
 */
package im.rivers.client.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import im.rivers.backend.util.CommonUtils;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;

public class UiHelper {

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // This flag lets the window draw the status bar background, which setStatusBarColor
            // needs to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    // Use when update the app bar title
    public static String getConnectionStatusText(boolean isReconnecting) {
        String text = "";
        Context context = RiverApplication.getAppContext();
        // With a network present the text is reconnecting or connecting, depending on the flag;
        // without one it is waiting for network.
        if (CommonUtils.isConnected(context)) {
            text = isReconnecting ? context.getString(R.string.reconnecting) : context.getString(R.string.connecting);
        } else {
            text =  context.getString(R.string.waiting_for_network);
        }
        return text;
    }

    /**
     * time is in milliseconds. On Android 8+, -1 is VibrationEffect.DEFAULT_AMPLITUDE.
     */
    public static void vibrate(Context context, int time) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //deprecated in API 26
            vibrator.vibrate(VibrationEffect.createOneShot(time, -1));
        } else {
            vibrator.vibrate(time);
        }
    }


    /**
     * id is the item's position in the menu view, not a menu item id. The active item gets a 28 dp
     * icon and the others 24 dp.
     */
    public static void setNavItemSize(BottomNavigationView view, int id, boolean active) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        int iconSize = 0;
        if (active) {
            iconSize = 28;
        } else {
            iconSize = 24;
        }
        //to get different icon just replace getChildAt argument with your position.
        View iconView = menuView.getChildAt(id ).findViewById(R.id.icon);
        TextView largeLabel = menuView.getChildAt(id).findViewById(R.id.largeLabel);
        TextView smallLabel = menuView.getChildAt(id).findViewById(R.id.smallLabel);

        // Returns without change when any expected view is missing or the icon's layout params are
        // not FrameLayout params, since the cast below needs them.
        if (iconView == null
                || largeLabel == null
                || smallLabel == null
                || !(iconView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconView.getLayoutParams();

        DisplayMetrics displayMetrics = view.getContext().getResources().getDisplayMetrics();
        // Converts dp to pixels, e.g. 28 dp at density 2.0 gives 56 px.
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconSize, displayMetrics);
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconSize, displayMetrics);
        // Active item shows a 28 dp icon, inactive a 24 dp one, both at the top, over their 10 dp
        // labels (a centred 28 dp icon would cover its label's top).
        if (active) {
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            largeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            smallLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

        } else {
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            largeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            smallLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        }
        iconView.setLayoutParams(params);
    }

}
