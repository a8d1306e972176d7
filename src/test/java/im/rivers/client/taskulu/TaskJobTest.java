package im.rivers.client.taskulu;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.google.gson.JsonObject;

import org.jxmpp.jid.impl.JidCreate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.util.CommonUtils;
import im.rivers.client.R;
import im.rivers.client.groupchat.groupview.GroupViewFragment;
import im.rivers.client.groupchat.topic.TopicMessagingFragment;
import im.rivers.client.roster.RosterFragment;
import im.rivers.client.binding.TaskDetailBindingBase;
import im.rivers.client.binding.TaskDetailDateItemBinding;
import im.rivers.client.binding.TaskDetailTopDetailsLayoutBinding;
import im.rivers.client.binding.TaskItemBinding4;
import im.rivers.client.taskulu.common.customviews.TaskDetailItemView;
import im.rivers.client.taskulu.filter.tags.FilterTagsDialog;
import im.rivers.client.taskulu.tasklist.TasksFragment;
import im.rivers.client.taskulu.taskview.TaskViewFragment;
import im.rivers.client.taskulu.timeline.views.TimelineRowLayout;
import im.rivers.client.testing.AppDriver;
import im.rivers.client.testing.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests of the task screens, each from MainActivity through the screens
 * against the task stand-in. Sara signs up, makes the cube "Team" in the first-cube onboarding and
 * the topic "Plans" in it, and starts in that topic's chat.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp")
public class TaskJobTest extends AppTest {

    @Before
    public void start() throws Exception {
        app = AppDriver.start();
        app.signUp("9121230060", "Sara");
        app.waitUntil(() -> app.currentScreen() instanceof im.rivers.client.groupchat.onboarding.CreateFirstCubeFragment);
        app.type(app.view(R.id.edit_name), "Team");
        app.click(R.id.next_or_skip_button);
        app.settle(2000);
        app.click(R.id.add_members_button);
        tap("Team");
        app.click(R.id.fab_create_topic_or_channel);
        app.click(R.id.createTopicButton);
        app.type(on(R.id.topic_name), "Plans");
        app.click(on(R.id.createTopicButton));
        app.settle(2000);
        app.click(R.id.add_members_button);
        app.settle(2000);
        assertTrue(String.valueOf(app.currentScreen()), app.currentScreen() instanceof TopicMessagingFragment);
    }

    /** "Create task" in a topic chat saves a titled task there; a title of only spaces is not saved. */
    @Test
    public void createATaskFromATopic() throws Exception {
        app.click(R.id.create_task_button);
        app.type(app.unnamedField(0), "   ");
        app.click(on(R.id.create_task_button));
        assertEquals(app.activity.getString(R.string.please_enter_task_title), ShadowToast.getTextOfLatestToast());
        assertEquals(0, app.servers.rest.tasks().size());
        createTask("Write report");
        JsonObject task = app.servers.rest.tasks().getAsJsonObject("1");
        assertEquals("Write report", task.get("title").getAsString());
        assertTrue(app.currentScreen() instanceof TopicMessagingFragment);
    }

    /** The task shows in the topic's list (topic info), the cube's list and the list of all tasks (cubes tab, under the cube's name). */
    @Test
    public void taskListsShowTheTask() throws Exception {
        app.click(R.id.create_task_button);
        createTask("Write report");
        app.click(on(R.id.task_icon));
        assertTasksShown("Plans");
        backTo(GroupViewFragment.class);
        app.click(R.id.task_menu);
        assertTasksShown("Team");
        backTo(RosterFragment.class);
        app.click(R.id.task_list_icon);
        assertTasksShown(app.activity.getString(R.string.tasks));
        app.waitFor("Team");
    }

    /** The list row's check marks the task done and to do again; the task's menu deletes it, closing the task and dropping its row. */
    @Test
    public void markDoneAndDelete() throws Exception {
        openCubeTaskList("Write report");
        app.click(rowOf("Write report").completeImage);
        awaitTask("1", "status", "2");
        app.click(rowOf("Write report").completeImage);
        awaitTask("1", "status", "0");
        app.click((View) rowOf("Write report").getRoot());
        app.click(on(R.id.more_icon));
        tapIn(app.activity.getString(R.string.delete));
        tapIn(app.activity.getString(R.string.delete));
        app.waitUntil(() -> app.currentScreen() instanceof TasksFragment);
        assertTrue(String.valueOf(app.currentScreen()), app.currentScreen() instanceof TasksFragment);
        awaitGone(on(R.id.task_list), "Write report");
        assertEquals(0, app.servers.rest.tasks().size());
    }

    /** Delete in a list row's More menu deletes the task and drops its row from the open list at once. */
    @Test
    public void deleteFromTheRowMenu() throws Exception {
        openCubeTaskList("Write report");
        app.click(rowOf("Write report").overflowMenu);
        tapIn(app.activity.getString(R.string.delete));
        tapIn(app.activity.getString(R.string.delete));
        app.waitUntil(() -> app.servers.rest.tasks().size() == 0);
        assertEquals(0, app.servers.rest.tasks().size());
        awaitGone(on(R.id.task_list), "Write report");
    }

    /**
     * A task row opens the task with its information, comments and activities; so does a tap
     * on the title of the task's bubble that Bob posts into the topic, Back then returning to the topic.
     */
    @Test
    public void viewATask() throws Exception {
        app.click(R.id.create_task_button);
        createTask("Write report");
        JsonObject task = app.servers.rest.tasks().getAsJsonObject("1");
        bob = app.peer();
        AppDriver.peerPosts(bob, JidCreate.from(CommonUtils.toGroupJid(task.get("group_id").getAsString()) + "/" + task.get("topic_id").getAsString()), task.toString(), "TASK");
        tap("Write report");
        assertTrue(String.valueOf(app.currentScreen()), app.currentScreen() instanceof TaskViewFragment);
        app.waitFor("Write report");
        app.activity.onBackPressed();
        app.settle(300);
        assertTrue(String.valueOf(app.currentScreen()), app.currentScreen() instanceof TopicMessagingFragment);
        backTo(GroupViewFragment.class);
        app.click(R.id.task_menu);
        app.click((View) rowOf("Write report").getRoot());
        assertTrue(app.currentScreen() instanceof TaskViewFragment);
        app.waitFor(app.activity.getString(R.string.task_detail));
        app.picture("task-information");
        assertEquals("Write report", app.waitFor("Write report").getText().toString());
        tapIn(app.activity.getString(R.string.activities));
        app.waitFor("created the task");
        tapIn(app.activity.getString(R.string.comments));
        assertEquals(View.VISIBLE, on(R.id.topic_screen_input).getVisibility());
    }

    /** Title, description, a checklist item, the due date and an assignee edited on the task are saved when leaving it. */
    @Test
    public void editATask() throws Exception {
        openCubeTaskList("Write report");
        app.click((View) rowOf("Write report").getRoot());
        tap("Write report");
        app.type(app.unnamedField(0), "Write the report");
        app.type(app.unnamedField(1), "By Friday");
        app.type(on(R.id.title_edittext), "Outline");
        app.click(on(R.id.add_button));
        TaskDetailTopDetailsLayoutBinding details = DataBindingUtil.findBinding(app.views(TaskDetailItemView.class).get(0));
        app.click(details.dueDateItem.getChildAt(0));
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(2030, 0, 15);
        app.click(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        scrollDetailsDown();
        tapIn(app.activity.getString(R.string.add_member));
        tapIn(app.activity.getString(R.string.you));
        app.click(on(R.id.add_members_button));
        app.activity.onBackPressed();
        app.settle(300);
        tapIn(app.activity.getString(R.string.yes));
        awaitTask("1", "title", "Write the report");
        JsonObject task = app.servers.rest.tasks().getAsJsonObject("1");
        assertEquals("By Friday", task.get("description").getAsString());
        assertEquals("Outline", task.getAsJsonArray("checklist_items").get(0).getAsJsonObject().get("title").getAsString());
        assertEquals(new java.util.GregorianCalendar(2030, 0, 15).getTimeInMillis() / 60_000, task.get("deadline").getAsLong() / 60);
        assertEquals("[\"Sara\"]", task.getAsJsonArray("assigned_user_names").toString());
    }

    /** Priority, progress and an estimate set through the task's rows, each tapped by its title, are saved. */
    @Test
    public void setPriorityProgressAndEstimate() throws Exception {
        openCubeTaskList("Write report");
        app.click((View) rowOf("Write report").getRoot());
        app.waitFor("Write report");
        tap(app.activity.getString(R.string.priority));
        tapIn(app.activity.getString(R.string.priorityArray_1));
        tapIn(app.activity.getString(R.string.done));
        tap(app.activity.getString(R.string.progress));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.NumberPicker) dialog.findViewById(R.id.progress_picker)).setValue(9);
        app.click(dialog.findViewById(R.id.done_btn));
        tap(app.activity.getString(R.string.estimate));
        dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.List<String> words = new java.util.ArrayList<>();
        for (TextView view : AppDriver.views(dialog.getWindow().getDecorView(), TextView.class)) words.add(view.getText().toString());
        assertTrue(words.toString(), words.containsAll(java.util.Arrays.asList("Estimate", "Hours", "Minutes")));
        ((android.widget.NumberPicker) dialog.findViewById(R.id.hour_picker)).setValue(2);
        ((android.widget.NumberPicker) dialog.findViewById(R.id.minute_picker)).setValue(30);
        app.click(dialog.findViewById(R.id.done_btn));
        app.activity.onBackPressed();
        app.settle(300);
        tapIn(app.activity.getString(R.string.yes));
        awaitTask("1", "estimate", "9000");
        assertEquals("45", field("1", "progress_percentage"));
        assertEquals("3", field("1", "color_label"));
    }

    /** A document picked for the task is uploaded and saved with it; tapping it opens the viewer. */
    @Test
    public void attachAndOpenAFile() throws Exception {
        openCubeTaskList("Write report");
        app.click((View) rowOf("Write report").getRoot());
        shadowOf(app.activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        scrollDetailsDown();
        tapIn(app.activity.getString(R.string.add_file));
        tapIn(app.activity.getString(R.string.from_documents));
        java.io.File doc = new java.io.File(app.activity.getCacheDir(), "notes.txt");
        java.nio.file.Files.write(doc.toPath(), "draft".getBytes());
        ShadowActivity screen = shadowOf(app.activity);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        app.waitFor("notes.txt");
        tapIn("notes.txt");
        Intent viewer = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        app.activity.onBackPressed();
        app.settle(300);
        tapIn(app.activity.getString(R.string.yes));
        awaitTask("1", "attachment_count", "1");
        assertEquals("notes.txt", app.servers.rest.tasks().getAsJsonObject("1").getAsJsonArray("attachments").get(0).getAsJsonObject().get("name").getAsString());
    }

    /** A tag added on the tag screen shows on the task and is saved with it; on this task with no description, Add tag neither asks for a title nor opens the title for editing, and Done in the title field ends its editing. */
    @Test
    public void tagATask() throws Exception {
        openCubeTaskList("Write report");
        app.click((View) rowOf("Write report").getRoot());
        TextView label = app.waitFor("Write report");
        scrollDetailsDown();
        tapIn(app.activity.getString(R.string.add_tag));
        assertFalse("asked for a title", ShadowToast.showedToast(app.activity.getString(R.string.please_enter_title)));
        app.type(on(R.id.etTag), "urgent");
        app.click(on(R.id.add_tag));
        app.click(on(R.id.save_tag_button));
        assertTrue(app.currentScreen() instanceof TaskViewFragment);
        app.waitFor("urgent");
        ((androidx.recyclerview.widget.RecyclerView) on(R.id.task_details)).scrollToPosition(0);
        app.settle(300);
        assertTrue("title forced into editing", label.isShown());
        app.tap(label);
        app.unnamedField(0).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        app.settle(300);
        assertTrue("title still in editing after Done", label.isShown());
        app.activity.onBackPressed();
        app.settle(300);
        tapIn(app.activity.getString(R.string.yes));
        app.waitUntil(() -> app.servers.rest.tasks().getAsJsonObject("1").getAsJsonArray("tags").size() > 0);
        assertEquals("[\"urgent\"]", app.servers.rest.tasks().getAsJsonObject("1").getAsJsonArray("tags").toString());
    }

    /** Two quick taps on a tag's Remove remove that tag once and leave the tag screen open. */
    @Test
    public void removeATagWithTwoQuickTaps() throws Exception {
        openCubeTaskList("Write report");
        app.click((View) rowOf("Write report").getRoot());
        app.waitFor("Write report");
        scrollDetailsDown();
        tapIn(app.activity.getString(R.string.add_tag));
        app.type(on(R.id.etTag), "urgent");
        app.click(on(R.id.add_tag));
        View remove = on(R.id.tag_list).findViewById(R.id.remove_tag);
        remove.performClick();
        remove.performClick();
        app.settle(300);
        awaitGone(on(R.id.tag_list), "urgent");
    }

    /** A comment with a mention is posted to the task and shown; a long press on it deletes it from the list. */
    @Test
    public void postACommentWithAMention() throws Exception {
        openCubeTaskList("Write report");
        app.click((View) rowOf("Write report").getRoot());
        tapIn(app.activity.getString(R.string.comments));
        app.type(on(R.id.topic_screen_input), "@");
        tapIn(app.activity.getString(R.string.mention_everyone));
        ((TextView) on(R.id.topic_screen_input)).append("please check");
        app.click(on(R.id.topic_screen_send));
        awaitTask("1", "comment_count", "1");
        app.waitFor("please check");
        on(R.id.comment_frame).performLongClick();
        app.click(org.robolectric.Shadows.shadowOf(app.activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete_btn));
        tapIn(app.activity.getString(R.string.delete));
        awaitTask("1", "comment_count", "0");
        awaitGone(on(R.id.task_comment_list), "please check");
    }

    /** A mention picked after its name typed at the start of the comment is put in. */
    @Test
    public void mentionANameTypedAtTheStart() throws Exception {
        openCubeTaskList("Write report");
        app.click((View) rowOf("Write report").getRoot());
        tapIn(app.activity.getString(R.string.comments));
        String everyone = app.activity.getString(R.string.mention_everyone);
        android.widget.EditText input = (android.widget.EditText) on(R.id.topic_screen_input);
        app.type(input, everyone + " @");
        input.setSelection(input.length());
        tapIn(everyone);
        assertEquals(everyone + " @" + everyone + " ", input.getText().toString());
    }

    /** Marking the task done shows in its activities. */
    @Test
    public void activitiesShowAChange() throws Exception {
        openCubeTaskList("Write report");
        app.click((View) rowOf("Write report").getRoot());
        app.click(on(R.id.more_icon));
        tapIn(app.activity.getString(R.string.mark_as_done));
        awaitTask("1", "status", "2");
        tapIn(app.activity.getString(R.string.activities));
        app.waitFor("moved the task to done");
        app.picture("task-activities");
    }

    /** The filter screen's status filter (done) leaves only the done task in the list. */
    @Test
    public void filterByStatus() throws Exception {
        app.click(R.id.create_task_button);
        createTask("Buy paper");
        openCubeTaskList("Write report");
        app.click(rowOf("Write report").completeImage);
        awaitTask("2", "status", "2");
        app.waitFor("Buy paper");
        app.picture("task-list");
        app.click(on(R.id.filter_button));
        TaskDetailBindingBase filters = DataBindingUtil.getBinding(app.currentScreen().getView());
        app.click(filters.statusView.getChildAt(0));
        tapIn(app.activity.getString(R.string.done));
        app.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.done_btn));
        app.click(on(R.id.done_btn));
        assertTrue(app.currentScreen() instanceof TasksFragment);
        app.waitFor("Write report");
        for (TextView view : app.views(TextView.class)) {
            assertTrue(!view.getText().toString().contains("Buy paper"));
        }
    }

    /** The tags chooser of the filter screen, restored by the system, shows again. */
    @Test
    public void filterTagsChooserIsRestored() throws Exception {
        openCubeTaskList("Write report");
        app.click(on(R.id.filter_button));
        TaskDetailBindingBase filters = DataBindingUtil.getBinding(app.currentScreen().getView());
        app.click(filters.labelView.getChildAt(0));
        androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) app.activity).getSupportFragmentManager();
        FilterTagsDialog shown = (FilterTagsDialog) fragments.getFragments().get(fragments.getFragments().size() - 1);
        androidx.fragment.app.Fragment.SavedState state = fragments.saveFragmentInstanceState(shown);
        shown.dismiss();
        FilterTagsDialog restored = new FilterTagsDialog();
        restored.setInitialSavedState(state);
        restored.show(fragments, "");
        app.settle(300);
        assertEquals(app.activity.getString(R.string.search_tag), ((TextView) restored.getDialog().findViewById(R.id.title_dialog)).getText().toString());
    }

    /** The assignee chooser's "Assigned to me" shows whole on the chooser. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chooseAssignedToMe() throws Exception {
        openCubeTaskList("Write report");
        app.click(on(R.id.tasklist_type_button));
        String label = app.activity.getString(R.string.assigned_to_me);
        tapIn(label);
        app.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.done_btn));
        assertEquals(label, ((TextView) on(R.id.tasklist_type_text)).getText().toString());
        assertWhole((TextView) on(R.id.tasklist_type_text));
    }

    /**
     * Each date row's From and To open the dialog named for them and set that row's bound,
     * and its Remove clears that one; the tasks found follow (only "Call the printer" has a start
     * date, no task a due date).
     */
    @Test
    public void filterByDates() throws Exception {
        View firstDay = openTimelineFirstDay();
        firstDay.performClick();
        firstDay.performClick();
        app.settle(300);
        createTask("Call the printer");
        backTo(TopicMessagingFragment.class);
        openCubeTaskList("Write report");
        app.waitFor("Call the printer");
        assertWhole(app.waitFor(app.activity.getString(R.string.task_teaser_start_date_title, "")));
        app.click(on(R.id.filter_button));
        TaskDetailBindingBase filters = DataBindingUtil.getBinding(app.currentScreen().getView());
        TaskDetailDateItemBinding start = row(filters.startDateView), due = row(filters.dueDateView);
        app.waitFor("2 tasks found");
        pickDate(start.fromEmptyLayout, R.string.start_date_from, -1);
        assertDates("from", "", "1 task found", start, due);
        pickDate(start.toEmptyLayout, R.string.start_date_to, 1);
        assertDates("from to", "", "1 task found", start, due);
        pickDate(due.fromEmptyLayout, R.string.due_date_from, -1);
        assertDates("from to", "from", "0 tasks found", start, due);
        pickDate(due.toEmptyLayout, R.string.due_date_to, 1);
        assertDates("from to", "from to", "0 tasks found", start, due);
        app.click(due.fromRemoveValue);
        assertDates("from to", "to", "0 tasks found", start, due);
        app.click(due.toRemoveValue);
        assertDates("from to", "", "1 task found", start, due);
        app.click(start.toRemoveValue);
        assertDates("from", "", "1 task found", start, due);
        app.click(on(R.id.done_btn));
        assertTrue(app.currentScreen() instanceof TasksFragment);
        app.waitFor("Call the printer");
        awaitGone(app.currentScreen().getView(), "Write report");
    }

    /** The date dialog's month picker ends at December, with no blank month after it. */
    @Test
    public void datePickerEndsAtDecember() throws Exception {
        openCubeTaskList("Write report");
        app.click(on(R.id.filter_button));
        TaskDetailBindingBase filters = DataBindingUtil.getBinding(app.currentScreen().getView());
        app.click(row(filters.startDateView).fromEmptyLayout);
        android.widget.NumberPicker month = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.month_picker);
        assertEquals("December", month.getDisplayedValues()[month.getMaxValue()]);
    }

    /** The date row's own slots (From and To, each with its value and Remove). */
    private static TaskDetailDateItemBinding row(View dateView) {
        return DataBindingUtil.getBinding(((android.view.ViewGroup) dateView).getChildAt(0));
    }

    /** Taps a date slot, checks the dialog's title, turns its year by the step from this year and confirms. */
    private void pickDate(View slot, int title, int years) throws Exception {
        app.click(slot);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(app.activity.getString(title), ((TextView) dialog.findViewById(R.id.title_dialog)).getText().toString());
        android.widget.NumberPicker year = dialog.findViewById(R.id.year_picker);
        year.setValue(year.getValue() + years);
        app.click(dialog.findViewById(R.id.done_btn));
    }

    /** Checks which slots of the start and due rows show a date ("from", "to", both or none) and the count of tasks found. */
    private void assertDates(String startShown, String dueShown, String found, TaskDetailDateItemBinding start, TaskDetailDateItemBinding due) throws Exception {
        app.waitFor(found);
        assertEquals(startShown, shown(start));
        assertEquals(dueShown, shown(due));
    }

    private static String shown(TaskDetailDateItemBinding row) {
        return ((row.fromLayout.getVisibility() == View.VISIBLE ? "from " : "") + (row.toLayout.getVisibility() == View.VISIBLE ? "to" : "")).trim();
    }

    /** The sort dialog's choice sorts the list and shows whole on the sort button. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sortTheList() throws Exception {
        openCubeTaskList("Write report");
        app.click(on(R.id.sort_button));
        String label = app.activity.getString(R.string.priority_low_to_high);
        tapIn(label);
        app.click(((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals(label, ((TextView) on(R.id.sort_text)).getText().toString());
        assertWhole((TextView) on(R.id.sort_text));
        app.waitFor("Write report");
    }

    /** Checks that the laid-out text reads whole, with no words cut off. */
    private static void assertWhole(TextView view) {
        assertEquals(view.getText().toString(), 0, view.getLayout().getEllipsisCount(view.getLayout().getLineCount() - 1));
    }

    /** The timeline opens from the list and shows the task without dates as unscheduled. */
    @Test
    public void timelineShowsUnscheduledTasks() throws Exception {
        openCubeTaskList("Write report");
        app.click(on(R.id.timeline_view_icon));
        app.click(on(R.id.next_segment_img));
        app.click(on(R.id.unscheduled_card_view));
        tapIn("Write report");
        assertTrue(app.currentScreen() instanceof TaskViewFragment);
    }

    /** A double tap on Sara's first day in the topic's timeline creates a task starting that day, assigned to her. */
    @Test
    public void createATaskFromATimelineDate() throws Exception {
        View firstDay = openTimelineFirstDay();
        app.picture("timeline");
        firstDay.performClick();
        firstDay.performClick();
        app.settle(300);
        createTask("Call the printer");
        awaitTask("1", "title", "Call the printer");
        assertEquals(String.valueOf(weekStart().getTimeInMillis() / 1000), field("1", "start_time"));
        assertEquals("[\"Sara\"]", app.servers.rest.tasks().getAsJsonObject("1").getAsJsonArray("assigned_user_names").toString());
    }

    /** A third quick tap on the day after the double tap opens no second new-task screen. */
    @Test
    public void tripleTapOnATimelineDateOpensOneNewTask() throws Exception {
        View firstDay = openTimelineFirstDay();
        firstDay.performClick();
        firstDay.performClick();
        firstDay.performClick();
        app.waitUntil(() -> app.currentScreen() instanceof TaskViewFragment);
        int screens = 0;
        for (androidx.fragment.app.Fragment f : app.currentScreen().getParentFragmentManager().getFragments()) {
            if (f instanceof TaskViewFragment) screens++;
        }
        assertEquals(1, screens);
    }

    /** Turned to landscape, the timeline shows two weeks, fourteen days from this week's first day. */
    @Test
    public void timelineShowsTwoWeeksInLandscape() throws Exception {
        openCubeTaskList("Write report");
        app.click(on(R.id.timeline_view_icon));
        app.turn("+w2000dp-land");
        app.settle(300);
        java.util.List<TextView> labels = AppDriver.views(((android.view.ViewGroup) shownPage()).getChildAt(0), TextView.class);
        assertEquals(28, labels.size());
        java.util.Calendar day = weekStart();
        assertEquals(CalendarManager.getInstance().getDateFormatter().formatDayOfMonth(day), labels.get(0).getText().toString());
        day.add(java.util.Calendar.DAY_OF_YEAR, 13);
        assertEquals(CalendarManager.getInstance().getDateFormatter().formatDayOfMonth(day), labels.get(26).getText().toString());
    }

    /**
     * Opens the task list's timeline, shown once the tasks have loaded, and returns the first day of
     * its first row. The topic's members load in the background, and a timeline opened before them
     * has only the Unassigned row, which takes no taps.
     */
    private View openTimelineFirstDay() throws Exception {
        app.waitUntil(() -> !SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup().getActiveSession().getMembers().isEmpty());
        app.click(on(R.id.task_icon));
        app.waitUntil(() -> on(R.id.timeline_view_icon).isShown());
        app.click(on(R.id.timeline_view_icon));
        return ((android.view.ViewGroup) AppDriver.views(shownPage(), TimelineRowLayout.class).get(0)).getChildAt(0);
    }

    /** The timeline's page on screen (of the interval holding today when it opens). */
    private View shownPage() {
        for (androidx.fragment.app.Fragment page : app.currentScreen().getChildFragmentManager().getFragments()) {
            if (page.getView() != null && page.getView().getGlobalVisibleRect(new android.graphics.Rect())) return page.getView();
        }
        throw new AssertionError("No timeline page on screen");
    }

    /** Midnight of this week's first day. */
    private static java.util.Calendar weekStart() {
        java.util.Calendar day = CalendarManager.getInstance().createCalendar();
        day.set(java.util.Calendar.DAY_OF_WEEK, day.getFirstDayOfWeek());
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        for (int field : new int[]{java.util.Calendar.MINUTE, java.util.Calendar.SECOND, java.util.Calendar.MILLISECOND}) day.set(field, 0);
        return day;
    }

    /** Creates a task in the topic and opens the cube's task list, which shows it. */
    private void openCubeTaskList(String title) throws Exception {
        app.click(R.id.create_task_button);
        createTask(title);
        backTo(GroupViewFragment.class);
        app.click(R.id.task_menu);
        app.waitFor(title);
    }

    /** The binding of the task list's row for the title. */
    private TaskItemBinding4 rowOf(String title) throws Exception {
        View view = app.waitFor(title);
        while (DataBindingUtil.getBinding(view) == null) {
            view = (View) view.getParent();
        }
        return DataBindingUtil.getBinding(view);
    }

    /** Scrolls the task's information page to its last rows (members, files, tags), as a person does. */
    private void scrollDetailsDown() throws Exception {
        androidx.recyclerview.widget.RecyclerView details = (androidx.recyclerview.widget.RecyclerView) on(R.id.task_details);
        details.scrollToPosition(details.getAdapter().getItemCount() - 1);
        app.settle(300);
    }

    /** Waits until no text under the view (a list on the screen in front) holds the text. */
    private void awaitGone(View root, String text) throws Exception {
        for (long end = System.currentTimeMillis() + AppDriver.WAIT_MS; System.currentTimeMillis() < end;) {
            boolean shown = false;
            for (TextView view : AppDriver.views(root, TextView.class)) shown |= view.getText().toString().contains(text);
            if (!shown) return;
            app.settle(200);
        }
        throw new AssertionError("Still on screen: " + text);
    }

    /** Waits until the server's task holds the value. */
    private void awaitTask(String id, String key, String value) throws Exception {
        app.waitUntil(() -> value.equals(field(id, key)));
        assertEquals(value, field(id, key));
    }

    private String field(String id, String key) {
        com.google.gson.JsonElement value = app.servers.rest.tasks().getAsJsonObject(id).get(key);
        return value == null ? null : value.getAsString();
    }

    /** Taps the view showing exactly the text in the front-most window that has one (dialogs and menus too). */
    private void tapIn(String text) throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        java.util.List<View> roots = new java.util.ArrayList<>();
        for (Object root : (java.util.List<?>) views.get(global)) {
            if (root instanceof View) roots.add((View) root);
        }
        for (int i = roots.size() - 1; i >= 0; i--) {
            java.util.List<View> all = new java.util.ArrayList<>();
            collect(roots.get(i), all);
            for (View v : all) {
                if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                    View item = v;
                    while (!item.hasOnClickListeners() && !item.isClickable() && !(item.getParent() instanceof android.widget.AdapterView)) {
                        item = (View) item.getParent();
                    }
                    if (item.getParent() instanceof android.widget.AdapterView) {
                        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) item.getParent();
                        int position = list.getPositionForView(item);
                        list.performItemClick(item, position, list.getItemIdAtPosition(position));
                        app.settle(300);
                    } else {
                        app.click(item);
                    }
                    return;
                }
            }
        }
        throw new AssertionError("No window shows " + text);
    }

    private void assertTasksShown(String header) throws Exception {
        assertTrue(app.currentScreen() instanceof TasksFragment);
        app.waitFor(header);
        app.waitFor("Write report");
    }

    /** Goes back until the screen shows. */
    private void backTo(Class<?> screen) throws Exception {
        for (int i = 0; i < 5 && !screen.isInstance(app.currentScreen()); i++) {
            app.activity.onBackPressed();
            app.settle(300);
        }
        assertTrue(String.valueOf(app.currentScreen()), screen.isInstance(app.currentScreen()));
    }

    /** On the new-task screen: types the title and saves, waiting until the server holds it. */
    private void createTask(String title) throws Exception {
        app.type(app.unnamedField(0), title);
        app.click(on(R.id.create_task_button));
        app.waitUntil(() -> !(app.currentScreen() instanceof im.rivers.client.taskulu.taskview.TaskViewFragment));
    }

    /** The shown views under a view, in layout order. */
    private static void collect(View v, java.util.List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    /** Taps the nearest clickable view holding the text. */
    private void tap(String text) throws Exception {
        View view = app.waitFor(text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        app.click(view);
    }

    /** The view of the screen in front. */
    private View on(int id) {
        return app.currentScreen().getView().findViewById(id);
    }

    /** A checklist item's title emptied and then left, or emptied when the task is saved, keeps the title it had. */
    @Test
    public void anEmptiedChecklistTitleKeepsItsTitle() throws Exception {
        openCubeTaskList("Write report");
        app.click((View) rowOf("Write report").getRoot());
        app.waitFor("Write report");
        app.type(on(R.id.title_edittext), "Outline");
        app.click(on(R.id.add_button));
        TextView label = app.waitFor("Outline");
        app.tap(label);
        android.widget.EditText field = ((View) label.getParent()).findViewById(R.id.title_edittext);
        app.type(field, "");
        field.clearFocus();
        app.settle(300);
        assertEquals("Outline", label.getText().toString());
        app.tap(label);
        app.type(field, "");
        app.activity.onBackPressed();
        app.settle(300);
        tapIn(app.activity.getString(R.string.yes));
        app.waitUntil(() -> app.servers.rest.tasks().getAsJsonObject("1").getAsJsonArray("checklist_items").size() > 0);
        assertEquals("Outline", app.servers.rest.tasks().getAsJsonObject("1").getAsJsonArray("checklist_items").get(0).getAsJsonObject().get("title").getAsString());
    }

    /** The task's comments page, once the task is left, is let go: the topic's session no longer keeps it. */
    @Test
    public void leftTaskCommentsAreLetGo() throws Exception {
        openCubeTaskList("Write report");
        app.click((View) rowOf("Write report").getRoot());
        tapIn(app.activity.getString(R.string.comments));
        java.lang.ref.WeakReference<Object> comments = commentsPage();
        app.activity.onBackPressed();
        app.settle(500);
        app.activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw(); // the next frame, which ends the closing slide
        for (int i = 0; i < 20 && comments.get() != null; i++) {
            System.gc();
            app.settle(50);
        }
        assertTrue(comments.get() == null);
    }

    /** A weak reference to the open task's comments page. */
    private java.lang.ref.WeakReference<Object> commentsPage() {
        for (androidx.fragment.app.Fragment page : app.currentScreen().getChildFragmentManager().getFragments()) {
            if (page instanceof im.rivers.client.taskulu.taskview.comments.TaskCommentsFragment) return new java.lang.ref.WeakReference<>(page);
        }
        throw new AssertionError("No comments page");
    }
}
