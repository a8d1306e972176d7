/*
 * Tracks which adapter positions are checked in a SparseBooleanArray and reports each change to an
 * optional listener. setItemChecked changes one position, redrawing that row when asked.
 * clearChoices drops them all and redraws the whole list.
 */
package im.rivers.client;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the checked positions of a RecyclerView adapter for multiple selection, as ListView's
 * choice mode does for lists.
 */
public class MultiChoiceHelper {
    private static final String STATE_CHECKED = "checked_positions";

    public interface MultiChoiceModeListener extends ActionMode.Callback {
        void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked);
    }

    private final AppCompatActivity activity;
    private final RecyclerView.Adapter<?> adapter;
    /**
     * Holds only true entries as long as writes go through setItemChecked, since unchecking
     * deletes the key.
     */
    private SparseBooleanArray checkStates = new SparseBooleanArray();
    private MultiChoiceModeListener listener;

    public MultiChoiceHelper(AppCompatActivity activity, RecyclerView.Adapter<?> adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    public void setMultiChoiceModeListener(MultiChoiceModeListener listener) {
        this.listener = listener;
    }

    public boolean isItemChecked(int position) {
        return checkStates.get(position);
    }

    public SparseBooleanArray getCheckedItemPositions() {
        return checkStates;
    }

    public int getCheckedItemCount() {
        int count = 0;
        for (int i = 0; i < checkStates.size(); i++) if (checkStates.valueAt(i)) count++;
        return count;
    }

    public void setItemChecked(int position, boolean value, boolean notifyChanged) {
        // An unchanged state returns here, so checking position 3 twice notifies the adapter and
        // the listener once.
        if (isItemChecked(position) == value) return;
        if (value) checkStates.put(position, true);
        else checkStates.delete(position);
        if (notifyChanged) adapter.notifyItemChanged(position);
        // The listener receives null as its ActionMode argument.
        if (listener != null)
            listener.onItemCheckedStateChanged(null, position, adapter.getItemId(position), value);
    }

    public void toggleItemChecked(int position, boolean notifyChanged) {
        setItemChecked(position, !isItemChecked(position), notifyChanged);
    }

    public void clearChoices() {
        if (checkStates.size() == 0) return;
        // A new array rather than clear(), so an array taken earlier from getCheckedItemPositions
        // keeps the old positions; the listener is not told.
        checkStates = new SparseBooleanArray();
        adapter.notifyDataSetChanged();
    }

    public Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        int[] positions = new int[getCheckedItemCount()];
        // Keys come out in ascending order, so checked positions 5 and 2 are saved as [2, 5].
        for (int i = 0, n = 0; i < checkStates.size(); i++) if (checkStates.valueAt(i)) positions[n++] = checkStates.keyAt(i);
        state.putIntArray(STATE_CHECKED, positions);
        return state;
    }
}
