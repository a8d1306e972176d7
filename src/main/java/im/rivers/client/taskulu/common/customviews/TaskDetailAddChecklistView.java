/*
 * Compound view that inflates the checklist add-item layout into itself and shows one of two
 * faces: only binding.title, or binding.addButton with binding.titleEditText focused. Every face
 * change first hides all three views, then shows the chosen set.
 */
package im.rivers.client.taskulu.common.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import im.rivers.client.binding.ChecklistAddItemBinding;

/**
 * Toggles between an add title (state 0) and the add button plus edit text (state 1) on clicks of
 * binding.getRoot().
 */
public class TaskDetailAddChecklistView extends FrameLayout {

    ChecklistAddItemBinding binding;

    /**
     * Toggles between 0 and 1 on every click. Any value above 1 reaches the default
     * branch and leaves all three views hidden.
     */
    int state = 0;

    /**
     * The one- and two-argument constructors both chain here, so setupViews runs once per
     * instance.
     */
    public TaskDetailAddChecklistView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews();
    }

    public TaskDetailAddChecklistView(Context context) {
        this(context, null);
    }

    public TaskDetailAddChecklistView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setupViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing true attaches the inflated layout to this frame, so binding.getRoot() is the
        // child that receives the toggle clicks.
        binding = ChecklistAddItemBinding.inflate(inflater, this, true);

        binding.getRoot().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                state = (state + 1) % 2;
                setState(state);
            }
        });
        // Applies state 0 at construction, so the view starts with only the title visible.
        setState(state);
    }

    /**
     * Does not write the state field, so the next click still computes from the stored value. For
     * example, after an outside setState(1) with stored 0, a click gives 1 again and the view
     * stays in editing.
     */
    public void setState(int state) {
        hideAll();
        switch (state) {
            case 1: {
                showEditing();
                break;
            }
            case 0: {
                showAddButton();
                break;
            }
            default:
                break;
        }
    }

    private void showEditing() {
        binding.addButton.setVisibility(VISIBLE);
        binding.titleEditText.setVisibility(VISIBLE);
        binding.titleEditText.requestFocus();
    }

    private void hideAll() {
        binding.addButton.setVisibility(GONE);
        binding.titleEditText.setVisibility(GONE);
        binding.title.setVisibility(GONE);
    }

    private void showAddButton() {
        binding.title.setVisibility(VISIBLE);
    }
}
