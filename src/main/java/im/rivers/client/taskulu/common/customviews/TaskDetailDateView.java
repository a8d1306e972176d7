/*
 * Compound view for a date row with a title, an icon and two slots, from and to. Each slot shows
 * either its empty layout or its filled layout holding the value text, depending on whether the
 * value is blank. The title turns gray only while both values are blank. Taps on a slot's empty or
 * filled layout go to that slot's add listener, and taps on its remove control go to its remove
 * listener. All four listeners are optional and checked for null at click time, so they can be set
 * any time after construction.
 */
package im.rivers.client.taskulu.common.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import im.rivers.client.AppResources;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.binding.TaskDetailDateItemBinding;

public class TaskDetailDateView extends FrameLayout {

    /**
     * Both values start empty, so an updateValueColor call made before any value is set picks the
     * gray title color.
     */
    String title = "";
    String fromValue = "";
    String toValue = "";
    /**
     * Read only by initViews; setIco stores a new value, but nothing reads it after construction.
     */
    int icon = R.drawable.ic_calendar_startdate;
    TaskDetailDateItemBinding binding;
    private OnRemoveClickListener fromRemoveListener;
    private OnRemoveClickListener toRemoveListener;
    private OnAddClickListener fromAddListener;
    private OnAddClickListener toAddListener;

    public TaskDetailDateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    public TaskDetailDateView(Context context) {
        this(context, null);
    }

    public TaskDetailDateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Updates the stored title, binding.title's text and the title color.
     */
    public void setTitle(String title) {
        this.title = title;
        binding.title.setText(title);
        updateValueColor();
    }

    /**
     * A value counts as blank when it is null or only whitespace, so "  " and null both count as
     * empty. The color resources are read through the application instance.
     */
    private void updateValueColor()
    {
        if ((fromValue == null || fromValue.trim().length() == 0)
            && (toValue == null || toValue.trim().length() == 0))
            binding.title.setTextColor(RiverApplication.getInstance().getResources().getColor(R.color.color_b1b3bd));
        else
            binding.title.setTextColor(RiverApplication.getInstance().getResources().getColor(R.color.task_detail_title_color));
    }

    /**
     * Stores the value first so updateValueColor sees it, then swaps the slot layouts. Because the
     * title color checks both slots, clearing one value keeps the normal color while the other is
     * filled.
     */
    public void setFromValue(String fromValue) {
        this.fromValue = fromValue;
        updateValueColor();
        if (fromValue == null || fromValue.trim().length() == 0) {
            binding.fromEmptyLayout.setVisibility(VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden layout's space, so the row's size does
            // not change when a value is added or removed.
            binding.fromLayout.setVisibility(INVISIBLE);
        } else {
            binding.fromValue.setText(fromValue);

            binding.fromEmptyLayout.setVisibility(INVISIBLE);
            binding.fromLayout.setVisibility(VISIBLE);
        }
    }

    public void setToValue(String toValue) {
        this.toValue = toValue;
        updateValueColor();
        if (toValue == null || toValue.trim().length() == 0) {
            binding.toEmptyLayout.setVisibility(VISIBLE);
            binding.toLayout.setVisibility(INVISIBLE);
        } else {
            binding.toValue.setText(toValue);
            binding.toEmptyLayout.setVisibility(INVISIBLE);
            binding.toLayout.setVisibility(VISIBLE);
        }
    }

    public void setIco(int icon) {
        this.icon = icon;
        binding.itemIcon.setImageResource(icon);
    }

    /**
     * Same image change as setIco, but it leaves the icon field untouched; the Integer is unboxed,
     * so null throws.
     */
    public void setTaskDetailIcon(Integer res)
    {
        binding.itemIcon.setImageResource(res);

    }

    private void initViews(AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        binding = TaskDetailDateItemBinding.inflate(inflater, this, true);
        // Attributes are read only when inflated from XML. The first styleable entry is the icon
        // (default ic_account) and the second a string resource for the title (default
        // task_detail). The TypedArray is recycled once both are read.
        if (attrs != null) {
            TypedArray arr = getContext().obtainStyledAttributes(attrs, AppResources.Styleables.TaskDetailItem);
            icon = arr.getResourceId(0, R.drawable.ic_account);
            int titleRes = arr.getResourceId(1, R.string.task_detail);
            title = getContext().getResources().getString(titleRes);
            arr.recycle();
        }

        binding.title.setText(title);

        // The XML or default icon is loaded through VectorDrawableCompat, while setIco and
        // setTaskDetailIcon use setImageResource.
        VectorDrawableCompat d = VectorDrawableCompat.create(
                getResources(),
                icon,
                null);
        binding.itemIcon.setImageDrawable(d);
        binding.fromRemoveValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromRemoveListener != null) {
                    fromRemoveListener.onRemoveClick();
                }
            }
        });

        binding.toRemoveValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toRemoveListener != null) {
                    toRemoveListener.onRemoveClick();
                }
            }
        });

        binding.fromEmptyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromAddListener != null) {
                    fromAddListener.onAddClick();
                }
            }
        });

        // Tapping a filled slot also calls the add listener, so the same callback serves both
        // adding and changing a value.
        binding.fromLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromAddListener != null) {
                    fromAddListener.onAddClick();
                }
            }
        });

        binding.toEmptyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toAddListener != null) {
                    toAddListener.onAddClick();
                }
            }
        });

        binding.toLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toAddListener != null) {
                    toAddListener.onAddClick();
                }
            }
        });
    }

    public interface OnRemoveClickListener {
        void onRemoveClick();
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    public void setOnFromRemoveClickListener(OnRemoveClickListener listener) {
        fromRemoveListener = listener;
    }

    public void setOnToRemoveClickListener(OnRemoveClickListener listener) {
        toRemoveListener = listener;
    }

    public void setOnFromAddClickListener(OnAddClickListener listener) {
        fromAddListener = listener;
    }

    public void setOnToAddClickListener(OnAddClickListener listener) {
        toAddListener = listener;
    }

}
