/*
 * Holds one task's fields for a data-bound task information page and turns them into display text,
 * icons, colors and 3/2 state codes. The first constructor builds an empty create form; the second
 * fills in an existing task. Deadline, start date and created time are kept in seconds and
 * multiplied by 1000 before they reach the calendar helpers. Two access modes, mode and
 * pendingMode, control editing; entering EDIT through either setter forces the other back to VIEW,
 * and ModeListener hears both values after each change. A task counts as overdue when it is not
 * done and the current time is past the end of its deadline day; that rule drives the red deadline
 * text, title and icon.
 */
package im.rivers.client.taskulu.taskview.information;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.databinding.BaseObservable;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.util.DateHelper;
import im.rivers.backend.tasks.TaskPriorityEnum;
import im.rivers.backend.tasks.TaskStatusEnum;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.contact.AvatarInfo;
import im.rivers.client.taskulu.common.customviews.CustomTypefaceSpan;
import im.rivers.client.taskulu.common.listener.OnTagChangeListener;

import java.util.Calendar;

/**
 * [MVVM] for task view information page
 */

public class TaskInformationViewModel extends BaseObservable {

    /**
     * Each setMode and setPendingMode call reports both current values, mode first and then
     * pendingMode, whichever one changed.
     */
    public interface ModeListener {
        void onModeChanged(AccessMode mode);
        void onPendingModeChanged(AccessMode pending);
    }

    /**
     * A null creator hides the creator row and makes getCreatedByText return an empty string.
     */
    private AvatarInfo creator;
    private final String groupJid;
    private final String topicId;
    /**
     * CREATE makes both isEditable and isPendingEditable true, whatever mode and pendingMode hold.
     */
    private OpenMode openMode;
    private String taskId;
    private String description;
    private String comment;
    /**
     * Deadline and start date are in seconds since the epoch, and 0 means unset; the getters
     * multiply by 1000 to get milliseconds.
     */
    private long deadline;
    private long startDate;
    /**
     * Boxed so that null can mean no progress has been set.
     */
    private Integer progress;
    /**
     * Estimate in seconds; getEstimateText splits it into hours and minutes.
     */
    private int estimate;
    private int priority;
    private int status;
    /**
     * Creation time in seconds; getCreatedByText unboxes it.
     */
    private Integer createdTime;
    /**
     * Indexed by getPriorityText: 0 high, 1 normal, 2 low, 3 none.
     */
    private String[] priorityNames;

    // edit mode
    private AccessMode mode = AccessMode.VIEW;
    /**
     * Governs editing of the comment through isPendingEditable, separately from mode.
     */
    private AccessMode pendingMode = AccessMode.VIEW;

    /**
     * Package-private and may stay null; every notification call checks for null first.
     */
    ModeListener modeListener;

    /**
     * Receives the done toggle request from onStatusClick; null means the click only refreshes the
     * status binding.
     */
    OnTagChangeListener onTagChangeListener;

    /**
     * Deadline 0, estimate 0 and a null progress mean unset; taskId stays null in this
     * constructor.
     */
    public TaskInformationViewModel(OpenMode openMode, String groupJid, String topicId, long startDate) {
        this.openMode = openMode;

        // Both modes start in EDIT so a new task can be filled in at once; the mode setters never
        // create that combination on their own.
        if (openMode == OpenMode.CREATE) {
            mode = AccessMode.EDIT;
            pendingMode = AccessMode.EDIT;
        }

        this.groupJid = groupJid;
        this.topicId = topicId;
        this.description = "";
        this.comment = "";
        this.deadline = 0;
        this.startDate = startDate;
        this.progress = null;
        this.estimate = 0;
        this.priority = TaskPriorityEnum.NONE.getValue();
        this.status = TaskStatusEnum.DO.getValue();
        this.creator = null;
        this.createdTime = 0;
        // Priority names are read once through the application context, so they follow the locale
        // active at construction.
        this.priorityNames = RiverApplication.getContext().getResources().getStringArray(R.array.priorityArray);

        // notifyChange refreshes every bound property so the layout shows the initial values.
        notifyChange();
    }

    public TaskInformationViewModel(OpenMode openMode, String groupJid,
                                    String topicId, String taskId,
                                    String description, String comment,
                                    long deadline, long startDate,
                                    Integer progress, int estimate,
                                    int priority, int status,
                                    AvatarInfo creator, Integer createdTime) {
        this.openMode = openMode;
        // Only this constructor sets taskId; onStatusClick passes it to the tag listener.
        this.taskId = taskId;
        if (openMode == OpenMode.CREATE) {
            mode = AccessMode.EDIT;
            pendingMode = AccessMode.EDIT;
        }
        this.groupJid = groupJid;
        this.topicId = topicId;
        this.description = description;
        this.comment = comment;
        this.deadline = deadline;
        this.startDate = startDate;
        this.progress = progress;
        this.estimate = estimate;
        this.priority = priority;
        this.status = status;
        this.creator = creator;
        this.createdTime = createdTime;
        this.priorityNames = RiverApplication.getContext().getResources().getStringArray(R.array.priorityArray);

        notifyChange();
    }

    public AvatarInfo getCreator() {
        return creator;
    }

    public String getTaskId() {
        return taskId;
    }

    public long getDeadline() {
        return deadline;
    }

    public String getGroupJid() {
        return groupJid;
    }

    public int getPriority() {
        return priority;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getStartDate() {
        return startDate;
    }

    /**
     * notifyChange refreshes everything, including the text, icon and state that depend on the
     * estimate.
     */
    public void setEstimate(int mEstimate) {
        this.estimate = mEstimate;
        notifyChange();
    }

    /**
     * Seconds split into whole hours and leftover minutes, with leftover seconds dropped; for
     * example, 5400 gives hours 1 and minutes 30, joined by ", ", while 3600 gives hours only and
     * 45 gives an empty string.
     */
    public String getEstimateText() {
        int hours = estimate / 3600;
        int minutes = (estimate % 3600) / 60;
        StringBuilder builder = new StringBuilder();

        if (hours != 0) {
            builder.append(RiverApplication.getContext().getResources()
                    .getQuantityString(R.plurals.estimate_hours, hours, hours));
        }

        if (hours != 0 && minutes != 0) {
            builder.append(", ");
        }

        if (minutes != 0) {
            builder.append(RiverApplication.getContext().getResources()
                    .getQuantityString(R.plurals.estimate_minute, minutes, minutes));
        }

        return builder.toString();
    }

    /**
     * Picks the "today" resource when the creation time falls on the current day and the dated
     * resource otherwise, then formats the date-time first and the creator name second.
     */
    public String getCreatedByText() {
        if (creator == null)
            return "";
        Integer resId = -1;
        String dateString = "";
        Calendar cal = CalendarManager.getInstance().createCalendar();
        // The cast to long comes before the multiplication, so seconds beyond about 2.1 million do
        // not overflow int arithmetic.
        cal.setTimeInMillis((long)createdTime * 1000);

        String start = CalendarManager.getInstance().getDateFormatter().formatDateTime(cal);

        if (DateUtils.isToday(cal.getTimeInMillis())) {
            resId = R.string.task_created_by_today;
        } else {
            resId = R.string.task_created_by_at;
        }

        dateString = String.format(RiverApplication.getContext().getResources().getString(resId), start, creator.getName());

        return dateString;
    }

    /**
     * A boxed View visibility constant for binding, tied to whether a creator is known.
     */
    public Integer getCreatorVisibility() {
        if (creator == null) {
            return View.GONE;
        } else {
            return View.VISIBLE;
        }
    }

    // The state getters return 3 while the value is unset and 2 once it is set
    public int getEstimateState() {
        if (estimate == 0) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * A null argument puts progress back in the unset state (state 3, empty icon).
     */
    public void setProgress(Integer mProgress) {
        this.progress = mProgress;
        notifyChange();
    }

    public Integer getProgress() {
        return progress;
    }

    public int getEstimate() {
        return estimate;
    }

    /**
     * Appends " %" to the number and passes the result through the text helper's localizeDigits;
     * for example, 40 becomes "40 %".
     */
    public String getProgressText() {
        return CalendarManager.getInstance().getTextHelper().localizeDigits(progress + " %");
    }

    public int getProgressState() {
        if (progress == null) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * notifyChange refreshes the priority text, icon and state together.
     */
    public void setPriority(int mPriority) {
        this.priority = mPriority;
        notifyChange();
    }

    /**
     * Checks the raw value 0 directly, not a TaskPriorityEnum constant.
     */
    public int getPriorityState() {
        if (priority == 0) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * LOW, NORMAL and HIGH share one filled icon; NONE and any value outside those fall back to
     * the empty icon.
     */
    public Integer getPriorityIcon() {
        switch (TaskPriorityEnum.fromInt(priority)) {
            case NONE:
                return R.drawable.ic_priority_empty;
            case LOW:
            case NORMAL:
            case HIGH:
                return R.drawable.ic_priority;
            default:
                return R.drawable.ic_priority_empty;
        }
    }

    /**
     * Unset (0) start dates show the empty calendar icon.
     */
    public Integer getStartDateIcon() {
        if (startDate == 0) {
            return R.drawable.ic_calendar_startdate_empty;
        } else {
            return R.drawable.ic_calendar_startdate;
        }
    }

    public void setStartDate(long date) {
        this.startDate = date;
        notifyChange();
    }

    /**
     * Builds the page title with a span over its full length, using the book font loaded from
     * assets on every call.
     */
    public SpannableString getTitle() {
        Typeface typeface = Typeface.createFromAsset(RiverApplication.getContext().getAssets(), RiverApplication.getContext().getString(R.string.font_book));
        CustomTypefaceSpan span = new CustomTypefaceSpan("", typeface);
        SpannableString spannableString = new SpannableString(RiverApplication.getContext().getResources().getString(R.string.title_task));
        spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public String getStartDateText() {
        // Snaps the start date to the start of its day before formatting, so the time of day never
        // appears.
        Calendar calendar = DateHelper.startOfDayFromMillis(startDate * 1000);
        return CalendarManager.getInstance().getDateFormatter().formatDate(calendar);
    }

    public int getStartDateState() {
        if (startDate == 0) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * notifyChange refreshes deadline text, title, icon and state together.
     */
    public void setDeadline(long date) {
        this.deadline = date;
        notifyChange();
    }

    /**
     * Compares now against the end of the deadline day, so a task due today only turns red after
     * that day ends; done tasks always get plain text.
     */
    public SpannableString getDeadlineText() {
        Calendar calendar = DateHelper.endOfDay(deadline * 1000);
        String deadlineStr = CalendarManager.getInstance().getDateFormatter().formatDate(calendar);

        Calendar cal = CalendarManager.getInstance().createCalendar();

        if (!isDone() && cal.getTimeInMillis() > calendar.getTimeInMillis()) {
            int color = RiverApplication.getContext().getResources().getColor(R.color.task_priority_high);
            SpannableString spannableString = new SpannableString(deadlineStr);
            spannableString.setSpan(new ForegroundColorSpan(color), 0, deadlineStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        return new SpannableString(deadlineStr);
    }

    public int getDeadlineState() {
        if (deadline == 0) {
            return 3;
        } else {
            return 2;
        }
    }

    public Integer getEstimateIcon() {
        if (estimate == 0) {
            return R.drawable.ic_estimate_empty;
        } else {
            return R.drawable.ic_estimate;
        }
    }

    public Integer getProgressIcon() {
        if (progress != null) {
            return R.drawable.ic_progress;
        } else {
            return R.drawable.ic_progress_epmty;
        }
    }

    /**
     * Toggles between VIEW and EDIT; the setter handles the side effects.
     */
    public void onModeClick(View view) {
        AccessMode targetMode = mode == AccessMode.VIEW ? AccessMode.EDIT : AccessMode.VIEW;
        setMode(targetMode);
    }

    /**
     * Entering EDIT closes pending editing. The new mode is published to a fixed set of bindable
     * property ids before the listener is told.
     */
    public void setMode(AccessMode targetMode) {
        if (targetMode == AccessMode.EDIT) {
            pendingMode = AccessMode.VIEW;
        }
        mode = targetMode;

        notifyPropertyChanged(11);
        notifyPropertyChanged(133);
        notifyPropertyChanged(98);
        notifyPropertyChanged(97);

        if (modeListener != null) {
            modeListener.onModeChanged(mode);
            modeListener.onPendingModeChanged(pendingMode);
        }
    }

    public void onPendingModeClick(View view) {
        AccessMode targetPendingMode = pendingMode == AccessMode.VIEW ? AccessMode.EDIT : AccessMode.VIEW;
        setPendingMode(targetPendingMode);
    }

    /**
     * Mirror of setMode with the roles swapped: entering pending EDIT forces mode to VIEW, and the
     * same four ids are notified.
     */
    public void setPendingMode(AccessMode targetPendingMode) {
        if (targetPendingMode == AccessMode.EDIT) {
            mode = AccessMode.VIEW;
        }
        pendingMode = targetPendingMode;

        notifyPropertyChanged(11);
        notifyPropertyChanged(133);
        notifyPropertyChanged(97);
        notifyPropertyChanged(98);

        if (modeListener != null) {
            modeListener.onModeChanged(mode);
            modeListener.onPendingModeChanged(pendingMode);
        }
    }

    /**
     * Leaves status unchanged; it asks the listener to apply the opposite of the current done
     * state, and only setDone actually changes status.
     */
    public void onStatusClick(View view) {
        notifyPropertyChanged(98);
        if (onTagChangeListener != null) {
            onTagChangeListener.onDoneChanged(groupJid, taskId, !isDone());
        }
    }

    public void setModeListener(ModeListener listener) {
        modeListener = listener;
    }

    public void setOnTagChangeListener(OnTagChangeListener listener) {
        onTagChangeListener = listener;
    }

    public String getDescription() {
        return description;
    }

    public String getComment() {
        return comment;
    }

    public Integer getStatusIcon() {
        if (isDone()) {
            return R.drawable.task_view_status_checked;
        } else {
            return R.drawable.task_view_status_unchecked;
        }
    }

    /**
     * Done only when status maps to TaskStatusEnum.DONE; any other value counts as not done.
     */
    public Boolean isDone() {
        return TaskStatusEnum.fromInt(status) == TaskStatusEnum.DONE;
    }

    /**
     * Maps the flag to DONE or DO, then notifies six property ids instead of calling notifyChange,
     * so only bindings tied to status refresh.
     */
    public void setDone(Boolean isChecked) {
        if (isChecked) {
            status = TaskStatusEnum.DONE.getValue();
        } else {
            status = TaskStatusEnum.DO.getValue();
        }
        notifyPropertyChanged(98);
        notifyPropertyChanged(180);
        notifyPropertyChanged(48);
        notifyPropertyChanged(129);
        notifyPropertyChanged(36);
        notifyPropertyChanged(223);
    }

    /**
     * Each known priority gets its name from priorityNames and its matching color resource; a
     * value outside the enum falls to the default branch with an empty string.
     */
    public SpannableString getPriorityText() {
        String priorityString;
        int priorityColor;
        switch (TaskPriorityEnum.fromInt(priority)) {
            case HIGH:
                priorityString = priorityNames[0];
                priorityColor = RiverApplication.getContext().getResources().getColor(R.color.task_priority_high);
                break;
            case NORMAL:
                priorityString = priorityNames[1];
                priorityColor = RiverApplication.getContext().getResources().getColor(R.color.task_priority_normal);
                break;
            case LOW:
                priorityString = priorityNames[2];
                priorityColor = RiverApplication.getContext().getResources().getColor(R.color.task_priority_low);
                break;
            case NONE:
                priorityString = priorityNames[3];
                priorityColor = RiverApplication.getContext().getResources().getColor(R.color.task_priority_none);
                break;
            default:
                priorityString = "";
                priorityColor = -1;
        }
        SpannableString spannableString = new SpannableString(priorityString);
        spannableString.setSpan(new ForegroundColorSpan(priorityColor), 0, priorityString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * An unset deadline returns a plain title; otherwise the title is colored with the
     * high-priority color under the same overdue rule as getDeadlineText.
     */
    public SpannableString getDeadlineTitle() {
        int color;
        String deadlineString = RiverApplication.getContext().getResources().getString(R.string.task_duedate_button_title);
        if (getDeadlineState() == 3) {
            return new SpannableString(deadlineString);
        }
        color = RiverApplication.getContext().getResources().getColor(R.color.task_priority_high);
        Calendar cal = CalendarManager.getInstance().createCalendar();
        Calendar deadlineCal = DateHelper.endOfDay(deadline * 1000);

        if (!isDone() && cal.getTimeInMillis() > deadlineCal.getTimeInMillis()) {
            SpannableString spannableString = new SpannableString(deadlineString);
            spannableString.setSpan(new ForegroundColorSpan(color), 0, deadlineString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        return new SpannableString(deadlineString);
    }

    /**
     * Three outcomes: the empty icon when unset, the over icon when overdue and not done, and the
     * normal icon otherwise.
     */
    public Integer getDeadlineIcon() {
        if (getDeadlineState() == 3) {
            return R.drawable.ic_calendar_deadline_empty;
        }
        Calendar cal = CalendarManager.getInstance().createCalendar();
        Calendar deadlineCal = DateHelper.endOfDay(deadline * 1000);
        if (!isDone() && cal.getTimeInMillis() > deadlineCal.getTimeInMillis()) {
            return R.drawable.ic_calendar_deadline_over;
        } else {
            return R.drawable.ic_calendar_deadline;
        }
    }

    /**
     * True while creating or in EDIT mode.
     */
    public boolean isEditable() {
        return this.openMode == OpenMode.CREATE || mode == AccessMode.EDIT ? true : false;
    }

    /**
     * Also true when the comment is null or empty, so a missing comment can always be written,
     * even in VIEW mode.
     */
    public boolean isPendingEditable() {
        return this.openMode == OpenMode.CREATE || pendingMode == AccessMode.EDIT || TextUtils.isEmpty(comment) ? true : false;
    }
}
