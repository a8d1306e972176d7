package im.rivers.client.taskulu.filter.tags;

import android.view.View;

import androidx.databinding.BaseObservable;

import im.rivers.client.R;

/**
 * The model class representing each row of items in the {@link RecyclerView}.
 * Each object of this model class represents a single item in the {@link RecyclerView}
 * and has the following properties:
 * <li>tag name</li>
 * <li>tag is checked or not</li>
 * <li>Icon resource ID of the Checkbox icon</li>
 */
public class FilterTag extends BaseObservable {

    private String name;
    private boolean checked = false;

    public FilterTag(String name) {
        this.name = name;
    }

    /**
     * Only ever sets the tag to checked. Two binding property ids are notified here, while
     * onToggleClicked notifies just one of them.
     */
    public void check() {
        checked = true;
        // data binding property ids
        notifyPropertyChanged(56);
        notifyPropertyChanged(48);
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void onToggleClicked(View view) {
        // Flips the state both ways. getIconResId reads the new state.
        checked = !checked;
        notifyPropertyChanged(48);
    }

    /**
     * @return Checklist icon resource ID
     */
    public Integer getIconResId() {
        if (checked) {
            return R.drawable.filter_checklist_checked;
        } else {
            return R.drawable.filter_checklist_unchecked;
        }
    }
}
