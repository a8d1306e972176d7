/*
 * Backs the shared-media pager. Fragments and titles are kept in two parallel lists in the order
 * they are added: getItem returns the fragment at that index, and the page count is the number of
 * titles. getPageTitle returns null, so visible tab labels must come from custom tab views.
 */
package im.rivers.client.sharedmedia;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

class SharedMediaPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public SharedMediaPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return null;
    }
}
