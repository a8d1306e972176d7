/*
 * Holds the task search filter state: start and deadline bounds as epoch seconds, plus priorities,
 * status, tags and members. It exposes that state to data binding as display text, icon resources
 * and layout states. Each setter and clear method stores a value and calls notifyChange, so every
 * bound getter is read again. That includes getResultText, which rebuilds a SearchCriteria and
 * asks the result counter for a fresh match count. Click handlers forward to a FilterListener,
 * always calling onBeforePick before the matching pick method.
 */
package im.rivers.client.taskulu.filter;

import androidx.databinding.BaseObservable;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.tasks.TaskPriorityEnum;
import im.rivers.backend.tasks.TaskStatusEnum;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.taskulu.common.SearchCriteria;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TaskFilterViewModel extends BaseObservable {

    /**
     * Display labels for priorities, read from the priorityArray resource; getPrioritiesText reads
     * indexes 0 to 3, so the array needs at least four entries.
     */
    private final String[] priorityLabels;
    /**
     * Date bounds are epoch seconds held as int; 0 means no bound and makes the matching text
     * getter return an empty string.
     */
    private int startFrom;
    private int startTo;
    private int deadlineTo;
    private int deadlineFrom;
    private List<TaskPriorityEnum> priorities;
    private TaskStatusEnum status;
    private List<String> tags;
    private List<Contact> members;
    /**
     * Supplies the match count for getResultText, where it is dereferenced without a null check,
     * so it must be non-null before that text is bound.
     */
    private SearchTasksFragment.SearchTasksListener resultCounter;

    /**
     * Callbacks that open a picker for one filter row; the view model calls onBeforePick
     * immediately before each pick method.
     */
    public interface FilterListener {
        void onBeforePick();

        void pickStartFrom();

        void pickStartTo();

        void pickDeadlineFrom();

        void pickDeadlineTo();

        void pickPriority();

        void pickStatus();

        void pickMembers();

        void pickTags();
    }

    private FilterListener listener;

    /**
     * Stores the given list references as they are, and the getters and buildCriteria tolerate
     * null lists. Reads the priority labels from application resources, so RiverApplication must
     * already be available.
     */
    public TaskFilterViewModel(int startFrom, int startTo, int deadlineFrom, int deadlineTo,
            List<TaskPriorityEnum> priorities, TaskStatusEnum status, List<String> tags,
            List<Contact> members, SearchTasksFragment.SearchTasksListener resultCounter) {
        this.startFrom = startFrom;
        this.startTo = startTo;
        this.deadlineFrom = deadlineFrom;
        this.deadlineTo = deadlineTo;
        this.priorities = priorities;
        this.status = status;
        this.tags = tags;
        this.members = members;
        this.resultCounter = resultCounter;
        priorityLabels = RiverApplication.getInstance().getResources().getStringArray(R.array.priorityArray);
    }

    /**
     * Builds a new criteria object from the current fields on every call. A null tag list becomes
     * an empty list. Members are split into two lists kept in the same order, one of jids and one
     * of names. For contacts A and B the lists are [A.jid, B.jid] and [A.name, B.name]; with null
     * members both are empty.
     */
    public SearchCriteria buildCriteria() {
        SearchCriteria criteria = new SearchCriteria();
        criteria.setProgressFrom(deadlineFrom);
        criteria.setProgressTo(deadlineTo);
        criteria.setEstimateHours(startFrom);
        criteria.setEstimateMinutes(startTo);
        criteria.setStatus(status);
        criteria.setPriorities(priorities);
        criteria.setTagNames(tags != null ? tags : new ArrayList<String>());
        List<String> m = new ArrayList<>();
        List<String> mn = new ArrayList<>();
        if (members != null) {
            for (Contact contact : members) {
                m.add(contact.getJid());
                mn.add(contact.getName());
            }
        }
        criteria.setAssigneeNames(m);
        criteria.setCreatorNames(mn);
        return criteria;
    }

    /**
     * Each clear method goes through its setter so bindings are notified; 0 is the unset value for
     * a date bound.
     */
    public void clearStartTo() {
        setStartTo(0);
    }

    public void clearDeadlineFrom() {
        setDeadlineFrom(0);
    }

    public void clearStartFrom() {
        setStartFrom(0);
    }

    public void clearDeadlineTo() {
        setDeadlineTo(0);
    }

    /**
     * Does nothing until setListener has been called.
     */
    public void onStartFromClick() {
        if (listener != null) {
            listener.onBeforePick();
            listener.pickStartFrom();
        }
    }

    public void onStartToClick() {
        if (listener != null) {
            listener.onBeforePick();
            listener.pickStartTo();
        }
    }

    public void onDeadlineFromClick() {
        if (listener != null) {
            listener.onBeforePick();
            listener.pickDeadlineFrom();
        }
    }

    public void onDeadlineToClick() {
        if (listener != null) {
            listener.onBeforePick();
            listener.pickDeadlineTo();
        }
    }

    public void setStartFrom(int startFrom) {
        this.startFrom = startFrom;
        // notifyChange refreshes every bound property, not only this one, so icons, texts and the
        // result count update together.
        notifyChange();
    }

    /**
     * Runs a full match count on every binding refresh. The raw count selects the plural quantity
     * of task_found, while the grouped, digit-localized string is the value inserted into the
     * text.
     */
    public String getResultText() {
        int x = resultCounter.countMatches(buildCriteria());
        String y = CalendarManager.getInstance()
                .getTextHelper()
                .localizeDigits(NumberFormat.getInstance(new Locale("en_US")).format(x));
        return RiverApplication.getInstance().getResources().getQuantityString(R.plurals.task_found, x, y);
    }

    public void setStartTo(int startTo) {
        this.startTo = startTo;
        notifyChange();
    }

    public void setDeadlineFrom(int deadlineFrom) {
        this.deadlineFrom = deadlineFrom;
        notifyChange();
    }

    public void setDeadlineTo(int deadlineTo) {
        this.deadlineTo = deadlineTo;
        notifyChange();
    }

    /**
     * Clears every filter with a single notifyChange. Lists become new empty lists rather than
     * null, so later getters see size zero.
     */
    public void reset() {
        this.startFrom = 0;
        this.startTo = 0;
        this.deadlineFrom = 0;
        this.deadlineTo = 0;
        this.priorities = new ArrayList<>();
        this.members = new ArrayList<>();
        this.tags = new ArrayList<>();
        this.status = null;
        notifyChange();
    }

    public void onStatusClick() {
        if (listener != null) {
            listener.onBeforePick();
            listener.pickStatus();
        }
    }

    public void onPriorityClick() {
        if (listener != null) {
            listener.onBeforePick();
            listener.pickPriority();
        }
    }

    public void clearStatus() {
        setStatus((TaskStatusEnum) null);
    }

    public void setStatus(TaskStatusEnum status) {
        this.status = status;
        notifyChange();
    }

    /**
     * An empty list rather than null, matching what reset leaves behind.
     */
    public void clearPriorities() {
        setPriorities(new ArrayList<TaskPriorityEnum>());
    }

    public void setPriorities(List<TaskPriorityEnum> priorities) {
        this.priorities = priorities;
        notifyChange();
    }

    public List<Contact> getMembers() {
        return members;
    }

    public void setMembers(List<Contact> members) {
        this.members = members;
        notifyChange();
    }

    public List<TaskPriorityEnum> getPriorities() {
        return priorities;
    }

    public TaskStatusEnum getStatus() {
        return status;
    }

    public String getDeadlineFromText() {
        // A zero bound is shown as an empty field rather than as a date.
        if (deadlineFrom == 0) {
            return "";
        }
        Calendar c = CalendarManager.getInstance().createCalendar();
        // Multiplying by 1000L widens to long first; in int arithmetic, any seconds value above
        // about 2.1 million times 1000 would pass Integer.MAX_VALUE and overflow.
        c.setTimeInMillis(deadlineFrom * 1000L);
        return CalendarManager.getInstance().getDateFormatter().formatDate(c);
    }

    public String getDeadlineToText() {
        if (deadlineTo == 0) {
            return "";
        }
        Calendar c = CalendarManager.getInstance().createCalendar();
        c.setTimeInMillis(deadlineTo * 1000L);
        return CalendarManager.getInstance().getDateFormatter().formatDate(c);
    }

    public String getStartFromText() {
        if (startFrom == 0) {
            return "";
        }
        Calendar c = CalendarManager.getInstance().createCalendar();
        c.setTimeInMillis(startFrom * 1000L);
        return CalendarManager.getInstance().getDateFormatter().formatDate(c);
    }

    public String getStartToText() {
        if (startTo == 0) {
            return "";
        }
        Calendar c = CalendarManager.getInstance().createCalendar();
        c.setTimeInMillis(startTo * 1000L);
        return CalendarManager.getInstance().getDateFormatter().formatDate(c);
    }

    /**
     * Joins the labels of the selected priorities with a comma and a space, in list order. For
     * [HIGH, LOW] the result is label 0, a comma and space, then label 2. The separator is added
     * only once the text so far is non-blank.
     */
    public String getPrioritiesText() {
        if (priorities != null && priorities.size() != 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (TaskPriorityEnum tpe : priorities) {
                if (stringBuilder.toString()
                        .trim()
                        .length() > 0) {
                    stringBuilder.append(", ");
                }
                switch (tpe) {
                    case HIGH:
                        stringBuilder.append(priorityLabels[0]);
                        break;
                    case NORMAL:
                        stringBuilder.append(priorityLabels[1]);
                        break;
                    case LOW:
                        stringBuilder.append(priorityLabels[2]);
                        break;
                    case NONE:
                        stringBuilder.append(priorityLabels[3]);
                        break;
                }
            }
            return stringBuilder.toString();
        }
        return "";
    }

    public String getStatusText() {
        if (status == null) {
            return "";
        }
        // Only DONE and DO have labels; any other status falls through to an empty string.
        switch (status) {
            case DONE:
                return RiverApplication.getInstance().getString(R.string.done);
            case DO:
                return RiverApplication.getInstance().getString(R.string.todo);
        }
        return "";
    }

    public int getDeadlineFrom() {
        return deadlineFrom;
    }

    public int getDeadlineTo() {
        return deadlineTo;
    }

    public int getStartFrom() {
        return startFrom;
    }

    public int getStartTo() {
        return startTo;
    }

    /**
     * Gives the filled icon when either bound is set, and the empty icon only when both are 0.
     */
    public Integer getStartIconRes() {
        if (startFrom == 0 && startTo == 0) {
            return R.drawable.ic_calendar_startdate_empty;
        }
        return R.drawable.ic_calendar_startdate;
    }

    public Integer getDeadlineIconRes() {
        if (deadlineFrom == 0 && deadlineTo == 0) {
            return R.drawable.ic_calendar_deadline_empty;
        }
        return R.drawable.ic_calendar_deadline;
    }

    public Integer getPriorityIconRes() {
        if (priorities == null || priorities.size() == 0) {
            return R.drawable.ic_priority_empty;
        }
        return R.drawable.ic_priority;
    }

    public Integer getStatusIconRes() {
        if (status == null) {
            return R.drawable.ic_status_empty;
        }
        return R.drawable.ic_status;
    }

    public Integer getMembersIconRes() {
        if (members == null || members.size() == 0) {
            return R.drawable.ic_task_members_empty;
        }
        return R.drawable.ic_task_members;
    }

    /**
     * Shows only how many members are selected, through the no_of_selected format string with the
     * count as its argument.
     */
    public String getMembersText() {
        if (members == null || members.size() == 0) {
            return "";
        }
        return String.format(RiverApplication.getInstance()
                .getResources()
                .getString(R.string.no_of_selected), members.size());
    }

    public void clearMembers() {
        setMembers(new ArrayList<Contact>());
    }

    public void onMembersClick() {
        if (listener != null) {
            listener.onBeforePick();
            listener.pickMembers();
        }
    }

    // layout state of a filter row: 2 while a value is selected, 3 when empty
    public int getMembersLayoutState() {
        if (members == null || members.size() == 0) {
            return 3;
        }
        return 2;
    }

    /**
     * Same 2 and 3 convention as the members row, keyed on whether status is null.
     */
    public int getStatusLayoutState() {
        if (status == null) {
            return 3;
        }
        return 2;
    }

    public int getPriorityLayoutState() {
        if (priorities == null || priorities.size() == 0) {
            return 3;
        }
        return 2;
    }

    public Integer getTagsIconRes() {
        if (tags == null || tags.size() == 0) {
            return R.drawable.ic_tag_empty;
        }
        return R.drawable.ic_tag;
    }

    /**
     * Like getMembersText, shows only the number of selected tags.
     */
    public String getTagsText() {
        if (tags == null || tags.size() == 0) {
            return "";
        }
        return String.format(RiverApplication.getInstance()
                .getResources()
                .getString(R.string.no_of_selected), tags.size());
    }

    public void clearTags() {
        setTags(new ArrayList<String>());
    }

    public void onTagsClick() {
        if (listener != null) {
            listener.onBeforePick();
            listener.pickTags();
        }
    }

    public int getTagsLayoutState() {
        if (tags == null || tags.size() == 0) {
            return 3;
        }
        return 2;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
        notifyChange();
    }

    /**
     * Plain assignment without notifyChange; the click handlers read the listener at click time.
     */
    public void setListener(FilterListener listener) {
        this.listener = listener;
    }
}
