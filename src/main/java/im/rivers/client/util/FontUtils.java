/*
 * Applies a Calligraphy font to the text views inside navigation and tab widgets by walking their
 * child views.
 */
package im.rivers.client.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

public class FontUtils {
    /**
     * Delegates to the recursive walker, so every TextView anywhere under the navigation view gets
     * the font.
     */
    public static void applyFontToBottomNav(BottomNavigationView v, String font){
        applyFontToViews (v, font);
    }

    /**
     * Assumes the tab layout's first child is a ViewGroup holding one ViewGroup per tab. Only the
     * direct TextView children of each tab are styled; nested ones are not reached.
     */
    public static void applyFontToTabs(TabLayout tabLayout, String font) {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    CalligraphyUtils.applyFontToTextView(tabLayout.getContext(), ((TextView) tabViewChild), font);
                }
            }
        }
    }

    /**
     * Walks depth-first through all descendants; a view that is both a group and a TextView has
     * its children styled first, then itself.
     */
    public static void applyFontToViews(View v, String font) {
        if(v instanceof ViewGroup) {
            for (int s = 0; s < ((ViewGroup) v).getChildCount(); s++)
                applyFontToViews(((ViewGroup) v).getChildAt(s), font);
        }
        if (v instanceof TextView)
            CalligraphyUtils.applyFontToTextView(v.getContext(), ((TextView) v), font);
    }
}
