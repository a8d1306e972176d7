package im.rivers.client.start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import im.rivers.client.R;
import android.widget.EditText;

import im.rivers.client.groupchat.onboarding.CreateFirstCubeFragment;
import im.rivers.client.guidedtour.GuidedTourFragment;
import im.rivers.client.login.SignupFragment;
import im.rivers.client.login.VerifyPhoneFragment;
import im.rivers.client.roster.RosterFragment;
import im.rivers.client.splash.SplashFragment;
import im.rivers.client.testing.AppDriver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
        assertTrue(app.currentScreen() instanceof SplashFragment);
        app.waitFor(app.activity.getString(R.string.app_name));
    }

    /** Job 2: the splash gives way to the guided tour, whose skip leads to the sign-up screen. */
    @Test
    public void tourSkipsToSignUp() throws Exception {
        app.settle(2500);
        assertTrue(app.currentScreen() instanceof GuidedTourFragment);
        app.click(R.id.guide_skip);
        assertTrue(app.currentScreen() instanceof SignupFragment);
    }

    /** Job 3: the country comes from the device's network; a number shorter than 5 digits is refused. */
    @Test
    public void signUpTakesTheCountryAndRefusesShortNumbers() throws Exception {
        app.settle(2500);
        app.click(R.id.guide_skip);
        assertTrue(((EditText) app.view(R.id.country_code)).getText().toString().contains("98"));
        app.type(app.unnamedField(0), "9121");
        assertFalse(app.view(R.id.proceed_button).isEnabled());
        app.type(app.unnamedField(0), "9121234567");
        assertTrue(app.view(R.id.proceed_button).isEnabled());
    }

    /** Job 4: a number entered on sign-up gets an SMS code from the server and the code screen. */
    @Test
    public void aNumberGetsAnSmsCode() throws Exception {
        app.settle(2500);
        app.click(R.id.guide_skip);
        app.enterNumber("9121234567");
        assertTrue(app.currentScreen() instanceof VerifyPhoneFragment);
        assertNotNull(app.sentCode("9121234567"));
    }

    /** Job 5: "call me" on the code screen has the server call the number with a new code. */
    @Test
    public void callMeRequestsACallCode() throws Exception {
        app.settle(2500);
        app.click(R.id.guide_skip);
        app.enterNumber("9121234569");
        String smsCode = app.sentCode("9121234569");
        app.click(R.id.call_me);
        for (int i = 0; i < 50 && smsCode.equals(app.servers.rest.codeSentTo("9121234569")); i++) {
            app.settle(200);
        }
        assertFalse(smsCode.equals(app.servers.rest.codeSentTo("9121234569")));
    }

    /** Job 7: a new user's code and display name register the account and lead to the first cube or home. */
    @Test
    public void aNewUserRegisters() throws Exception {
        app.signUp("9121234568", "Sara");
        app.settle(5000);
        assertTrue(app.currentScreen() instanceof CreateFirstCubeFragment || app.currentScreen() instanceof RosterFragment);
    }
}
