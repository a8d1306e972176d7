/*
 * Shows the TimelineViewState rows for a time window in a RecyclerView, where only some rows count
 * as shown: a row is shown when it is selected or its visible flag is false. getItemCount and
 * getRow apply the same rule to map adapter positions onto the full list. setRowsCollapsed flips
 * the flag for a range of rows and notifies the change. Each holder binds one row to a
 * TimelineRowLayout and opens a TaskViewFragment when a task or a day column is clicked.
 */
package im.rivers.client.taskulu.timeline;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import im.rivers.client.taskulu.taskview.TaskViewFragment;
import im.rivers.client.taskulu.timeline.interval.TimeInterval;
import im.rivers.client.taskulu.timeline.util.TaskEntry;
import im.rivers.client.taskulu.timeline.util.TimelineViewState;
import im.rivers.client.taskulu.timeline.views.TimelineRowLayout;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.StringUtils;
import im.rivers.backend.calendar.CalendarManager;

import java.util.Calendar;
import java.util.List;

/**
 * Backs the main list of the contact timeline displays.
 * <p/>
 * The {@link RowViewHolder} binds a single timeline row.
 * <p/>
 * Methods are included to insert and remove rows if you want to expand groups.
 */
public class TimelineRowAdapter extends RecyclerView.Adapter<TimelineRowAdapter.RowViewHolder> {

    private final String listId;
    private final String listName;
    /**
     * Handed to each holder and on to TimelineRowLayout when an empty row is drawn.
     */
    private Boolean showEmpty;
    /**
     * The full row list, hidden rows included; getRow maps adapter positions onto it.
     */
    private List<TimelineViewState> rows;
    private TimeInterval window;

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        bindRowHolder(holder, position);
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRowHolder(parent, viewType);
    }

    public RowViewHolder createRowHolder(ViewGroup parent, int viewType) {
        TimelineRowLayout timelineLayout = new TimelineRowLayout(parent.getContext());
        // Each row view fills the parent's width and is 50 dp tall.
        timelineLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                StringUtils.dpToPx(50)));
        return new RowViewHolder(listId, listName, timelineLayout, showEmpty);
    }

    public void bindRowHolder(RowViewHolder holder, int position) {
        holder.bindRow(getRow(position), window);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Walks the whole list on every call. A row that is visible but not selected is skipped,
        // so a contact with three visible rows adds only its selected first row.
        for (TimelineViewState current : rows) {
            if (current.isVisible() && !current.isSelected()) {
                continue;
            }
            count++;
        }
        return count;
    }


    /**
     * Counts shown rows with the same rule as getItemCount and returns the one at place position +
     * 1, so position 0 gives the first shown row. It returns null when the position lies beyond
     * the shown rows.
     */
    public TimelineViewState getRow(int position) {
        int currentShownIndex = 0;
        for (int i = 0; i < rows.size(); i++) {
            TimelineViewState current = rows.get(i);
            if (!current.isVisible() || current.isSelected()) {
                currentShownIndex++;
            }
            if (currentShownIndex == position + 1) {
                return rows.get(i);
            }
        }
        return null;
    }


    public TimelineRowAdapter(String listId, String listName, List<TimelineViewState> rows, TimeInterval window, Boolean showEmpty) {
        this.listId = listId;
        this.listName = listName;
        this.rows = rows;
        this.window = window;
        this.showEmpty = showEmpty;
    }


    /**
     * Sets visible on rows start through end inclusive, then notifies end - start items after
     * parentPosition. False makes the rows count as shown (insert), and true hides those that are
     * not selected (remove).
     */
    public void setRowsCollapsed(int parentPosition, int start, int end, boolean visible) {
        for (int i = start; i <= end; i++) {
            rows.get(i).setVisible(visible);
        }

        if (!visible) {
            // Expanded
            notifyItemRangeInserted(parentPosition + 1, end - start);
        } else {
            // Collapsed
            notifyItemRangeRemoved(parentPosition + 1, end - start);
        }

    }

    public static class RowViewHolder extends RecyclerView.ViewHolder {
        private final String listId;
        private final String listName;
        private TimelineRowLayout layout;
        private Boolean showEmpty;
        TimelineViewState row;
        private TimeInterval window;

        /**
         * Sets up click handling for the tasks and days of the row.
         */
        public RowViewHolder(String listId, String listName, TimelineRowLayout itemView, Boolean showEmpty) {
            super(itemView);
            this.listId = listId;
            this.listName = listName;
            this.layout = itemView;
            this.showEmpty = showEmpty;
            // The listener reads row and window, which only bindRow sets, so clicks depend on the
            // holder having been bound.
            itemView.setOnTimelineRowClickListener(new TimelineRowLayout.OnTimelineRowClickListener() {
                @Override
                public void onTaskClick(TaskEntry entry) {


                    // Passes the entry's subtitle, which TimelineBuilder sets to the group jid
                    // when it knows the group's name.
                    final TaskViewFragment frag = TaskViewFragment.newInstance("",
                            entry.getSubtitle(), entry.getTask().getTopicId(), entry.getTask().getId());

                    NavigationManager.getInstance().addFragment(frag,true);
                }

                @Override
                public void onColumnClick(int dayPos) {
                    // The date is the window start plus dayPos days at the same time of day. For
                    // example, dayPos 2 on a window starting Monday gives Wednesday.
                    final Calendar date = CalendarManager.getInstance().createCalendar();
                    date.setTime(window.getStart().getTime());
                    date.add(Calendar.DAY_OF_YEAR,dayPos);


                    final TaskViewFragment frag = TaskViewFragment.newInstance(listId, listName,
                            date.getTimeInMillis(), row.getContact().getJid());
                    NavigationManager.getInstance().addFragment(frag,true);
                }
            });
        }

        public void bindRow(final TimelineViewState current, TimeInterval window) {
            this.row = current;
            this.window = window;
            // A row without task entries is drawn empty. An expanded row always passes false for
            // showing empty cells, while other rows pass showEmpty through.
            if (current.getTaskEntries() == null && !current.isExpanded()) {
                layout.setEmptyRow(window,showEmpty);
            } else if (current.getTaskEntries() == null && current.isExpanded()) {
                layout.setEmptyRow(window,false);
            } else {
                layout.setTasks(this.listId, this.listName, window, current.cells, current.getTaskEntries(),showEmpty);
            }
        }

        public boolean isFirstRow() {
            // Returns the bound row's expanded flag; row is null until the first bindRow.
            return row.isExpanded();
        }
    }
}
