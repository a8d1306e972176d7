package im.rivers.client.start;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import im.rivers.client.R;
import im.rivers.client.splash.SplashFragment;
import im.rivers.client.testing.AppDriver;

import static org.junit.Assert.assertTrue;

/**
 * Jobs of the program's start and onboarding (issue 12), each from MainActivity against the
 * stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OnboardingJobTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = AppDriver.start();
    }

    @After
    public void stop() {
        app.stop();
    }

    /** Job 1: a first run opens on the splash, which shows the app's name. */
    @Test
    public void firstRunShowsTheSplash() throws Exception {
        assertTrue(((FragmentActivity) app.activity).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container) instanceof SplashFragment);
        app.waitFor(app.activity.getString(R.string.app_name));
    }
}
