/*
 * Displays one task as a three-page tabbed pager (information, comments, activities), either
 * viewing an existing task or creating a new one. One of the newInstance factories fills the
 * arguments, and onCreate reads them back. After the view exists and the user session is
 * initialized, onUserInitialized selects the group, waiting on a topics callback if the group is
 * not known yet. loadTask then collects member view models and setupTitle builds the pager,
 * locking the other tabs in create mode. The overflow menu and back handling reach the information
 * page through the adapter's cached fragment at position 0.
 */
package im.rivers.client.taskulu.taskview;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import im.rivers.backend.api.ApiException;
import im.rivers.backend.api.ApiListener;
import im.rivers.backend.api.TaskApi;
import im.rivers.backend.model.TaskuluResponse;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.ChatManager2;
import im.rivers.backend.topic.ContactRecipient;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Member;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.topic.TopicChatManager;
import im.rivers.backend.topic.TopicsCallback;
import im.rivers.client.R;
import im.rivers.client.binding.TaskBoardBinding;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.contact.AvatarInfo;
import im.rivers.client.taskulu.common.TaskStatusUpdater;
import im.rivers.client.taskulu.common.TaskUpdateNotifier;
import im.rivers.client.taskulu.common.viewmodel.ContactViewModel;
import im.rivers.client.taskulu.taskview.information.TaskInformationFragment;
import im.rivers.client.taskulu.taskview.information.OpenMode;
import im.rivers.client.util.FontUtils;
import im.rivers.client.util.KeyboardUtils;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.StringUtils;

import java.util.HashMap;
import java.util.List;

public class TaskViewFragment extends BaseConnectionFragment implements UserInitializedListener {


    UserSession user;
    ProgressDialog progressDialog;
    private String groupJid;
    private String source;
    private String taskId;
    private ChatManager2 taskManager;
    private String topicId;
    private TopicChatManager task;
    private TaskBoardBinding binding;
    /**
     * Keyed by contact jid; loadTask puts one ContactViewModel per topic member, or per group
     * member when no topic id was given.
     */
    HashMap<String, AvatarInfo> members = new HashMap<>();
    TaskViewPagerAdapter pagerAdapter;
    /**
     * Holds -1 when the arguments carry no start date, which is the case for both factories except
     * the one taking startDate.
     */
    private long startDate;
    private String member;
    /**
     * Rebuilt in onCreate from the ordinal stored by the factories.
     */
    OpenMode mode;
    /**
     * Kept in a field so onDestroyView can unregister it if the group never arrived while the view
     * was alive.
     */
    private TopicsCallback topicsCallback;


    /**
     * View-mode factory: stores the OpenMode ordinal so onCreate can restore the enum by index;
     * start date and member are left out and fall back to -1 and "".
     */
    public static TaskViewFragment newInstance(String source, String groupJid, String topic, String taskId) {
        TaskViewFragment taskViewFragment = new TaskViewFragment();
        Bundle arguments = new Bundle();
        arguments.putString("group_Jid", groupJid);
        arguments.putString("topic_id", topic);
        arguments.putString("task_id", taskId);
        arguments.putInt("mode", OpenMode.VIEW.ordinal());
        arguments.putString("source", source);
        taskViewFragment.setArguments(arguments);
        return taskViewFragment;
    }

    /**
     * Create-mode factory without a task id, so taskId stays null after onCreate.
     */
    public static TaskViewFragment newInstance(String source, String groupJid, String topic) {
        TaskViewFragment taskViewFragment = new TaskViewFragment();
        Bundle arguments = new Bundle();
        arguments.putString("group_Jid", groupJid);
        arguments.putString("topic_id", topic);
        arguments.putInt("mode", OpenMode.CREATE.ordinal());
        arguments.putString("source", source);
        taskViewFragment.setArguments(arguments);
        return taskViewFragment;
    }


    /**
     * Create-mode factory carrying a preset start date and member for the information page; it
     * sets no source, so source stays null.
     */
    public static TaskViewFragment newInstance(String groupJid, String topic, long startDate, String member) {
        TaskViewFragment taskViewFragment = new TaskViewFragment();
        Bundle arguments = new Bundle();
        arguments.putString("group_Jid", groupJid);
        arguments.putString("topic_id", topic);
        arguments.putInt("mode", OpenMode.CREATE.ordinal());
        arguments.putLong("start_date",startDate);
        arguments.putString("member",member);
        taskViewFragment.setArguments(arguments);
        return taskViewFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            groupJid = getArguments().getString("group_Jid");
            topicId = getArguments().getString("topic_id");
            taskId = getArguments().getString("task_id");
            source = getArguments().getString("source");
            // The mode is stored as an ordinal; if the key were absent, getInt would return 0 and
            // the first OpenMode constant would be chosen.
            mode = OpenMode.values()[getArguments().getInt("mode")];
            startDate = getArguments().getLong("start_date",-1);
            member = getArguments().getString("member","");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.task_view_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.backButton.setOnClickListener(this::onBackClick);
        // The overflow menu is only made visible when viewing an existing task, since toggle and
        // delete need a task id.
        if(mode == OpenMode.VIEW)
            binding.moreIcon.setVisibility(View.VISIBLE);

        binding.moreIcon.setOnClickListener(this::showTaskMenu);

        user = SessionManager2.getInstance().getSession();

        // Either branch ends in onUserInitialized, so the pager is never built before the session
        // is ready.
        if (user.isInitialized()) {
            onUserInitialized(user);
        } else {
            user.addUserInitializedListener(this);
        }
    }

    private void onBackClick(View view) {
        requireActivity().onBackPressed();

    }

    private void showTaskMenu(View view) {
        // pagerAdapter is only assigned in setupPager after user initialization, so taps before
        // then are ignored.
        if (pagerAdapter == null)
            return;
        PopupMenu popupMenu = new PopupMenu(requireContext(), binding.moreIcon);
        popupMenu.getMenuInflater().inflate(R.menu.task_detail, popupMenu.getMenu());
        // Page 0 is a TaskInformationFragment in both modes; the offscreen limit set in setupPager
        // keeps it alive, so the cache lookup finds it.
        TaskInformationFragment taskInfoFragment = (TaskInformationFragment) pagerAdapter.getCachedFragment(0);
        if(taskInfoFragment.getTaskInfo().isDone())
            popupMenu.getMenu().findItem(R.id.toggle_task).setTitle(getResources().getText(R.string.mark_as_todo));
        else
            popupMenu.getMenu().findItem(R.id.toggle_task).setTitle(getResources().getText(R.string.mark_as_done));
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.toggle_task) {
                    // Flips the state read from the information page at click time.
                    setTaskDone(taskId, !taskInfoFragment.getTaskInfo().isDone());
                } else if(item.getItemId() == R.id.delete){
                    String title = getString(R.string.alert_title_delte_task);
                    String message = getString(R.string.alert_msg_delete_task);
                    AlertDialogBuilder alertDialog = new AlertDialogBuilder(getActivity());
                    alertDialog.setDismissible(false);
                    alertDialog.setPositiveColor(TaskViewFragment.this.getResources().getColor(R.color.task_alert_dialog_positive_color));
                    alertDialog.setNegativeColor(TaskViewFragment.this.getResources().getColor(R.color.task_alert_dialog_negative_color));
                    alertDialog.setTitleText(title);
                    alertDialog.setMessageText(message);
                    alertDialog.setPositiveButton(getString(R.string.delete), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteTask(taskId);
                        }
                    });
                    alertDialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    alertDialog.show();
                }
                // Returning true marks the menu click as handled.
                return true;
            }

        });
        // only the creator of the task may delete it
        if (!user.getUsername().equals(taskInfoFragment.getTaskInfo().getCreator().getContact().getJid()))
            popupMenu.getMenu().findItem(R.id.delete).setVisible(false);
        popupMenu.show();
    }


    private void setupPager() {
        // startDate and member only matter to the create-mode information page; taskId is null in
        // create mode.
        pagerAdapter = new TaskViewPagerAdapter(getContext(), getChildFragmentManager(), mode, source, groupJid, topicId, taskId,startDate,member);
        binding.viewPager.setAdapter(pagerAdapter);
        // With 3 pages the limit is 2, so no page is ever destroyed and getCachedFragment(0) keeps
        // returning the information page.
        binding.viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        binding.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The last index, 2, is the activities page; selecting it asks TaskStatusUpdater
                // to load that task's activities.
                if (position == pagerAdapter.getCount() - 1) {
                    TaskStatusUpdater.getInstance().loadActivities(taskId, groupJid);
                }
                KeyboardUtils.hideKeyboard(getActivity());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Passing false stops the tab layout from re-populating itself when the adapter changes.
        binding.tabLayout.setupWithViewPager(binding.viewPager, false);
        FontUtils.applyFontToTabs(binding.tabLayout, getString(R.string.font_book));
    }

    @Override
    public boolean handleBackPressed() {
        // Before the pager exists this returns false; afterwards the answer comes from the
        // information page's hasUnsavedChanges.
        if (pagerAdapter == null)
            return false;
        TaskInformationFragment taskInfoFragment = (TaskInformationFragment) pagerAdapter.getCachedFragment(0);
        return taskInfoFragment.hasUnsavedChanges();
    }

    /**
     * The local model is updated first, so the next showTaskMenu shows the flipped label before
     * the server update runs.
     */
    private void setTaskDone(String taskId, boolean status) {
        TaskInformationFragment taskInfoFragment = (TaskInformationFragment) pagerAdapter.getCachedFragment(0);
        taskInfoFragment.getTaskInfo().setDone(status);
        // true notifies notifyTaskChecked and false notifies notifyTaskUnchecked; the status update
        // is scheduled after the notification either way.
        if (status)
            TaskUpdateNotifier.getInstance().notifyTaskChecked(taskId);
        else
            TaskUpdateNotifier.getInstance().notifyTaskUnchecked(taskId);

        TaskStatusUpdater.getInstance().scheduleStatusUpdate(taskId, groupJid, status);
    }

    /**
     * registerConnectionReceiver only shows a blocking progress dialog; both the success and error
     * paths dismiss it through unregisterConnectionReceiver.
     */
    public void deleteTask(final String taskId) {
        this.registerConnectionReceiver();

        TaskApi taskApi = TaskApi.getInstance(this.getContext().getApplicationContext());
        taskApi.deleteTask(taskId, new ApiListener() {
            @Override
            public void onSuccess(Object o) {
                // The listener receives an untyped result, cast here to the delete response.
                handleDeleteSuccess((TaskuluResponse<Void>) o);
            }

            public void handleDeleteSuccess(TaskuluResponse<Void> response) {
                // On success the task id is passed to notifyTaskDeleted, and then popFragment is
                // called.
                TaskUpdateNotifier.getInstance().notifyTaskDeleted(taskId);
                NavigationManager.getInstance().popFragment();
                // Dismissed after popping the fragment; the dialog reference is still held in the
                // field.
                unregisterConnectionReceiver();
            }

            @Override
            public void onError(ApiException exception) {
                // The dialog is dismissed before the activity check, so it closes even when the
                // fragment is detached.
                unregisterConnectionReceiver();
                // Without an activity there is no context for the toast, so the error is dropped.
                if (getActivity() == null)
                    return;

                Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onUserInitialized(UserSession user) {
        taskManager = user.getGroupChatManager();
        // A non-null result means the group is already known and selected.
        if (taskManager.selectGroup(groupJid) != null)
            loadTask();
        else
            // wait until the group is known before loading the task
            taskManager.addTopicsCallback(topicsCallback = new TopicsCallback() {
                @Override
                public void onTopicsReceived(List<Topic> topics) {
                    // Groups arrive as topics, so the group jid is matched against each topic id.
                    for (Topic topic : topics) {
                        if (topic.getTopicId().equals(groupJid)) {
                            // Removing the callback first makes it fire loadTask only once even if
                            // more topic lists arrive.
                            taskManager.removeTopicsCallback(this);
                            // loadTask reads getCurrentGroup(), so selectGroup has to run first.
                            taskManager.selectGroup(groupJid);
                            loadTask();
                            break;
                        }
                    }
                }

                @Override
                public void onTopicReceived(Topic topic) {

                }

            });

    }

    private void loadTask() {
        GroupManager group = this.taskManager.getCurrentGroup();
        // With a topic, members come from that topic and its name goes into the header; without
        // one, all group members are used.
        if(topicId != null){
            task = group.openTopic(topicId);
            binding.topicName.setText(StringUtils.capitalize(task.getTopicData().getName()));


            for(ContactRecipient recipient:task.getMembers()) {
                members.put(recipient.getContact().getJid(), new ContactViewModel(recipient.getContact(), true));
            }
        }
        else
            for(Member recipient:group.getMembers()) {
                members.put(recipient.getContact().getJid(), new ContactViewModel(recipient.getContact(), true));
            }
        // The pager is only built once member data has been gathered.
        setupTitle();

    }

    private void setupTitle() {
        // The pager must be set up first, because the create-mode branch reads tabs that
        // setupWithViewPager creates.
        setupPager();

        if (mode == OpenMode.CREATE) {
            // comments and activities are unavailable until the task exists
            ViewGroup tabStrip = (ViewGroup) binding.tabLayout.getChildAt(0);
            // Children 1 and 2 of the tab strip are the comments and activities tabs; they are
            // made unclickable and dimmed to 30% opacity.
            View tab = tabStrip.getChildAt(1);
            tab.setClickable(false);
            tab.setAlpha((float) 0.3);
            View tab2 = tabStrip.getChildAt(2);
            tab2.setClickable(false);
            tab2.setAlpha((float) 0.3);
            // Locking touch stops swiping, so in create mode only the information page is
            // reachable.
            binding.viewPager.setTouchLocked(true);
            binding.headerText.setText(R.string.new_task);
            KeyboardUtils.hideKeyboard(getContext());

        } else
            binding.headerText.setText(R.string.task_detail);
    }


    private void registerConnectionReceiver() {
        // Shown with an empty title and kept in a field so unregisterConnectionReceiver can
        // dismiss it.
        progressDialog = ProgressDialog.show(this.getContext(), "", this.getString(R.string.please_wait));
    }

    private void unregisterConnectionReceiver() {
        // Guards against a dialog that was never shown or is already gone.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }




    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending TaskApi calls are cancelled when the view goes away, and a still-registered
        // topics callback is removed so loadTask cannot run against a destroyed binding.
        TaskApi.getInstance(getActivity().getApplicationContext()).cancelPendingCalls();
        if (taskManager != null && topicsCallback != null)
            taskManager.removeTopicsCallback(topicsCallback);
    }

    /**
     * Applies the same tab locking as setupTitle and shows the offline hint; it indexes tabs 1 and
     * 2, so it must run after setupPager has filled the tab layout. Passing false changes nothing.
     */
    public void setCreateMode(boolean inCreateMode) {

        if (inCreateMode) {
            ViewGroup tabStrip = (ViewGroup) binding.tabLayout.getChildAt(0);
            View tab = tabStrip.getChildAt(1);
            tab.setClickable(false);
            tab.setAlpha((float) 0.3);
            View tab2 = tabStrip.getChildAt(2);
            tab2.setClickable(false);
            tab2.setAlpha((float) 0.3);
            binding.viewPager.setTouchLocked(true);

            binding.offlineModeHint.setVisibility(View.VISIBLE);
        }
    }


}
