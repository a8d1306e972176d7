package im.rivers.client.taskulu.taskview;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

// Keeps the page fragments the pager has created so they can be looked up by position.
public abstract class CachingFragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Only pages the pager currently holds are stored, keyed by position; a destroyed page is
     * dropped from the map.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();
    public CachingFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // creates the page fragment and remembers it
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    // forgets the page fragment before it is removed
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before the superclass call, so a fragment being torn down is no longer returned
        // by getCachedFragment.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for a position that has not been instantiated yet or was destroyed.
     */
    public Fragment getCachedFragment(int position) {
        return fragments.get(position);
    }
}
