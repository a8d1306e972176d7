/*
 * Checks how TimelineBuilder places tasks into timeline rows for one week, and how TaskViewPool
 * hands out views. Each test builds its tasks through the task helper, which counts whole days
 * from the shared day0 field, so day0 must be set before any task is made. The builder's rows are
 * read back as each row's contact jid plus the ids of its task entries, in the order the builder
 * returns them.
 */
package im.rivers.client.taskulu.timeline;

import static org.junit.Assert.assertEquals;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.model.TaskuluTask;
import im.rivers.backend.tasks.TaskPriorityEnum;
import im.rivers.client.taskulu.common.SearchCriteria;
import im.rivers.client.taskulu.timeline.copier.TaskCopier;
import im.rivers.client.taskulu.timeline.interval.WeekInterval;
import im.rivers.client.taskulu.timeline.pool.TaskViewPool;
import im.rivers.client.taskulu.timeline.util.TaskEntry;
import im.rivers.client.taskulu.timeline.util.TimelineViewState;
import im.rivers.client.taskulu.timeline.views.TaskView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Timeline placement: one row group per assignee, overlapping tasks pushed to a new row,
 * a later task reusing the first free row, unassigned tasks in their own group of at least four
 * rows, and unscheduled tasks kept off the grid.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineBuilderTest {

    /**
     * Start of the tested week in milliseconds; each test sets it before calling task, which reads
     * it.
     */
    private long day0;

    /**
     * Builds a task titled by its id, with the given assignees as both ids and names. A negative
     * day leaves that start or deadline at 0, which is how the first test makes an unscheduled
     * task. Times are epoch seconds cast to int, so day 2 starts at day0/1000 + 172800.
     */
    private TaskuluTask task(String id, int startDay, int endDay, String... assignees) {
        TaskuluTask t = new TaskuluTask();
        t.setId(id);
        t.setTitle(id);
        t.setStartTime(startDay < 0 ? 0 : (int) (day0 / 1000 + startDay * 86400L));
        // The deadline falls one hour into its end day, so task a (days 0 to 2) ends before task c
        // starts at midnight of day 3, and c can share a's row.
        t.setDeadline(endDay < 0 ? 0 : (int) (day0 / 1000 + endDay * 86400L + 3600));
        t.setAssignedUserIds(Arrays.asList(assignees));
        t.setAssignedUserNames(Arrays.asList(assignees));
        return t;
    }

    @Test
    public void overlappingTasksTakeNewRowsPerAssignee() {
        Calendar week = CalendarManager.getInstance().createCalendar();
        week.set(Calendar.HOUR_OF_DAY, 0);
        week.clear(Calendar.MINUTE);
        week.clear(Calendar.SECOND);
        week.clear(Calendar.MILLISECOND);
        // Zeroing the hour down to the millisecond and then moving to the first day of the week
        // gives midnight at the start of the current week, as the app's calendar counts it.
        week.set(Calendar.DAY_OF_WEEK, week.getFirstDayOfWeek());
        day0 = week.getTimeInMillis();

        // b (day 1) overlaps a (days 0 to 2), and c (day 3) comes after a's deadline; d has no
        // assignee, and e has neither start nor deadline.
        List<TaskuluTask> tasks = Arrays.asList(task("a", 0, 2, "u1"), task("b", 1, 1, "u1"),
                task("c", 3, 3, "u1"), task("d", 0, 0), task("e", -1, -1, "u1"));
        TimelineBuilder builder = new TimelineBuilder(null, null, tasks, null, new SearchCriteria(), null,
                new HashMap<>(), new HashMap<>(), (x, y) -> x.getJid().compareTo(y.getJid()), new TaskCopier());

        List<String> rows = new ArrayList<>();
        for (TimelineViewState row : builder.buildRows(new WeekInterval(day0))) {
            StringBuilder ids = new StringBuilder(row.getContact().getJid()).append(':');
            // A row without task entries gives null, which is read here as an empty row.
            List<TaskEntry> entries = row.getTaskEntries() == null ? Collections.emptyList() : row.getTaskEntries();
            for (TaskEntry entry : entries) ids.append(entry.getTask().getId());
            rows.add(ids.toString());
        }
        // Expected: the unassigned group holds d on its first row plus three empty rows, u1 has a
        // and c on one row and b on a second, and e is on no row.
        assertEquals(Arrays.asList("@UNASS@IGNED@:d", "@UNASS@IGNED@:", "@UNASS@IGNED@:", "@UNASS@IGNED@:",
                "u1:ac", "u1:b"), rows);
    }

    /** Two tasks starting on one day at different hours: the higher priority takes the first row. */
    @Test
    public void sameDayTasksAreOrderedByPriority() {
        day0 = new WeekInterval(System.currentTimeMillis()).getStart().getTimeInMillis();
        TaskuluTask low = task("low", 0, 1, "u1"), high = task("high", 0, 1, "u1");
        // low starts one hour after day0 and high two hours after, so by start time low would come
        // first; the assertions expect high's priority to put it on the first row instead.
        low.setStartTime(low.getStartTime() + 3600);
        high.setStartTime(high.getStartTime() + 7200);
        high.setColorLabel(TaskPriorityEnum.HIGH);
        TimelineBuilder builder = new TimelineBuilder(null, null, Arrays.asList(low, high), null, new SearchCriteria(),
                null, new HashMap<>(), new HashMap<>(), (x, y) -> x.getJid().compareTo(y.getJid()), new TaskCopier());

        List<TimelineViewState> rows = builder.buildRows(new WeekInterval(day0));
        assertEquals("high", rows.get(0).getTaskEntries().get(0).getTask().getId());
        assertEquals("low", rows.get(1).getTaskEntries().get(0).getTask().getId());
    }

    /** A row emptied and then given two tasks gets a view for each, the idle one reused. */
    @Test
    public void poolGivesAViewPerTask() {
        TaskViewPool pool = new TaskViewPool(() -> new TaskView(RuntimeEnvironment.getApplication()));
        pool.acquireViews(1);
        // Asking for no views after one was handed out leaves that view idle, so the next request
        // for two must reuse it and add one more.
        pool.acquireViews(0);
        assertEquals(2, pool.acquireViews(2).size());
    }
}
