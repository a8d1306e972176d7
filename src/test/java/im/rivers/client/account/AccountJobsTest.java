/*
 * Robolectric tests that drive the signed-up app through the shared `app` driver from the account
 * tab, checking its invite chooser, settings screens, web pages, logout and notification muting.
 * Each test starts from `start`, which leaves the account tab open. With the looper paused, posted
 * work runs only inside `app.settle` and `app.waitUntil`, so tests call these after actions whose
 * effects come later. Outgoing activities are read back one at a time through `nextStarted`. Mute
 * state is checked on the REST server, and the session is checked through `SessionManager2`.
 */
package im.rivers.client.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.recyclerview.widget.RecyclerView;

import android.widget.TextView;

import im.rivers.backend.session.SessionManager2;
import im.rivers.client.R;

import org.robolectric.shadows.ShadowDialog;
import im.rivers.client.testing.AppDriver;
import im.rivers.client.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The account tab and what it opens, for a user signed up through the screens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp")
public class AccountJobsTest extends AppTest {

    /**
     * Runs before each test: it signs up through the screens with this number, then taps the
     * account tab, so every test begins on that tab.
     */
    @Before
    public void start() throws Exception {
        startSignedUp("9121234567");
        app.click(R.id.action_account);
    }

    /**
     * Takes the next intent the application shadow recorded as started. Each call consumes one, so
     * a test that expects two starts calls this twice, in order.
     */
    private Intent nextStarted() {
        return shadowOf(app.activity.getApplication()).getNextStartedActivity();
    }

    /** The account tab shows the user, and its invite goes out through the apps that can send text. */
    @Test
    public void accountTabShowsMeAndInvitesThroughOtherApps() throws Exception {
        app.waitFor("Sara");
        app.picture("account-tab");
        // Registers an activity of another package that accepts plain-text ACTION_SEND in the
        // default category, so the invite's chooser has a target to resolve.
        ComponentName other = new ComponentName("org.other.messenger", "org.other.messenger.Share");
        shadowOf(app.activity.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(app.activity.getPackageManager()).addIntentFilterForActivity(other, send);
        app.click(R.id.invite_layout);
        // The invite must start a chooser that wraps the send intent, not the send intent itself.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.other.messenger", target.getPackage());
        // The chooser carries an empty EXTRA_INITIAL_INTENTS array, so no extra targets are added
        // beyond those the package manager resolves.
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
    }

    /** The account screen opens the media auto-download settings and the privacy page, and a confirmed logout ends the session. */
    @Test
    public void accountScreenOpensSettingsAndPrivacyAndLogsOut() throws Exception {
        app.click(R.id.account_layout);
        app.click(R.id.media_download);
        assertTrue(app.currentScreen() instanceof MediaDownloadSettingFragment);
        // Back leaves the media settings for the account screen. The settle lets the paused looper
        // finish that transition before the next click.
        app.activity.onBackPressed();
        app.settle(500);
        app.click(R.id.privacy);
        assertEquals("https://www.chatapp.example/privacy-policy/", nextStarted().getDataString());
        app.click(R.id.logout);
        // The confirmation dialog's OK button is found by its text, matched against the `ok`
        // string, among all TextViews of the latest dialog's window.
        for (TextView button : AppDriver.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class)) {
            if (button.getText().toString().equals(app.activity.getString(R.string.ok))) app.click(button);
        }
        // Logging out runs asynchronously, so the looper is given time before the session is
        // checked.
        app.settle(3000);
        assertFalse(SessionManager2.isLoggedIn());
        // The app relaunches itself from its launcher, signed out.
        AlarmManager alarms = (AlarmManager) app.activity.getSystemService(Context.ALARM_SERVICE);
        // The next alarm scheduled in the AlarmManager shadow holds a PendingIntent whose saved
        // intent is ACTION_MAIN, the launch that restarts the app.
        assertEquals(Intent.ACTION_MAIN, shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getAction());
    }

    /** Help opens the FAQ page. */
    @Test
    public void helpOpensFaq() throws Exception {
        app.click(R.id.help_layout);
        app.click(app.waitFor(app.activity.getString(R.string.faq)));
        assertEquals("https://www.chatapp.example/faq/", nextStarted().getDataString());
    }

    /** Muting all notifications in the notification settings reaches the server. */
    @Test
    public void muteAllReachesTheServer() throws Exception {
        app.click(R.id.notification_layout);
        RecyclerView list = (RecyclerView) app.view(R.id.notification_list);
        // The list's first row is the mute-all switch row; tapping it sends the change to the
        // server.
        app.click(list.getChildAt(0));
        String me = SessionManager2.getInstance().getSession().getUsername();
        // `String.valueOf` turns missing settings into "null" instead of throwing, so polling
        // keeps going until the server holds the flag.
        app.waitUntil(() -> String.valueOf(app.servers.rest.muteSettings(me)).contains("\"all\":true"));
        assertTrue(app.servers.rest.muteSettings(me), String.valueOf(app.servers.rest.muteSettings(me)).contains("\"all\":true"));
    }

    /** The notification switches show their state: muting messages turns the message switch off and leaves the call switch as the overlay permission has it. */
    @Test
    public void notificationSwitchesShowTheirState() throws Exception {
        // Overlay permission is granted before the screen opens, so the call switch (row 1) starts
        // on and must stay on after messages are muted.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        app.click(R.id.notification_layout);
        RecyclerView list = (RecyclerView) app.view(R.id.notification_list);
        assertTrue(switchOf(list, 0).isChecked());
        assertTrue(switchOf(list, 1).isChecked());
        app.click(list.getChildAt(0));
        String me = SessionManager2.getInstance().getSession().getUsername();
        app.waitUntil(() -> String.valueOf(app.servers.rest.muteSettings(me)).contains("\"all\":true"));
        app.settle(500);
        assertFalse(switchOf(list, 0).isChecked());
        assertTrue(switchOf(list, 1).isChecked());
    }

    /**
     * Returns the first CompoundButton under the row's view. The row must be laid out, since
     * `getChildAt` indexes only the views the RecyclerView currently holds.
     */
    private static android.widget.CompoundButton switchOf(RecyclerView list, int row) {
        return AppDriver.views(list.getChildAt(row), android.widget.CompoundButton.class).get(0);
    }
}
