/*
 * A single row in a filter list that keeps its own checked state and pushes changes to a
 * data-bound view through BaseObservable notifications. A tap flips the state, tells an optional
 * listener and refreshes the icon. select and deselect set the state directly and do not call the
 * listener, so a listener can use them on other items without triggering itself again.
 */
package im.rivers.client.taskulu.filteritems;

import android.view.View;

import androidx.databinding.BaseObservable;

import im.rivers.client.R;

public class FilterItem extends BaseObservable {
    private final int key;
    private final String label;
    private final boolean checkbox;
    /**
     * When true, onClick can turn the item on but never off again.
     */
    private boolean locked;

    private boolean checked = false;
    private ItemCheckListener listener;

    public FilterItem(int key, String label, boolean checkbox, boolean locked, boolean checked) {
        this.key = key;
        this.label = label;
        this.checkbox = checkbox;
        this.locked = locked;
        this.checked = checked;
    }

    // 56 and 48 are generated data-binding property ids
    public void select() {
        checked = true;
        notifyPropertyChanged(56);
        notifyPropertyChanged(48);
    }

    public void deselect() {
        checked = false;
        notifyPropertyChanged(56);
        notifyPropertyChanged(48);
    }

    public String getLabel() {
        return label;
    }

    public boolean isChecked() {
        return checked;
    }

    public void onClick(View view) {
        // a locked item cannot be unchecked by tapping it
        if (locked && checked == true) {
            return;
        }
        // The listener is told after the flip, so it sees the new value, and property 48 is
        // refreshed afterwards, which also covers any select or deselect the listener made.
        checked = !checked;
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
        notifyPropertyChanged(48);
    }

    /**
     * Picks one of four drawables: the checkbox flag chooses checklist or radio artwork, and the
     * checked flag chooses the filled or empty variant.
     */
    public Integer getIcon() {
        if (checkbox) {
            if (checked) {
                return R.drawable.filter_checklist_checked;
            }
            return R.drawable.filter_checklist_unchecked;
        }
        if (checked) {
            return R.drawable.filter_radiolist_checked;
        }
        return R.drawable.filter_radiolist_unchecked;
    }

    public void setListener(ItemCheckListener listener) {
        this.listener = listener;
    }


    public interface ItemCheckListener {
        void onCheckedChanged(FilterItem item, boolean checked);
    }
}
