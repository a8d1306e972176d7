/*
 * Turns one TaskuluActivity into the text a list row displays: who acted, what they did and when.
 * The creator is looked up in a members map that the adapter hands to every row. When the creator
 * is not in the map, a temporary contact is built from the name stored on the activity.
 * getDisplayText and getTimeText read app-wide singletons for the context, locale helper,
 * resources and calendar, so those must be ready when the row binds.
 */
package im.rivers.client.taskulu.taskview.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.databinding.BaseObservable;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.locale.LocaleHelper;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.model.TaskuluActivity;
import im.rivers.backend.tasks.TaskActivityEnum;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.contact.AvatarInfo;
import im.rivers.client.contact.ContactItemViewModel;
import im.rivers.client.contact.InviteContactViewModel;

import java.util.Calendar;
import java.util.HashMap;

public class ActivityItemViewModel extends BaseObservable {
    private TaskuluActivity activity;
    private HashMap<String,AvatarInfo> contacts;

    public ActivityItemViewModel(TaskuluActivity activity, HashMap<String,AvatarInfo> members) {
        this.contacts = members;
        setActivity(activity);
    }

    public void setActivity(TaskuluActivity activity) {
        this.activity = activity;
    }

    public TaskuluActivity getActivity() {
        return activity;
    }

    /**
     * Returns the map entry keyed by the creator's user id when one exists. Otherwise it wraps a
     * new Contact that carries the activity's stored user name and uses the user id as its jid, so
     * the row still shows a name for someone outside the map.
     */
    public AvatarInfo getCreator() {
        if (contacts.containsKey(activity.getCreated_by_user_id())) {
            return contacts.get(activity.getCreated_by_user_id());
        }
        Contact contact = new Contact(activity.getCreated_by_user_name(),"");
        contact.setJid(activity.getCreated_by_user_id());
        InviteContactViewModel viewModel = new InviteContactViewModel(contact);
        return viewModel;
    }

    public SpannableString getDisplayText() {

        LocaleHelper localeHelper = CalendarManager.getInstance().getTextHelper();
        Context context = RiverApplication.getInstance().getApplicationContext();

        AvatarInfo creator = getCreator();
        String atrName = creator.getName();
        // Only a ContactItemViewModel can report itself as the current user; the fallback from
        // getCreator is not one, so it keeps the raw name.
        if (creator instanceof ContactItemViewModel && ((ContactItemViewModel)creator).isSelf()) {
            atrName = BackendApplication.getInstance().getString(R.string.you);
        }
        String text = localeHelper.withDirectionMark(context, atrName + " " + activity.getText());
        SpannableString spannableString = new SpannableString(text);
        // The name is found with indexOf rather than assumed to start at 0, because the direction
        // mark can come first; the bold span covers only the first occurrence of the name.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(atrName), text.indexOf(atrName) + atrName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Activities that mark a task done are tinted across the whole string, name included.
        if (activity.getAction() ==TaskActivityEnum.MARK_AS_DONE) {
            spannableString.setSpan(new ForegroundColorSpan(RiverApplication.getInstance().getResources().getColor(R.color.task_complete)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        return spannableString;
    }
    public String getTimeText() {
        Calendar calendar = CalendarManager.getInstance().createCalendar();
        // created_at holds seconds and is widened to long before the multiply so the product
        // cannot overflow an int; for example, 100 seconds becomes 100000 ms.
        calendar.setTimeInMillis(activity.getCreated_at().longValue() * 1000);
        String msgDate =  CalendarManager.getInstance().getDateFormatter().formatRelativeDay(calendar);
        // Today and yesterday wrap the relative-day text in their own format strings. Yesterday is
        // detected by adding one day and testing whether that lands today. Older dates keep the
        // formatter's output unchanged.
        if (DateUtils.isToday(calendar.getTimeInMillis())) {
            String today = RiverApplication.getInstance().getResources().getString(R.string.activity_time_today);
            msgDate = String.format(today, msgDate);

        } else if (DateUtils.isToday(calendar.getTimeInMillis() + DateUtils.DAY_IN_MILLIS)) {
            String today = RiverApplication.getInstance().getResources().getString(R.string.activity_time_yesterday);
            msgDate = String.format(today, msgDate);
        }
        return msgDate;
    }
}
