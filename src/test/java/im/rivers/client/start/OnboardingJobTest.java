package im.rivers.client.start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import im.rivers.client.R;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import im.rivers.backend.session.SessionManager2;

import im.rivers.client.groupchat.onboarding.CreateFirstCubeFragment;
import im.rivers.client.guidedtour.GuidedTourFragment;
import im.rivers.client.login.SignupFragment;
import im.rivers.client.login.VerifyPhoneFragment;
import im.rivers.client.roster.RosterFragment;
import im.rivers.client.splash.SplashFragment;
import im.rivers.client.testing.AppDriver;
import im.rivers.client.testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Tests of the program's start and onboarding, each from MainActivity against the
 * stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp")
public class OnboardingJobTest extends AppTest {

    @Before
    public void start() throws Exception {
        app = AppDriver.start();
    }

    /** A first run opens on the splash, which shows the app's name. */
    @Test
    public void firstRunShowsTheSplash() throws Exception {
        assertTrue(app.currentScreen() instanceof SplashFragment);
        app.waitFor(app.activity.getString(R.string.app_name));
    }

    /** The splash gives way to the guided tour, whose skip leads to the sign-up screen. */
    @Test
    public void tourSkipsToSignUp() throws Exception {
        app.settle(2500);
        assertTrue(app.currentScreen() instanceof GuidedTourFragment);
        app.click(R.id.guide_skip);
        assertTrue(app.currentScreen() instanceof SignupFragment);
    }

    /** The country comes from the device's network; a number shorter than 5 digits is refused. */
    @Test
    public void signUpTakesTheCountryAndRefusesShortNumbers() throws Exception {
        app.settle(2500);
        app.click(R.id.guide_skip);
        assertTrue(((EditText) app.view(R.id.country_code)).getText().toString().contains("98"));
        app.type(app.unnamedField(0), "9121");
        assertFalse(app.view(R.id.proceed_button).isEnabled());
        app.type(app.unnamedField(0), "9121234567");
        assertTrue(app.view(R.id.proceed_button).isEnabled());
        app.picture("signup");
    }

    /**
     * A number entered on sign-up gets an SMS code from the server and the code screen; once
     * its timer ends, "Didn't get the code?" then "Resend code" gets a second one.
     */
    @Test
    public void aNumberGetsAnSmsCode() throws Exception {
        app.settle(2500);
        app.click(R.id.guide_skip);
        app.enterNumber("9121234567");
        assertTrue(app.currentScreen() instanceof VerifyPhoneFragment);
        String code = app.sentCode("9121234567");
        android.view.View word = app.waitFor("Didn't get the code?");
        touch(word); // the timer still runs: the word takes no tap
        assertFalse(shown(app.activity.getString(R.string.resend_code)));
        assertTrue(app.waitUntil(word::isEnabled)); // the timer reaches 00:00
        touch(word);
        app.click(app.waitFor(app.activity.getString(R.string.resend_code)));
        assertTrue(app.waitUntil(() -> !code.equals(app.servers.rest.codeSentTo("9121234567")))); // a second SMS code
    }

    /** "Call me" on the code screen has the server call the number with a new code. */
    @Test
    public void callMeRequestsACallCode() throws Exception {
        app.settle(2500);
        app.click(R.id.guide_skip);
        app.enterNumber("9121234569");
        String smsCode = app.sentCode("9121234569");
        app.click(R.id.call_me);
        // One countdown runs after "call me": three seconds on, the timer has lost three seconds, not six.
        app.settle(3000);
        assertTrue(app.views(android.widget.TextView.class).stream().anyMatch(t -> t.getText().toString().matches("00:2[6-9]")));
        app.waitUntil(() -> !smsCode.equals(app.servers.rest.codeSentTo("9121234569")));
        assertFalse(smsCode.equals(app.servers.rest.codeSentTo("9121234569")));
    }

    /** A new user's code and display name register the account and lead to the first cube or home, with no request sent before the credentials. */
    @Test
    public void aNewUserRegisters() throws Exception {
        app.signUp("9121234568", "Sara");
        app.settle(5000);
        assertTrue(app.currentScreen() instanceof CreateFirstCubeFragment || app.currentScreen() instanceof RosterFragment);
        assertEquals(java.util.Collections.emptyList(), app.servers.rest.refused()); // nothing went out before the new user's credentials
        // The server took the session's client version, the app's 4.2.6 (kept once the server answers).
        assertTrue(app.waitUntil(() -> "4.2.6".equals(im.rivers.backend.util.CommonUtils.getClientVersion(app.activity))));
    }

    /** A tap on the blank part of the sign-up Profile screen, between Email and Next, reaches nothing behind it: no request to the server. */
    @Test
    public void aBlankTapOnTheProfileScreenDoesNothing() throws Exception {
        app.settle(2500);
        app.click(R.id.guide_skip);
        app.enterNumber("9121234574");
        app.type(app.view(R.id.codeEditText), app.sentCode("9121234574"));
        app.click(R.id.submit);
        assertTrue(app.waitUntil(() -> app.currentScreen() instanceof im.rivers.client.login.RegistrationFragment));
        String code = app.servers.rest.codeSentTo("9121234574"); // none: the server drops a code once verified
        android.view.View email = (android.view.View) AppDriver.views(app.front(), EditText.class).get(1).getParent(), next = (android.view.View) app.view(R.id.next_button).getParent();
        int[] emailAt = new int[2], nextAt = new int[2];
        email.getLocationInWindow(emailAt);
        next.getLocationInWindow(nextAt);
        touch(emailAt[0] + email.getWidth() / 2f, (emailAt[1] + email.getHeight() + nextAt[1]) / 2f); // the blank gap between Email and Next
        app.settle(1000);
        assertEquals(code, app.servers.rest.codeSentTo("9121234574")); // no call-code request went out
    }

    /** A wrong code is refused on screen; the right one logs the existing user in, home, as Bob. */
    @Test
    public void anExistingUserLogsIn() throws Exception {
        String code = codeForBob();
        app.type(app.view(R.id.codeEditText), "12345");
        app.click(R.id.submit);
        app.waitFor("Invalid verification code");
        submit(code);
        app.settle(2000);
        assertFalse(shown(app.activity.getString(R.string.reconnecting)));
        assertEquals(0, app.view(R.id.viewPager).getPaddingBottom()); // with no banner the pages reach the tabs
        app.click(R.id.action_account);
        app.waitFor("Bob");
    }

    /**
     * Once Bob and Carl have written from other clients (Bob's old phone) in their
     * chat and in their cube's General, Bob logged in here sees his own earlier messages as his: on
     * the right in Carl's chat, and in General on the right without his name, Carl's on the left.
     */
    @Test
    public void ownEarlierMessagesShowAsOwnAfterLogin() throws Exception {
        bob = app.peer();
        org.jivesoftware.smack.tcp.XMPPTCPConnection carl = app.peer(AppDriver.CARL, AppDriver.CARL_PASSWORD);
        for (String text : new String[] {"B1", "C1", "B2", "C2", "B3"}) {
            AppDriver.peerSends(text.startsWith("B") ? bob : carl, text.startsWith("B") ? AppDriver.CARL : AppDriver.PEER, "TEXT", text);
            Thread.sleep(100); // a moment apart, as people type
        }
        // The app's parsers of a cube, if an earlier test's app registered them, read the signed-in user, whom these other clients lack: they read the cube unparsed.
        org.jivesoftware.smack.provider.ProviderManager.removeIQProvider("query", "river:groupchat:v3:cube:create");
        org.jivesoftware.smack.provider.ProviderManager.removeExtensionProvider("cube", "river:groupchat:v3:cube");
        String made = ((org.jivesoftware.smack.packet.UnparsedIQ) bob.createStanzaCollectorAndSend(new im.rivers.backend.groupchat.CubeCreateIQ("Plans", false, "")).nextResultOrThrow()).getContent().toString();
        String cube = made.replaceAll("(?s).*<cube id=.(\\d+).*", "$1");
        assertTrue(made, app.servers.xmpp.addMember(cube, AppDriver.CARL, "MEMBER"));
        for (org.jivesoftware.smack.tcp.XMPPTCPConnection who : new org.jivesoftware.smack.tcp.XMPPTCPConnection[] {bob, carl}) {
            AppDriver.peerPosts(who, org.jxmpp.jid.impl.JidCreate.from(cube + "@groupchat.messaging.example/Z2VuZXJhbA=="), who == bob ? "Bob posts" : "Carl posts", "TEXT");
        }
        app.settle(1000);
        carl.disconnect();
        org.robolectric.Robolectric.setupContentProvider(im.rivers.client.testing.AddressBook.class, android.provider.ContactsContract.AUTHORITY);
        im.rivers.client.testing.AddressBook.save(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(), "Carl", "+989350000003");
        submit(codeForBob());
        app.settle(3000);
        app.click(R.id.action_chats);
        app.click(R.id.fab_add_chats); // the new phone lists no chat yet: Carl's opens from the contacts
        app.tap(app.waitFor("Carl"));
        for (String text : new String[] {"B1", "C1", "B2", "C2", "B3"}) {
            assertEquals(text, text.startsWith("B"), onTheRight(text));
        }
        app.activity.onBackPressed(); // to the contacts
        app.activity.onBackPressed(); // home
        app.settle(500);
        app.click(R.id.action_circles);
        app.tap(app.waitFor("Plans"));
        app.click(app.currentScreen().getView().findViewById(R.id.all_topics));
        app.tap(app.waitFor("General"));
        assertTrue(onTheRight("Bob posts"));
        assertFalse(onTheRight("Carl posts"));
        assertTrue(app.waitUntil(() -> shown("Carl"))); // the name over Carl's post
        assertFalse(shown("Bob")); // and none over Bob's
    }

    /** A named first cube is created on the server and the flow goes on to its members. */
    @Test
    public void aFirstCubeIsCreated() throws Exception {
        app.signUp("9121234570", "Sara");
        app.type(app.view(R.id.edit_name), "Family");
        app.click(R.id.next_or_skip_button);
        app.settle(3000);
        assertEquals(java.util.Arrays.asList("Family"), app.servers.xmpp.cubeNames(SessionManager2.getInstance().getSession().getUsername()));
        assertTrue(app.currentScreen() instanceof im.rivers.client.groupchat.addmembers.AddMembersFragment);
    }

    /**
     * A first cube made with Bob picked at once holds the user and Bob: its home
     * counts 2 members and its info lists both; once Bob leaves, 1 member.
     */
    @Test
    public void aFirstCubeWithBobCountsBoth() throws Exception {
        org.robolectric.Robolectric.setupContentProvider(im.rivers.client.testing.AddressBook.class, android.provider.ContactsContract.AUTHORITY);
        im.rivers.client.testing.AddressBook.save(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(), "Bob", AppDriver.PEER_NUMBER);
        app.signUp("9121234573", "Sara");
        app.type(app.view(R.id.edit_name), "Family");
        app.click(R.id.next_or_skip_button);
        assertTrue(app.waitUntil(() -> app.currentScreen() instanceof im.rivers.client.groupchat.addmembers.AddMembersFragment));
        app.tap(app.waitFor("Bob"));
        app.click(app.currentScreen().getView().findViewById(R.id.add_members_button));
        assertTrue(app.waitUntil(() -> app.currentScreen() instanceof im.rivers.client.groupchat.onboarding.CreateFirstTopicFragment));
        app.type(app.currentScreen().getView().findViewById(R.id.edit_name), "Plans");
        app.click(app.currentScreen().getView().findViewById(R.id.next_or_skip_button));
        assertTrue(app.waitUntil(() -> app.currentScreen() instanceof im.rivers.client.groupchat.groupview.GroupViewFragment));
        app.waitFor("2 members");
        app.picture("first-cube-home");
        String cube = SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup().getGroupJid();
        app.click(app.currentScreen().getView().findViewById(R.id.congrats_or_welcome_button)); // the welcome card's OK
        app.click(R.id.header_view);
        app.picture("first-cube-info");
        app.waitFor("2 members");
        assertTrue(app.waitUntil(() -> shown("You") && shown("Bob"))); // the member rows: the user and Bob
        app.activity.onBackPressed();
        bob = app.peer();
        bob.createStanzaCollectorAndSend(new im.rivers.backend.groupchat.MemberExitIQ(cube)).nextResultOrThrow();
        app.waitFor("1 members");
    }

    /** A cube name of only spaces skips the first cube: home, and no cube on the server. */
    @Test
    public void aBlankCubeNameSkips() throws Exception {
        app.signUp("9121234571", "Sara");
        app.type(app.view(R.id.edit_name), "   ");
        app.click(R.id.next_or_skip_button);
        app.settle(1000);
        assertTrue(app.currentScreen() instanceof RosterFragment);
        assertTrue(app.servers.xmpp.cubeNames(SessionManager2.getInstance().getSession().getUsername()).isEmpty());
    }

    /** The home tabs switch the shown page. */
    @Test
    public void homeTabsSwitchPages() throws Exception {
        app.signUpToHome("9121234572", "Sara");
        ViewPager pager = (ViewPager) app.view(R.id.viewPager);
        app.click(R.id.action_chats);
        assertEquals(0, pager.getCurrentItem());
        android.view.View fab = app.view(R.id.fab_add_chats), arrow = ((android.view.View) fab.getParent().getParent()).findViewById(R.id.arrow_img);
        int[] arrowAt = new int[2], fabAt = new int[2];
        arrow.getLocationInWindow(arrowAt);
        fab.getLocationInWindow(fabAt);
        assertTrue(arrowAt[1] + arrow.getHeight() <= fabAt[1]); // the empty list's arrow ends above New chat
        app.click(R.id.action_account);
        assertEquals(2, pager.getCurrentItem());
        app.click(R.id.action_circles);
        assertEquals(1, pager.getCurrentItem());
    }

    /** A minimum version above the app's, served by the config API, brings the upgrade dialog. */
    @Test
    public void aHigherMinimumVersionForcesAnUpgrade() throws Exception {
        app.servers.rest.setConfig("IR", "min_supported_version_android", "4.10.0"); // above the app's 4.2.6, number by number
        submit(codeForBob());
        android.app.Dialog dialog = null;
        for (long end = System.currentTimeMillis() + AppDriver.WAIT_MS; System.currentTimeMillis() < end && (dialog == null || !dialog.isShowing());) {
            app.settle(200);
            dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        }
        assertEquals(app.activity.getString(R.string.force_upgrade_comment),
                ((android.widget.TextView) dialog.findViewById(R.id.message)).getText().toString());
    }

    /** At home, losing the XMPP server shows the connection state banner, above the tabs, which still take a tap. */
    @Test
    public void aDroppedConnectionShowsTheBanner() throws Exception {
        submit(codeForBob());
        app.settle(2000);
        app.servers.xmpp.stop();
        android.view.View banner = app.waitFor(app.activity.getString(R.string.reconnecting));
        app.settle(500); // the banner slides in
        app.picture("reconnecting");
        android.view.View chats = app.view(R.id.action_chats), tabs = app.view(R.id.bottom_navigation);
        int[] bannerAt = new int[2], tabsAt = new int[2];
        ((android.view.View) banner.getParent()).getLocationInWindow(bannerAt);
        tabs.getLocationInWindow(tabsAt);
        assertTrue(bannerAt[1] + ((android.view.View) banner.getParent()).getHeight() <= tabsAt[1]); // the banner ends above the tabs
        ViewPager pager = (ViewPager) app.view(R.id.viewPager);
        app.click(R.id.action_account);
        assertEquals(2, pager.getCurrentItem());
        touch(chats); // a finger on "Chats", through the window as a person taps
        assertEquals(0, pager.getCurrentItem());
        android.view.View word = app.waitFor(app.activity.getString(R.string.label_new_chat));
        int[] wordAt = new int[2];
        word.getLocationInWindow(wordAt);
        assertTrue(wordAt[1] + word.getHeight() <= bannerAt[1]); // the New chat button and its word stay above the banner
        touch(app.view(R.id.fab_add_chats));
        assertTrue(app.currentScreen() instanceof im.rivers.client.contact.AddContactFragment);
    }

    /** A tap (down, then up) at the middle of the view, handed to the window as a touch screen would. */
    private void touch(android.view.View view) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A tap (down, then up) at a point of the window, as a touch screen would hand it. */
    private void touch(float x, float y) throws Exception {
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
            app.activity.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
        app.settle(300);
    }

    /** Whether the message that reads the text shows on the right half of the chat screen's list, as the user's own do. */
    private boolean onTheRight(String text) throws Exception {
        android.view.View bubble = app.waitFor(text), list = app.currentScreen().getView().findViewById(R.id.message_list);
        int[] at = new int[2], listAt = new int[2];
        bubble.getLocationInWindow(at);
        list.getLocationInWindow(listAt);
        return at[0] + bubble.getWidth() / 2 > listAt[0] + list.getWidth() / 2;
    }

    /** Whether a text of the screen in front reads exactly the text. */
    private boolean shown(String text) {
        return AppDriver.views(app.front(), android.widget.TextView.class).stream().anyMatch(v -> v.getText().toString().equals(text));
    }

    /** Skips the tour and enters Bob's number: ends on the code screen; returns the code sent. */
    private String codeForBob() throws Exception {
        app.settle(2500);
        app.click(R.id.guide_skip);
        String number = AppDriver.PEER_NUMBER.substring(3);
        app.enterNumber(number);
        return app.sentCode(number);
    }

    /** Submits the code, the contacts permission allowed, and waits for home. */
    private void submit(String code) throws Exception {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS);
        app.type(app.view(R.id.codeEditText), code);
        app.click(R.id.submit);
        app.waitUntil(() -> app.currentScreen() instanceof RosterFragment);
        assertTrue(app.currentScreen() instanceof RosterFragment);
    }

    /** The code screen made anew (as a change of the phone's dark mode does) asks for no second SMS code, and the code sent first still leads on to registration. */
    @Test
    public void aRecreatedCodeScreenAsksForNoSecondCode() throws Exception {
        app.settle(2500);
        app.click(R.id.guide_skip);
        app.enterNumber("9121234575");
        String code = app.sentCode("9121234575");
        app.turn("+night");
        app.settle(2000);
        assertEquals(code, app.servers.rest.codeSentTo("9121234575"));
        // The new activity's window is not drawn here: its screen is found through its fragments.
        android.view.View codeScreen = app.currentScreen().getView();
        app.type(codeScreen.findViewById(R.id.codeEditText), code);
        app.click(codeScreen.findViewById(R.id.submit));
        assertTrue(app.waitUntil(() -> app.currentScreen() instanceof im.rivers.client.login.RegistrationFragment));
    }
}
