/*
 * A dialog fragment that shows a titled list of string labels with check states and reports the
 * confirmed choice to a listener. Callers configure it with the chained setters before it is
 * shown. onCreateView then builds a FilterItemAdapter from items and checkedStates and wires the
 * done and clear buttons. Done hands the listener the adapter's checked positions, indexed like
 * items, and clear only closes. The configuration is written to the saved-instance Bundle and read
 * back, so the dialog can be rebuilt after the fragment is recreated.
 */
package im.rivers.client.taskulu.filteritems;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.binding.ItemsDialogBaseBinding;

import java.util.ArrayList;
import java.util.List;

public class FilterItemsDialog extends DialogFragment {

    private ItemsDialogBaseBinding binding;

    FilterItemAdapter adapter;
    private String title;
    private List<String> items;
    /**
     * Indexed like items, and an index with no entry reads as unchecked.
     */
    private SparseBooleanArray checkedStates;
    private boolean singleSelect;
    private boolean checkable = false;
    private ItemSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        binding = DataBindingUtil.inflate(
                layoutInflater, R.layout.filter_items_dialog, container, false);

        // initList needs the binding to be inflated and needs items and checkedStates to be set,
        // either by setItems or by restoring in onCreate. With items null it throws a
        // NullPointerException.
        initList();
        initConfirmButton();
        initCancelButton();
        binding.titleDialog.setText(title);

        return binding.getRoot();
    }

    private void initConfirmButton() {
        binding.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is a field, so it still holds the taps made before dismiss when the
                // listener reads its checked positions.
                dismiss();
                if (listener != null) {
                    listener.onSelectionConfirmed(adapter.getCheckedPositions());
                }
            }
        });
    }

    private void initCancelButton() {
        binding.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when the "items" key is present, which onSaveInstanceState writes only if
        // items was non-null. The listener is not in the Bundle, so after recreation it stays null
        // unless set again, and confirming then notifies nothing.
        if (savedInstanceState != null && savedInstanceState.containsKey("items")) {
            items = savedInstanceState.getStringArrayList("items");
            boolean[] checked = savedInstanceState.getBooleanArray("checkedStates");
            checkedStates = new SparseBooleanArray();
            // Every index from 0 to length-1 gets an explicit entry, so the rebuilt array holds
            // false values as well as true ones.
            for (int i = 0; i < checked.length; i++) {
                checkedStates.put(i, checked[i]);
            }
            title = savedInstanceState.getString("title");
            singleSelect = savedInstanceState.getBoolean("singleSelect");
            checkable = savedInstanceState.getBoolean("checkable");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (items != null) {
            outState.putStringArrayList("items", new ArrayList<>(items));
            // Flattens the states into a boolean array the size of items, dropping any index past
            // its end. Example: three items with checkedStates {1: true} are saved as [false,
            // true, false].
            boolean[] checked = new boolean[items.size()];
            for (int i = 0; i < checked.length; i++) {
                checked[i] = checkedStates.get(i);
            }
            outState.putBooleanArray("checkedStates", checked);
            outState.putString("title", title);
            outState.putBoolean("singleSelect", singleSelect);
            outState.putBoolean("checkable", checkable);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Removes the window title and replaces the background. The transparent drawable is set
        // first and is then overwritten by the background_rect_fa resource.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.background_rect_fa);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A tap outside closes the dialog without calling the listener.
        getDialog().setCanceledOnTouchOutside(true);
    }

    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        // singleSelect and checkable are read only here, when the view is created, so setters
        // called after that do not change the shown list.
        adapter = new FilterItemAdapter(singleSelect, checkable);

        for (int i = 0; i < items.size(); i++) {
            String label = items.get(i);
            // Each label's list index serves as its key.
            adapter.addItem(i, label, checkedStates.get(i));
        }

        binding.itemsList.setLayoutManager(layoutManager);
        binding.itemsList.setAdapter(this.adapter);
    }

    public FilterItemsDialog setTitle(int title) {
        // Resolves the string resource at once through the application instance, so the stored
        // title is plain text that can go into the Bundle.
        this.title = RiverApplication.getInstance().getResources().getString(title);
        return this;
    }

    public FilterItemsDialog setItems(List<String> items, SparseBooleanArray checked) {
        this.items = items;
        this.checkedStates = checked;
        return this;
    }

    public FilterItemsDialog setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
        return this;
    }

    public FilterItemsDialog setCheckable(boolean checkable) {
        this.checkable = checkable;
        return this;
    }

    public FilterItemsDialog setListener(ItemSelectionListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ItemSelectionListener {
        void onSelectionConfirmed(SparseBooleanArray checkedPositions);
    }
}
