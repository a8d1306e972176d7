/*
 * Extends FragmentStatePagerAdapter with a position-keyed map of the fragments currently
 * instantiated. instantiateItem records each fragment returned, and destroyItem removes it before
 * the superclass tears it down. getFragmentAt therefore returns null for pages that are not alive.
 * getFragments hands out the live map itself, not a copy.
 */
package im.rivers.client.taskulu.timeline.host;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class CachingFragmentAdapter extends FragmentStatePagerAdapter {

    private SparseArray<Fragment> fragments;

    public CachingFragmentAdapter(FragmentManager fm) {
        super(fm);
        fragments = new SparseArray<>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, f);
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getFragmentAt(int position) {
        return fragments.get(position);
    }

    public SparseArray<Fragment> getFragments() {
        return this.fragments;
    }
}
