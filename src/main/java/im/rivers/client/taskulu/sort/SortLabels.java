/*
 * Gives the display text for a sort type stored as an int, by turning it into a SortType and
 * picking the matching string resource.
 */
package im.rivers.client.taskulu.sort;

import android.content.Context;

import im.rivers.client.R;

public class SortLabels {

    public SortLabels() {
    }

    /**
     * Goes through SortType.fromValue, so an unknown int falls back to DUE_DATE and gets its
     * label. SEARCH_RESULTS has no case and gives null.
     */
    static public String labelFor(Context context, int type) {
        switch (SortType.fromValue(type)) {
            case CUBE:
                return  context.getResources().getString(R.string.cube);
            case TOPIC:
                return context.getResources().getString(R.string.topic);
            case DUE_DATE:
                return context.getResources().getString(R.string.task_duedate_button_title);
            case START_DATE:
                return context.getResources().getString(R.string.start_date);
            case PRIORITY_ASC:
                return context.getResources().getString(R.string.priority_low_to_high);
            case PRIORITY_DESC:
                return context.getResources().getString(R.string.priority_high_to_low);
            case DEFAULT:
                return context.getResources().getString(R.string.sort);
        }
        return null;
    }
}
