/*
 * Holds one drawable id per caution page. fromResources turns an id array into pages in the same
 * order, and an empty array gives an empty list.
 */
package im.rivers.client.alert;

import java.util.ArrayList;

public class CautionPage {

    public int drawableRes;

    private CautionPage(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public static ArrayList<CautionPage> fromResources(int[] values) {
        ArrayList<CautionPage> pages = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            pages.add(new CautionPage(values[i]));
        }
        return pages;
    }
}
