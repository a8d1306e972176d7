package im.rivers.client.groupchat.topic;

import android.view.View;
import android.widget.TextView;

import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import im.rivers.backend.groupchat.CubeCreateIQ;
import im.rivers.backend.groupchat.CubeInfoIQ;
import im.rivers.backend.groupchat.TopicCreateIQ;
import im.rivers.backend.groupchat.TopicRosterIq;
import im.rivers.backend.groupchat.MembersRequestStanza;
import im.rivers.backend.groupchat.MemberItem;
import im.rivers.backend.groupchat.TopicInfoIQ;
import im.rivers.backend.groupchat.ReadReceiptExtension;
import org.robolectric.shadows.ShadowDialog;
import im.rivers.backend.groupchat.UserItem;
import im.rivers.backend.xmpp.groupchat.MemberRoleIq;
import im.rivers.backend.xmpp.groupchat.MemberRoleItem;
import im.rivers.client.binding.MemberItemBaseBinding;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.util.TopicPrivacy;
import im.rivers.backend.util.TopicType;
import im.rivers.client.R;
import im.rivers.client.testing.AppDriver;
import im.rivers.client.testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Tests of the topics in a cube, from MainActivity against the stand-ins, with
 * Bob (AppDriver.PEER) as the cube's owner.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp")
public class TopicJobTest extends AppTest {

    @Before
    public void start() throws Exception {
        app = AppDriver.start();
    }

    /** Bob makes the cube "Plans" with Sara (the app's user) as an admin and a third member; the app opens it from the cubes tab. */
    private String openCubeWithBob() throws Exception {
        app.signUpToHome("9121230001", "Sara");
        bob = app.peer();
        CubeCreateIQ created = bob.createStanzaCollectorAndSend(new CubeCreateIQ("Plans", false, "ours")).nextResultOrThrow();
        String cube = created.getCube().getTopicId();
        bob.sendStanza(new TopicRosterIq(cube, Collections.singletonList(new UserItem(SessionManager2.getInstance().getSession().getUsername(), "ADMIN"))));
        app.servers.xmpp.addMember(cube.substring(0, cube.indexOf('@')), "u3003", "MEMBER"); // a third member, who reads nothing
        tap("Plans");
        app.settle(1000);
        return cube;
    }

    /** The cube's button creates a topic and a channel (each one's Create disabled until a name is typed) with Bob in them; each opens (the topic's toolbar offering Tasks, the channel's not), and Bob sees both in the cube. */
    @Test
    public void createATopicAndAChannel() throws Exception {
        String cube = openCubeWithBob();
        app.click(on(R.id.fab_create_topic_or_channel));
        app.click(on(R.id.createTopicButton));
        assertTrue("Create is enabled with no name", !on(R.id.createTopicButton).isEnabled());
        app.type(on(R.id.topic_name), "Q3");
        app.click(on(R.id.createTopicButton));
        tap("Bob");
        app.click(on(R.id.add_members_button));
        assertEquals("Q3", ((TextView) app.waitFor("Q3")).getText().toString());
        assertTrue(app.currentScreen() instanceof TopicMessagingFragment);
        String tasks = app.activity.getString(R.string.label_tasks);
        assertTrue("no Tasks word in a topic's toolbar", app.waitUntil(() -> find(app.currentScreen().getView(), tasks) != null));

        app.activity.onBackPressed();
        app.settle(500);
        app.click(on(R.id.fab_create_topic_or_channel));
        app.click(on(R.id.create_channel_button));
        assertTrue("Create channel is enabled with no name", !on(R.id.doneButton).isEnabled());
        app.type(on(R.id.channel_name), "News");
        app.click(on(R.id.doneButton));
        tap("Bob");
        app.click(on(R.id.add_members_button));
        app.waitFor("News");
        assertTrue(app.currentScreen() instanceof TopicMessagingFragment);
        assertTrue("a Tasks icon in a channel's toolbar", app.waitUntil(() -> !on(R.id.task_icon).isShown()));
        assertEquals("a Tasks word over no icon in a channel's toolbar", null, find(app.currentScreen().getView(), tasks));
        assertTrue(topicsBobSees(cube).containsAll(java.util.Arrays.asList("Q3", "News")));
    }

    /**
     * All topics of the cube show in its topic list, Bob's new topic among them; Sara, whom
     * Bob put in it, leaves it from there, and its row then offers to join it, after reopening too;
     * she joins it again. Each row reads its topic's member count as the server holds it, after
     * leaving and joining too.
     */
    @Test
    public void allTopicsListsTheCubesTopics() throws Exception {
        String cube = openCubeWithBob();
        TopicCreateIQ created = bob.createStanzaCollectorAndSend(new TopicCreateIQ("Q3", cube, TopicPrivacy.OPEN, "", TopicType.PROJECT)).nextResultOrThrow();
        MembersRequestStanza add = new MembersRequestStanza(cube + "/" + created.getTopic().getMessageId());
        add.setMembers(Collections.singletonList(new MemberItem(SessionManager2.getInstance().getSession().getUsername(), "")));
        bob.createStanzaCollectorAndSend(add).nextResultOrThrow();
        app.settle(1000);
        app.click(on(R.id.all_topics));
        assertTrue(app.currentScreen() instanceof TopicListFragment);
        app.waitFor("Q3");
        app.waitFor("General");
        assertMembers("General", 3); // Bob, Sara and the third member, as the server holds them
        assertMembers("Q3", 2);
        tap("Exit");
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        app.waitFor("Join");
        assertMembers("Q3", 1);
        app.activity.onBackPressed();
        app.settle(500);
        app.click(on(R.id.all_topics));
        app.waitFor("Join");
        assertEquals(null, find(app.currentScreen().getView(), "Exit"));
        tap("Join");
        app.waitFor("Exit");
        assertMembers("Q3", 2);
    }

    /**
     * In a first cube that the user makes with Bob picked on add members, General counts both
     * on the all-topics list, as the server holds them, and one once Bob leaves the cube.
     */
    @Test
    public void allTopicsCountsTheMembersOfAMadeCube() throws Exception {
        org.robolectric.Robolectric.setupContentProvider(im.rivers.client.testing.AddressBook.class, android.provider.ContactsContract.AUTHORITY);
        im.rivers.client.testing.AddressBook.save(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(), "Bob", AppDriver.PEER_NUMBER);
        app.signUp("9121230038", "Sara");
        app.waitUntil(() -> app.currentScreen() instanceof im.rivers.client.groupchat.onboarding.CreateFirstCubeFragment);
        app.type(app.view(R.id.edit_name), "Team");
        app.click(R.id.next_or_skip_button);
        assertTrue(app.waitUntil(() -> app.currentScreen() instanceof im.rivers.client.groupchat.addmembers.AddMembersFragment));
        app.tap(app.waitFor("Bob"));
        app.click(on(R.id.add_members_button));
        assertTrue(app.waitUntil(() -> app.currentScreen() instanceof im.rivers.client.groupchat.onboarding.CreateFirstTopicFragment));
        app.type(on(R.id.edit_name), "Plans");
        app.click(on(R.id.next_or_skip_button));
        assertTrue(app.waitUntil(() -> app.currentScreen() instanceof im.rivers.client.groupchat.groupview.GroupViewFragment));
        String cube = SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup().getGroupJid();
        app.click(on(R.id.all_topics));
        assertMembers("General", 2);
        bob = app.peer();
        bob.createStanzaCollectorAndSend(new im.rivers.backend.groupchat.MemberExitIQ(cube)).nextResultOrThrow();
        assertMembers("General", 1);
    }

    /** Waits until the topic's row in the all-topics list reads the count, then checks it. */
    private void assertMembers(String topic, int count) throws Exception {
        String expected = String.format(app.activity.getString(R.string.members_count), count);
        app.waitUntil(() -> expected.equals(membersShown(topic)));
        assertEquals(topic, expected, membersShown(topic));
    }

    private String membersShown(String topic) {
        View name = find(app.currentScreen().getView(), topic);
        im.rivers.client.binding.GroupItemBindingBase row = name == null ? null : androidx.databinding.DataBindingUtil.findBinding(name);
        return row == null ? null : row.subtitleText.getText().toString();
    }

    /** A message typed in the cube's General topic reaches Bob, Bob's answer shows on the screen, and the search shows its arrows; once closed, the toolbar offers Call again. */
    @Test
    public void topicChatTravelsBothWays() throws Exception {
        Message got = sayInGeneral("hi team");
        assertEquals("hi team", got == null ? null : got.getBody());

        AppDriver.peerPosts(bob, got.getFrom(), "hello sara", "TEXT");
        app.waitFor("hello sara");
        app.picture("topic-chat");
        int[] list = new int[2], button = new int[2];
        on(R.id.message_list).getLocationInWindow(list);
        on(R.id.create_task_button).getLocationInWindow(button);
        assertTrue(on(R.id.create_task_button).isShown() && list[1] + on(R.id.message_list).getHeight() <= button[1]); // the last row stays above New task
        // The topic's toolbar (the chat screen holds the 1:1 toolbar too, hidden) opens the search,
        // whose arrows take the input's place.
        for (View icon : AppDriver.views(app.front(), View.class)) {
            if (icon.getId() == R.id.search_box_icon) app.click(icon);
        }
        assertTrue(on(R.id.up_img).isShown());
        // The same icon closes the search; Call comes back with its word.
        for (View icon : AppDriver.views(app.front(), View.class)) {
            if (icon.getId() == R.id.search_box_icon) app.click(icon);
        }
        View call = AppDriver.views(app.front(), View.class).stream().filter(icon -> icon.getId() == R.id.call_icon).findFirst().orElse(null);
        assertTrue("no Call with its word in the toolbar after the search", call != null && ((android.view.ViewGroup) call.getParent()).getChildAt(1).getWidth() > 0);
    }

    /** Taps the first shown control of the topic's messages whose word reads so. */
    private void tapControl(String word) throws Exception {
        assertTrue("no control " + word, app.waitUntil(() -> !app.controls(word).isEmpty()));
        app.click(app.controls(word).get(0));
    }

    /**
     * Bob's voice message in General is downloaded from its bubble and plays from its Play/Pause; his video
     * downloads from its bubble and opens in the video player from its Play; Sara's own voice message, once sent, plays
     * from its Play/Pause too; a photo Bob posts then downloads the server's bytes from its Download word, which then goes.
     */
    @Test
    @Config(shadows = im.rivers.client.chat.ChatJobTest.Microphone.class)
    public void voiceAndVideoInATopicDownloadAndPlay() throws Exception {
        List<org.robolectric.shadows.util.DataSource> played = new java.util.ArrayList<>();
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0);
        });
        Message got = sayInGeneral("hi team");
        for (String[] file : new String[][]{{"hello.amr", "VOICE"}, {"walk.mp4", "VIDEO"}}) {
            AppDriver.peerPosts(bob, got.getFrom(), AppDriver.peerUploads(file[0], ("bytes of " + file[0]).getBytes("UTF-8"), file[1]), file[1]);
        }
        org.robolectric.Shadows.shadowOf(app.activity.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        java.io.File hello = new java.io.File(im.rivers.backend.util.FileUtils.getMediaDirectory(), "hello.amr");
        tapControl("Download"); // the voice message's, the first
        assertTrue("the voice message was not downloaded", app.waitUntil(hello::exists));
        tapControl("Play/Pause");
        assertEquals(Collections.singletonList(org.robolectric.shadows.util.DataSource.toDataSource(hello.getPath())), played);
        tapControl("Download"); // the video's
        java.io.File walk = new java.io.File(im.rivers.backend.util.FileUtils.getMediaDirectory(), "walk.mp4");
        assertTrue("the video was not downloaded", app.waitUntil(walk::exists));
        tapControl("Play");
        android.content.Intent player = org.robolectric.Shadows.shadowOf(app.activity).getNextStartedActivity();
        assertEquals(im.rivers.client.file.VideoPreviewActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(walk.getPath(), player.getStringExtra("file_path"));
        app.recordAndSendVoice(); // Sara holds the mic, then sends her recording from its preview
        app.runUpload();
        assertTrue("Sara's voice message shows no Play/Pause", app.waitUntil(() -> app.controls("Play/Pause").size() == 2));
        java.io.File[] recorded = im.rivers.backend.util.FileUtils.getMediaDirectory().listFiles((dir, name) -> name.startsWith("River_") && name.endsWith(".amr"));
        app.click(app.controls("Play/Pause").get(1));
        assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(recorded[0].getPath()), played.get(played.size() - 1));
        // Sara sends a video picked from the gallery's video tab; its Play opens it in the video player.
        java.io.File clip = app.galleryVideo("mine.mp4", "ftypmp42 mine");
        org.robolectric.Shadows.shadowOf(app.activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        app.click(on(R.id.chat_attachment));
        app.click(org.robolectric.Shadows.shadowOf(app.activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gallery_layout));
        app.sendFirstVideo();
        app.runUpload();
        assertTrue("Sara's video shows no Play", app.waitUntil(() -> app.controls("Play").size() == 2));
        app.click(app.controls("Play").get(1));
        player = org.robolectric.Shadows.shadowOf(app.activity).getNextStartedActivity();
        assertEquals(im.rivers.client.file.VideoPreviewActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(clip.getPath(), player.getStringExtra("file_path"));
        AppDriver.peerPosts(bob, got.getFrom(), AppDriver.peerUploads("beach.jpg", "bytes of beach.jpg".getBytes("UTF-8"), "IMAGE"), "IMAGE"); // Bob's photo, whose Download has its word
        tapControl("Download");
        assertTrue("the photo keeps its Download", app.waitUntil(() -> app.controls("Download").isEmpty()));
        org.junit.Assert.assertArrayEquals("bytes of beach.jpg".getBytes("UTF-8"), java.nio.file.Files.readAllBytes(new java.io.File(im.rivers.backend.util.FileUtils.getMediaDirectory(), "beach.jpg").toPath()));
    }

    /**
     * Bob's document in General reads his caption once, downloads from its Download word, its bytes as the
     * server holds them, and then opens from its bubble; a document Sara sends there opens from its bubble too.
     */
    @Test
    public void documentInATopicDownloadsAndOpens() throws Exception {
        Message got = sayInGeneral("hi team");
        String caption = "Notes from the 12 April meeting";
        String document = AppDriver.peerUploads("minutes-0412.pdf", "%PDF-1.4 minutes".getBytes("UTF-8"), "DOCUMENT", caption);
        AppDriver.peerPosts(bob, got.getFrom(), document, "DOCUMENT");
        app.waitFor(caption);
        assertEquals("Bob's caption does not read once", 1, app.views(TextView.class).stream().filter(t -> t.isShown() && caption.equals(t.getText().toString())).count());
        org.robolectric.Shadows.shadowOf(app.activity.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapControl("Download");
        assertTrue("the document was not downloaded", app.waitUntil(() -> app.controls("Download").isEmpty()));
        String url = document.replaceAll("(?s).*\"file_url\":\"([^\"]+)\".*", "$1");
        java.io.File minutes = new java.io.File(im.rivers.backend.util.FileUtils.getMediaDirectory(), "minutes-0412.pdf");
        org.junit.Assert.assertArrayEquals(new java.net.URL(url).openStream().readAllBytes(), java.nio.file.Files.readAllBytes(minutes.toPath()));
        app.tap(app.waitFor("Bob")); // his bubble
        assertOpens("minutes-0412.pdf");
        // Sara picks a document from the attachment popup; once sent, her bubble opens it.
        java.io.File agenda = new java.io.File(app.activity.getFilesDir(), "agenda.pdf");
        java.nio.file.Files.write(agenda.toPath(), "%PDF-1.4 agenda".getBytes("UTF-8"));
        app.click(on(R.id.chat_attachment));
        app.click(org.robolectric.Shadows.shadowOf(app.activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.document_layout));
        android.content.Intent picker = org.robolectric.Shadows.shadowOf(app.activity).getNextStartedActivityForResult().intent;
        org.robolectric.Shadows.shadowOf(app.activity).receiveResult(picker, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(agenda)));
        app.runUpload();
        // Once the server has it, her bubble offers neither Cancel nor Download (the file is on her device).
        assertTrue("Sara's sent document keeps Cancel", app.waitUntil(() -> app.controls("Cancel").isEmpty()));
        assertTrue("Sara's sent document offers Download", app.controls("Download").isEmpty());
        app.tap(app.waitFor("Sara"));
        assertOpens("agenda.pdf");
    }

    /** The app's last started activity views the document of that name (ACTION_VIEW). */
    private void assertOpens(String name) {
        android.content.Intent open = org.robolectric.Shadows.shadowOf(app.activity).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, open == null ? null : open.getAction());
        assertTrue(open.getData().toString().endsWith(name));
    }

    /**
     * Sara joins Bob's topic from the all-topics list, then answers his message with a reply that mentions him;
     * Bob's reply to a task he posts there quotes it as "Task: <title>", after she reopens the topic too.
     */
    @Test
    public void joinATopicThenReplyWithAMention() throws Exception {
        String cube = openCubeWithBob();
        TopicCreateIQ created = bob.createStanzaCollectorAndSend(new TopicCreateIQ("Q3", cube, TopicPrivacy.OPEN, "", TopicType.PROJECT)).nextResultOrThrow();
        BlockingQueue<Message> bobInbox = inbox();
        app.settle(1000);
        app.click(on(R.id.all_topics));
        tap("Join");
        app.waitFor("Exit");
        tap("Q3");
        org.jxmpp.jid.Jid q3 = org.jxmpp.jid.impl.JidCreate.from(cube + "/" + created.getTopic().getMessageId());
        AppDriver.peerPosts(bob, q3, "ship it?", "TEXT");
        longClick("ship it?");
        app.click(on(R.id.reply));
        android.widget.EditText input = (android.widget.EditText) on(R.id.chat_screen_input);
        // The mention list offers the cube's members, which the server's answer brings: typed before they come, the word offers none and is typed again.
        app.waitUntil(() -> find(on(R.id.mentionsRV), "Bob") != null || typeAgain(input, "yes @Bo"));
        tap(on(R.id.mentionsRV), "Bob");
        app.click(on(R.id.chat_screen_send));
        Message got = bobInbox.poll(10, TimeUnit.SECONDS);
        assertTrue(got.getBody(), got.getBody().contains("\"yes @" + AppDriver.PEER + "; \""));
        assertTrue(got.toXML(null).toString().contains("ship it?"));
        String task = AppDriver.peerPosts(bob, q3, "{\"id\":\"7\",\"title\":\"Write report\"}", "TASK");
        AppDriver.peerPosts(bob, q3, "{\"replyText\":\"on it\",\"originalinfo\":{\"title\":\"Write report\",\"messageId\":\"" + task + "\",\"username\":\"" + AppDriver.PEER + "\"}}", "REPLY_TASK");
        app.waitFor("Task: Write report");
        assertTrue("JSON on screen", AppDriver.views(app.front(), TextView.class).stream().noneMatch(text -> text.getText().toString().contains("\"title\"")));
        // Sara leaves the topic and opens it again as its row does (a tap on the row would leave GroupViewModel's static
        // click throttle set late and hold the next test's first row tap, as that test's clock starts anew).
        app.activity.onBackPressed();
        app.settle(500);
        im.rivers.client.util.NavigationManager.getInstance().openTopic(cube, created.getTopic().getMessageId());
        app.waitFor("Task: Write report");
        assertTrue("JSON on screen after reopening", AppDriver.views(app.front(), TextView.class).stream().noneMatch(text -> text.getText().toString().contains("\"title\"")));
    }

    /**
     * Bob hands his topic to Sara, a plain member of the cube; its settings show when it was
     * made; she mutes it, renames it (as its owner), finds the member menu on Bob's row, and leaves
     * it, handing it back to Bob first; Bob sees the new name, Sara gone and himself the owner.
     */
    @Test
    public void topicSettingsMuteEditLeave() throws Exception {
        String cube = openCubeWithBob();
        TopicCreateIQ created = bob.createStanzaCollectorAndSend(new TopicCreateIQ("Q3", cube, TopicPrivacy.OPEN, "", TopicType.PROJECT)).nextResultOrThrow();
        String q3 = created.getTopic().getMessageId(), sara = SessionManager2.getInstance().getSession().getUsername();
        MemberRoleIq handOver = new MemberRoleIq(cube);
        handOver.setItems(Collections.singletonList(new MemberRoleItem(sara, "ADMIN", q3)));
        bob.createStanzaCollectorAndSend(handOver).nextResultOrThrow();
        bob.createStanzaCollectorAndSend(new TopicRosterIq(cube, Collections.singletonList(new UserItem(sara, "MEMBER")))).nextResultOrThrow();
        app.settle(1000);
        app.click(on(R.id.all_topics));
        app.waitFor("Exit"); // Q3 shows Sara as its member
        tap("Q3");
        app.click(on(R.id.toolbar_topic_details));
        assertTrue(app.currentScreen() instanceof TopicSettingsFragment);
        app.waitFor(app.activity.getString(R.string.today) + ", "); // made today, not on 1 Jan 1970
        topicMenu("Mute");
        topicMenu("Unmute"); // shown now in Mute's place: the topic is muted; this unmutes it
        topicMenu("Edit topic"); // offered to the topic's owner
        app.type(on(R.id.topic_desc_edit_text), "Plans for the third quarter");
        assertEquals("33", ((TextView) on(R.id.text_length)).getText().toString()); // the name's characters left, not the description's
        app.type(on(R.id.topic_name), "Q4");
        app.click(on(R.id.editTopicButton));
        app.settle(1000);
        assertTrue(topicsBobSees(cube).contains("Q4"));

        View menuButton = ((MemberItemBaseBinding) androidx.databinding.DataBindingUtil.findBinding(app.waitFor("Bob"))).mAvatarBadge;
        assertEquals(View.VISIBLE, menuButton.getVisibility());
        app.click(menuButton);
        assertTrue(popupTitles().containsAll(java.util.Arrays.asList("Promote to owner", "Remove from topic")));
        topicMenu("Leave topic");
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive)); // the owner picks who takes the topic
        tap("Bob");
        app.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        app.settle(1000);
        TopicInfoIQ info = bob.createStanzaCollectorAndSend(new TopicInfoIQ(cube, q3)).nextResultOrThrow();
        assertEquals(1, info.getInfo().getMembers().size());
        assertEquals(AppDriver.PEER, info.getInfo().getTopicOwner());
    }

    /**
     * Bob reads Sara's message in General; the message's info screen lists him under "Read by"
     * and the third member as the one remaining, and "Delivered to" heads the list below.
     */
    @Test
    public void messageInfoListsWhoReadIt() throws Exception {
        Message got = sayInGeneral("read me");
        Message read = new Message(got.getFrom(), Message.Type.groupchat);
        read.addExtension(new ReadReceiptExtension(got.getStanzaId()));
        bob.sendStanza(read);
        app.settle(1000);
        longClick("read me");
        app.click(app.view(R.id.toolbar_message_info));
        assertTrue(app.currentScreen() instanceof DeliveryStatusFragment);
        app.waitFor("Bob");
        assertNotNull(find(on(R.id.read_list), "Bob"));
        String oneLeft = String.format(app.activity.getString(R.string.receipt_remaining), 1);
        assertEquals(oneLeft, ((TextView) on(R.id.read_pending)).getText().toString());
        assertEquals(oneLeft, ((TextView) on(R.id.delivered_pending)).getText().toString());
        View readBy = find(app.currentScreen().getView(), app.activity.getString(R.string.receipt_read_by));
        View deliveredTo = find(app.currentScreen().getView(), app.activity.getString(R.string.receipt_delivered_to));
        assertNotNull("No Read by heading", readBy);
        assertNotNull("No Delivered to heading", deliveredTo);
        assertTrue("Read by is not above Bob's list", above(readBy, on(R.id.read_list)) && above(on(R.id.read_list), deliveredTo));
        assertTrue("Delivered to is not above the other list", above(deliveredTo, on(R.id.deliver_list)));
    }

    /** Whether the upper view stands wholly above the lower one on the screen. */
    private static boolean above(View upper, View lower) {
        int[] at = new int[2];
        lower.getLocationOnScreen(at);
        int lowerTop = at[1];
        upper.getLocationOnScreen(at);
        return at[1] < lowerTop && at[1] + upper.getHeight() <= lowerTop;
    }

    /** Sara stars Bob's message in General; the topic settings' starred messages list it. */
    @Test
    public void starredMessagesListAStarredMessage() throws Exception {
        Message got = sayInGeneral("hi");
        AppDriver.peerPosts(bob, got.getFrom(), "keep this", "TEXT");
        longClick("keep this");
        app.click(app.view(R.id.starred));
        app.click(on(R.id.toolbar_topic_details));
        tap(app.activity.getString(R.string.starred_messages));
        assertTrue(app.currentScreen() instanceof StarredMessagesFragment);
        app.waitFor("keep this");
        assertEquals(null, find(app.currentScreen().getView(), "hi"));
    }

    /** Opens the cube with Bob, types the text in its General topic and sends it; gives what Bob got (null after 10 s). */
    private Message sayInGeneral(String text) throws Exception {
        openCubeWithBob();
        BlockingQueue<Message> bobInbox = inbox();
        app.click(on(R.id.all_topics));
        tap("General");
        app.type(on(R.id.chat_screen_input), text);
        app.click(on(R.id.chat_screen_send));
        return bobInbox.poll(10, TimeUnit.SECONDS);
    }

    /** Long-clicks the message bubble that shows the text, on the screen in front. */
    private void longClick(String text) throws Exception {
        for (Object row = app.waitFor(text); row instanceof View; row = ((View) row).getParent()) {
            if (((View) row).isLongClickable()) {
                ((View) row).performLongClick();
                app.settle(300);
                return;
            }
        }
        throw new AssertionError("No message shows: " + text);
    }

    /** Opens the topic menu from the settings row the user sees as "Manage topic" and picks the item with the title. */
    private void topicMenu(String title) throws Exception {
        while (!(app.currentScreen() instanceof TopicSettingsFragment)) {
            app.activity.onBackPressed();
            app.settle(500);
        }
        tap(app.activity.getString(R.string.manage_topic));
        android.widget.ListView list = (android.widget.ListView) org.robolectric.Shadows.shadowOf(app.activity.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (!AppDriver.views(list.getChildAt(i), TextView.class).isEmpty() && AppDriver.views(list.getChildAt(i), TextView.class).get(0).getText().toString().equals(title)) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                app.settle(500);
                return;
            }
        }
        throw new AssertionError("No menu item " + title);
    }

    /** The titles that the pop-up menu shown last offers. */
    private List<String> popupTitles() {
        android.widget.ListAdapter items = ((android.widget.ListView) org.robolectric.Shadows.shadowOf(app.activity.getApplication()).getLatestPopupWindow().getContentView()).getAdapter();
        List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) titles.add(items.getItem(i).toString());
        return titles;
    }

    private BlockingQueue<Message> inbox() {
        BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        bob.addAsyncStanzaListener(stanza -> {
            if (((Message) stanza).getBody() != null) inbox.add((Message) stanza);
        }, MessageTypeFilter.GROUPCHAT);
        return inbox;
    }

    /** The names of the cube's topics, as Bob's client gets them from the server. */
    private List<String> topicsBobSees(String cube) throws Exception {
        List<String> names = new java.util.ArrayList<>();
        CubeInfoIQ info = bob.createStanzaCollectorAndSend(new CubeInfoIQ(cube)).nextResultOrThrow();
        for (Message2 topic : info.getTopics()) {
            names.add(topic.getName());
        }
        return names;
    }

    /** Types the text into the field again, the caret after it; false, as nothing shows yet. */
    private static boolean typeAgain(android.widget.EditText field, String text) {
        field.setText(text);
        field.setSelection(text.length());
        return false;
    }

    /** Clicks the row or button of the screen in front that shows the text. */
    private void tap(String text) throws Exception {
        tap(null, text);
    }

    /** Clicks the row or button under root (else the screen in front) that shows the text. */
    private void tap(View root, String text) throws Exception {
        View[] found = new View[1];
        app.waitUntil(() -> (found[0] = find(root != null ? root : app.currentScreen().getView(), text)) != null); // the servers' answers may come late
        View view = found[0];
        assertNotNull("Not on screen: " + text, view);
        while (!view.isClickable()) {
            // A row's touch area is the row itself or, in the data-bound rows, its first child (when shown).
            android.view.ViewGroup parent = (android.view.ViewGroup) view.getParent();
            view = parent.getChildAt(0).isClickable() && parent.getChildAt(0).getVisibility() == View.VISIBLE ? parent.getChildAt(0) : parent;
        }
        app.click(view);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view of the screen in front. */
    private View on(int id) {
        View view = app.currentScreen().getView().findViewById(id);
        assertNotNull(app.activity.getResources().getResourceEntryName(id), view);
        return view;
    }
}
