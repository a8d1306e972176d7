/*
 * Builds one page of a paged timeline. From its pager position the page works out a TimeInterval
 * shifted from today by whole intervals. It asks the parent TimelineHost for that interval's rows
 * and their visibility flags, and shows a fixed row of day headers above a vertical list of rows.
 * newInstance packs the settings into arguments, onCreate reads them back, and onCreateView builds
 * both lists. While scroll sync is on, each scroll of the row list is recorded with the host and
 * passed on to it. onStart restores the host's saved position, and the TimelinePageListener
 * methods let the host turn sync on or off, scroll the list, or collapse rows.
 */
package im.rivers.client.taskulu.timeline;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.client.taskulu.timeline.host.TimelineHost;
import im.rivers.client.taskulu.timeline.host.TimelinePageListener;
import im.rivers.client.taskulu.timeline.interval.IntervalFactory;
import im.rivers.client.taskulu.timeline.interval.IntervalType;
import im.rivers.client.taskulu.timeline.interval.TimeInterval;
import im.rivers.client.taskulu.timeline.util.TimelineViewState;
import im.rivers.client.taskulu.timeline.views.TimelineItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One page of the timeline. The parent fragment should implement {@link TimelineHost}
 * to provide the rows to display and the shared recycled view pool.
 */
public class TimelinePageFragment extends Fragment implements TimelinePageListener {

    /**
     * Argument keys. onCreate must read back the same strings that newInstance writes.
     */
    private static final String GROUP_JID = "group_Jid";
    private static final String TOPIC_ID = "topic_id";
    private static final String INTERVAL_TYPE = "interval_type";
    private static final String INTERVAL_DURATION = "interval_duration";
    /**
     * Holds the pager index. onCreate turns on scroll sync only for index 250.
     */
    private static final String POSITION = "position";
    /**
     * Starts true only on the centre page. After that the host changes it through setScrollSync,
     * and the scroll listener checks it on every event.
     */
    private boolean scrollSyncEnabled;
    /**
     * Rows built by the host for range, with each row's visibility set from the host's selected
     * flags before the adapter receives them.
     */
    private List<TimelineViewState> items;
    private TimelineRowAdapter adapter;
    /**
     * Assigned only in onCreateView, and only when the parent fragment is a TimelineHost.
     */
    private TimeInterval range;
    private boolean[] selectedFlags;

    private int position;
    private IntervalType intervalType;
    private int intervalDuration;
    private String groupJid;
    private String topicId;
    private RecyclerView.OnScrollListener scrollListener;
    RecyclerView timelineList;
    RecyclerView dateList;
    LinearLayoutManager layoutManager;

    public static TimelinePageFragment newInstance(String groupJid, String topicId, int position,
            IntervalType intervalType, int intervalDuration) {

        TimelinePageFragment timelineFragment = new TimelinePageFragment();
        Bundle args = new Bundle();
        args.putString(GROUP_JID, groupJid);
        args.putString(TOPIC_ID, topicId);
        args.putInt(INTERVAL_TYPE, intervalType.ordinal());
        args.putInt(INTERVAL_DURATION, intervalDuration);
        args.putInt(POSITION, position);
        timelineFragment.setArguments(args);

        return timelineFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intervalDuration = getArguments().getInt(INTERVAL_DURATION);
        // The type travels as its ordinal, written in newInstance, and is turned back into the
        // constant by indexing values(). Both ends depend on the same enum order.
        intervalType = IntervalType.values()[getArguments().getInt(INTERVAL_TYPE)];

        groupJid = getArguments().getString(GROUP_JID);
        topicId = getArguments().getString(TOPIC_ID);
        position = getArguments().getInt(POSITION, 0);
        // 250 is pageCount / 2 while TimelinePagerAdapter.pageCount is 500, so only the centre
        // page starts with scroll sync on.
        if (position == 250) {
            scrollSyncEnabled = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The header grid is added first and wraps its content; the row list is added second and
        // takes the rest of the height, so the headers sit above the rows.
        LinearLayout linearLayout = new LinearLayout(requireContext());
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        dateList = new RecyclerView(requireContext());
        dateList.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

        timelineList = new RecyclerView(requireContext());
        timelineList.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

        linearLayout.addView(dateList);
        linearLayout.addView(timelineList);

        if (getParentFragment() instanceof TimelineHost) {
            Calendar cal = CalendarManager.getInstance().createCalendar();

            // Number of days between this page and today. For example, position 252 with a 7-day
            // duration gives (252 - 250) * 7 = 14 days ahead, and position 0 gives -1750 days.
            int offset = (position - TimelinePagerAdapter.pageCount / 2) * intervalDuration;
            cal.add(Calendar.DAY_OF_YEAR, offset);

            range = IntervalFactory.create(intervalType, cal.getTimeInMillis());
            items = ((TimelineHost) getParentFragment()).getItemProvider().buildRows(range);

            selectedFlags = ((TimelineHost) getParentFragment()).getSelectedFlags();
            // Copies flag i onto row i. items must hold at least selectedFlags.length entries, or
            // get throws.
            for (int index = 0; index < selectedFlags.length; index++) {
                items.get(index).setVisible(selectedFlags[index]);
            }
        }
        setupTimelineList(range.getDayCount());
        setupDateList(range.getDays());

        return linearLayout;
    }

    private void setupDateList(int days) {
        // The span count equals the number of days, and TimelineDateAdapter returns
        // range.getDays() items, so all headers sit in a single row. Scrolling is turned off in
        // both directions so the header row stays fixed.
        dateList.setLayoutManager(new GridLayoutManager(getContext(), days) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        dateList.setAdapter(new TimelineDateAdapter(range));
    }

    private void setupTimelineList(int dayCount) {
        // Completion is allowed only when both groupJid and topicId are non-empty;
        // TextUtils.isEmpty treats null the same as an empty string.
        boolean completionEnabled = !TextUtils.isEmpty(groupJid) && !TextUtils
                .isEmpty(topicId);
        adapter = new TimelineRowAdapter(groupJid, topicId, items, range, completionEnabled);
        layoutManager = new LinearLayoutManager(getContext());
        timelineList.setLayoutManager(layoutManager);
        // Takes the pool from the host so row views can be reused across pages. The parent is cast
        // here without a check.
        timelineList.setRecycledViewPool(((TimelineHost) getParentFragment()).getRecycledViewPool());

        List<Integer> offDays = new ArrayList<>();
        Calendar calendar = CalendarManager.getInstance().createCalendar();
        // Copies the start millis into a new calendar so the daily add calls below do not move the
        // Calendar returned by range.getStart().
        calendar.setTimeInMillis(range.getStart().getTimeInMillis());
        // Collects the zero-based index of each day in range whose weekday
        // CalendarManager.isWeekend accepts. The item decoration uses these indices when it draws
        // the columns.
        for (int i = 0; i < range.getDays(); i++) {
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            if (CalendarManager.getInstance().isWeekend(dayOfWeek)) {
                offDays.add(i);
            }
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        boolean rtlView = CalendarManager.getInstance().getTextHelper().isRtl(getContext());
        timelineList.addItemDecoration(new TimelineItemDecoration(rtlView, range.getDays(),
                offDays, dayCount));
        timelineList.setAdapter(adapter);
        timelineList.setHasFixedSize(true);

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!scrollSyncEnabled) {
                    return;
                }

                /* Store the position and offset of the current top-of-list row,
                 * then pass the scroll event on to the host.
                 */
                if (getParentFragment() instanceof TimelineHost) {
                    // findFirstVisibleItemPosition gives -1 when no item is laid out, and
                    // findViewByPosition then gives null. In that case only the save is skipped,
                    // and the scroll event is still passed on.
                    int topPos = layoutManager.findFirstVisibleItemPosition();
                    View topView = layoutManager.findViewByPosition(topPos);

                    if (topView != null) {
                        ((TimelineHost) getParentFragment()).saveScrollState(position, topPos, topView.getTop());
                    }
                    ((TimelineHost) getParentFragment()).onListScrolled(recyclerView, dx, dy);
                }
            }
        };

        timelineList.addOnScrollListener(scrollListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getParentFragment() instanceof TimelineHost) {
            // Per TimelineHost, getScrollPosition returns the row index and
            // getScrollOffset returns the pixel offset to restore. They reach
            // layoutManager.scrollToPositionWithOffset in the order it takes them. layoutManager
            // must already be set by setupTimelineList.
            int index = ((TimelineHost) getParentFragment()).getScrollPosition();
            int offset = ((TimelineHost) getParentFragment()).getScrollOffset();
            layoutManager.scrollToPositionWithOffset(index, offset);
        }
    }

    @Override
    public void setScrollSync(boolean enabled) {
        // Only affects future scroll events; nothing is saved or sent when the value changes.
        this.scrollSyncEnabled = enabled;
    }

    @Override
    public void scrollToPositionWithOffset(int index, int offset) {
        // layoutManager is created in setupTimelineList, so this must not be called before
        // onCreateView has run.
        layoutManager.scrollToPositionWithOffset(index, offset);
    }

    @Override
    public void updateSelection(int parentPosition, int firstRow, int lastRow, boolean selected) {
        // Passes the arguments to the adapter unchanged, with selected given as the last argument
        // of setRowsCollapsed.
        adapter.setRowsCollapsed(parentPosition, firstRow, lastRow, selected);
    }
}
