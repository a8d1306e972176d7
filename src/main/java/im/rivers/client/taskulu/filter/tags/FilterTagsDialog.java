/*
 * Shows a searchable list of checkable tag names in a dialog and, when done is pressed, reports
 * the names left checked. The caller chains setTitle, setTags and setListener before showing it.
 * onCreateView turns the preselected names into positions and hands both to a FilterTagAdapter. As
 * the search box refilters the list, the adapter's SearchObserver callbacks toggle the no-results
 * view. Tags, preselected names and title survive recreation through the saved-state bundle, which
 * onCreate reads back before the view is built.
 */
package im.rivers.client.taskulu.filter.tags;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import im.rivers.backend.chat.SearchObserver;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.binding.FilterTagsDialogBinding;
import im.rivers.client.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that lets the user pick tags to filter by.
 */
public class FilterTagsDialog extends DialogFragment {

    /**
     * Must be set through setTags, or restored in onCreate, before onCreateView runs, because that
     * method reads its size.
     */
    private List<String> tags;
    /**
     * setTags never stores null here, so the position lookup and onSaveInstanceState can iterate
     * it directly.
     */
    private List<String> selectedTags;
    private String title;

    private FilterTagsDialogBinding binding;

    FilterTagAdapter adapter;

    private OnTagsSelectedListener listener;

    /**
     * Builds the dialog content and marks the tags that are already selected.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.filter_tags_dialog, container, false);
        setupSearchField();
        // Must run before adapter.setTags below, since this is where the adapter is created; the
        // search watcher set up above touches the adapter only once text changes.
        setupRecyclerView();
        setupConfirmButton();
        setupCancelButton();
        binding.titleDialog.setText(title);
        // Marks each position in tags whose name appears in selectedTags; e.g. tags [a, b, c] with
        // selected [c] sets position 2, and a name repeated in tags is marked at every position.
        SparseBooleanArray selectedPositions = new SparseBooleanArray();
        for (int x = 0; x < tags.size(); x++) {
            for (String y : selectedTags) {
                if (tags.get(x).equals(y)) {
                    selectedPositions.put(x, true);
                    break;
                }
            }
        }
        // The adapter checks tags by these positions before it sorts them, so each checked state
        // moves with its tag into the sorted order.
        adapter.setTags(tags, selectedPositions);
        return binding.getRoot();
    }

    private void setupConfirmButton() {
        binding.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, and reports the checked tags from the whole list,
                // including any hidden by the current search text; with no listener set, nothing
                // is reported.
                KeyboardUtils.hideKeyboard(getActivity(), binding.searchBox);
                dismiss();
                if (listener != null) {
                    listener.onTagsSelected(adapter.getSelectedTags());
                }
            }
        });
    }

    private void setupCancelButton() {
        binding.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling the listener, so no selection is reported.
                KeyboardUtils.hideKeyboard(getActivity(), binding.searchBox);
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tags key is present only if a save ran while tags was non-null.
        if (savedInstanceState != null && savedInstanceState.containsKey("tags")) {
            tags = savedInstanceState.getStringArrayList("tags");
            selectedTags = savedInstanceState.getStringArrayList("selectedTags");
            title = savedInstanceState.getString("title");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tags != null) {
            // Copies into ArrayList because putStringArrayList takes only that type.
            outState.putStringArrayList("tags", new ArrayList<>(tags));
            outState.putStringArrayList("selectedTags", new ArrayList<>(selectedTags));
            outState.putString("title", title);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Removes the title bar and sets the dialog background.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // requestFeature has to come before the dialog's content is set, so it is done here while
        // the dialog is still empty.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Replaces the transparent drawable set on the line above.
        d.getWindow().setBackgroundDrawableResource(R.drawable.background_rect_fa);
        return d;
    }

    /**
     * Called to implement the search field for the tags
     */
    private void setupSearchField() {
        binding.searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // no-op
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // no-op
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Refilters on every edit; an empty box matches every tag because each name
                // contains the empty string.
                adapter.applyFilter(editable.toString());
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * Instantiates the {@link FilterTagAdapter} and configures the {@link RecyclerView}
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The adapter calls onSearchFailed when no tag matches and onSearchStarted otherwise, so
        // the no-results view shows only for an empty result.
        adapter = new FilterTagAdapter(new SearchObserver() {
            @Override
            public void onSearchStarted() {
                binding.noResults.setVisibility(View.GONE);
            }

            @Override
            public void onSearchFailed() {
                binding.noResults.setVisibility(View.VISIBLE);
            }
        });

        binding.itemsList.setLayoutManager(layoutManager);
        binding.itemsList.setAdapter(adapter);
    }

    public FilterTagsDialog setTitle(int titleId) {
        // Resolves the string through the application's resources, so the title can be set before
        // the fragment has a context.
        this.title = RiverApplication.getInstance().getResources().getString(titleId);
        return this;
    }

    public FilterTagsDialog setTags(List<String> tags, List<String> selectedTags) {
        this.tags = tags;
        // A null selection becomes an empty list, so no tag starts checked.
        this.selectedTags = selectedTags == null ? new ArrayList<>() : selectedTags;
        return this;
    }

    public FilterTagsDialog setListener(OnTagsSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnTagsSelectedListener {

        void onTagsSelected(List<String> tags);
    }
}
