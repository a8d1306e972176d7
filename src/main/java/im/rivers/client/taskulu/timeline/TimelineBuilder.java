/*
 * Turns a board's tasks into per-contact timeline rows. The constructor runs three steps in order.
 * filterTasks keeps the tasks that pass the search text and the TaskFilter, and splits them into
 * scheduled and unscheduled copies while widening minStart and maxDeadline. fillTimelines maps
 * each day in that span to a column, gives each contact (or the unassigned key) a TimelineGrid of
 * entries and packs the entries into grid lines. buildRowItems lists display options per row.
 * buildRows later slices the grids to a chosen TimeInterval, and rowCounts decides how many rows
 * each contact gets.
 */
package im.rivers.client.taskulu.timeline;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.model.TaskuluTask;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.DateHelper;
import im.rivers.client.taskulu.common.SearchCriteria;
import im.rivers.client.taskulu.tasklist.TaskFilter;
import im.rivers.client.taskulu.timeline.copier.TaskCopier;
import im.rivers.client.taskulu.timeline.interval.TimeInterval;
import im.rivers.client.taskulu.timeline.util.ContactDisplayOptions;
import im.rivers.client.taskulu.timeline.util.TaskEntry;
import im.rivers.client.taskulu.timeline.util.TimelineGrid;
import im.rivers.client.taskulu.timeline.util.TimelineViewState;
import im.rivers.client.util.StringUtils;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds a timeline for the task list and filter options specified.
 * Includes the ability to re build rows based on the time window selected.
 */
public class TimelineBuilder {


    /**
     * Filled by buildDayIndex with consecutive indexes from 0, covering the earliest start to the
     * latest deadline. It stays empty when nothing is scheduled, which buildRows treats as no
     * overlap with any window.
     */
    HashMap<String, Integer> dayIndexes; // day key (yyyyMMdd) -> column index
    /**
     * Latest deadline and earliest start in milliseconds. filterTasks replaces the sentinels with
     * values from the first scheduled task, and they are only read when at least one task exists.
     */
    long maxDeadline = Long.MIN_VALUE;
    long minStart = Long.MAX_VALUE;
    /**
     * buildDayIndex, buildRows and placeTask all format days through this one pattern, so their
     * keys match.
     */
    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    /**
     * Holds one ContactDisplayOptions per display line and is rebuilt by buildRowItems.
     */
    List<ContactDisplayOptions> rowItems = new ArrayList<>();
    private final String boardId;
    private final String boardName;
    /**
     * When non-null, only the grids of these contacts receive tasks. When null, a grid is created
     * for each user a task is assigned to.
     */
    List<Contact> contacts;
    /**
     * Maps a jid to the assigned user name read from task assignments. findContact falls back to
     * it when the session does not know the jid.
     */
    HashMap<String, String> contactNames;
    private final HashMap<String, String> groupNames;
    private final HashMap<String, String> topicNames;
    private final Comparator<Contact> contactOrder;
    private final String searchText;
    List<TaskuluTask> scheduledTasks;
    List<TaskuluTask> unscheduledTasks;
    TaskCopier taskCopier;
    /**
     * Maps a jid, or the unassigned key, to that contact's grid of task entries.
     */
    HashMap<String, TimelineGrid> contactTimelines;
    /**
     * Maps a jid to the number of rows to show. Its keys decide which contacts get rows at all.
     */
    HashMap<String, Integer> rowCounts;
    private TaskFilter filter;
    boolean hasContacts;
    /**
     * Number of day columns, set by buildDayIndex and used as the width of every grid.
     */
    private int dayCount;

    public TimelineBuilder(String boardId, String listName, List<TaskuluTask> tasks, List<Contact> contacts,
                           SearchCriteria criteria, String searchText,
                           HashMap<String, String> groupNames, HashMap<String, String> topicNames,
                           Comparator<Contact> contactOrder, TaskCopier taskCopier) {

        this.boardId = boardId;
        this.boardName = listName;
        this.contacts = contacts; // contacts can be null
        this.hasContacts = contacts != null;
        this.searchText = searchText;
        this.groupNames = groupNames;
        this.topicNames = topicNames;
        this.contactOrder = contactOrder;
        this.filter = new TaskFilter(criteria);
        this.taskCopier = taskCopier;

        contactTimelines = new HashMap<>();
        rowCounts = new HashMap<>();
        contactNames = new HashMap<>();
        // The order matters. fillTimelines reads scheduledTasks, minStart and maxDeadline from
        // filterTasks, and buildRowItems reads the rowCounts that fillTimelines fills.
        filterTasks(tasks);
        fillTimelines();
        buildRowItems();
    }


    /**
     * First locates where the window overlaps the day index. Then, for each sorted contact, it
     * emits rowCounts rows whose cells line up with the window's days.
     */
    public List<TimelineViewState> buildRows(TimeInterval window) {
        int windowDays;
        int startWindowPosition = -1;
        int startTaskPosition = -1;
        int endWindowPosition = -1;

        windowDays = window.getDays();

        List<TimelineViewState> result = new ArrayList<>();

        Calendar rollingDate = CalendarManager.getInstance().createCalendar();
        rollingDate.setTimeInMillis(window.getStart().getTimeInMillis());

        // Finds the first and last window days present in the index. Example: the index starts on
        // a Wednesday at column 0 and the window starts on the Monday before, so the first match
        // is i = 2, giving startTaskPosition 2 and startWindowPosition 0.
        for (int i = 0; i < windowDays; i++) {
            Integer position = dayIndexes.get(formatDay(rollingDate));
            if (position != null) {
                if (startWindowPosition == -1) {
                    startWindowPosition = position;
                    startTaskPosition = i;
                }
                endWindowPosition = position;
            }
            rollingDate.add(Calendar.DAY_OF_YEAR, 1);
        }


        for (Contact c : getSortedContacts()) {
            if (!rowCounts.containsKey(c.getJid())) {
                throw new IllegalStateException();
            }
            Integer numberRows = rowCounts.get(c.getJid());
            TimelineGrid gridForContact = contactTimelines.get(c.getJid());

            // Special case--no tasks for timeline window, show empty rows
            if (startWindowPosition == -1 && endWindowPosition == -1) {
                for (int j = 0; j < numberRows; j++) {
                    result.add(createRow(j == 0, null, null, c));
                }
                continue;
            }

            // Check whether all rows for this contact in displayed window are empty
            boolean skipRow = true;
            // If no cell in the overlapping columns holds a task for this contact, every row of
            // the contact is emitted empty.
            for2:
            for (int j = startWindowPosition; j <= endWindowPosition; j++) {
                for (int k = 0; k < numberRows && k < gridForContact.cells.length; k++) {
                    if (!gridForContact.cells[k][j].isEmpty()) {
                        skipRow = false;
                        break for2;
                    }
                }
            }

            for4:
            for (int j = 0; j < numberRows; j++) {


                boolean first = j == 0;
                // A row can lie past the grid's lines because rowCounts may exceed them. For
                // example, the unassigned key always gets at least 4 rows even with two entries,
                // and a grid with no entries has no lines.
                if (j >= gridForContact.cells.length || skipRow) {
                    // no tasks for current row, be sure to add empty
                    result.add(createRow(first, null, null, c));
                    continue for4;
                }
                // cellMap records task ids already listed, so a task spanning several days is
                // added to currentRowEntries once, at its first visible day.
                final HashMap<String, Boolean> cellMap = new HashMap<>();
                final List<TaskEntry> currentRowEntries = new ArrayList<>();
                final TimelineGrid.GridCell[] currentRowCells = new TimelineGrid.GridCell[windowDays];
                for (int k = 0; k < windowDays; k++) {
                    // Maps window day k to a grid column. In the example above, k = 2 maps to
                    // column 0, and k = 0 and 1 stay null.
                    int gridIndex = (k - startTaskPosition) + startWindowPosition;
                    if (k < startTaskPosition) {
                        continue; // leave cell empty
                    }
                    // Days after the last indexed day stay null as well.
                    if (gridIndex >= gridForContact.cells[j].length) {
                        continue; // leave cell empty
                    }

                    if (!gridForContact.cells[j][gridIndex].isEmpty() &&
                            !cellMap.containsKey(gridForContact.cells[j][gridIndex].getEntry().getTask().getId())) {
                        currentRowEntries.add(gridForContact.cells[j][gridIndex].getEntry());
                        cellMap.put(gridForContact.cells[j][gridIndex].getEntry().getTask().getId(), true);
                    }

                    // Empty grid cells are copied too, so only days outside the index are left
                    // null.
                    currentRowCells[k] = gridForContact.cells[j][gridIndex];
                }
                result.add(createRow(first, currentRowCells, currentRowEntries, c));
            }
        }


        return result;

    }

    /**
     * atStart marks the first row of a contact; TimelineRowAdapter uses it to decide which rows show
     * while collapsed.
     */
    private TimelineViewState createRow(boolean atStart, TimelineGrid.GridCell[] cells,
                                        List<TaskEntry> currentRowEntries,
                                        Contact c) {
        final TimelineViewState state = new TimelineViewState();
        state.setContact(c);
        state.setCells(cells);
        state.setSelected(atStart);
        // only add if there are tasks for row
        if (currentRowEntries != null && currentRowEntries.size() > 0) {
            state.setTaskEntries(currentRowEntries);
        }
        // The unassigned row is expanded and not visible. Every other row is visible, and
        // TimelineRowAdapter counts a visible row only if it is selected, so such contacts show
        // just their first row at first.
        state.setExpanded(c.getJid().equals("@UNASS@IGNED@") ? true : false);
        state.setVisible(c.getJid().equals("@UNASS@IGNED@") ? false : true);
        return state;
    }

    /**
     * The entry's position is the number of day columns the task spans, counting both ends. For
     * example, a start on the 3rd and a deadline on the 5th give daysBetween 2, plus 1, so 3.
     * Title and subtitle are set only when groupNames has the group id, and details only when
     * topicNames has the topic id.
     */
    private TaskEntry createTaskCell(TaskuluTask clone) {
        TaskEntry entry = new TaskEntry();


        Calendar start = CalendarManager.getInstance().createCalendar();
        // Times are stored in seconds. Widening to long before multiplying avoids int overflow,
        // since 1,700,000,000 × 1000 exceeds the int range.
        start.setTimeInMillis((long) clone.getStartTime() * 1000l);


        Calendar deadline = CalendarManager.getInstance().createCalendar();
        deadline.setTimeInMillis((long) clone.getDeadline() * 1000l);

        int daySpan = (int) DateHelper.daysBetween(start.getTime(), deadline.getTime()) + 1;
        entry.setPosition(daySpan);

        entry.setTask(clone);

        if (groupNames.containsKey(clone.getGroupId())) {
            entry.setSubtitle(CommonUtils.toGroupJid(clone.getGroupId()));
            entry.setTitle(StringUtils.capitalize(groupNames.get(clone.getGroupId())));
        }
        if (topicNames.containsKey(clone.getTopicId())) {
            entry.setDetails(StringUtils.capitalize(topicNames.get(clone.getTopicId())));
        }

        return entry;
    }


    /**
     * Returns one contact per key of {@link #rowCounts}.
     *
     * @return sorted list of contacts to display rows
     */
    private List<Contact> getSortedContacts() {
        List<Contact> sorted = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : rowCounts.entrySet()) {
            Contact current = findContact(entry.getKey());
            sorted.add(current);
        }
        // Collections.sort is stable, so contacts that contactOrder ranks equal keep the HashMap's
        // iteration order.
        Collections.sort(sorted, contactOrder);
        return sorted;
    }

    public List<ContactDisplayOptions> getRowItems() {
        return rowItems;
    }

    /**
     * For an ordinary contact, emits a first item whose first flag is true only when the contact
     * has more than one row, then an all-false item for each remaining row. The unassigned contact
     * gets a single item that carries its row count instead.
     */
    private void buildRowItems() {
        List<Contact> sorted = getSortedContacts();

        rowItems = new ArrayList<>();
        for (Contact current : sorted) {
            if (current.getJid().equals("@UNASS@IGNED@")) {
                // add exactly one row for unassigned group
                rowItems.add(new ContactDisplayOptions(true, true, rowCounts.get("@UNASS@IGNED@"),
                        current));
                continue;
            }
            Integer numberRows = rowCounts.get(current.getJid());
            rowItems.add(new ContactDisplayOptions(numberRows > 1, true, true, current));
            for (int i = 1; i < numberRows; i++) {
                rowItems.add(new ContactDisplayOptions(false, false, false, current));
            }
        }

    }


    /**
     * Resolves the contact for a jid, falling back to the name
     * recorded from the task assignments.
     */
    private Contact findContact(String jid) {
        // The unassigned key gets a made-up contact with empty fields, so it can be sorted and
        // shown like the others.
        if (jid.equals("@UNASS@IGNED@")) {

            Contact c = new Contact("","");
            c.setJid("@UNASS@IGNED@");
            return c;

        }

        // With no session, or when the session's contacts lack the jid, it falls back to a contact
        // named from contactNames. That name is null for a jid never seen in an assignment.
        UserSession userSession = SessionManager2.getInstance().getSession();

        Contact c = null;
        if (userSession != null) {
            c = userSession.getContacts().findContact(jid);
        }

        if (c != null) {
            return c;
        }
        c = new Contact(contactNames.get(jid), "");
        c.setJid(jid);
        return c;
    }

    // Grid methods

    private String formatDay(Calendar cal) {
        return dayFormat.format(cal.getTime());
    }

    private void fillTimelines() {
        // Create one horizontal timeline grid per assigned user

        if (scheduledTasks.size() == 0) {
            // With nothing scheduled, each listed contact still gets an empty grid and a row count
            // (4 for the unassigned key, 1 otherwise), so buildRows can emit empty rows.
            // dayIndexes stays empty.
            contactTimelines = createTimelines(hasContacts);
            dayIndexes = new HashMap<>();
            if (hasContacts) {
                for (int i = 0; i < contacts.size(); i++) {
                    if (contacts.get(i).getJid().equals("@UNASS@IGNED@")) {
                        rowCounts.put(contacts.get(i).getJid(), 4);
                    } else {
                        rowCounts.put(contacts.get(i).getJid(), 1);
                    }
                }
            }
            return;
        }

        // Create a list of dates for each item in the horizontal axis.
        dayIndexes = buildDayIndex(minStart, maxDeadline);

        contactTimelines = createTimelines(hasContacts);


        // Add one task entry per assigned user.
        for (int i = 0; i < scheduledTasks.size(); i++) {
            TaskuluTask task = scheduledTasks.get(i);
            // Add to unassigned timeline if necessary otherwise add to each assigned user

            if (isUnassigned(task)) {
                // With a contact list, a task goes only into grids made for listed jids. Tasks of
                // unlisted users are dropped, and so are unassigned tasks when the unassigned key
                // is not listed. Without a list, grids are created as users appear.
                if (contactTimelines.containsKey("@UNASS@IGNED@")) {
                    contactTimelines.get("@UNASS@IGNED@").entries.add(createTaskCell(task));
                } else if (!hasContacts) {
                    contactTimelines.put("@UNASS@IGNED@", new TimelineGrid());
                    contactTimelines.get("@UNASS@IGNED@").entries.add(createTaskCell(task));
                }
                continue;
            }

            for (int j = 0; j < task.getAssignedUserIds().size(); j++) {

                // Ids and names are read at the same index, so the names list must have at least
                // as many items as the ids list.
                String userName = task.getAssignedUserIds().get(j);
                String assignedName = task.getAssignedUserNames().get(j);
                contactNames.put(userName, assignedName);


                if (contactTimelines.containsKey(userName)) {
                    contactTimelines.get(userName).entries.add(createTaskCell(task));
                } else if (!hasContacts) {
                    contactTimelines.put(userName, new TimelineGrid());
                    contactTimelines.get(userName).entries.add(createTaskCell(task));
                }
            }
        }

        // Create the final grid for each horizontal timeline based on the appropriate number of rows.
        for (Map.Entry<String, TimelineGrid> entry : contactTimelines.entrySet()) {
            String currentName = entry.getKey();
            TimelineGrid currentGrid = entry.getValue();
            if (!rowCounts.containsKey(currentName)) {
                rowCounts.put(currentName, 1);
            }
            allocateGrid(currentGrid);
            int rows = Math.max(rowCounts.get(currentName), currentGrid.columnCount);
            rowCounts.put(currentName, rows);
        }

        // unassigned always shows at least 4 rows
        if (rowCounts.containsKey("@UNASS@IGNED@")) {
            rowCounts.put("@UNASS@IGNED@", Math.max(4, rowCounts.get("@UNASS@IGNED@")));
        }

    }


    /**
     * Example: a min at 09:00 on the 10th and a max at 18:00 on the 12th give keys for the 10th,
     * 11th and 12th at indexes 0, 1 and 2, with dayCount 3. This holds as long as endOfDay returns
     * a time on the 12th after its midnight.
     */
    private HashMap<String, Integer> buildDayIndex(long min, long max) {

        HashMap<String, Integer> result = new HashMap<>();
        Calendar start = DateHelper.startOfDayFromMillis(min);
        Calendar end = DateHelper.endOfDay(max);
        int i = 0;
        while (start.getTimeInMillis() < end.getTimeInMillis()) {
            result.put(formatDay(start), i);
            start.add(Calendar.DAY_OF_YEAR, 1);
            i++;
        }
        dayCount = i;
        return result;
    }

    /**
     * Creates an empty grid for each listed contact. With no list it creates none, and
     * fillTimelines then adds grids on demand.
     */
    private HashMap<String, TimelineGrid> createTimelines(boolean hasContacts) {

        HashMap<String, TimelineGrid> timelines = new HashMap<>();

        if (!hasContacts) {
            return timelines;
        }

        for (int i = 0; i < contacts.size(); i++) {
            timelines.put(contacts.get(i).getJid(), new TimelineGrid());
        }
        return timelines;
    }


    /**
     * Allocates 2D grid lines based on inserted entries and updates {@link TimelineGrid#columnCount}.
     */
    private void allocateGrid(TimelineGrid grid) {
        // One line per entry is the most ever needed, since each entry takes a single line. The
        // width spans the whole day index.
        int[] sizes = {grid.entries.size(), dayCount};
        grid.cells = (TimelineGrid.GridCell[][]) Array.newInstance(TimelineGrid.GridCell.class, sizes);

        for (int i = 0; i < grid.cells.length; i++) {
            for (int j = 0; j < grid.cells[i].length; j++) {
                grid.cells[i][j] = new TimelineGrid.GridCell();
            }
        }

        // add each entry to grid line (row), and  increment column count if necessary
        int columnCount = -1;
        for (int i = 0; i < grid.entries.size(); i++) {
            TaskEntry entry = grid.entries.get(i);
            int gridLine = placeTask(grid.cells, entry);
            // columnCount ends as the number of lines in use, and stays -1 for a grid with no
            // entries.
            columnCount = Math.max(columnCount, gridLine + 1);
        }
        grid.columnCount = columnCount;
    }

    private int placeTask(TimelineGrid.GridCell[][] grid, TaskEntry entry) {

        Calendar cur = CalendarManager.getInstance().createCalendar();
        cur.setTimeInMillis((long) entry.getTask().getStartTime() * 1000l);

        Calendar deadline = CalendarManager.getInstance().createCalendar();
        deadline.setTimeInMillis((long) entry.getTask().getDeadline() * 1000l);


        // Every scheduled start lies within the span that buildDayIndex covered, so its day key is
        // present.
        int dayIndex = dayIndexes.get(formatDay(cur));
        int idx = 0;
        // First fit: the entry goes on the lowest line whose cell on its start day is free, and
        // later cells are not checked. The grid has as many lines as entries, so an unused line
        // always remains for each entry, and -1 is not reached from allocateGrid.
        for (int i = 0; i < grid.length; i++) {
            if (grid[i][dayIndex].isEmpty()) {
                fillCells(grid, i, dayIndex, entry);
                idx = i;
                return idx;
            }
        }
        return -1;
    }

    private void fillCells(TimelineGrid.GridCell[][] grid, int line, int column, TaskEntry entry) {
        // Writes the entry into position consecutive cells from its start column. For example, a
        // 3-day task at column 4 fills columns 4, 5 and 6.
        for (int i = 0; i < entry.getPosition(); i++) {
            grid[line][i + column].setEntry(entry);
        }
    }

    private void filterTasks(List<TaskuluTask> source) {
        scheduledTasks = new ArrayList<>();
        unscheduledTasks = new ArrayList<>();

        // keep tasks matching the search text and filter, split into scheduled and unscheduled
        for (int i = 0; i < source.size(); i++) {

            TaskuluTask task1 = source.get(i);

            // apply search text filter and do not apply if empty
            if (searchText == null || searchText.length() == 0
                    || task1.getTitle().toLowerCase().contains(searchText.toLowerCase())) {

                // do other filters remaining
                if (filter.matches(task1)) {
                    // A task missing its start or deadline goes to unscheduledTasks and does not
                    // widen the date span.
                    if (isUnscheduled(task1)) {
                        unscheduledTasks.add((TaskuluTask) taskCopier.copy(source.get(i)));
                    } else {
                        // copy task, widen the date range and add to schedule tasks
                        TaskuluTask task = (TaskuluTask) taskCopier.copy(source.get(i));
                        // minStart and maxDeadline are kept in milliseconds for buildDayIndex.
                        maxDeadline = Math.max(maxDeadline, (long) task.getDeadline() * 1000l);
                        minStart = Math.min(minStart, (long) task.getStartTime() * 1000l);
                        scheduledTasks.add(task);
                    }
                }
            }
        }

        // sort scheduled tasks by start, deadline, color
        Collections.sort(scheduledTasks, (task1, task2) -> compareTasks(task1, task2));


    }

    /**
     * Compares start days, then deadline days, ignoring the time of day through roundToDay. On a
     * tie, the higher colour sort value comes first, because the colour comparison is reversed.
     */
    private int compareTasks(TaskuluTask opt1, TaskuluTask opt2) {
        if (roundToDay(opt1.getStartTime()).compareTo(roundToDay(opt2.getStartTime())) != 0) {
            return roundToDay((opt1.getStartTime())).compareTo(roundToDay((opt2.getStartTime())));
        }
        if (roundToDay((opt1.getDeadline())).compareTo(roundToDay((opt2.getDeadline()))) != 0) {
            return roundToDay((opt1.getDeadline())).compareTo(roundToDay((opt2.getDeadline())));
        }
        return opt2.getColorLabel().getSortValue().compareTo(opt1.getColorLabel().getSortValue());
    }


    /**
     * Return unix time in seconds truncated to day
     *
     * @param unixTimeSeconds unix time in seconds
     * @return return unix time in seconds truncated to day
     */
    public Integer roundToDay(Integer unixTimeSeconds) {
        // Example: a time of 14:30:15 on some day becomes 00:00:00 of that day in the calendar's
        // time zone, returned in seconds.
        final Calendar calendar = CalendarManager.getInstance().createCalendar();
        calendar.setTimeInMillis((long) unixTimeSeconds * 1000l);
        calendar.set(Calendar.HOUR_OF_DAY, 0); // hour hand
        calendar.clear(Calendar.MINUTE); // minute hand
        calendar.clear(Calendar.SECOND); // second hand
        calendar.clear(Calendar.MILLISECOND); // milliseconds
        return (int) (calendar.getTimeInMillis() / 1000l);
    }

    private boolean isUnscheduled(TaskuluTask task) {
        // A start or deadline that is null or zero makes the task unscheduled.
        return task.getDeadline() == null || 0 == task.getDeadline() ||
                task.getStartTime() == null || 0 == task.getStartTime();
    }

    private boolean isUnassigned(TaskuluTask task) {
        // Also requires both times to be present and non-zero. fillTimelines passes only scheduled
        // tasks, so there the empty assignment check alone decides.
        return (task.getAssignedUserIds() == null || task.getAssignedUserIds().size() == 0) &&
                task.getDeadline() != null && 0 != task.getDeadline()
                && task.getStartTime() != null && 0 != task.getStartTime();

    }

    public int getUnscheduledCount() {
        return unscheduledTasks.size();
    }

    /**
     * Returns the internal list itself, so changes made by callers show here too.
     */
    public List<TaskuluTask> getUnscheduledTasks() {
        return unscheduledTasks;
    }


}
