package im.rivers.client;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import im.rivers.client.common.BaseConnectionFragment;

/**
 * Base of the app's activities: keeps the BaseConnectionFragments that are attached to it, the
 * latest last, so screens can reach the one in front.
 */
public class BaseActivity extends AppCompatActivity implements BaseConnectionFragment.FragmentBackHandler {
    private final List<BaseConnectionFragment> fragments = new ArrayList<>();

    @Override
    public void attachFragment(BaseConnectionFragment fragment) {
        fragments.remove(fragment);
        fragments.add(fragment);
    }

    @Override
    public void detachFragment(BaseConnectionFragment fragment) {
        fragments.remove(fragment);
    }

    /** The top-level fragment (not a tab inside another) attached last and still attached, or null. */
    public BaseConnectionFragment getCurrentFragment() {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).getParentFragment() == null) {
                return fragments.get(i);
            }
        }
        return null;
    }

    public BaseConnectionFragment getConnectionFragment() {
        return getCurrentFragment();
    }

    /** Back goes to the screen in front first; what it leaves unhandled goes back as usual. */
    @Override
    public void onBackPressed() {
        BaseConnectionFragment current = getCurrentFragment();
        if (current == null || !current.handleBackPressed()) {
            super.onBackPressed();
        }
    }
}
