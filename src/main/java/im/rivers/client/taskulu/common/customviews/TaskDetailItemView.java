/*
 * Compound view for a task detail row with an icon, a title and a value, whose visible parts and
 * behavior depend on a state number. State 0 shows title and value, 2 shows both with the normal
 * title color, and 3 shows only the title in gray; any other value hides both. A tap calls the add
 * listener in states 2 and 3, and a long press calls the remove listener only in state 2.
 */
package im.rivers.client.taskulu.common.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import im.rivers.client.AppResources;
import im.rivers.client.R;
import im.rivers.client.binding.TaskDetailItemBinding;

public class TaskDetailItemView extends FrameLayout {

    /**
     * Placeholder texts shown until a setter runs; an XML title attribute replaces titleText
     * during initViews.
     */
    SpannableString titleText = new SpannableString("Title");
    SpannableString valueText = new SpannableString("Value");
    int icon = R.drawable.ic_calendar_startdate;
    int valueColor = R.color.task_priority_high;

    TaskDetailItemBinding binding;
    private OnAddClickListener addListener;
    private OnRemoveClickListener removeListener;
    /**
     * Unlike in the checklist views, setState writes this field, so the click handlers always act
     * on the last state applied.
     */
    int state = 0;

    public TaskDetailItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    public TaskDetailItemView(Context context) {
        this(context, null);
    }

    public TaskDetailItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * binding.value gets the String itself, and valueText gets a SpannableString made from it.
     */
    public void setValue(String value) {
        valueText = new SpannableString(value);
        binding.value.setText(value);
    }

    public void setValue(SpannableString value)
    {
        valueText = value;
        binding.value.setText(value);
    }

    public void setTitle(SpannableString title)
    {
        titleText = title;
        binding.title.setText(title);
    }

    /**
     * Like the String and SpannableString overloads, this stores the text and updates
     * binding.value.
     */
    public void setValue(int string) {
        valueText = new SpannableString(getResources().getString(string));
        binding.value.setText(valueText);
    }

    /**
     * Stores the text and updates binding.title, as setTitle(String) does.
     */
    public void setTitle(int res) {
        titleText = new SpannableString(getResources().getString(res));
        binding.title.setText(titleText);
    }

    public void setTitle(String res) {
        titleText = new SpannableString(res);
        binding.title.setText(titleText);
    }

    /**
     * Stores ico, but the icon field is read only in initViews, so later changes affect just the
     * image set here.
     */
    public void setIco(int ico) {
        icon = ico;
        binding.itemIcon.setImageResource(ico);
    }

    public void setTaskDetailIcon(Integer res)
    {
        binding.itemIcon.setImageResource(res);
    }

    private void initViews(AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        binding = TaskDetailItemBinding.inflate(inflater, this, true);
        if (attrs != null) {
            // Only XML inflation reads attributes. The first styleable entry is the icon (default
            // ic_account) and the second a string resource for the title (default task_detail).
            // valueText is never taken from XML.
            TypedArray arr = getContext().obtainStyledAttributes(attrs, AppResources.Styleables.TaskDetailItem);
            icon = arr.getResourceId(0, R.drawable.ic_account);
            int titleRes = arr.getResourceId(1, R.string.task_detail);
            titleText = new SpannableString(getContext().getResources().getString(titleRes));
            arr.recycle();
        }

        binding.title.setText(titleText);
        binding.value.setText(valueText);

        VectorDrawableCompat d = VectorDrawableCompat.create(
                getResources(),
                icon,
                null);
        binding.itemIcon.setImageDrawable(d);
        binding.getRoot().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == 3 || state == 2) {
                    if (addListener != null) {
                        addListener.onAddClick();
                    }
                }
            }
        });
        // Returning true consumes every long press in all states, so a long press never also fires
        // the tap handler.
        binding.getRoot().setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (state == 2) {
                    if (removeListener != null) {
                        removeListener.onRemoveClick();
                    }
                }
                return true;
            }
        });

        setState(state);
    }

    /**
     * The field is set before the switch, so the handlers see the new state even for values like 1
     * that show nothing.
     */
    public void setState(int state) {
        hideAll();
        this.state = state;
        switch (state) {
            case 3: {
                showEmptyState();
            }
            break;
            case 2: {
                showFilledState();
            }
            break;
            case 0: {
                // State 0 sets no title color, so after state 3 the title stays gray: setState(3)
                // then setState(0) shows the value beside a gray title.
                showDefault();
            }
            break;
            default:
                break;
        }
    }

    private void showEmptyState() {
        binding.title.setVisibility(VISIBLE);
        binding.title.setTextColor(getResources().getColor(R.color.color_b1b3bd));
    }

    private void showFilledState() {
        binding.title.setVisibility(VISIBLE);
        binding.value.setVisibility(VISIBLE);
        // The normal title color is restored only here, in state 2.
        binding.title.setTextColor(getResources().getColor(R.color.task_detail_title_color));
    }

    private void hideAll() {
        binding.title.setVisibility(GONE);
        binding.value.setVisibility(GONE);
    }

    private void showDefault() {
        binding.title.setVisibility(VISIBLE);
        binding.value.setVisibility(VISIBLE);
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    public interface OnRemoveClickListener {
        void onRemoveClick();
    }

    public void setOnAddClickListener(OnAddClickListener listener) {
        addListener = listener;
    }

    public void setOnRemoveClickListener(OnRemoveClickListener listener) {
        removeListener = listener;
    }
}
