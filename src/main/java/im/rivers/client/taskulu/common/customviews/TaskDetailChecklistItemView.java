/*
 * Compound view for one checklist item that shows the same title string in three forms: a plain
 * label (binding.title), a clickable title (binding.titleClickable) and the hint of an edit text.
 * setState hides all three and then shows one. setupViews fills the texts and icon from the field
 * defaults and starts in state 0.
 */
package im.rivers.client.taskulu.common.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import im.rivers.client.R;
import im.rivers.client.binding.ChecklistItemBinding;

/**
 * Cycles on clicks of binding.getRoot(): 0 shows the label, 1 the title text, 2 the edit text. Any later
 * value shows none of them.
 */
public class TaskDetailChecklistItemView extends FrameLayout {

    ChecklistItemBinding binding;

    /**
     * Nothing in this class changes these after setupViews, so they are the text and icon the item
     * shows.
     */
    String title = "Title";
    int iconRes = R.drawable.task_checklist_unchecked;

    int state = 0;

    public TaskDetailChecklistItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews();
    }

    public TaskDetailChecklistItemView(Context context) {
        this(context, null);
    }

    public TaskDetailChecklistItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setupViews() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        binding = ChecklistItemBinding.inflate(inflater, this, true);

        binding.titleClickable.setText(title);
        binding.title.setText(title);
        binding.titleEditText.setHint(title);
        binding.itemIcon.setImageResource(iconRes);

        binding.getRoot().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state goes up on each click and wraps back to 0 after 2, so the item
                // keeps cycling.
                state = (state + 1) % 3;
                setState(state);
            }
        });

        setState(state);

    }

    /**
     * Does not write the state field, and the click handler advances from the stored value. So
     * after an outside setState(2) with stored 0, a click shows the title text (state 1), not the
     * label.
     */
    public void setState(int state) {
        hideAll();
        switch (state) {
            case 1: {
                showTitleText();
                break;
            }
            case 2: {
                showEditText();
                break;
            }
            case 0: {
                showLabel();
                break;
            }
            default:
                break;
        }
    }

    private void showEditText() {
        binding.titleEditText.setVisibility(VISIBLE);
        // Moves focus to the edit text each time state 2 is shown.
        binding.titleEditText.requestFocus();
    }

    private void showTitleText() {
        binding.titleClickable.setVisibility(VISIBLE);
    }

    private void hideAll() {
        binding.titleClickable.setVisibility(GONE);
        binding.titleEditText.setVisibility(GONE);
        binding.title.setVisibility(GONE);
    }

    private void showLabel() {
        binding.title.setVisibility(VISIBLE);
    }


}
