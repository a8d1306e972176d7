package im.rivers.client;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseBooleanArray;
import android.view.ActionMode;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Multiple choice for a RecyclerView adapter: keeps which positions are checked and tells a
 * listener when one changes.
 */
public class MultiChoiceHelper {

    /**
     * The action mode callbacks plus one call for each position whose checked state changes.
     */
    public interface MultiChoiceModeListener extends ActionMode.Callback {
        void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked);
    }

    private final AppCompatActivity activity;
    private final RecyclerView.Adapter<?> adapter;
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
        return checkStates.size();
    }

    /**
     * Flips the checked state of a position; notifyChanged also rebinds its row.
     */
    public void toggleItemChecked(int position, boolean notifyChanged) {
        boolean checked = !isItemChecked(position);
        if (checked) {
            checkStates.put(position, true);
        } else {
            checkStates.delete(position);
        }
        if (notifyChanged) {
            adapter.notifyItemChanged(position);
        }
        if (listener != null) {
            listener.onItemCheckedStateChanged(null, position, adapter.getItemId(position), checked);
        }
    }

    public void clearChoices() {
        if (checkStates.size() > 0) {
            checkStates.clear();
            adapter.notifyDataSetChanged();
        }
    }

    public Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        int[] positions = new int[checkStates.size()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = checkStates.keyAt(i);
        }
        state.putIntArray("checked", positions);
        return state;
    }
}
