package im.rivers.client.groupchat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;

import im.rivers.backend.groupchat.CubeCreateIQ;
import im.rivers.backend.groupchat.CubeExtension;
import im.rivers.backend.groupchat.TopicMemberRequestIQ;
import im.rivers.backend.groupchat.TopicRosterIq;
import im.rivers.backend.groupchat.UserItem;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Member;
import im.rivers.backend.util.TopicPrivacy;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.robolectric.shadows.ShadowDialog;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import im.rivers.client.R;
import im.rivers.client.binding.AbstractTaskItemBinding;
import im.rivers.client.binding.BaseItemBinding;
import im.rivers.client.binding.CardBaseBinding;
import im.rivers.client.binding.GroupEditBindingBase;
import im.rivers.client.binding.GroupInfoBaseBinding;
import im.rivers.client.binding.GroupInviteBaseBinding;
import im.rivers.client.binding.GroupSettingsBinding;
import im.rivers.client.binding.ProfileEditBindingBase;
import im.rivers.client.binding.TopicListBindingBase;
import im.rivers.client.cubeselect.CubeSelectFragment;
import im.rivers.client.cubeselect.TopicRequestFragment;
import im.rivers.client.groupchat.groupview.GroupSettingsFragment;
import im.rivers.client.groupchat.groupview.GroupViewFragment;
import im.rivers.client.groupchat.groupview.InviteGroupLinkFragment;
import im.rivers.client.groupchat.addmembers.AddMembersFragment;
import im.rivers.client.roster.TopicArchiveFragment;
import im.rivers.client.testing.AddressBook;
import im.rivers.client.testing.AppDriver;
import im.rivers.client.testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests of the cubes, each from MainActivity through the screens against
 * the stand-in servers; Bob (AppDriver.PEER) is the second user where a member must see a change.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp")
public class CubeScreensJobTest extends AppTest {

    @Before
    public void start() throws Exception {
        // The phone book holds Bob, so the contact sync of sign-up makes him the user's friend.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        AddressBook.save(RuntimeEnvironment.getApplication().getContentResolver(), "Bob", AppDriver.PEER_NUMBER);
        startSignedUp("9121230026");
    }

    /** A cube Bob makes and adds the user to shows on the cubes tab, once. */
    @Test
    public void cubeListShowsACubeTheUserIsIn() throws Exception {
        cubeOfBob();
        app.waitFor("Bob's Club");
        app.settle(1000); // the cube list comes again with Bob's role for the user
        assertEquals(1, shown("Bob's Club"));
        app.picture("cubes-tab");
    }

    /** On the cubes tab, Back clears the search text and the app stays open. */
    @Test
    public void backClearsTheCubeSearch() throws Exception {
        TextView search = cubesTab().findViewById(R.id.searchBoxEditText);
        app.type(search, "maps");
        app.activity.onBackPressed();
        app.settle(300);
        assertEquals("", search.getText().toString());
        assertFalse(app.activity.isFinishing());
    }

    /** Back on the cubes tab from the Chats tab, the search lists the cubes whose name holds the word, else No results. */
    @Test
    public void searchTheCubesAfterTheChatsTab() throws Exception {
        cubeOfBob("Herons");
        cubeOfBob("Falcons Rowing");
        app.waitFor("Herons");
        app.waitFor("Falcons Rowing");
        app.click(R.id.action_chats);
        app.click(R.id.action_circles);
        View tab = cubesTab();
        RecyclerView cubes = tab.findViewById(R.id.group_list);
        app.type(tab.findViewById(R.id.searchBoxEditText), "falc");
        assertEquals(1, cubes.getAdapter().getItemCount());
        assertEquals(1, AppDriver.views(cubes, TextView.class).stream().filter(v -> v.getText().toString().equals("Falcons Rowing")).count());
        app.type(tab.findViewById(R.id.searchBoxEditText), "swans");
        assertTrue(tab.findViewById(R.id.no_results).isShown());
        assertFalse(app.activity.isFinishing());
    }

    /** Create starts disabled with no name, and a name of only spaces keeps it so; a name creates the cube and offers members. */
    @Test
    public void createACube() throws Exception {
        app.click(R.id.fab_add_circle);
        assertFalse(app.view(R.id.create_circle).isEnabled());
        createCube("Team");
        assertTrue(app.currentScreen() instanceof AddMembersFragment);
    }

    /** A photo taken for the new cube's avatar is uploaded to the server once the cube exists; its tile is not emptied by a load of an empty avatar URL. */
    @Test
    public void createACubeWithAnAvatar() throws Exception {
        app.click(R.id.fab_add_circle);
        takePhoto(app.view(R.id.avatar_Photo));
        createCube("Team");
        String cube = app.currentScreen().getArguments().getString("group_jid");
        assertTrue(uploadedAvatar(cube.substring(0, cube.indexOf('@'))) != null);
        app.settle(3000);
        RecyclerView tiles = (RecyclerView) app.view(R.id.group_list); // the cubes tab, behind: the new cube's tile keeps its picture
        assertNotNull(((AbstractTaskItemBinding) DataBindingUtil.getBinding(tiles.getChildAt(0))).imageAvatar.getDrawable());
    }

    /** A word in the cube home's search box finds Bob's two messages in the General topic; a hit opens the topic. */
    @Test
    public void searchInACube() throws Exception {
        String cube = cubeOfBob();
        app.tap(app.waitFor("Bob's Club"));
        for (String body : new String[] {"paddle at dawn", "paddles are in the shed"}) {
            AppDriver.peerPosts(bob, org.jxmpp.jid.impl.JidCreate.from(cube + "@groupchat.messaging.example/Z2VuZXJhbA=="), body, "TEXT");
        }
        app.settle(1000);
        app.type(app.currentScreen().getView().findViewById(R.id.searchBoxEditText), "paddle");
        app.waitFor("paddles are in the shed"); // each hit shows its own message
        TextView hit = app.waitFor("paddle at dawn");
        assertTrue(AppDriver.views(app.currentScreen().getView().findViewById(R.id.search_list), TextView.class).contains(hit));
        app.click(((BaseItemBinding) DataBindingUtil.findBinding(hit)).statusText); // the hit's row
        assertTrue(app.currentScreen() instanceof im.rivers.client.groupchat.topic.TopicMessagingFragment);
    }

    /** The hint on a new cube's home, once dismissed, stays hidden when the cube opens again. */
    @Test
    public void aDismissedHintStaysHidden() throws Exception {
        openCube("Team");
        View hint = app.currentScreen().getView().findViewById(R.id.new_group_hint_layout);
        assertTrue(hint.isShown());
        app.click(hint);
        app.activity.onBackPressed();
        app.settle(500);
        app.tap(app.waitFor("Team"));
        assertTrue(app.currentScreen() instanceof GroupViewFragment);
        app.settle(500);
        assertFalse(app.currentScreen().getView().findViewById(R.id.new_group_hint_layout).isShown());
    }

    /** The cube home's header opens the cube's info: name, description, members, the day it was made and the owner's menu. */
    @Test
    public void cubeInfoShowsTheCubeAndTheOwnersMenu() throws Exception {
        openCube("Team");
        app.click(R.id.header_view);
        assertTrue(app.currentScreen() instanceof GroupSettingsFragment);
        app.waitFor("Our Team");
        app.waitFor("1 members");
        app.waitFor(new java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.US).format(new java.util.Date())); // created today
        app.picture("cube-info");
        app.click(binding(GroupSettingsBinding.class).moreIcon);
        assertEquals("[Edit, " + app.activity.getString(R.string.delete) + "]", menuItems().toString());
    }

    /** A friend picked on the cube info's add members, for the general topic, becomes a member on the server. */
    @Test
    public void addBobAsAMember() throws Exception {
        openCube("Team");
        app.click(R.id.header_view);
        app.click(binding(GroupSettingsBinding.class).memberSettingOptions.getRoot());
        assertTrue(app.currentScreen() instanceof AddMembersFragment);
        app.tap(app.waitFor("Bob"));
        press(R.id.add_members_button);
        press(R.id.checkbox); // the cube's general topic
        press(R.id.add_members_button);
        app.waitFor("2 members");
        String cube = SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup().getGroupJid();
        assertTrue(app.servers.xmpp.members(cube.substring(0, cube.indexOf('@'))).contains(AppDriver.PEER));
    }

    /** With guests switched on in the client config, Bob, picked on the info's add guest for a topic, joins the cube as a guest. */
    @Test
    public void addBobAsAGuest() throws Exception {
        pickBobAsAGuest("Plans", "Trips");
        RecyclerView picker = app.currentScreen().getView().findViewById(R.id.topic_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < picker.getChildCount(); i++) {
            im.rivers.client.binding.GroupChatMemberItemBinding row = DataBindingUtil.getBinding(picker.getChildAt(i));
            rows.add(row.nameText.getText().toString()); // each row reads its topic's name
            assertEquals(255, row.checkbox.getImageAlpha()); // and shows its own check box
        }
        Collections.sort(rows);
        assertEquals("[General, Plans, Trips]", rows.toString());
        press(R.id.all_checkbox); // every topic but General
        press(R.id.add_members_button);
        app.waitUntil(() -> app.servers.xmpp.role(cubeId(), AppDriver.PEER) != null);
        assertEquals("GUEST", app.servers.xmpp.role(cubeId(), AppDriver.PEER));
    }

    /**
     * With guests switched on in the client config, opens the cube Team with these topics besides General, picks
     * Bob on its info's add guest and goes on to the topic picker; returns the cube.
     */
    private GroupManager pickBobAsAGuest(String... topics) throws Exception {
        app.servers.rest.setConfig("IR", "isGuestFeatureEnabled", "true");
        im.rivers.backend.Config.ConfigUpdater.update(app.activity); // as a session's start does
        openCube("Team");
        GroupManager cube = SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup();
        for (String topic : topics) cube.createTopic(topic, TopicPrivacy.OPEN, "OTHER_TOPIC", null);
        app.waitUntil(() -> cube.getPublicTopics().size() == topics.length + 1 && im.rivers.backend.util.CommonUtils.getClientConfig(app.activity).isGuestFeatureEnabled());
        app.click(R.id.header_view);
        GroupSettingsBinding settings = binding(GroupSettingsBinding.class);
        app.click(settings.settingOptions.addIconLayout);
        app.waitUntil(() -> settings.guestLayout.getVisibility() == View.VISIBLE);
        app.click(settings.guestLayout);
        app.tap(app.waitFor("Bob"));
        press(R.id.add_members_button);
        return cube;
    }

    /**
     * On a cube with more topics than the topic picker shows at once, adding Bob as a guest,
     * Select all then Deselect all leaves no topic picked, the rows below the screen too; Select all
     * then puts Bob in every topic.
     */
    @Test
    public void selectAllTopicsBelowTheScreen() throws Exception {
        GroupManager cube = pickBobAsAGuest("Topic 1", "Topic 2", "Topic 3", "Topic 4", "Topic 5", "Topic 6", "Topic 7", "Topic 8", "Topic 9");
        assertTrue(((RecyclerView) app.currentScreen().getView().findViewById(R.id.topic_list)).getChildCount() < 10); // not every row is drawn
        press(R.id.all_checkbox);
        press(R.id.all_checkbox); // Deselect all
        press(R.id.add_members_button);
        assertEquals(app.activity.getString(R.string.select_at_least_one_topic), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        press(R.id.all_checkbox);
        press(R.id.add_members_button);
        for (im.rivers.backend.topic.Message2 topic : cube.getPublicTopics()) {
            app.waitUntil(() -> app.servers.xmpp.topicMembers(cubeId(), topic.getMessageId(), false).contains(AppDriver.PEER));
            assertTrue(topic.getName(), app.servers.xmpp.topicMembers(cubeId(), topic.getMessageId(), false).contains(AppDriver.PEER));
        }
    }

    /**
     * The owner renames the cube and redescribes it from its info's menu; the info, the
     * cube home and the cubes tab show them, and Bob, a member, is told the name.
     */
    @Test
    public void renameTheCube() throws Exception {
        List<String> told = teamInfoWithBob();
        chooseInInfoMenu("Edit");
        app.type(binding(GroupEditBindingBase.class).editGroupName, "Crew");
        app.type(binding(GroupEditBindingBase.class).description, "Rowing at dawn");
        app.click(binding(GroupEditBindingBase.class).doneButton);
        app.waitFor("Crew");
        app.waitFor("Rowing at dawn");
        app.activity.onBackPressed();
        app.waitFor("Crew"); // the cube home
        app.activity.onBackPressed();
        app.waitFor("Crew"); // the cubes tab
        assertTrue(told.contains("Crew"));
    }

    /** The owner takes a new photo for the cube's avatar on its edit screen; the server gets it. */
    @Test
    public void changeTheCubesAvatar() throws Exception {
        openCube("Team");
        app.click(R.id.header_view);
        chooseInInfoMenu("Edit");
        takePhoto(binding(GroupEditBindingBase.class).noProfileImage);
        app.click(binding(GroupEditBindingBase.class).doneButton);
        assertTrue(uploadedAvatar(cubeId()) != null);
    }

    /** The camera button on the cube's avatar takes the new photo too; done stays on with the name edited back. */
    @Test
    public void changeTheCubesAvatarFromItsCameraButton() throws Exception {
        openCube("Team");
        app.click(R.id.header_view);
        chooseInInfoMenu("Edit");
        takePhoto(binding(GroupEditBindingBase.class).avatarEditButton);
        app.type(binding(GroupEditBindingBase.class).editGroupName, "Team");
        assertTrue(binding(GroupEditBindingBase.class).doneButton.isEnabled());
        app.click(binding(GroupEditBindingBase.class).doneButton);
        assertTrue(uploadedAvatar(cubeId()) != null);
    }

    /** The owner empties the cube's name and redescribes it; the cube keeps its name. */
    @Test
    public void redescribeTheCubeWithItsNameEmptied() throws Exception {
        teamInfoWithBob();
        chooseInInfoMenu("Edit");
        app.type(binding(GroupEditBindingBase.class).editGroupName, "");
        app.type(binding(GroupEditBindingBase.class).description, "Rowing at dawn");
        app.click(binding(GroupEditBindingBase.class).doneButton);
        app.waitFor("Rowing at dawn");
        assertTrue(app.servers.xmpp.cubeNames(AppDriver.PEER).toString(), app.servers.xmpp.cubeNames(AppDriver.PEER).contains("Team"));
    }

    /** The owner deletes the cube from its info's menu; it goes from the server and from the cubes tab. */
    @Test
    public void deleteTheCube() throws Exception {
        openCube("Team");
        String cube = cubeId();
        app.click(R.id.header_view);
        chooseInInfoMenu(app.activity.getString(R.string.delete));
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        app.settle(1500);
        assertTrue(app.servers.xmpp.members(cube).isEmpty());
        app.waitUntil(() -> app.views(TextView.class).stream().noneMatch(v -> v.getText().toString().equals("Team")));
        assertFalse(app.views(TextView.class).stream().anyMatch(v -> v.getText().toString().equals("Team")));
    }

    /** A member leaves from the cube's info; the server no longer has the user in it. */
    @Test
    public void leaveACube() throws Exception {
        String cube = cubeOfBob();
        app.waitFor("Bob's Club");
        app.tap(app.waitFor("Bob's Club"));
        app.click(R.id.header_view);
        chooseInInfoMenu("Leave");
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        app.settle(1500);
        assertEquals(Collections.singletonList(AppDriver.PEER), app.servers.xmpp.members(cube));
        assertTrue(app.currentScreen() instanceof im.rivers.client.roster.RosterFragment);
        assertEquals(0, shown("Bob's Club")); // the cubes tab keeps no tile of it
    }

    /** The owner who leaves is first asked to hand the cube over, to a member other than the owner. */
    @Test
    public void theOwnerLeavingHandsTheCubeOver() throws Exception {
        teamInfoWithBob();
        chooseInInfoMenu("Leave");
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive)); // select the new owner
        assertTrue(app.currentScreen() instanceof AddMembersFragment);
        RecyclerView candidates = app.currentScreen().getView().findViewById(R.id.friend_list);
        app.waitFor("Bob");
        assertEquals(2, candidates.getAdapter().getItemCount()); // the members' header and Bob
    }

    /**
     * The owner makes a member link on the cube info's links and makes it again: the new
     * link, which admits where the first no longer does, is shown, copied and shared with other
     * apps; then it is revoked.
     */
    @Test
    public void inviteLinks() throws Exception {
        openCube("Team");
        app.click(R.id.header_view);
        app.click(binding(GroupSettingsBinding.class).addMembersRow);
        assertTrue(app.currentScreen() instanceof InviteGroupLinkFragment);
        app.click(binding(GroupInviteBaseBinding.class).shareButton); // bound to regenerate
        app.settle(1000);
        String first = app.waitFor("https://").getText().toString();
        app.click(binding(GroupInviteBaseBinding.class).shareButton);
        app.settle(1000);
        String link = SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup().getGroup()
                .getInviteLinks().get(0).getLink();
        app.waitFor(link);
        assertFalse(app.views(TextView.class).stream().anyMatch(v -> v.getText().toString().contains(first)));
        assertEquals(404, bobOpens(first));
        assertEquals(200, bobOpens(link));
        app.click(binding(GroupInviteBaseBinding.class).inviteButton); // bound to copy
        ClipboardManager clipboard = (ClipboardManager) app.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(link));
        app.click(binding(GroupInviteBaseBinding.class).editButton); // bound to share with other apps
        Intent chooser = shadowOf(app.activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(link));
        app.click(binding(GroupInviteBaseBinding.class).copyButton); // bound to revoke
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        app.waitFor(app.activity.getString(R.string.create_and_select_url_for_sharing));
        assertFalse(app.views(TextView.class).stream().anyMatch(v -> v.getText().toString().contains(link)));
    }

    /** The owner promotes Bob, a member, to admin, revokes it, then removes him, from his row in the cube info. */
    @Test
    public void manageAMember() throws Exception {
        teamInfoWithBob();
        GroupManager cube = SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup();
        onBobsRow(app.activity.getString(R.string.promote_to_admin));
        assertEquals(Member.Role.ADMIN, cube.getMember(AppDriver.PEER).getRole());
        onBobsRow(app.activity.getString(R.string.revoke_admin));
        assertEquals(Member.Role.MEMBER, cube.getMember(AppDriver.PEER).getRole());
        onBobsRow("Remove from group");
        assertFalse(app.servers.xmpp.members(cubeId()).contains(AppDriver.PEER));
    }

    /** The owner makes Bob, a member, owner from his row in the cube info; the server keeps him, as an admin. */
    @Test
    public void makeAMemberOwner() throws Exception {
        teamInfoWithBob();
        onBobsRow("Promote to owner");
        assertTrue(app.servers.xmpp.members(cubeId()).contains(AppDriver.PEER));
        assertEquals(Member.Role.ADMIN, SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup()
                .getMember(AppDriver.PEER).getRole());
    }

    /** A phone-book contact who is not a user, picked on the cube info's add members, is invited by SMS once the server takes the invite. */
    @Test
    public void invitePhoneBookContacts() throws Exception {
        AddressBook.save(RuntimeEnvironment.getApplication().getContentResolver(), "Carol", "+989121111111");
        openCube("Team");
        app.click(R.id.header_view);
        app.click(binding(GroupSettingsBinding.class).memberSettingOptions.getRoot());
        press(R.id.fab_add_contacts);
        app.click(((ViewGroup) app.waitFor("Carol").getParent()).getChildAt(3)); // the row's check box
        app.click(binding(GroupInfoBaseBinding.class).title); // done
        press(R.id.add_members_button);
        Intent sms = null;
        for (long end = System.currentTimeMillis() + AppDriver.WAIT_MS; System.currentTimeMillis() < end && sms == null;) {
            app.settle(200);
            sms = shadowOf(app.activity.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+989121111111", sms.getDataString());
    }

    /** Bob, a member, asks to join a private topic; the user rejects it from the cube info's join requests, then accepts his next ask. */
    @Test
    public void answerJoinRequests() throws Exception {
        String topic = openJoinRequestsOfAPrivateTopic();
        assertTrue(app.currentScreen() instanceof TopicRequestFragment);
        app.click(askToJoin(topic).badgeImage); // reject
        app.waitFor(app.activity.getString(R.string.no_pending_request_msg));
        assertTrue(app.servers.xmpp.topicMembers(cubeId(), topic, true).isEmpty());
        app.click(askToJoin(topic).imageView); // accept
        app.settle(1000);
        assertTrue(app.servers.xmpp.topicMembers(cubeId(), topic, false).contains(AppDriver.PEER));
        assertTrue(app.servers.xmpp.topicMembers(cubeId(), topic, true).isEmpty());
    }

    /** The cubes image of the join requests opens the cube picker. */
    @Test
    public void joinRequestsOpenTheCubePicker() throws Exception {
        askToJoin(openJoinRequestsOfAPrivateTopic());
        app.click(binding(ProfileEditBindingBase.class).webSendImage);
        assertTrue(app.currentScreen() instanceof CubeSelectFragment);
    }

    /** With the XMPP server gone, Bob's ask to join stays listed when the user accepts or rejects it, for nothing reached the server. */
    @Test
    public void answersMadeOfflineKeepTheJoinRequest() throws Exception {
        CardBaseBinding request = askToJoin(openJoinRequestsOfAPrivateTopic());
        RecyclerView list = binding(ProfileEditBindingBase.class).recyclerView;
        int rows = list.getChildCount();
        app.servers.xmpp.stop();
        app.settle(2000);
        app.click(request.imageView); // accept
        app.click(request.badgeImage); // reject
        app.settle(1000);
        assertTrue(list.getVisibility() == View.VISIBLE && list.getChildCount() == rows);
    }

    /**
     * The cube home's header counts the cube's members as they come; it lists its topics;
     * the user pins the older one to the top and archives the other, which the archived row then holds;
     * unarchived from there, it is back on the cube home, its row not marked selected.
     */
    @Test
    public void pinAndArchiveTopics() throws Exception {
        openCube("Team");
        app.waitFor("1 members"); // after the cube list came again
        cubeNamesToldToBob();
        app.waitFor("2 members");
        SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup()
                .createTopic("Plans", TopicPrivacy.OPEN, "OTHER_TOPIC", null);
        app.waitFor("Plans");
        assertEquals("[Plans, General]", titles());
        app.picture("cube-home");
        onTopic("General", binding(TopicListBindingBase.class).chatOptions.pinIcon);
        assertEquals("[General, Plans]", titles());
        onTopic("Plans", binding(TopicListBindingBase.class).chatOptions.archiveIcon);
        View create = (View) binding(TopicListBindingBase.class).fabCreateTopicOrChannel.getParent(); // the button and its word
        int[] createAt = new int[2], undoAt = new int[2];
        create.getLocationInWindow(createAt);
        binding(TopicListBindingBase.class).undoArchive.getLocationInWindow(undoAt);
        assertTrue(createAt[1] + create.getHeight() <= undoAt[1]); // the create button stays above the undo banner
        assertEquals("[General]", titles());
        app.tap(app.waitFor("Plans")); // the archived row, named by what it holds
        assertTrue(app.currentScreen() instanceof TopicArchiveFragment);
        assertTrue(AppDriver.views(app.currentScreen().getView().findViewById(R.id.archive_list), TextView.class).contains(app.waitFor("Plans")));
        ((BaseItemBinding) DataBindingUtil.findBinding(app.waitFor("Plans"))).statusText.performLongClick();
        app.settle(300);
        press(R.id.archive_icon); // Unarchive; the emptied archive goes back to the cube home
        app.waitUntil(() -> app.currentScreen() instanceof GroupViewFragment);
        assertEquals("[General, Plans]", titles());
        for (BaseItemBinding row : topicRows()) { // neither row is marked selected (grey)
            assertEquals(row.titleText.getText().toString(), app.activity.getColor(R.color.white), ((android.graphics.drawable.ColorDrawable) row.statusText.getBackground()).getColor());
        }
    }

    /** The user archives a topic and closes the undo banner with its Dismiss icon; the topic stays archived. */
    @Test
    public void dismissingTheUndoBannerKeepsTheTopicArchived() throws Exception {
        openCube("Team");
        app.waitFor("1 members");
        SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup()
                .createTopic("Plans", TopicPrivacy.OPEN, "OTHER_TOPIC", null);
        app.waitFor("Plans");
        onTopic("Plans", binding(TopicListBindingBase.class).chatOptions.archiveIcon);
        app.click(binding(TopicListBindingBase.class).undoImg);
        assertEquals(View.GONE, binding(TopicListBindingBase.class).undoArchive.getVisibility());
        assertEquals("[General]", titles());
    }

    /** Selects a topic's row on the cube home (a long press) and presses an action of the selection bar. */
    private void onTopic(String name, View action) throws Exception {
        for (BaseItemBinding row : topicRows()) {
            if (row.titleText.getText().toString().equals(name)) {
                row.statusText.performLongClick();
                app.settle(300);
                app.click(action);
                return;
            }
        }
        throw new AssertionError("no topic " + name);
    }

    /** The topic rows the cube home shows, in order (shown as their titles). */
    private List<BaseItemBinding> topicRows() throws Exception {
        app.settle(500);
        RecyclerView list = binding(TopicListBindingBase.class).topicList;
        List<BaseItemBinding> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewDataBinding row = DataBindingUtil.getBinding(list.getChildAt(i));
            if (row instanceof BaseItemBinding && row.getRoot().getVisibility() == View.VISIBLE) {
                rows.add((BaseItemBinding) row);
            }
        }
        return rows;
    }

    private String titles() throws Exception {
        List<String> titles = new ArrayList<>();
        for (BaseItemBinding row : topicRows()) {
            titles.add(row.titleText.getText().toString());
        }
        return titles.toString();
    }

    /** In the user's new cube Team with Bob a member, makes the request-based topic Plans and opens the cube info's join requests; returns the topic's id. */
    private String openJoinRequestsOfAPrivateTopic() throws Exception {
        openCube("Team");
        cubeNamesToldToBob();
        GroupManager cube = SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup();
        cube.createTopic("Plans", TopicPrivacy.REQUEST_BASED_PRIVATE_TOPIC, "OTHER_TOPIC", null);
        app.settle(1000);
        String topic = java.util.stream.Stream.concat(cube.getPublicTopics().stream(), cube.getPrivateTopics().stream()).filter(t -> t.getName().equals("Plans")).findFirst().get().getMessageId();
        app.click(R.id.header_view);
        app.click(binding(GroupSettingsBinding.class).addParticipantsRow);
        return topic;
    }

    /** Bob asks to join the shown cube's topic; returns the row of his request once the requests screen shows it. */
    private CardBaseBinding askToJoin(String topicId) throws Exception {
        String cubeJid = SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup().getGroupJid();
        bob.createStanzaCollectorAndSend(new TopicMemberRequestIQ(cubeJid + "/" + topicId)).nextResultOrThrow();
        RecyclerView list = binding(ProfileEditBindingBase.class).recyclerView;
        for (long end = System.currentTimeMillis() + AppDriver.WAIT_MS; System.currentTimeMillis() < end;) {
            app.settle(200);
            for (int c = 0; list.getVisibility() == View.VISIBLE && c < list.getChildCount(); c++) {
                ViewDataBinding row = DataBindingUtil.getBinding(list.getChildAt(c));
                if (row instanceof CardBaseBinding) {
                    return (CardBaseBinding) row;
                }
            }
        }
        throw new AssertionError("no request shown");
    }

    /** Chooses an item of the menu on Bob's row in the cube info (its picture opens it) and confirms it. */
    private void onBobsRow(String item) throws Exception {
        app.click(((im.rivers.client.binding.AbstractGroupViewBinding) DataBindingUtil.findBinding(app.waitFor("Bob"))).imageRounded);
        choose(item);
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        app.settle(1500);
    }

    /** A dynamic link whose screen is CUBE_INFO, opened while the app runs, shows that cube's info; there Bob, who made the cube, reads Owner. */
    @Test
    public void aDeepLinkOpensTheCubeInfo() throws Exception {
        String cube = cubeOfBob() + "@groupchat.messaging.example";
        app.waitFor("Bob's Club");
        openLink("https://rivers.example/open?screen=CUBE_INFO&groupJID=" + cube);
        assertTrue(app.currentScreen() instanceof GroupSettingsFragment);
        app.waitFor("Bob's Club");
        assertEquals("Bob", ((im.rivers.client.binding.AbstractGroupViewBinding) DataBindingUtil.findBinding(app.waitFor("Owner"))).textSecondary.getText().toString());
    }

    /** A dynamic link without a screen, Bob's invite link to his cube, is reported to the server, which makes the user a member. */
    @Test
    public void aLinkWithoutAScreenIsReported() throws Exception {
        bob = app.peer();
        CubeCreateIQ made = bob.createStanzaCollectorAndSend(new CubeCreateIQ("Bob's Club", false, "")).nextResultOrThrow();
        String cube = made.getCube().getTopicId().split("@")[0];
        java.net.HttpURLConnection post = AppDriver.peerConnection("http://127.0.0.1:8080/userinvite/river/v1/users/" + AppDriver.PEER + "/invites/links");
        post.setRequestProperty("Content-Type", "application/json");
        post.setDoOutput(true);
        post.getOutputStream().write(("{\"groupid\":\"" + cube + "\",\"role\":\"MEMBER\"}").getBytes());
        openLink(com.google.gson.JsonParser.parseString(new String(post.getInputStream().readAllBytes())).getAsJsonObject().get("link").getAsString());
        app.waitFor("Bob's Club");
        assertTrue(app.servers.xmpp.members(cube).contains(SessionManager2.getInstance().getSession().getUsername()));
    }

    /** What the REST stand-in answers Bob's app when it reports the link, opened as a dynamic link. */
    private int bobOpens(String link) throws Exception {
        java.net.HttpURLConnection post = AppDriver.peerConnection("http://127.0.0.1:8080/userinvite/river/v1/add/users/"
                + AppDriver.PEER + "/links/" + java.net.URLEncoder.encode(link, "UTF-8"));
        post.setRequestMethod("POST");
        return post.getResponseCode();
    }

    /** How many texts of the screen in front read the text. */
    private long shown(String text) {
        return AppDriver.views(app.front(), TextView.class).stream().filter(v -> v.getText().toString().equals(text)).count();
    }

    /** Hands MainActivity, while it runs, the intent a Firebase dynamic link to the url brings. */
    private void openLink(String url) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://rivers.example/cube"));
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData("https://rivers.example/cube", url, 0, 0L, null, null),
                link, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(app.activity, link);
        app.settle(1000);
    }

    /** Bob makes the cube "Bob's Club" and adds the user to it; returns the cube's id. */
    private String cubeOfBob() throws Exception {
        return cubeOfBob("Bob's Club");
    }

    /** Bob makes a cube of the name and adds the user to it; returns the cube's id. */
    private String cubeOfBob(String name) throws Exception {
        if (bob == null) bob = app.peer();
        CubeCreateIQ made = bob.createStanzaCollectorAndSend(new CubeCreateIQ(name, false, "")).nextResultOrThrow();
        bob.createStanzaCollectorAndSend(new TopicRosterIq(made.getCube().getTopicId(), Collections.singletonList(
                new UserItem(SessionManager2.getInstance().getSession().getUsername(), "MEMBER")))).nextResultOrThrow();
        return made.getCube().getTopicId().substring(0, made.getCube().getTopicId().indexOf('@'));
    }

    /** The view of the home's cubes tab. */
    private View cubesTab() {
        for (androidx.fragment.app.Fragment tab : app.currentScreen().getChildFragmentManager().getFragments()) {
            if (tab instanceof im.rivers.client.roster.GroupRosterFragment) {
                return tab.getView();
            }
        }
        throw new AssertionError("no cubes tab");
    }

    /** The id of the cube shown, as the XMPP stand-in names it. */
    private String cubeId() {
        String jid = SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup().getGroupJid();
        return jid.substring(0, jid.indexOf('@'));
    }

    /** Opens the info of the user's new cube Team with Bob a member; returns the cube names the server tells him from then on. */
    private List<String> teamInfoWithBob() throws Exception {
        openCube("Team");
        List<String> told = cubeNamesToldToBob();
        app.click(R.id.header_view);
        return told;
    }

    /** Makes Bob a member of the cube shown; returns the cube names the server tells him from then on. */
    private List<String> cubeNamesToldToBob() throws Exception {
        bob = app.peer();
        List<String> names = new java.util.concurrent.CopyOnWriteArrayList<>();
        bob.addAsyncStanzaListener(stanza -> {
            CubeExtension cube = stanza.getExtension("cube", "river:groupchat:v3:cube");
            if (cube != null) {
                names.add(cube.getCube().getName());
            }
        }, StanzaTypeFilter.MESSAGE);
        app.servers.xmpp.addMember(cubeId(), AppDriver.PEER, "MEMBER");
        app.settle(500);
        return names;
    }

    /** Chooses an item of the pop-up menu shown last. */
    private void choose(String title) throws Exception {
        ListView list = (ListView) menuList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(title)) {
                list.performItemClick(null, i, i);
                app.settle(300);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Picks an item of the cube info's menu, opening the menu again until it offers the item (the user's role comes from the server). */
    private void chooseInInfoMenu(String title) throws Exception {
        for (long end = System.currentTimeMillis() + AppDriver.WAIT_MS; System.currentTimeMillis() < end;) {
            app.click(binding(GroupSettingsBinding.class).moreIcon);
            if (menuItems().stream().anyMatch(item -> item.getTitle().toString().equals(title))) {
                break;
            }
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
            app.settle(200);
        }
        choose(title);
    }

    /** The items of the pop-up menu shown last. */
    private List<MenuItem> menuItems() {
        View list = menuList();
        List<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < ((ListView) list).getAdapter().getCount(); i++) {
            items.add((MenuItem) ((ListView) list).getAdapter().getItem(i));
        }
        return items;
    }

    private View menuList() {
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        while (!(list instanceof ListView)) {
            list = ((ViewGroup) list).getChildAt(0);
        }
        return list;
    }

    /** The data binding of the screen shown. */
    private <T> T binding(Class<T> type) throws Exception {
        java.lang.reflect.Field field = app.currentScreen().getClass().getDeclaredField("binding");
        field.setAccessible(true);
        return type.cast(field.get(app.currentScreen()));
    }

    /** Makes a cube owned by the user and opens its home from the cubes tab. */
    private void openCube(String name) throws Exception {
        SessionManager2.getInstance().getSession().getGroupChatManager().createGroupWithDetails(name, false, "Our " + name);
        app.tap(app.waitFor(name));
        assertTrue(app.currentScreen() instanceof GroupViewFragment);
    }

    /** Clicks a view of the screen in front (screens below it may have views of the same id). */
    private void press(int id) throws Exception {
        app.click(app.currentScreen().getView().findViewById(id));
    }


    /** Takes a photo for an avatar: the avatar view offers camera or gallery, the camera app writes the photo, the crop screen saves it. */
    private void takePhoto(View avatar) throws Exception {
        shadowOf(app.activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.click(avatar);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // From Camera
        app.settle(300);
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(app.activity).getNextStartedActivityForResult();
        Uri target = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        String root = target.getPathSegments().get(0);
        java.io.File dir = root.equals("files") ? app.activity.getFilesDir() : root.equals("cache") ? app.activity.getCacheDir() : app.activity.getExternalFilesDir(null);
        try (java.io.OutputStream out = new java.io.FileOutputStream(new java.io.File(dir, target.getPath().substring(root.length() + 2)))) {
            android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(app.activity).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
        app.settle(1000);
        press(R.id.submit_button);
        app.settle(1000);
    }

    /** The avatar the REST stand-in last got for the cube, waiting up to 10 seconds; null if none. */
    private String uploadedAvatar(String cube) throws Exception {
        app.waitUntil(() -> app.servers.rest.groupAvatar(cube) != null);
        return app.servers.rest.groupAvatar(cube);
    }

    /** Creates a cube from the cubes tab's "+" button, ending on the member picker. */
    private void createCube(String name) throws Exception {
        app.click(R.id.fab_add_circle);
        app.type(app.view(R.id.edit_group_name), "   ");
        assertFalse(app.view(R.id.create_circle).isEnabled());
        app.type(app.view(R.id.edit_group_name), name);
        app.click(R.id.create_circle);
        app.waitUntil(() -> app.currentScreen() instanceof AddMembersFragment);
    }

    /** A cube that the server makes only after the user has left its create screen shows on the cubes tab. */
    @Test
    public void aCubeMadeAfterLeavingItsScreenShows() throws Exception {
        java.lang.reflect.Field groups = app.servers.xmpp.getClass().getDeclaredField("groups");
        groups.setAccessible(true);
        app.click(R.id.fab_add_circle);
        app.type(app.view(R.id.edit_group_name), "Late");
        synchronized (groups.get(app.servers.xmpp)) { // the server answers once the user is back on the cubes tab
            app.click(R.id.create_circle);
            app.activity.onBackPressed();
            app.settle(300);
        }
        app.waitFor("Late");
    }

    /** The cube info, once left, is let go: nothing of the cube or the calls keeps it. */
    @Test
    public void aLeftCubeInfoIsLetGo() throws Exception {
        openCube("Team");
        app.click(R.id.header_view);
        java.lang.ref.WeakReference<Object> info = new java.lang.ref.WeakReference<>(app.currentScreen());
        app.activity.onBackPressed();
        app.settle(500);
        for (int i = 0; i < 20 && info.get() != null; i++) {
            System.gc();
            app.settle(50);
        }
        assertTrue(info.get() == null);
    }

    /** Searched with Bob as the sender, the cube home's next page of hits holds only Bob's messages too. */
    @Test
    public void theNextPageOfASearchByBobIsBobsToo() throws Exception {
        String cube = cubeOfBob();
        app.servers.xmpp.addMember(cube, AppDriver.CARL, "MEMBER");
        org.jxmpp.jid.Jid general = org.jxmpp.jid.impl.JidCreate.from(cube + "@groupchat.messaging.example/Z2VuZXJhbA==");
        AppDriver.peerPosts(app.peer(AppDriver.CARL, AppDriver.CARL_PASSWORD), general, "paddle of Carl", "TEXT");
        app.settle(300);
        for (int i = 0; i < 20; i++) {
            AppDriver.peerPosts(bob, general, "paddle " + i, "TEXT"); // a full first page
        }
        app.tap(app.waitFor("Bob's Club"));
        app.settle(1000);
        View home = app.currentScreen().getView();
        app.click(home.findViewById(R.id.search_filter));
        app.tap(AppDriver.views(home.findViewById(R.id.advanced_search_member_list), TextView.class).stream()
                .filter(v -> v.getText().toString().equals("Bob")).findFirst().get());
        app.type(home.findViewById(R.id.searchBoxEditText), "paddle");
        app.waitFor("paddle 19");
        RecyclerView hits = home.findViewById(R.id.search_list);
        assertEquals(21, hits.getAdapter().getItemCount()); // the header and Bob's 20
        hits.smoothScrollToPosition(20);
        app.settle(2000);
        assertEquals(21, hits.getAdapter().getItemCount()); // the next page adds no one else's, as Carl's
    }

    /** The cube's topic archive, open when the app is made anew (as a change of the phone's dark mode does), still lists the archived topic. */
    @Test
    public void theTopicArchiveKeepsItsCubeWhenRecreated() throws Exception {
        openCube("Team");
        SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup()
                .createTopic("Plans", TopicPrivacy.OPEN, "OTHER_TOPIC", null);
        app.waitFor("Plans");
        onTopic("Plans", binding(TopicListBindingBase.class).chatOptions.archiveIcon);
        app.tap(app.waitFor("Plans"));
        assertTrue(app.currentScreen() instanceof TopicArchiveFragment);
        app.turn("+night");
        // The new activity's window is not drawn here, so the archive's list is read from its adapter.
        assertTrue(app.waitUntil(() -> {
            androidx.fragment.app.Fragment archive = app.currentScreen();
            RecyclerView list = archive instanceof TopicArchiveFragment ? archive.getView().findViewById(R.id.archive_list) : null;
            return list != null && list.getAdapter() instanceof im.rivers.client.groupchat.groupview.TopicListAdapter
                    && ((im.rivers.client.groupchat.groupview.TopicListAdapter) list.getAdapter()).getTopics().stream().anyMatch(t -> "Plans".equals(t.getName()));
        }));
    }

    /** The cube's topic archive, once left, no longer listens to the cube, its topic or the cube selection. */
    @Test
    public void aLeftTopicArchiveStopsListening() throws Exception {
        openCube("Team");
        GroupManager cube = SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup();
        cube.createTopic("Plans", TopicPrivacy.OPEN, "OTHER_TOPIC", null);
        app.waitFor("Plans");
        onTopic("Plans", binding(TopicListBindingBase.class).chatOptions.archiveIcon);
        app.tap(app.waitFor("Plans"));
        assertTrue(app.currentScreen() instanceof TopicArchiveFragment);
        app.activity.onBackPressed();
        app.settle(500);
        assertFalse(listening(GroupManager.class, "observers", cube));
        assertFalse(listening(im.rivers.backend.topic.Topic.class, "listeners", cube.getGroup()));
        assertFalse(listening(im.rivers.backend.topic.ChatManager2.class, "selectCallbacks", SessionManager2.getInstance().getSession().getGroupChatManager()));
    }

    /** Whether the list field of the object holds a topic archive. */
    private static boolean listening(Class<?> type, String field, Object holder) throws Exception {
        java.lang.reflect.Field list = type.getDeclaredField(field);
        list.setAccessible(true);
        return ((List<?>) list.get(holder)).stream().anyMatch(l -> l instanceof TopicArchiveFragment);
    }

    /** A topic pinned in the cube's topic archive goes to the top of the archive, marked pinned. */
    @Test
    public void aTopicPinnedInTheArchiveIsPinned() throws Exception {
        openCube("Team");
        GroupManager cube = SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup();
        cube.createTopic("Plans", TopicPrivacy.OPEN, "OTHER_TOPIC", null);
        app.waitFor("Plans");
        cube.createTopic("Ideas", TopicPrivacy.OPEN, "OTHER_TOPIC", null);
        app.waitFor("Ideas");
        onTopic("Plans", binding(TopicListBindingBase.class).chatOptions.archiveIcon);
        onTopic("Ideas", binding(TopicListBindingBase.class).chatOptions.archiveIcon);
        app.tap(app.waitFor("Ideas"));
        assertTrue(app.currentScreen() instanceof TopicArchiveFragment);
        assertEquals("[Ideas, Plans]", archived());
        ((BaseItemBinding) DataBindingUtil.findBinding(app.waitFor("Plans"))).statusText.performLongClick();
        app.settle(300);
        press(R.id.pin_icon);
        app.settle(300);
        assertEquals("[Plans, Ideas]", archived());
        assertTrue(((BaseItemBinding) DataBindingUtil.findBinding(app.waitFor("Plans"))).getItem().isJoinable()); // the row's pin mark
    }

    /** The names of the topics the topic archive lists, in order. */
    private String archived() {
        RecyclerView list = app.currentScreen().getView().findViewById(R.id.archive_list);
        List<String> names = new ArrayList<>();
        for (im.rivers.backend.topic.Message2 topic : ((im.rivers.client.groupchat.groupview.TopicListAdapter) list.getAdapter()).getTopics()) {
            names.add(topic.getName());
        }
        return names.toString();
    }

    /** In the topic archive with five topics pinned, the pin button hidden for an unpinned topic shows again for a pinned one, to unpin it. */
    @Test
    public void aPinnedTopicCanBeUnpinnedInAFullArchive() throws Exception {
        openCube("Team");
        GroupManager cube = SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup();
        for (int i = 1; i <= 6; i++) {
            cube.createTopic("Plan " + i, TopicPrivacy.OPEN, "OTHER_TOPIC", null);
            app.waitFor("Plan " + i);
        }
        List<im.rivers.backend.topic.Message2> plans = new ArrayList<>(cube.getPublicTopics());
        plans.removeIf(topic -> !topic.getName().startsWith("Plan "));
        cube.toggleTopicArchived(plans);
        app.settle(500);
        app.tap(app.waitFor("Plan 6"));
        assertTrue(app.currentScreen() instanceof TopicArchiveFragment);
        View pin = app.currentScreen().getView().findViewById(R.id.pin_icon);
        for (int i = 2; i <= 6; i++) {
            ((BaseItemBinding) DataBindingUtil.findBinding(app.waitFor("Plan " + i))).statusText.performLongClick();
            app.settle(300);
            app.click(pin);
        }
        ((BaseItemBinding) DataBindingUtil.findBinding(app.waitFor("Plan 1"))).statusText.performLongClick();
        app.settle(300);
        assertEquals(View.GONE, pin.getVisibility()); // a sixth pin is not offered
        ((BaseItemBinding) DataBindingUtil.findBinding(app.waitFor("Plan 1"))).statusText.performLongClick();
        app.settle(300);
        ((BaseItemBinding) DataBindingUtil.findBinding(app.waitFor("Plan 2"))).statusText.performLongClick();
        app.settle(300);
        assertEquals(View.VISIBLE, pin.getVisibility());
    }
}
