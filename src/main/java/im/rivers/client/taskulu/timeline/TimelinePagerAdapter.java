package im.rivers.client.taskulu.timeline;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import im.rivers.client.taskulu.timeline.host.CachingFragmentAdapter;
import im.rivers.client.taskulu.timeline.interval.IntervalType;

public class TimelinePagerAdapter extends CachingFragmentAdapter {
    /**
     * TimelinePageFragment reads this to find the centre page (pageCount / 2). With 500 pages,
     * positions 0 to 499 cover 250 intervals back and 249 forward from the centre. Changing this
     * value also moves the centre.
     */
    public static int pageCount = 500;
    private final IntervalType intervalType;
    private final String groupJid;
    private final String topicId;
    private final int intervalDuration;

    public TimelinePagerAdapter(int intervalDuration, IntervalType intervalType, String groupJid, String topicId, FragmentManager fm) {
        super(fm);
        this.intervalDuration = intervalDuration;
        this.intervalType = intervalType;
        this.groupJid = groupJid;
        this.topicId = topicId;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Every page gets the same settings. Only position differs, and it alone sets the page's
        // date offset.
        return TimelinePageFragment.newInstance(groupJid, topicId, position, intervalType, intervalDuration);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Page " + position;
    }
}
