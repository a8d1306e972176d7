/*
 * Small string helpers for display: capitalizing, initials, the app version (cached), finding the
 * first URL, dp-to-pixel conversion, and a rounded avatar drawn from a display name's initial.
 */
package im.rivers.client.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Patterns;

import im.rivers.backend.util.CommonUtils;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.common.AvatarBuilder;

public class StringUtils {
    private static String cachedVersionName;

    /**
     * Only the first character is upper-cased and the rest is kept, e.g. "eMMa" becomes "EMMa";
     * null or empty input gives "".
     */
    public static String capitalize(final String str) {
        return TextUtils.isEmpty(str) ? "" : Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }

    public static String getInitial(final String str) {
        return TextUtils.isEmpty(str) ? "" : String.valueOf(str.charAt(0)).toUpperCase();
    }

    /**
     * Splits on single spaces, so "john smith" gives "John", while a leading space makes the first
     * part empty and the result "".
     */
    public static String capitalizeFirstWord(final String str) {
        return TextUtils.isEmpty(str) ? "" : capitalize(str.split(" ")[0]);
    }


    /**
     * The version name is looked up once and cached; on failure the exception is printed, and
     * because the cache is empty the next call tries again.
     */
    public static String getAppVersionName(Context context) {
        if (TextUtils.isEmpty(cachedVersionName)) {
            try {
                cachedVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedVersionName;
    }

    /**
     * Returns the first space-separated token that matches Patterns.WEB_URL as a whole, in lower
     * case, or "" when none does; a URL with punctuation attached, such as "site.com," may fail to
     * match.
     */
    public static String extractFirstUrl(String mText) {
        String contentIn = "";
        String[] contentArray = mText.split(" ");
        for (String contentText : contentArray) {
            // If detected URL, extract the first one
            if (Patterns.WEB_URL.matcher(contentText).matches()) {
                contentIn = contentText;
                break;
            }
        }

        // Return the URL in lowercase
        return contentIn.toLowerCase();
    }

    /**
     * Uses the system display density, not a given context, e.g. 10 dp at density 3.0 gives 30 px.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Font and sizes come from the application context; the context argument only sets the 10 dp
     * corner radius. avatarColor must be a color string that Color.parseColor accepts, such as
     * "#3F51B5".
     */
    public static AvatarBuilder createAvatarDrawable(Context context, String displayName, String avatarColor) {
        Typeface avatarTypeface = Typeface.createFromAsset(RiverApplication.getAppContext().getAssets(), RiverApplication.getAppContext().getString(R.string.font_medium));

        return AvatarBuilder
                .builder()
                .beginConfig()
                .width(RiverApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.user_profile_avatar_icon))
                .height(RiverApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.user_profile_avatar_icon))
                .useFont(avatarTypeface)
                .fontSize(RiverApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.text_size_avatar_icon_edit_profile))
                .textColor(Color.WHITE)
                .endConfig()
                .roundRect()
                .build(getInitial(displayName), Color.parseColor(avatarColor), CommonUtils.dpToPx(context, 10));
    }
}
