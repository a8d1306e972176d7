/*
 * Observable data-binding model over one TaskuluTask that turns its status, priority, start time
 * and deadline into texts, icons and visibility values. Times from the task are seconds and are
 * multiplied by 1000 before reaching a Calendar. Done changes from the UI go out through the
 * OnTagChangeListener, while setDone changes the task itself and notifies the bound properties.
 */
package im.rivers.client.taskulu.common.viewmodel;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.model.TaskuluTask;
import im.rivers.backend.tasks.TaskPriorityEnum;
import im.rivers.backend.tasks.TaskStatusEnum;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.DateHelper;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.taskulu.common.listener.OnTagChangeListener;
import im.rivers.client.util.StringUtils;

import java.util.Calendar;

public class TaskItemViewModel extends androidx.databinding.BaseObservable {

    private TaskuluTask task;
    OnTagChangeListener listener;
    /**
     * hasStart, hasDue, getStartText and getDueText depend only on whether these keys are null,
     * not on the task's dates.
     */
    private final String startKey;
    private final String dueKey;

    public TaskItemViewModel(TaskuluTask task, String sd, String due) {
        this.task = task;
        this.startKey = sd;
        this.dueKey = due;

        setTask(task);
    }

    public TaskuluTask getTask()
    {
        return task;
    }

    public void setTask(TaskuluTask task)
    {
        this.task = task;
    }

    /**
     * Leaves the task's status unchanged and reports the requested new value: for a task that is
     * DONE, the listener receives false.
     */
    public void onCheckClicked(View view)
    {
        // data binding property ids
        notifyPropertyChanged(98);
        notifyPropertyChanged(48);
        if (listener != null)
        {
            listener.onDoneChanged(task.getGroupId(), task.getId(), !isDone());
        }
    }

    public String getStartText()
    {
       if (hasStart())
           return StringUtils.capitalize(startKey);

        return "";
    }

    public String getDueText()
    {
       if (hasDue())
           return StringUtils.capitalize(dueKey);

       return "";
    }

    public String getGroupName()
    {
        return CommonUtils.toGroupJid(task.getGroupId());
    }

    public String getTopicName()
    {
        return startKey;
    }

    public boolean hasStart()
    {
        return startKey != null;
    }

    public boolean hasDue()
    {
        return dueKey != null;
    }

    public void setListener(OnTagChangeListener listener)
    {
        this.listener = listener;
    }

    public Long getDeadline() {
        return Long.valueOf(task.getDeadline().intValue());
    }

    public String getId()
    {
        return task.getId();
    }

    public String getTitle()
    {
        return task.getTitle();
    }

    public Integer getCheckIcon()
    {
        if (isDone())
            return R.drawable.task_complete_checked;

        return R.drawable.task_complete_uncheck;
    }

    public Boolean isDone()
    {
        return task.getStatus() == TaskStatusEnum.DONE;
    }

    public void setDone(Boolean done)
    {
        // done must be non-null, since unboxing a null Boolean throws; false maps to DO.
        if (done)
            task.setStatus(TaskStatusEnum.DONE);
        else
            task.setStatus(TaskStatusEnum.DO);

        // data binding property ids
        notifyPropertyChanged(98);
        notifyPropertyChanged(180);
        notifyPropertyChanged(48);
    }

    public TaskPriorityEnum getPriority()
    {
        return task.getColorLabel();
    }

    public String getStartDateText()
    {
        // Needs a non-null start time; getStartVisibility returns GONE for a null or zero start
        // time.
        Calendar today = CalendarManager.getInstance().createCalendar();
        today.setTimeInMillis(Long.valueOf(task.getStartTime().intValue()) * 1000L);
        String format = CalendarManager.getInstance().getDateFormatter().formatDate(today);
        return String.format(RiverApplication.getInstance().getResources().getString(R.string.task_teaser_start_date_title),format);
    }

    public Integer getStartVisibility()
    {
        if(task.getStartTime() == null
           || Long.valueOf(task.getStartTime().intValue()) == 0)
            return View.GONE;
        else
            return View.VISIBLE;
    }

    public SpannableString getDueDateSpan()
    {
        // Built from DateHelper.endOfDay of the deadline in milliseconds; the task is overdue when
        // the current time is after that calendar's time.
        Calendar today = DateHelper.endOfDay(Long.valueOf(task.getDeadline().intValue()) * 1000L);
        String format = CalendarManager.getInstance().getDateFormatter().formatDate(today);
        String dueTxt = String.format(RiverApplication.getInstance().getResources().getString(R.string.task_teaser_due_date_title),format);

        Calendar currentDate = CalendarManager.getInstance().createCalendar();
        int color = RiverApplication.getInstance().getResources().getColor(R.color.task_priority_high);


        // Done tasks and tasks not past that time get plain text; otherwise the whole text is
        // colored task_priority_high. getDueIcon uses the same test, so the text and icon agree.
        if (isDone() || currentDate.getTimeInMillis() <= today.getTimeInMillis())
        {
            return new SpannableString(dueTxt);
        }

        SpannableString wordtoSpan = new SpannableString(dueTxt);
        wordtoSpan.setSpan(new ForegroundColorSpan(color), 0, dueTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return wordtoSpan;
    }

    public Integer getDueVisibility()
    {
        // INVISIBLE, unlike GONE in getStartVisibility, keeps the due date's space in the layout
        // when there is no deadline.
        if(task.getDeadline() == null
                || Long.valueOf(task.getDeadline().intValue()) == 0)
            return View.INVISIBLE;
        else
            return View.VISIBLE;
    }

    public Integer getDueIcon()
    {
        Calendar currentDate = CalendarManager.getInstance().createCalendar();
        Calendar today = DateHelper.endOfDay(Long.valueOf(task.getDeadline().intValue()) * 1000L);
        // Same overdue test as getDueDateSpan: a done task, or one not past the deadline's time,
        // gets the normal icon; anything else gets the overdue icon.
        if (isDone() || currentDate.getTimeInMillis() <= today.getTimeInMillis())
             return R.drawable.ic_calendar_deadline_teaser;

        return R.drawable.ic_calendar_deadline_over_teaser;
    }

    public Integer getPriorityIcon()
    {
        // getColorLabel must be non-null, since a switch on a null enum throws; any constant other
        // than LOW, NORMAL or HIGH falls through to shape_priority_none.
        switch (task.getColorLabel())
        {
            case LOW:
               return R.drawable.shape_priority_low;
            case NORMAL:
                return R.drawable.shape_priority_normal;
            case HIGH:
                return R.drawable.shape_priority_high;
        }

        return R.drawable.shape_priority_none;
    }

    public static void setDrawableStart(TextView view, int res) {
        // The relative variant puts the drawable at the start, which is the right side in
        // right-to-left layouts, and sizes it by its intrinsic bounds.
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(androidx.core.content.ContextCompat.getDrawable(view.getContext(), res), null, null, null);
    }
}
