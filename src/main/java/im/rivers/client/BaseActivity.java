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

    /** The fragment attached last and still attached, or null. */
    public BaseConnectionFragment getCurrentFragment() {
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    public BaseConnectionFragment getConnectionFragment() {
        return getCurrentFragment();
    }
}
