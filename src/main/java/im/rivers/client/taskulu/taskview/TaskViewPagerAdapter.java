/*
 * Supplies the three pages of the task pager and, through CachingFragmentPagerAdapter, lets
 * TaskViewFragment look created pages up by position. In create mode page 0 is a create-instance
 * information fragment and pages 1 and 2 are blank fragments. In view mode the pages are
 * information, comments and activities for taskId. Tab titles and the fixed count of 3 do not
 * depend on the mode.
 */
package im.rivers.client.taskulu.taskview;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import im.rivers.client.R;
import im.rivers.client.taskulu.taskview.activities.TaskActivitiesFragment;
import im.rivers.client.taskulu.taskview.comments.TaskCommentsFragment;
import im.rivers.client.taskulu.taskview.information.TaskInformationFragment;
import im.rivers.client.taskulu.taskview.information.OpenMode;

public class TaskViewPagerAdapter extends CachingFragmentPagerAdapter {
    private final String source;
    private final OpenMode mode;
    private final String groupJid;
    private final String topicId;
    private final String taskId;
    /**
     * startDate and member are only passed to the create-mode information page.
     */
    private final long startDate;
    private final String member;
    /**
     * Used only to resolve tab title strings.
     */
    private final Context context;

    public TaskViewPagerAdapter(Context context, FragmentManager fragmentManager, OpenMode mode, String source, String groupJid, String topicId, String taskId,long startDate,String member) {
        super(fragmentManager);
        this.context = context;
        this.mode = mode;
        this.source = source;
        this.groupJid = groupJid;
        this.topicId = topicId;
        this.taskId = taskId;
        this.startDate = startDate;
        this.member = member;

    }

    // page fragment for the given position; comments and activities are placeholders while creating
    @Override
    public Fragment getItem(int position) {
        if (mode == OpenMode.CREATE) {
            switch (position) {
                case 0:
                    return TaskInformationFragment.newCreateInstance(source, groupJid, topicId,startDate,member);
                // Case 1 falls through to case 2, so both pages get a blank Fragment while
                // creating.
                case 1:

                case 2:
                    return new Fragment();
            }
        } else {
            switch (position) {
                case 0:
                    return TaskInformationFragment.newViewInstance(source, groupJid, topicId, taskId);
                case 1:
                    return TaskCommentsFragment.newInstance(groupJid, topicId, taskId);
                case 2:
                    return TaskActivitiesFragment.newInstance(groupJid, topicId, taskId);
            }
        }
        // Only reached for positions outside 0 to 2, which getCount keeps the pager from
        // requesting.
        return null;
    }


    // tab title
    @Override
    public CharSequence getPageTitle(int position) {
        // Any position other than 0 or 1 gets the activities title.
        if (position == 0) {
            return context.getResources().getString(R.string.information);
        } else if (position == 1) {
            return context.getResources().getString(R.string.comments);
        } else {
            return context.getResources().getString(R.string.activities);
        }

    }

    // number of pages
    @Override
    public int getCount() {
        // TaskViewFragment derives its offscreen limit (2) and last-page index (2) from this
        // count.
        return 3;
    }

}
