/*
 * Hides, shows and clears focus for the soft keyboard, either for a view passed in or, in the
 * one-argument forms, for the view that has focus in the activity. focusOf finds that view only
 * when the context is an Activity, so any other context falls into the null-view branches below.
 */
package im.rivers.client.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Shows and hides the soft keyboard. */
public final class KeyboardUtils {
    private KeyboardUtils() {
    }

    /**
     * Returns null for any context that is not an Activity, such as an application context, and
     * for an activity with no focused view.
     */
    private static View focusOf(Context context) {
        return context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
    }

    /** Returns true when the keyboard was showing and got hidden. */
    public static boolean hideKeyboard(Context context) {
        return hideKeyboard(context, focusOf(context));
    }

    public static boolean hideKeyboard(Context context, View view) {
        // Without a view there is no window token to hide from, so the method reports false and
        // does not touch the input method service.
        if (context == null || view == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context) {
        showKeyboard(context, focusOf(context));
    }

    public static void showKeyboard(Context context, View view) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A view is focused before the keyboard is shown for it; with no view, the keyboard is
        // toggled by force instead of being tied to a view.
        if (view != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /** Hides the keyboard and takes the focus off the activity's focused view. */
    public static void clearFocus(Activity activity) {
        View view = focusOf(activity);
        hideKeyboard(activity, view);
        if (view != null) {
            view.clearFocus();
        }
    }
}
