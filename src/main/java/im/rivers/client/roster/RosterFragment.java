/*
 * Hosts the home screen: a ViewPager with the chats, cubes and account pages, kept in step with a
 * bottom navigation bar. TAB_ITEMS ties each page index to its menu id, and both directions go
 * through it: swipes check the menu item, and menu taps move the pager. Back presses go to the
 * resumed tab first. A connection banner is shown while disconnected, and the pages are padded so
 * they end above it. Tabs can be locked while one of them shows a prompt.
 */
package im.rivers.client.roster;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;

import im.rivers.client.R;
import im.rivers.client.account.AccountTabFragment;
import im.rivers.client.binding.ActivityMainBinding;
import im.rivers.client.common.BaseConnectionFragment;

/**
 * The home screen: the chats, cubes and account tabs in a pager, switched by the bottom
 * navigation. A roster opened right after registration greets the new user.
 */
public class RosterFragment extends BaseConnectionFragment implements BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * The index of each id is its pager position, so this order must match the switch in getItem.
     */
    private static final int[] TAB_ITEMS = {R.id.action_chats, R.id.action_circles, R.id.action_account};

    private ActivityMainBinding binding;
    /**
     * A single banner is reused while it is shown or queued.
     */
    private Snackbar connectionBanner;

    public static RosterFragment newInstance(boolean showCongrats) {
        RosterFragment fragment = new RosterFragment();
        Bundle args = new Bundle();
        args.putBoolean("show_congrats", showCongrats);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens at a tab: 0 chats, 1 cubes, 2 account.
     */
    public static RosterFragment newInstanceAt(int tab) {
        RosterFragment fragment = new RosterFragment();
        Bundle args = new Bundle();
        args.putInt("tab", tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.roaster_fragment, container, false);
        // Without arguments the defaults apply: the cubes tab (1) and no greeting. newInstance
        // sets no tab, so it too opens at cubes.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        // A limit of 2 keeps all three pages alive when the user moves off them.
        binding.viewPager.setOffscreenPageLimit(TAB_ITEMS.length - 1);
        // The adapter calls getItem only for a position that has no fragment in the child manager
        // yet.
        binding.viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new ChatRosterFragment();
                    case 1:
                        return GroupRosterFragment.newInstance();
                    default:
                        return AccountTabFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return TAB_ITEMS.length;
            }
        });
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checks the menu item for the page, so swiping and the bottom bar stay in step.
                binding.bottomNavigation.getMenu().findItem(TAB_ITEMS[position]).setChecked(true);
                // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the current page is resumed, and
                // each BaseFragment tab is told whether it is.
                for (Fragment tab : getChildFragmentManager().getFragments()) {
                    if (tab instanceof BaseFragment) {
                        ((BaseFragment) tab).onVisibilityChanged(tab.isResumed());
                    }
                }
            }
        });
        binding.bottomNavigation.setOnNavigationItemSelectedListener(this);

        // The tab must be 0, 1 or 2, since it indexes TAB_ITEMS.
        int tab = args.getInt("tab", 1);
        binding.viewPager.setCurrentItem(tab, false);
        // This runs onNavigationItemSelected, which hides the greeting, so the greeting's
        // visibility has to be set on the next line, after it.
        binding.bottomNavigation.setSelectedItemId(TAB_ITEMS[tab]);
        binding.congratsLayout.setVisibility(args.getBoolean("show_congrats") ? View.VISIBLE : View.GONE);
        return binding.getRoot();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        for (int tab = 0; tab < TAB_ITEMS.length; tab++) {
            if (TAB_ITEMS[tab] == item.getItemId()) {
                // Any tab change dismisses the greeting.
                binding.congratsLayout.setVisibility(View.GONE);
                binding.viewPager.setCurrentItem(tab, false);
                return true;
            }
        }
        // An id not in TAB_ITEMS returns false, and the item is not shown as selected.
        return false;
    }

    /** Back first goes to the shown tab, which clears its search or selection if it has one. */
    @Override
    public boolean handleBackPressed() {
        // Only the resumed tab, which is the shown one, is asked to handle back.
        for (Fragment tab : getChildFragmentManager().getFragments()) {
            if (tab.isResumed() && (tab instanceof ChatRosterFragment && ((ChatRosterFragment) tab).handleBackPress()
                    || tab instanceof GroupRosterFragment && ((GroupRosterFragment) tab).handleBackPress())) {
                return true;
            }
        }
        // If no tab used the press, the base fragment handles it.
        return super.handleBackPressed();
    }

    /**
     * While the chat server is out of reach, a banner at the foot of home tells the connection's
     * state; it goes when the connection is back.
     */
    @Override
    protected void onDisconnected(String msg) {
        super.onDisconnected(msg);
        // Connection callbacks can come while there is no view, and there is nothing to show then.
        if (binding == null) {
            return;
        }
        // A banner that is showing or queued is kept, and only its text changes; two disconnect
        // messages in a row give one banner with the second text.
        if (connectionBanner == null || !connectionBanner.isShownOrQueued()) {
            // LENGTH_INDEFINITE keeps it up until onConnected dismisses it.
            connectionBanner = Snackbar.make(binding.getRoot(), msg, Snackbar.LENGTH_INDEFINITE).setAnchorView(binding.bottomNavigation); // above the tabs
            // While it shows, the tabs' pages end above it, so their buttons stay in reach.
            connectionBanner.addCallback(new Snackbar.Callback() {
                @Override
                public void onShown(Snackbar banner) {
                    if (banner.isShown()) { // not when it went while still sliding in
                        // The padding is the gap from the banner's top to the navigation card's
                        // top; with the card at 1800 and the banner at 1650, the pages get 150
                        // pixels of bottom padding.
                        binding.viewPager.setPadding(0, 0, 0, binding.bottomNavigationCard.getTop() - banner.getView().getTop());
                    }
                }

                @Override
                public void onDismissed(Snackbar banner, int event) {
                    // The padding is cleared however the banner goes, whether by onConnected or
                    // another dismissal.
                    binding.viewPager.setPadding(0, 0, 0, 0);
                }
            });
        }
        connectionBanner.setText(msg);
        connectionBanner.show();
    }

    @Override
    protected void onConnected() {
        super.onConnected();
        if (connectionBanner != null) {
            // Once dismissed it is no longer shown or queued, so the next disconnect builds a new
            // banner.
            connectionBanner.dismiss();
        }
    }

    /**
     * While a tab shows a prompt, the other tabs can't be reached by the bottom navigation or by
     * swiping.
     */
    public void setTabsEnabled(boolean enabled) {
        // Locks swiping on the pager, and the loop below disables every menu item, so both ways to
        // another tab are closed.
        binding.viewPager.setTouchLocked(!enabled);
        for (int item : TAB_ITEMS) {
            binding.bottomNavigation.getMenu().findItem(item).setEnabled(enabled);
        }
    }

    public void enableTabs() {
        setTabsEnabled(true);
    }

    public void disableTabs() {
        setTabsEnabled(false);
    }
}
