/*
 * Lays out one timeline row as a strip of equal day columns with task bars placed over them.
 * Column cells are FrameLayouts carrying a TAG_COLUMN_POSITION tag, which is how measuring, layout
 * and hideOtherAddButtons tell them apart from the TaskViews handed out by taskViewPool. setTasks
 * or setEmptyRow supplies the TimeInterval that sets the number of columns; until one of them
 * runs, onMeasure falls back to FrameLayout. Column taps (only when editable) and task taps are
 * forwarded to the single OnTimelineRowClickListener.
 */
package im.rivers.client.taskulu.timeline.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.util.DateHelper;
import im.rivers.client.R;
import im.rivers.client.taskulu.timeline.pool.TaskViewFactory;
import im.rivers.client.taskulu.timeline.pool.TaskViewPool;
import im.rivers.client.taskulu.timeline.interval.TimeInterval;
import im.rivers.client.taskulu.timeline.util.TaskEntry;
import im.rivers.client.taskulu.timeline.util.TimelineGrid;
import im.rivers.client.util.StringUtils;

import java.util.Calendar;
import java.util.List;

public class TimelineRowLayout extends FrameLayout {
    /**
     * Starts at 7 to match the seven cells built in init. updateColumnCount compares against it to
     * decide whether the cells must be rebuilt.
     */
    private int columnCount = 7;
    /**
     * The column and task handlers read this at click time, so a listener set after the views
     * exist still receives events.
     */
    OnTimelineRowClickListener listener;
    private int columnWidth;
    private TimeInterval rowModel;
    private TimelineGrid.GridCell[] columns;
    private List<TaskEntry> tasks;
    private TaskViewPool taskViewPool;
    private int height;
    private int width;
    private boolean editable;

    public TimelineRowLayout(Context context) {
        super(context);
        init(context, null, null);
    }

    public TimelineRowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, null);
    }

    public TimelineRowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    void init(Context context, AttributeSet attrs, Integer style) {
        for (int i = 0; i < columnCount; i++)
            addView(createColumn(i));

        // Each pooled TaskView gets its click handler once, when it is created, not on every bind.
        taskViewPool = new TaskViewPool(new TaskViewFactory() {
            @Override
            public TaskView createView() {
                TaskView v = new TaskView(getContext());
                v.setOnTaskClickListener(new TaskView.OnTaskClickListener() {
                    @Override
                    public void onTaskClick(TaskEntry entry) {
                        if (listener != null)
                            listener.onTaskClick(entry);
                    }
                });
                return v;
            }
        });
    }

    private View createColumn(int i) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final ImageView addButton = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(StringUtils.dpToPx(20), StringUtils.dpToPx(20));
        layoutParams.gravity = Gravity.CENTER;
        addButton.setLayoutParams(layoutParams);
        addButton.setBackground(getResources().getDrawable(R.drawable.bg_round_add_task));
        addButton.setImageResource(R.drawable.ic_add_timeline);
        frameLayout.addView(addButton);
        // The add icon is only a visual hint. Taps go to the enclosing column frame, which toggles
        // the icon's visibility.
        addButton.setClickable(false);
        addButton.setVisibility(INVISIBLE);
        frameLayout.setTag(R.id.TAG_COLUMN_POSITION, i);
        frameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-editable rows ignore column taps, so no add icon appears.
                if(!editable)return;
                hideOtherAddButtons(addButton);
                addButton.setVisibility(VISIBLE);
                // A second tap within one second reports a click on the column
                Long lastClickTime = (Long) v.getTag(R.id.TAG_LAST_CLICK_TIME);
                if (lastClickTime != null && (lastClickTime + 1000) > System.currentTimeMillis()) {
                    v.setTag(R.id.TAG_LAST_CLICK_TIME, null);
                    if (listener != null)
                        listener.onColumnClick((int) v.getTag(R.id.TAG_COLUMN_POSITION));
                    addButton.setVisibility(INVISIBLE);
                } else {
                    v.setTag(R.id.TAG_LAST_CLICK_TIME, System.currentTimeMillis());
                    // Hides the icon one second after a single tap. The runnable is never
                    // cancelled, so it also runs after a completed double tap, when the icon is
                    // already hidden.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addButton.setVisibility(INVISIBLE);
                        }
                    }, 1000);
                }
            }
        });
        return frameLayout;
    }

    private void hideOtherAddButtons(ImageView addButton) {
        // Passing null hides the icon of every column. setTasks and setEmptyRow use this to clear
        // icons left over from a previous bind.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag(R.id.TAG_COLUMN_POSITION) == null)
                continue;
            ViewGroup column = (ViewGroup) child;
            if (column.getChildCount() != 1)
                continue;
            if (column.getChildAt(0) == addButton)
                continue;
            column.getChildAt(0).setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (rowModel == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        // Row height is fixed at 50 dp (30 dp plus 10 dp above and below), whatever height the
        // parent offers.
        int rowHeight = StringUtils.dpToPx(30) + StringUtils.dpToPx(10) * 2;
        // Integer division: 700 px over 7 days gives 100 px columns.
        columnWidth = width / rowModel.getDays();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            if (child.getTag(R.id.TAG_COLUMN_POSITION) != null) {
                child.measure(
                        MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY)
                );
            } else if (child instanceof TaskView) {
                TaskView taskView = (TaskView) child;
                int columnStart = taskView.getStartColumn();
                // A task may be at most as wide as the columns from its start to the row end. With
                // 7 days, start column 5 and 100 px columns, the limit is 200 px.
                child.measure(
                        MeasureSpec.makeMeasureSpec((rowModel.getDays() - columnStart) * columnWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED)
                );
            }
        }
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child is placed at the top of the row. Column cells and tasks differ only in their
        // horizontal offset.
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int left;
            if (child.getTag(R.id.TAG_COLUMN_POSITION) != null) {
                int column = (int) child.getTag(R.id.TAG_COLUMN_POSITION);
                // Here childWidth is the measured column width, so column 3 with 100 px columns
                // starts at 300.
                left = column * childWidth;
            } else if (child instanceof TaskView) {
                TaskView taskView = (TaskView) child;
                int column = taskView.getStartColumn();
                left = columnWidth * column;
            } else {
                left = 0;
            }
            // In right-to-left layouts the offset counts from the right edge. In a 700 px row,
            // column 0 (0 to 100) is placed at 600 to 700.
            if (CalendarManager.getInstance().getTextHelper()
                    .isRtl(getContext())) {
                // Mirror the horizontal position for right-to-left layouts
                child.layout(width - (left + childWidth), top, width - left, top + childHeight);
            } else {
                child.layout(left, top, left + childWidth, top + childHeight);
            }
        }
    }

    public void setTasks(String title, String subtitle, TimeInterval interval, TimelineGrid.GridCell[] columns, List<TaskEntry> tasks, boolean editable) {
        this.rowModel = interval;
        this.columns = columns;
        this.tasks = tasks;
        this.editable=editable;
        updateColumnCount(interval);
        // The loop is bounded by the list the pool returns and indexes tasks by the same position,
        // pairing one TaskView with each task.
        List<TaskView> views = taskViewPool.acquireViews(tasks.size());
        for (int i = 0; i < views.size(); i++) {
            TaskView child = views.get(i);
            TaskEntry item = tasks.get(i);
            // 1000L makes the multiplication long, so large second values do not overflow int when
            // converted to milliseconds.
            long taskStartMs = item.getTask().getStartTime() * 1000L;
            Calendar calendar = CalendarManager.getInstance().createCalendar();
            calendar.setTimeInMillis(taskStartMs);

            long taskEndMs = item.getTask().getDeadline() * 1000L;
            Calendar endCalendar = CalendarManager.getInstance().createCalendar();
            endCalendar.setTimeInMillis(taskEndMs);

            // The same day distance is taken in both argument orders. startColumn, measured from
            // the interval start to the task start, positions the bar in onMeasure and onLayout.
            int diffLeft = (int) DateHelper.daysBetween(calendar.getTime(), interval.getStart().getTime());
            int startColumn = (int) DateHelper.daysBetween(interval.getStart().getTime(), calendar.getTime());
            // The number of days the task overlaps this interval.
            int size = interval.getOverlapDays(calendar.getTime(), endCalendar.getTime());

            // The last two flags tell whether the task starts on or after the interval start and
            // whether it ends on or before the interval end.
            child.setTask(item, interval.getDays(), TextUtils.isEmpty(title), TextUtils.isEmpty(subtitle), startColumn, size, diffLeft, interval.getStart().getTimeInMillis() <= taskStartMs, interval.getEnd().getTimeInMillis() >= taskEndMs);
            child.setVisibility(VISIBLE);
            child.requestLayout();
            // A pooled view may already be attached to this row, and addView throws for a child
            // that already has a parent.
            if (child.getParent() == null)
                addView(child);
        }
        hideOtherAddButtons(null);
    }

    private void updateColumnCount(TimeInterval interval) {
        if (columnCount != interval.getDays()) {
            // Removing from the last index down keeps the remaining indices valid. Task views lack
            // the column tag, so they stay attached.
            for (int i = getChildCount() - 1; i > -1; i--)
                if (getChildAt(i).getTag(R.id.TAG_COLUMN_POSITION) != null)
                    removeViewAt(i);
            // New cells are appended after any task views. onLayout positions them by their tag,
            // so child order does not change where they appear.
            for (int i = 0; i < interval.getDays(); i++)
                addView(createColumn(i));
            columnCount = interval.getDays();
        }
    }

    public void setEmptyRow(TimeInterval timeInterval,boolean editable) {
        this.rowModel = timeInterval;
        this.editable=editable;
        taskViewPool.acquireViews(0);
        updateColumnCount(timeInterval);
        hideOtherAddButtons(null);
    }

    public void setOnTimelineRowClickListener(OnTimelineRowClickListener listener) {
        this.listener = listener;
    }

    /**
     * onColumnClick receives the cell's TAG_COLUMN_POSITION after a double tap. onTaskClick
     * receives the TaskEntry of the tapped task.
     */
    public interface OnTimelineRowClickListener {
        void onColumnClick(int column);

        void onTaskClick(TaskEntry entry);
    }
}
