/*
 * Holds one carousel page's icon resource, title and description, and builds a list of them by
 * zipping three parallel arrays.
 */
package im.rivers.client.guidedtour;

import java.util.ArrayList;

public class GuidedTourItem {
    public int iconResId;
    public CharSequence title;
    public CharSequence description;

    private GuidedTourItem(int icon, CharSequence title, CharSequence description) {
        this.iconResId = icon;
        this.title = title;
        this.description = description;
    }

    public static ArrayList<GuidedTourItem> fromArrays(int[] icons, CharSequence[] titles, CharSequence[] descriptions) {
        ArrayList<GuidedTourItem> items = new ArrayList<>();
        // The loop runs over descriptions.length, so shorter icon or title arrays throw
        // ArrayIndexOutOfBoundsException and longer ones are cut short.
        for (int i = 0; i < descriptions.length; i++) {
            items.add(new GuidedTourItem(icons[i], titles[i], descriptions[i]));
        }

        return items;
    }
}
