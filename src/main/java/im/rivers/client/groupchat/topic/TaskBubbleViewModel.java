/*
 * Supplies data binding values for a chat bubble that shows a task: title, priority shape, done
 * state, start and deadline dates, whether the user is assigned, and the message time. Each task
 * getter checks that the message is a TaskTopic and returns a neutral value otherwise. Task times
 * are held as strings of seconds and converted to milliseconds before formatting. Tapping the
 * bubble opens the task view; double taps are throttled, and a toast replaces navigation when
 * offline with no cached task.
 */
package im.rivers.client.groupchat.topic;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import im.rivers.backend.message.Message2;
import im.rivers.backend.model.TaskuluTask;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.tasks.TaskStatusEnum;
import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.topic.TaskTopic;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.DateHelper;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.common.ClickThrottle;
import im.rivers.client.taskulu.taskview.TaskViewFragment;
import im.rivers.client.util.NavigationManager;

import java.util.Calendar;

public class TaskBubbleViewModel extends GroupChatMessageViewModel {

    /**
     * One throttle per bubble model. openTask consults it before doing any lookup or navigation.
     */
    private ClickThrottle helper;

    public TaskBubbleViewModel(Message2 tasks) {
        super(tasks);
        if (helper == null) {
            helper = new ClickThrottle();
        }
    }

    public void openTask(View v) {

        if (getItem() instanceof TaskTopic) {
            TaskTopic task = (TaskTopic) item;

            // ignore double clicks
            if (helper.isClickAllowed()) {

                // The group chat manager's local copy decides whether the task can be opened
                // offline. Null means the task is not held locally.
                TaskuluTask taskuluTask = SessionManager2.getInstance()
                        .getSession()
                        .getGroupChatManager()
                        .getTask(task.getTask().getId());
                // Navigation goes ahead when the device is connected or the task is held locally.
                // Only offline plus uncached shows the toast.
                if ((!CommonUtils.isConnected(NavigationManager.getActivity()))
                        && (taskuluTask == null)) {
                    String message = RiverApplication.getContext().getString(R.string.internet_not_available_message);
                    Toast.makeText(
                            RiverApplication.getContext().getApplicationContext(),
                            message,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The first argument labels where the task view was opened from, and the
                    // task's group id is converted to a group JID.
                    TaskViewFragment fragment = TaskViewFragment.newInstance("Chat bubble", CommonUtils.toGroupJid(task.task.getGroupId()),
                            task.task.getTopicId(), task.task.getId());
                    NavigationManager.getInstance().addFragment(fragment, true);
                }
            }
        }
    }


    /**
     * Notifies a single bound property by id rather than refreshing the whole model.
     */
    public void onItemChanged() {
        notifyPropertyChanged(220);
    }

    public String initAvatar() {
        String name = "";

        if (item instanceof TaskTopic) {
            TaskTopic task = (TaskTopic) item;
            name = task.task.getTitle();
        }
        return name;
    }

    /**
     * Visible only when the session user's username is among the task's assigned ids. This needs
     * an active session. The loop keeps scanning after a match, which does not change the result.
     */
    public Integer getAssignedVisibility() {
        if (item instanceof TaskTopic) {
            UserSession userSession = SessionManager2.getInstance().getSession();
            String username = userSession.getUsername();
            TaskTopic task = (TaskTopic) item;
            boolean found = false;
            for (String assignedId : task.task.getAssignedUserIds()) {
                if (assignedId.equals(username)) {
                    found = true;
                }
            }
            return (found) ? View.VISIBLE : View.GONE;
        }
        return View.GONE;
    }

    public Integer getPriorityIcon() {
        if (item instanceof TaskTopic) {
            TaskTopic task = (TaskTopic) item;
            // LOW, NORMAL and HIGH each map to their own shape. Any other label breaks out to the
            // no-priority shape below.
            switch (task.task.getColorLabel()) {
                case LOW:
                    return R.drawable.shape_priority_low;
                case NORMAL:
                    return R.drawable.shape_priority_normal;
                case HIGH:
                    return R.drawable.shape_priority_high;
                default:
                    break;
            }
        }
        return R.drawable.shape_priority_none;
    }

    /**
     * The return is boxed for binding. Non-task messages count as not done.
     */
    public Boolean isDone() {
        boolean done = false;
        if (item instanceof TaskTopic) {
            TaskTopic task = (TaskTopic) item;
            return (task.task.getStatus() == TaskStatusEnum.DONE);
        }
        return done;
    }

    public String getStartDateText() {
        if (item instanceof TaskTopic) {
            TaskTopic task = (TaskTopic) item;
            if (task.task.getStartTime() == null) {
                return "";
            }
            Calendar calendar = CalendarManager.getInstance().createCalendar();
            // The start time is a string of seconds, so for example "90" becomes 90000 ms before
            // the calendar formats it.
            calendar.setTimeInMillis(Long.valueOf(task.task.getStartTime()) * 1000L);
            return CalendarManager.getInstance().getDateFormatter().formatDate(calendar);
        }
        return "";
    }

    public Integer getStartVisibility() {
        int visibility = View.VISIBLE;
        if (item instanceof TaskTopic) {
            TaskTopic task = (TaskTopic) item;
            // A missing or zero start time hides the start row. Non-task messages keep it visible.
            if (task.task.getStartTime() == null || Long.valueOf(task.task.getStartTime()) == 0) {
                visibility = View.GONE;
            }
        }
        return visibility;
    }

    public Integer getDeadlineIcon() {
        if (item instanceof TaskTopic) {
            TaskTopic task = (TaskTopic) item;
            if (task.task.getDeadline() == null) {
                return R.drawable.ic_calendar_deadline_teaser;
            }
            // The deadline is moved to the end of its day, so a task due today is not overdue
            // until that day has ended.
            Calendar calendar = DateHelper.endOfDay(Long.valueOf(task.task.getDeadline()) * 1000L);
            Calendar currentCalendar = CalendarManager.getInstance().createCalendar();
            // Overdue needs two things: the end of the deadline day has passed, and the task is
            // not done. Done tasks keep the normal icon.
            if (!isDone() && currentCalendar.getTimeInMillis() > calendar.getTimeInMillis()) {
                return R.drawable.ic_calendar_deadline_over_teaser;
            } else {
                return R.drawable.ic_calendar_deadline_teaser;
            }
        } else {
            return R.drawable.ic_calendar_deadline_teaser;
        }
    }

    public SpannableString getDeadlineText() {
        if (item instanceof TaskTopic) {
            TaskTopic task = (TaskTopic) item;
            if (task.task.getDeadline() == null) {
                return new SpannableString("");
            }
            Calendar calendar = DateHelper.endOfDay(Long.valueOf(task.task.getDeadline()) * 1000L);
            String date = CalendarManager.getInstance().getDateFormatter().formatDate(calendar);
            Calendar currentCalendar = CalendarManager.getInstance().createCalendar();
            // When overdue, the whole date string, from 0 to its length, is colored with the high
            // priority color.
            int highlightText = RiverApplication.getContext().getResources().getColor(R.color.task_priority_high);
            if (!isDone() && currentCalendar.getTimeInMillis() > calendar.getTimeInMillis()) {
                SpannableString spannableString = new SpannableString(date);
                spannableString.setSpan(new ForegroundColorSpan(highlightText), 0, date.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return spannableString;
            } else {
                return new SpannableString(date);
            }
        } else {
            return new SpannableString("");
        }
    }

    public Integer getDeadlineVisibility() {
        int visibility = View.VISIBLE;
        if (item instanceof TaskTopic) {
            TaskTopic task = (TaskTopic) item;
            if (task.task.getDeadline() == null || Long.valueOf(task.task.getDeadline()) == 0) {
                // With no deadline, the deadline view is INVISIBLE if the start date is also
                // hidden, so it keeps its layout space, and GONE if the start date shows. For
                // example, no start and no deadline gives INVISIBLE; a start date with no deadline
                // gives GONE.
                visibility = (getStartVisibility() == View.GONE) ? View.INVISIBLE : View.GONE;
            }
        }
        return visibility;
    }

    @Override
    public String getTimeText() {
        // Formats the message timestamp with DateHelper's time format.
        return DateHelper.formatTime(item.getTimestamp());
    }

    //TASK ROW BINDING: the task row reads the model through these

    public Integer getRussian() {
        // Same shape as getPriorityIcon, exposed under the name the task row binds to.
        return getPriorityIcon();
    }

    public int getStatuUrl() {
        // Chooses the checked or unchecked checklist drawable from isDone.
        return isDone() ? R.drawable.filter_checklist_checked : R.drawable.filter_checklist_unchecked;
    }
}
