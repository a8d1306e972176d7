/*
 * Runs a screen that either creates a task in a topic of the active group session or shows an
 * existing task and saves edits to it. The factory methods store group, topic, mode and source in
 * the arguments, onCreate reads them back, and onViewCreated builds the view model and adapter
 * before loading the task from the server or the local task store. Pickers, confirmation dialogs
 * and adapter callbacks write into the shared taskInfo view model or the adapter. saveTask reads
 * both back into a create or update request. Picked files pass through a queue that uploads one
 * file at a time and adds each success to the adapter as an attachment.
 */
package im.rivers.client.taskulu.taskview.information;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;

import im.rivers.backend.api.ApiException;
import im.rivers.backend.api.ApiListener;
import im.rivers.backend.api.TaskApi;
import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.log.Log2;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.topic.ContactRecipient;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.TopicChatManager;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.EventCategories;
import im.rivers.backend.model.TaskuluAttachment;
import im.rivers.backend.model.TaskuluChecklistItem;
import im.rivers.backend.model.TaskuluChecklistItemRecordBody;
import im.rivers.backend.model.TaskuluCreateFile;
import im.rivers.backend.model.TaskuluResponse;
import im.rivers.backend.model.TaskuluTask;
import im.rivers.backend.tasks.TaskAttachment;
import im.rivers.backend.tasks.TaskPriorityEnum;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.analytics.AnalyticsManager;
import im.rivers.client.binding.TaskDetailsBinding;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.contact.AvatarInfo;
import im.rivers.client.groupchat.addmembers.GroupMemberItem;
import im.rivers.client.taskulu.common.DateSelector;
import im.rivers.client.taskulu.common.EstimatePickerDialog;
import im.rivers.client.taskulu.common.ProgressPickerDialog;
import im.rivers.client.taskulu.common.TaskStatusUpdater;
import im.rivers.client.taskulu.common.TaskUpdateNotifier;
import im.rivers.client.taskulu.common.listener.OnChecklistItemCheckListener;
import im.rivers.client.taskulu.common.listener.OnTagChangeListener;
import im.rivers.client.taskulu.common.viewmodel.AttachmentViewModel;
import im.rivers.client.taskulu.common.viewmodel.ContactViewModel;
import im.rivers.client.taskulu.tag.CreateTagFragment;
import im.rivers.client.taskulu.taskview.TaskViewFragment;
import im.rivers.client.taskulu.taskview.information.priority.PriorityDialog;
import im.rivers.client.taskulu.taskview.information.views.ExpandCollapseDecoration;
import im.rivers.client.util.KeyboardUtils;
import im.rivers.client.util.NavigationManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.gotev.uploadservice.UploadFile;

/**
 * The parent class's file callbacks (onFilesSelected, onFilesRemoved, onFileChosen) feed the
 * upload queue below. The two listener interfaces let the tag picker and the assignee picker it
 * opens send their results back to this fragment.
 */
public class TaskInformationFragment extends AttachmentPickerFragment
        implements CreateTagFragment.TagsSelectedListener, AssignedUserFragment.SelectionListener {

    /**
     * Read from the arguments. It is used as the group id for every task API call, for checklist
     * and status updates, and for analytics.
     */
    private String groupJid;
    private String topicId;
    private String topicName;
    private String cubeName;
    /**
     * The group's active session, set in onViewCreated. It supplies the member list for contactMap
     * and the member picker, and the topic name sent with create and update requests.
     */
    private TopicChatManager cube;
    private GroupManager session;

    /**
     * Decoded from the ordinal stored by the factory methods. It decides whether the create button
     * shows, which API call saveTask makes, whether hasUnsavedChanges checks anything, and whether
     * a picker's clear button resets a value.
     */
    private OpenMode mode;
    private String taskId;
    /**
     * Set only by showTask, so it stays null in create mode. The update path of saveTask and
     * hasUnsavedChanges compare the edited state against it.
     */
    private TaskuluTask task;
    private String source;
    /**
     * Milliseconds from the arguments, or -1 when none was given. onViewCreated converts it to
     * seconds for the view model.
     */
    private long startDate;
    private String memberJid;

    /**
     * Keyed by jid and filled from the session's members in onViewCreated. showTask reuses these
     * entries for the creator and assignees, so known members keep their existing contact objects.
     */
    HashMap<String, AvatarInfo> contactMap = new HashMap<>();
    /**
     * Replaced by every setTaskInfo call, so code that keeps an adapter reference across showTask
     * would see a stale one.
     */
    ChecklistAdapter adapter;
    private TaskDetailsBinding binding;
    TaskInformationViewModel taskInfo;
    /**
     * Holds only the most recently shown dialog; hideProgress dismisses only this one.
     */
    ProgressDialog progressDialog;
    /**
     * A new queue is made for each batch in enqueueUploads. Its head is the file currently
     * uploading.
     */
    private Queue<Pair<String, String>> uploadQueue;
    /**
     * Set after a successful update or when the user declines to save. hasUnsavedChanges then
     * reports false, so leaving the screen does not prompt again.
     */
    boolean taskSaved = false;
    /**
     * Loaded once when the class initializes, from the application's assets. The RiverApplication
     * instance must exist before the class is first used.
     */
    protected static final Typeface mediumFont = Typeface.createFromAsset(RiverApplication.getInstance().getAssets(), RiverApplication.getInstance().getString(R.string.font_medium));

    /**
     * Builds create mode arguments. startDate is in milliseconds, and doerJid names a member to
     * preselect as assignee if they belong to the session. No task id is stored, so taskId stays
     * null in this mode.
     */
    public static TaskInformationFragment newCreateInstance(String source, String groupJid, String topicId,
                                                            long startDate, String doerJid) {

        TaskInformationFragment fragment = new TaskInformationFragment();
        Bundle bundle = new Bundle();

        bundle.putString("group_Jid", groupJid);
        bundle.putString("topic_id", topicId);
        bundle.putInt("mode", OpenMode.CREATE.ordinal());

        bundle.putString("source", source);

        bundle.putLong("start_date", startDate);
        bundle.putString("member", doerJid);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Builds view mode arguments around an existing task id. No start date or member is stored, so
     * onCreate falls back to -1 and an empty string.
     */
    public static TaskInformationFragment newViewInstance(String source, String groupJid, String topicId, String taskId) {

        TaskInformationFragment fragment = new TaskInformationFragment();
        Bundle bundle = new Bundle();

        bundle.putString("group_Jid", groupJid);
        bundle.putString("topic_id", topicId);
        bundle.putString("task_id", taskId);
        bundle.putInt("mode", OpenMode.VIEW.ordinal());

        bundle.putString("source", source);

        fragment.setArguments(bundle);

        return fragment;
    }

    public TaskInformationViewModel getTaskInfo() {
        return taskInfo;
    }

    /**
     * Copies the arguments into fields. The keys must match those written by the factory methods.
     * The mode int is used directly as an index into OpenMode.values(), so it must be a valid
     * ordinal.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            groupJid = getArguments().getString("group_Jid");
            topicId = getArguments().getString("topic_id");
            mode = OpenMode.values()[getArguments().getInt("mode")];
            taskId = getArguments().getString("task_id");
            source = getArguments().getString("source");
            // -1 is the "no start date" marker that onViewCreated tests for.
            startDate = getArguments().getLong("start_date", -1);
            memberJid = getArguments().getString("member", "");
        }
    }

    /**
     * The binding inflated here is used by every later view step (button, list), so it must exist
     * before onViewCreated runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.task_information_fragment, container,
                false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The group manager, active session, group name and topic name are read here, after the
        // view exists. Analytics and the save requests rely on them later.
        session = SessionManager2.getInstance().getSession().getGroupChatManager().getGroupManager();
        cube = session.getActiveSession();
        cubeName = session.getGroup().getName();
        topicName = cube.getTopicData().getName();

        // The first view model is always built in CREATE mode, even for a task about to be viewed;
        // showTask replaces it later. The start date goes from milliseconds to seconds, for
        // example 90000 ms becomes 90. The -1 marker becomes 0, which the pickers treat as unset.
        TaskInformationViewModel viewModel = new TaskInformationViewModel(OpenMode.CREATE, groupJid,
                topicId, startDate != -1 ? startDate / 1000 : 0);
        // Must run before the member loop below, because it creates the adapter that addMember
        // writes to.
        setTaskInfo(viewModel);

        setupSaveClick();

        // If a jid appears twice, the later entry overwrites the earlier one.
        for (ContactRecipient recipient : cube.getMembers()) {
            contactMap.put(recipient.getContact().getJid(), new ContactViewModel(recipient.getContact(), true));
        }

        // The requested assignee is added only when the jid is non-empty and belongs to the
        // session; an unknown jid is ignored silently.
        if (memberJid != null && memberJid.length() > 0 && contactMap.containsKey(memberJid)) {
            adapter.addMember(contactMap.get(memberJid).getContact());
        }

        if(mode == OpenMode.VIEW) {
            binding.createTaskButton.setVisibility(View.GONE);

            // When offline, the cached copy is shown with offline set to true, which blocks the
            // done toggle. The parent must be a TaskViewFragment for the offline-mode call.
            if(CommonUtils.isConnected(getActivity())) {
                // Loads the task asynchronously. When it arrives, showTask replaces the view model
                // and adapter built above.
                loadTask(taskId);
            } else {
                // Offline, the task is taken from the local task store instead of the server.
                TaskuluTask cachedTask = SessionManager2.getInstance().getSession().getTaskStore().getTask(taskId);
                // With neither a network nor a cached copy there is nothing to show, so the screen
                // closes after a toast.
                if (cachedTask == null) {
                    Toast.makeText(getActivity(), R.string.internet_not_available_message, Toast.LENGTH_SHORT).show();
                    NavigationManager.getInstance().popFragment();
                    return;
                }
                showTask(cachedTask, true);
                ((TaskViewFragment) getParentFragment()).setCreateMode(true);
            }

        }
        else {
            // Only create mode shows the save button up front.
            binding.createTaskButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A tap on the save button saves only when BaseConnectionFragment.checkInternet passes;
     * otherwise it returns without building a request.
     */
    private void setupSaveClick() {
        binding.createTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseConnectionFragment.checkInternet(getContext())) {
                    return;
                }
                saveTask();
            }
        });

    }

    /**
     * Installs a view model and builds a fresh adapter around it, wiring adapter taps to pickers
     * and removal actions to confirmation dialogs. It runs once from onViewCreated and again from
     * showTask. Members, tags or attachments added to the earlier adapter are therefore dropped
     * when a task loads.
     */
    private void setTaskInfo(TaskInformationViewModel viewModel) {

        this.taskInfo = viewModel;

        // The callback that fires decides the picker. onAddAssignee opens the deadline picker,
        // onAddDueDate the priority picker, onChecklistItemTapped the start date picker,
        // onAttachmentTapped the member picker, onGroupChatTapped the tag picker, and onAddTag
        // asks for camera permission.
        ChecklistAdapter.DetailActionListener detailActionListener =
                new ChecklistAdapter.DetailActionListener() {
                    @Override
                    public void onAddAssignee() {
                        showDeadlinePicker();
                    }

                    @Override
                    public void onAddDueDate() {
                        showPriorityPicker();
                    }

                    @Override
                    public void onChecklistItemTapped() {
                        showStartDatePicker();
                    }

                    @Override
                    public void onAttachmentTapped() {
                        openMemberPicker();
                    }

                    @Override
                    public void onGroupChatTapped() {
                        openTagPicker();
                    }

                    @Override
                    public void onAddTag() {
                        requestCameraPermissions();
                    }

                    @Override
                    public void onAddPriority() {
                        // Hides the soft keyboard before the dialog picker appears, since a title
                        // or description field may still have focus.
                        KeyboardUtils.hideKeyboard(getActivity());
                        showProgressPicker();
                    }

                    @Override
                    public void onAddDescription() {
                        KeyboardUtils.hideKeyboard(getActivity());
                        showEstimatePicker();
                    }

                    // Puts both the current and the pending access mode into VIEW and hides the
                    // keyboard. onSelectionStarted below does the same.
                    @Override
                    public void onEditStarted() {
                        viewModel.setMode(AccessMode.VIEW);
                        viewModel.setPendingMode(AccessMode.VIEW);
                        KeyboardUtils.hideKeyboard(getActivity());
                    }
                };

        // Removal callbacks map by position. First clears the deadline, second the priority, third
        // the start date, fourth the progress and fifth the estimate. Long clicks on attachment,
        // member, tag and checklist rows open a delete confirmation for that adapter position.
        ChecklistAdapter.ItemActionListener itemActionListener =
                new ChecklistAdapter.ItemActionListener() {
                    @Override
                    public void onSelectionStarted() {
                        viewModel.setMode(AccessMode.VIEW);
                        viewModel.setPendingMode(AccessMode.VIEW);
                        KeyboardUtils.hideKeyboard(getActivity());
                    }

                    @Override
                    public void onRemoveDetailFirst() {
                        confirmDeleteDeadline();

                    }

                    @Override
                    public void onRemoveDetailSecond() {
                        confirmDeletePriority();
                    }

                    @Override
                    public void onRemoveDetailThird() {
                        confirmDeleteStartDate();
                    }

                    @Override
                    public void onRemoveDetailFourth() {
                        confirmDeleteProgress();
                    }

                    @Override
                    public void onRemoveDetailFifth() {
                        confirmDeleteEstimate();
                    }

                    @Override
                    public void onAttachmentLongClicked(int position) {
                        confirmDeleteFile(position);
                    }

                    @Override
                    public void onGroupChatLongClicked(int position) {
                        confirmDeleteMember(position);
                    }

                    @Override
                    public void onLabelLongClicked(int position) {
                        confirmDeleteTag(position);
                    }

                    @Override
                    public void onChecklistItemLongClicked(int position) {
                        confirmDeleteChecklistItem(position);
                    }
                };


        adapter = new ChecklistAdapter(viewModel, detailActionListener, itemActionListener);
        // A checkbox change is sent at once only when both the task and the item already have
        // server ids. Ticks on an unsaved task or on a newly added item are not scheduled here and
        // go only into whatever saveTask later sends.
        adapter.setItemChangeListener(new OnChecklistItemCheckListener() {
            @Override
            public void onCheckChanged(TaskuluChecklistItem item, boolean newCheckValue) {
                if (!TextUtils.isEmpty(viewModel.getTaskId()) && !TextUtils.isEmpty(item.getId())) {
                    TaskStatusUpdater.getInstance()
                            .scheduleChecklistUpdate(viewModel.getTaskId(), item.getId(), viewModel.getGroupJid(),
                                    newCheckValue);
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        // Removes the decorations left by an earlier setTaskInfo call, so repeated calls do not
        // stack extra dividers on the same list.
        while (binding.taskList.getItemDecorationCount() > 0) {
            binding.taskList.removeItemDecorationAt(0);
        }

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),
                LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(getContext().getResources().getDrawable(
                R.drawable.task_detail_item_divider));
        binding.taskList.addItemDecoration(dividerItemDecoration);

        // Added after the divider, so it runs after it in the list's decoration order.
        binding.taskList.addItemDecoration(new ExpandCollapseDecoration());
        binding.taskList.setAdapter(adapter);
        binding.taskList.setLayoutManager(layoutManager);
        // Section headers, add rows and footers are switched on right after this refresh.
        adapter.notifyDataSetChanged();
        // Every section header, add row and footer is shown in both create and view mode.
        adapter.setChecklistAddVisible(true);
        adapter.setChecklistFooterVisible(true);
        adapter.setAttachmentHeaderVisible(true);
        adapter.setAttachmentFooterVisible(true);
        adapter.setTagHeaderVisible(true);
        adapter.setTagFooterVisible(true);
        adapter.setMemberHeaderVisible(true);
        adapter.setMemberFooterVisible(true);
    }

    /**
     * Fills the screen from a server or cached task. offline is captured by the done listener
     * below.
     */
    private void showTask(final TaskuluTask task, final boolean offline) {

        // Kept as the baseline for the checklist diff in saveTask, the member comparison after an
        // update, and hasUnsavedChanges.
        this.task = task;

        // If the creator is a known session member, their existing view model is reused. Otherwise
        // a placeholder contact is built from the creator's name and id with an empty second
        // field, and wrapped with the false flag that member entries in onViewCreated don't get.
        Contact contact = null;
        AvatarInfo avatarInfo;
        if (contactMap.containsKey(task.getCreatedByUserId())) {
            avatarInfo = contactMap.get(task.getCreatedByUserId());
        } else {
            contact = new Contact(task.getCreatedByName(), "");
            contact.setJid(task.getCreatedByUserId());
            avatarInfo = new ContactViewModel(contact, false);
        }


        // intValue is called on the deadline, start time and estimate, so the task must carry
        // non-null values for all three. Both date fields arrive in seconds, like the rest of this
        // screen.
        TaskInformationViewModel infoViewModel = new TaskInformationViewModel(
                OpenMode.VIEW,
                task.getGroupId(),
                task.getTopicId(),
                task.getId(),
                task.getTitle(),
                task.getDescription(),
                task.getDeadline().intValue(),
                task.getStartTime().intValue(),
                task.getProgressPercentage(),
                task.getEstimate().intValue(),
                task.getColorLabel().getValue(),
                task.getStatus().getValue(),
                avatarInfo, task.getCreatedAt());
        // Replaces the adapter, so all the members, attachments, checklist items and tags added
        // below go into the new one.
        setTaskInfo(infoViewModel);


        // Toggling done needs the server. In offline mode the toggle is refused with a
        // toast and local state is left as it was.
        taskInfo.setOnTagChangeListener(new OnTagChangeListener() {
            @Override
            public void onDoneChanged(String groupId, String taskId, boolean done) {
                if(offline) {
                    String msg = RiverApplication.getInstance().getString(R.string.internet_not_available_message);
                    Toast.makeText(RiverApplication.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Online, the new done value goes to setTaskDone with the id of the task being
                // shown.
                setTaskDone(task.getId(), done);
            }

        });

        // Assignee names are read by the same index as the ids, so the names list must be at least
        // as long as the ids list. Known members reuse their contact; others get a placeholder
        // built from name and id.
        List<Contact> contactModels = null;

        if (task.getAssignedUserIds() != null) {
            contactModels = new ArrayList<Contact>();
            for (int i = 0; i < task.getAssignedUserIds().size(); i++) {
                String userId = task.getAssignedUserIds().get(i);
                String userName = task.getAssignedUserNames().get(i);

                if (contactMap.containsKey(userId)) {
                    contact = contactMap.get(userId).getContact();
                } else {
                    contact = new Contact(userName, "");
                    contact.setJid(userId);
                }
                contactModels.add(contact);

            }

            if (contactModels != null) {
                for (Contact c : contactModels) {
                    adapter.addMember(c);
                }
            }
        }

        // Server attachments are copied field by field into TaskAttachment objects before they
        // reach the adapter.
        if (task.getAttachments() != null) {
            for (TaskuluAttachment attachment : task.getAttachments()) {
                TaskAttachment taskAttachment = new TaskAttachment(
                        attachment.id, attachment.type, attachment.created_at,
                        attachment.name, attachment.size, attachment.url, attachment.thumb,
                        attachment.content_type, attachment.file_category, attachment.created_by_user_id);

                adapter.addAttachment(taskAttachment);
            }
        }

        if (task.getChecklistItems() != null && task.getChecklistItems().size() > 0) {
            for (TaskuluChecklistItem checklistItem : task.getChecklistItems()) {
                adapter.addChecklistItem(checklistItem);
            }
        }

        // Tags go through the same path as a tag picker result: the adapter's tags are cleared,
        // then refilled.
        onTagsSelected(task.getTags());
    }


    /**
     * Updates the view model and notifies other screens at once, then schedules the server status
     * change through TaskStatusUpdater using this fragment's group id.
     */
    private void setTaskDone(String taskId, boolean done) {

        taskInfo.setDone(done);

        if(done) {
            TaskUpdateNotifier.getInstance().notifyTaskChecked(taskId);
        } else {
            TaskUpdateNotifier.getInstance().notifyTaskUnchecked(taskId);
        }

        TaskStatusUpdater.getInstance().scheduleStatusUpdate(taskId, groupJid, done);
    }

    /**
     * The text checked here is the task title, held in taskInfo's description field.
     * Whitespace-only text counts as empty, and getDescription must not return null. Member ids
     * come from the adapter, and each attachment contributes its server id, or its file_id when
     * the id is null or empty, as for freshly uploaded files.
     */
    private void saveTask() {

        TaskuluChecklistItemRecordBody item;
        if(TextUtils.isEmpty(taskInfo.getDescription().trim())) {
            Toast.makeText(getContext(), R.string.please_enter_task_title, Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress();

        ArrayList<String> memberIds = new ArrayList<String>();
        for(GroupMemberItem model : adapter.getMembers()) {
            memberIds.add(model.getContact().getJid());
        }

        List<String> attachmentIds = new ArrayList<>();

        for(AttachmentViewModel model : adapter.getAttachments()) {
            if (model.attachment.id == null || model.attachment.id.equals("")) {
                attachmentIds.add(model.attachment.file_id);
            } else{
                attachmentIds.add(model.attachment.id);
            }
        }

        // Editing compares the adapter's checklist with the loaded task's checklist. Example:
        // loaded items A and B, adapter holds A plus a new item C with no id. Then updateList is
        // [A], addList is [C], and deleteList is [B], because B's id never went into contains.
        if (mode == OpenMode.VIEW) {

            List<TaskuluChecklistItemRecordBody> updateList = new ArrayList<TaskuluChecklistItemRecordBody>();
            List<TaskuluChecklistItemRecordBody> deleteList = new ArrayList<TaskuluChecklistItemRecordBody>();
            List<TaskuluChecklistItemRecordBody> addList = new ArrayList<TaskuluChecklistItemRecordBody>();

            HashMap<String, Boolean> contains = new HashMap<>();

            for(TaskuluChecklistItem checklistItem : adapter.getChecklistItems()) {
                item = new TaskuluChecklistItemRecordBody(
                        checklistItem.getId(), checklistItem.getTitle(), checklistItem.getStatus());

                // New items put a null or empty key here, which matches no loaded item that has an
                // id.
                contains.put(checklistItem.getId(), true);

                if(checklistItem.getId() == null || checklistItem.getId().trim().length() <= 0) {
                    addList.add(item);
                } else {
                    updateList.add(item);
                }
            }

            // Any loaded item whose id is missing from the adapter goes into the delete list.
            if (task.getChecklistItems() != null) {
                for(TaskuluChecklistItem checklistItem : task.getChecklistItems()) {
                    if(!contains.containsKey(checklistItem.getId())) {
                        item = new TaskuluChecklistItemRecordBody(
                                checklistItem.getId(), checklistItem.getTitle(), checklistItem.getStatus());
                        deleteList.add(item);
                    }
                }
            }

            // The status comes from the loaded task rather than taskInfo; done changes travel
            // separately through setTaskDone. Values are sent as strings, and a cleared progress
            // (null Integer) becomes the text "null" through String.valueOf(Object).
            TaskApi.getInstance(getContext().getApplicationContext()).updateTask(taskId, groupJid, topicId, cube.getTopicData().getName(),
                    task.getStatus().getValue(),
                    taskInfo.getDescription(), taskInfo.getComment(), String.valueOf(taskInfo.getPriority()),
                    String.valueOf(taskInfo.getDeadline()), attachmentIds, memberIds,
                    adapter.getTags(), String.valueOf(taskInfo.getStartDate()),
                    String.valueOf(taskInfo.getProgress()), String.valueOf(taskInfo.getEstimate()),
                    updateList, deleteList, addList, new ApiListener<TaskuluResponse<TaskuluTask>>() {
                        @Override
                        public void onSuccess(TaskuluResponse<TaskuluTask> response) {
                            // Order of work: track success, store the returned task locally, hide
                            // the keyboard, work out whether anyone new was assigned, hide
                            // progress, leave the screen, then notify listeners.
                            trackTaskEvent(EventCategories.EventType.Edit_Task, response.data, EventCategories.UploadState.Success);

                            // update task list
                            SessionManager2.getInstance().getSession().getTaskStore().saveTask(groupJid, topicId, response.data);

                            KeyboardUtils.hideKeyboard(getActivity());

                            // isAssigned is true only when the saved members include someone not
                            // assigned before. Example: previously [a, b], now [b, c], so newUsers
                            // is [c] and the result is true. The loaded task's assigned ids must
                            // be non-null for removeAll.
                            boolean isAssigned = false;
                            ArrayList<String> newUsers = (ArrayList<String>) memberIds.clone();
                            newUsers.removeAll(task.getAssignedUserIds());
                            if (newUsers.size() > 0) {
                                isAssigned = true;
                            }
                            hideProgress();

                            // Set before the back press so that any later hasUnsavedChanges call
                            // reports nothing to save.
                            taskSaved = true;
                            getActivity().onBackPressed();

                            TaskUpdateNotifier.getInstance().notifyTaskUpdated(response.data, isAssigned);
                        }

                        @Override
                        public void onError(ApiException apiException) {
                            // A detached fragment stops here before touching the activity.
                            // Failures are tracked only for error codes of zero or more; negative
                            // codes show the toast without an analytics event.
                            if(getActivity() == null) return;

                            if (apiException.getCode() > -1) {
                                trackTaskEvent(EventCategories.EventType.Edit_Task, null, EventCategories.UploadState.Failed);
                            }
                            Toast.makeText(getActivity(), apiException.getMessage(), Toast.LENGTH_SHORT).show();
                            hideProgress();
                        }
                    });
            // The Initiated event is dispatched right after the update call is made.
            trackTaskEvent(EventCategories.EventType.Edit_Task, null, EventCategories.UploadState.Initiated);
        } else {

            // A new task's checklist is sent with empty ids and status 0 for every item, whatever
            // was ticked in the adapter.
            List<TaskuluChecklistItemRecordBody> checklistItems = new ArrayList<TaskuluChecklistItemRecordBody>();
            for(TaskuluChecklistItem checklistItem : adapter.getChecklistItems()) {
                item = new TaskuluChecklistItemRecordBody("", checklistItem.getTitle(), 0);
                checklistItems.add(item);
            }

            // Unlike the update path, no status value is sent.
            TaskApi.getInstance(getContext().getApplicationContext()).createTask(groupJid, topicId, cube.getTopicData().getName(),
                    taskInfo.getDescription(), taskInfo.getComment(), String.valueOf(taskInfo.getPriority()),
                    String.valueOf(taskInfo.getDeadline()), memberIds, attachmentIds,
                    adapter.getTags(), String.valueOf(taskInfo.getStartDate()),
                    String.valueOf(taskInfo.getProgress()), String.valueOf(taskInfo.getEstimate()), checklistItems,
                    new ApiListener<TaskuluResponse<TaskuluTask>>() {
                        @Override
                        public void onSuccess(TaskuluResponse<TaskuluTask> response) {
                            trackTaskEvent(EventCategories.EventType.Create_Task, response.data, EventCategories.UploadState.Success);

                            SessionManager2.getInstance().getSession().getTaskStore().saveTask(groupJid, topicId, response.data);

                            // Closing uses popFragment rather than a back press. taskSaved is
                            // never set on the create path, and hasUnsavedChanges ignores create
                            // mode anyway.
                            NavigationManager.getInstance().popFragment();

                            KeyboardUtils.hideKeyboard(getActivity());
                            Toast.makeText(getActivity(), getString(R.string.task_is_created), Toast.LENGTH_SHORT).show();

                            Gson gson = new Gson();
                            String json = gson.toJson(response.data);
                            TaskUpdateNotifier.getInstance().notifyTaskCreated(response.data);
                            hideProgress();
                        }

                        @Override
                        public void onError(ApiException apiException) {
                            if(getActivity() == null) return;

                            // As with updates, failures are tracked only for error codes of zero
                            // or more.
                            if (apiException.getCode() > -1) {
                                trackTaskEvent(EventCategories.EventType.Create_Task, null, EventCategories.UploadState.Failed);
                            }
                            Toast.makeText(getActivity(), apiException.getMessage(), Toast.LENGTH_SHORT).show();
                            hideProgress();
                        }
                    });
            trackTaskEvent(EventCategories.EventType.Create_Task, null, EventCategories.UploadState.Initiated);
        }

    }

    /**
     * Every event carries source, status, topic and group fields. Task details and counts are
     * added only when a task is passed, as on success. In that case the attachment, assignee,
     * checklist and tag lists must all be non-null, since size() is called on each.
     */
    private void trackTaskEvent(EventCategories.EventType eventType, TaskuluTask task, EventCategories.UploadState uploadState) {
        Map<String, String> analyticsDataMap = new HashMap<String, String>();
        analyticsDataMap.put("source", source);
        analyticsDataMap.put("status", uploadState.name());
        analyticsDataMap.put("topic_id", topicId);
        analyticsDataMap.put("topic_name", topicName);
        analyticsDataMap.put("cube_jid", groupJid);
        analyticsDataMap.put("cube_name", cubeName);
        if (task != null) {
            analyticsDataMap.put("Task ID", task.getId());
            analyticsDataMap.put("Task Title", task.getTitle());
            analyticsDataMap.put("Task Description", task.getDescription());
            analyticsDataMap.put("Task Status", task.getStatus().name());
            analyticsDataMap.put("Task Priority", task.getColorLabel().name());
            analyticsDataMap.put("Task Start Date", String.valueOf(task.getStartTime()));
            analyticsDataMap.put("Task Due Date", String.valueOf(task.getDeadline()));
            analyticsDataMap.put("Task Progress", String.valueOf(task.getProgressPercentage()));
            analyticsDataMap.put("Task Estimate", String.valueOf(task.getEstimate()));
            analyticsDataMap.put("Task Attachment Count", String.valueOf(task.getAttachments().size()));
            analyticsDataMap.put("Task Member Count", String.valueOf(task.getAssignedUserIds().size()));
            analyticsDataMap.put("Task Checklist Count", String.valueOf(task.getChecklistItems().size()));
            analyticsDataMap.put("Task Tag Count", String.valueOf(task.getTags().size()));
        }
        AnalyticsManager.getInstance().dispatch(eventType, analyticsDataMap);
    }

    /**
     * Shows the progress dialog and fetches the task. On success it fills the screen in online
     * mode and hides progress. On error it hides progress and shows the server's message, and a
     * 404 also closes the screen.
     */
    private void loadTask(String taskId) {
        showProgress();

        TaskApi.getInstance(getActivity().getApplicationContext()).getTask(taskId, new ApiListener<TaskuluResponse<TaskuluTask>>() {
            @Override
            public void onSuccess(TaskuluResponse<TaskuluTask> response) {
                showTask(response.data, false);
                hideProgress();
            }

            @Override
            public void onError(ApiException apiException) {
                if(getActivity() == null) return;

                hideProgress();
                Toast.makeText(getActivity(), apiException.getMessage(), Toast.LENGTH_SHORT).show();

                // Task not found: leave this screen
                if(apiException.getCode() == 404)
                    NavigationManager.getInstance().popFragment();

            }
        });

    }

    /**
     * Always false in create mode or after taskSaved is set. Otherwise TaskChangeDetector compares
     * the loaded task with the view model and the adapter's tags, members, attachments and
     * checklist. When changes are found it opens the save prompt as a side effect and returns
     * true.
     */
    public boolean hasUnsavedChanges() {

        if (mode != OpenMode.CREATE &&
                !taskSaved &&
                TaskChangeDetector.hasTaskChanged(task,
                        taskInfo,
                        adapter.getTags(),
                        adapter.getMembers(),
                        adapter.getAttachments(),
                        adapter.getChecklistItems())) {
            // show dialog alert
            showSaveConfirmDialog();
            return true;
        }
        return false;
    }

    /**
     * Offers three choices. Yes runs saveTask, which leaves the screen only when the update
     * succeeds. No sets taskSaved and goes back, dropping the edits. Cancel only dismisses and
     * keeps the user here.
     */
    private void showSaveConfirmDialog() {
        final AlertDialogBuilder dialog = new AlertDialogBuilder(getActivity());
        dialog.setTitleText(getString(R.string.confirmation));
        dialog.setMessageText(getString(R.string.dialog_confirm_save_task));

        dialog.setDialogCancelable(false);

        dialog.setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTask();
            }
        });
        dialog.setNegativeButton(getString(R.string.no), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                taskSaved = true;
                getActivity().onBackPressed();
            }
        });
        dialog.setNeutralButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButtonColor(getResources().getColor(R.color.color_0066e0));
        dialog.setNegativeButtonColor(getResources().getColor(R.color.red_remove_button));
        dialog.setNeutralButtonColor(getResources().getColor(R.color.alert_dialog_cancel_button));

        dialog.show();
    }

    /**
     * Priority is held as the enum's int value. The secondary button reads "cancel" when no
     * priority is set and "clear" otherwise. Choosing a priority stores its value.
     */
    private void showPriorityPicker() {

        int clearButtonResId = taskInfo.getPriority() == TaskPriorityEnum.NONE.getValue() ? R.string.cancel : R.string.clear;

        TaskPriorityEnum priority = TaskPriorityEnum.fromInt(taskInfo.getPriority());

        PriorityDialog dialog = new PriorityDialog(getContext(), priority, R.string.ok, clearButtonResId);
        dialog.setPrioritySelectedListener(new PriorityDialog.OnPrioritySelectedListener() {
            @Override
            public void onPrioritySelected(TaskPriorityEnum priority) {
                taskInfo.setPriority(priority.getValue());
            }
        });
        dialog.setNeutralClickListener(new PriorityDialog.OnNeutralClickListener() {
            @Override
            public void onNeutralClick() {
                // Only in view mode does the neutral button reset the priority to NONE; in create
                // mode it changes nothing.
                if (mode == OpenMode.VIEW) {
                    taskInfo.setPriority(TaskPriorityEnum.NONE.getValue());
                }
            }
        });
        dialog.show();

    }

    /**
     * The deadline is held in seconds and is multiplied by 1000 for the selector. 0 means no
     * deadline, so no preselected day is set and the secondary label reads "cancel".
     */
    public void showDeadlinePicker() {
        int clearButtonResId = taskInfo.getDeadline() == 0 ? R.string.cancel : R.string.clear;

        DateSelector dateSelector = new DateSelector(CalendarManager.getInstance());
        if(taskInfo.getDeadline() != 0) {
            dateSelector.setSelectedMillis(taskInfo.getDeadline() * 1000);
        }
        dateSelector.setTitleResId(clearButtonResId);
        dateSelector.setListener(new DateSelector.DateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int dayOfMonth) {
                Calendar calendar = CalendarManager.getInstance().createCalendar();
                // Sets the chosen day with hour and minute zeroed, and stores it in seconds.
                calendar.set(year, month, dayOfMonth, 0, 0);
                taskInfo.setDeadline(calendar.getTimeInMillis() / 1000);
            }

            @Override
            public void onCancel() {
                // Clearing through the selector's cancel works only in view mode, as in the other
                // pickers.
                if (mode == OpenMode.VIEW) {
                    taskInfo.setDeadline(0);
                }
            }
        });

        // The earliest allowed deadline is the later of ten years ago and one day after the start
        // date. Example: a start date of 86400 s becomes 86400000 ms, plus one day gives 172800000
        // ms. Math.max then picks whichever bound is later.
        final Calendar oSourceCalendar = CalendarManager.getInstance().createCalendar();

        Calendar oTargetCalendar = CalendarManager.getInstance().createCalendar();
        oTargetCalendar.add(Calendar.YEAR, -10);
        long lowerBound = oTargetCalendar.getTimeInMillis();
        if (taskInfo.getStartDate() != 0) {
            oSourceCalendar.setTimeInMillis(taskInfo.getStartDate() * 1000);
            oSourceCalendar.add(Calendar.DATE, 1);
            lowerBound = Math.max(oSourceCalendar.getTimeInMillis(), lowerBound);
        }
        dateSelector.setMinMillis(lowerBound);

        // The latest allowed deadline is ten years from now.
        oTargetCalendar = Calendar.getInstance();
        oTargetCalendar.add(Calendar.YEAR, 10);
        dateSelector.setMaxMillis(oTargetCalendar.getTimeInMillis());

        dateSelector.build(getContext()).show(getFragmentManager());
    }

    /**
     * Mirrors the deadline picker, but here the deadline limits the latest allowed start date. 0
     * means no start date, so no day is preselected.
     */
    public void showStartDatePicker() {
        int clearButtonResId = taskInfo.getStartDate() == 0 ? R.string.cancel : R.string.clear;

        DateSelector dateSelector = new DateSelector(CalendarManager.getInstance());
        dateSelector.setTitleResId(clearButtonResId);
        if(taskInfo.getStartDate() != 0) {
            dateSelector.setSelectedMillis(taskInfo.getStartDate() * 1000);
        }
        dateSelector.setListener(new DateSelector.DateSelectListener() {
            @Override
            public void onDateSelected(int year, int month, int dayOfMonth) {
                Calendar calendar = CalendarManager.getInstance().createCalendar();
                // Unlike the deadline picker, seconds are zeroed here as well.
                calendar.set(year, month, dayOfMonth, 0, 0, 0);
                taskInfo.setStartDate(calendar.getTimeInMillis() / 1000);
            }

            @Override
            public void onCancel() {
                if (mode == OpenMode.VIEW) {
                    taskInfo.setStartDate(0);
                }
            }
        });

        // The earliest allowed start is ten years ago. The latest is ten years ahead, or one day
        // before the deadline if that is earlier. Example: a deadline of 172800 s becomes
        // 172800000 ms, minus one day gives 86400000 ms.
        final Calendar oSourceCalendar = CalendarManager.getInstance().createCalendar();
        Calendar oTargetCalendar = Calendar.getInstance();
        oTargetCalendar.add(Calendar.YEAR, -10);
        dateSelector.setMinMillis(oTargetCalendar.getTimeInMillis());

        oTargetCalendar = Calendar.getInstance();
        oTargetCalendar.add(Calendar.YEAR, 10);

        long upperBound = oTargetCalendar.getTimeInMillis();
        if (taskInfo.getDeadline() != 0) {
            oSourceCalendar.setTimeInMillis(taskInfo.getDeadline() * 1000);
            oSourceCalendar.add(Calendar.DATE, -1);
            upperBound = Math.min(upperBound, oSourceCalendar.getTimeInMillis());
        }
        dateSelector.setMaxMillis(upperBound);

        dateSelector.build(getContext()).show(getFragmentManager());
    }

    /**
     * A null progress means unset and gives the "cancel" label. The chosen progress is stored as
     * given, and cancel clears it only in view mode.
     */
    public void showProgressPicker() {
        int clearButtonResId = taskInfo.getProgress() == null ? R.string.cancel : R.string.clear;
        ProgressPickerDialog dialog = new ProgressPickerDialog();
        dialog.setInitialPercent(taskInfo.getProgress()).setMessage(getResources().getString(clearButtonResId))
                .setTitle(getResources().getString(R.string.done)).setOnCancelListener(new ProgressPickerDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                if (mode == OpenMode.VIEW) {
                    // The cast makes the call resolve to the Integer overload, so the view model
                    // receives null rather than a number.
                    taskInfo.setProgress((Integer) null);
                }
            }
        }).setOnProgressSelectedListener(new ProgressPickerDialog.OnProgressSelectedListener() {
            @Override
            public void onProgressSelected(int progress) {
                taskInfo.setProgress(progress);
            }
        }).show(getActivity().getSupportFragmentManager(), "");
    }

    /**
     * The estimate is held in seconds, and 0 means none. Hours and minutes become seconds, for
     * example 2 h 30 min gives 2*3600 + 30*60 = 9000.
     */
    public void showEstimatePicker() {
        int clearButtonResId = taskInfo.getEstimate() == 0 ? R.string.cancel : R.string.clear;

        EstimatePickerDialog dialog = new EstimatePickerDialog()
                .setMessage(getResources().getString(clearButtonResId))
                .setTitle(getResources().getString(R.string.done))
                .setOnCancelListener(new EstimatePickerDialog.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        if (mode == OpenMode.VIEW) {
                            taskInfo.setEstimate(0);
                        }
                    }
                });
        dialog.setInitialSeconds(taskInfo.getEstimate());
        dialog.setOnEstimateSelectedListener(new EstimatePickerDialog.OnEstimateSelectedListener() {
            @Override
            public void onEstimateSelected(int hours, int minutes) {
                taskInfo.setEstimate(hours * 60 * 60 + minutes * 60);
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), "");
    }

    /**
     * Every session member is offered as a candidate, and the adapter's current members are passed
     * as the existing selection. The result comes back through onContactsSelected.
     */
    private void openMemberPicker() {
        ArrayList<Contact> contacts = new ArrayList<Contact>();
        for (ContactRecipient recipient : cube.getMembers()) {
            contacts.add(recipient.getContact());
        }

        ArrayList<Contact> existingContacts = new ArrayList<Contact>();
        for (GroupMemberItem model : adapter.getMembers()) {
            existingContacts.add(model.getContact());
        }

        AssignedUserFragment fragment = AssignedUserFragment.newInstance(contacts, existingContacts, this);
        NavigationManager.getInstance().addFragment(fragment, true);
    }

    /**
     * A copy of the current tags is passed, along with this fragment, so the picker's answer comes
     * back through onTagsSelected.
     */
    private void openTagPicker() {
        CreateTagFragment fragment = CreateTagFragment.newInstance(this.groupJid, this.topicId, this.taskId, new ArrayList<String>(adapter.getTags()), this);
        NavigationManager.getInstance().addFragment(fragment, true);
    }

    /**
     * The position is captured when the dialog opens, and the same index is removed on
     * confirmation.
     */
    private void confirmDeleteChecklistItem(final int position) {
        AlertDialogBuilder dialog = createDeleteDialog(getString(R.string.dialog_text_delete_checklist_from_task));
        dialog.setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.removeChecklistItem(position);
            }
        });
        dialog.show();
    }

    private void confirmDeleteStartDate() {
        AlertDialogBuilder dialog = createDeleteDialog(getString(R.string.dialog_text_delete_startdate_from_task));

        dialog.setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskInfo.setStartDate(0);
            }
        });
        dialog.show();
    }

    /**
     * The member's name is read from the adapter when the dialog is built and put into the message
     * text.
     */
    private void confirmDeleteMember(final int position) {
        AlertDialogBuilder dialog = createDeleteDialog(String.format(getString(R.string.dialog_text_delete_member_from_task), adapter.getMember(position).getContact().getName()));

        dialog.setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.removeGroupChatEntry(position);
            }
        });
        dialog.show();
    }

    private void confirmDeleteFile(final int position) {
        AlertDialogBuilder dialog = createDeleteDialog(getString(R.string.dialog_text_delete_file_from_task));
        dialog.setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.removeAttachment(position);
            }
        });
        dialog.show();
    }

    private void confirmDeleteTag(final int position) {
        AlertDialogBuilder dialog = createDeleteDialog(getString(R.string.dialog_text_delete_tag_from_task));
        dialog.setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.removeLabel(position);
            }
        });
        dialog.show();
    }

    /**
     * Progress is cleared with a null Integer, the same unset value the progress picker tests for.
     */
    private void confirmDeleteProgress() {
        AlertDialogBuilder alertDialog = createDeleteDialog(getString(R.string.dialog_text_delete_progress_from_task));
        alertDialog.setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskInfo.setProgress((Integer) null);
            }
        });
        alertDialog.show();
    }

    private void confirmDeleteEstimate() {
        AlertDialogBuilder alertDialog = createDeleteDialog(getString(R.string.dialog_text_delete_estimate_from_task));
        alertDialog.setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskInfo.setEstimate(0);
            }
        });
        alertDialog.show();
    }

    private void confirmDeletePriority() {
        AlertDialogBuilder alertDialog = createDeleteDialog(getString(R.string.dialog_text_delete_priority_from_task));
        alertDialog.setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskInfo.setPriority(TaskPriorityEnum.NONE.getValue());
            }
        });
        alertDialog.show();
    }

    private void confirmDeleteDeadline() {
        AlertDialogBuilder alertDialog = createDeleteDialog(getString(R.string.dialog_text_delete_deadline_from_task));
        alertDialog.setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskInfo.setDeadline(0);
            }
        });
        alertDialog.show();
    }

    /**
     * Builds the shared remove dialog with title, message, colors and a cancel button whose
     * handler does nothing. Each caller adds its own yes button before showing it.
     */
    private AlertDialogBuilder createDeleteDialog(String message) {

        String remove = getString(R.string.remove);

        AlertDialogBuilder dialog = new AlertDialogBuilder(getActivity());
        dialog.setDialogCancelable(true);
        dialog.setPositiveButtonColor(getResources().getColor(R.color.task_alert_dialog_positive_color));
        dialog.setNegativeButtonColor(getResources().getColor(R.color.task_alert_dialog_negative_color));
        dialog.setTitleText(remove);
        dialog.setMessageText(message);
        dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return dialog;
    }

    /**
     * The picker's answer replaces the whole member list rather than merging into it, then the
     * picker fragment is popped.
     */
    @Override
    public void onContactsSelected(List<Contact> contacts) {

        adapter.clearMembers();
        for(Contact contact : contacts) {
            adapter.addMember(contact);
        }
        NavigationManager.getInstance().popFragment();
    }

    /**
     * Replaces all tags. A null or empty list leaves the adapter with no tags.
     */
    @Override
    public void onTagsSelected(List<String> tags) {

        adapter.clearTags();
        if(tags != null && tags.size() > 0) {
            for(String tag : tags) {
                adapter.addTag(tag);
            }
        }

    }


    /**
     * Each call shows a new dialog and keeps only the new reference, so hideProgress can reach
     * only the latest one.
     */
    private void showProgress() {
        ProgressDialog oldDialog = this.progressDialog;
        this.progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait));

    }

    /**
     * Dismisses only when a dialog exists and is still showing, so calling it twice or before any
     * dialog is harmless.
     */
    private void hideProgress() {
        ProgressDialog oldDialog = this.progressDialog;
        if (oldDialog != null && oldDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Dismisses any open progress dialog when the view goes away, so it does not outlive the
     * screen.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideProgress();
    }

    /**
     * Each path is paired with an empty name, so uploadFile falls back to the file's own name.
     */
    @Override
    protected void onFilesSelected(String[] files) {

        List<Pair<String, String>> list = new ArrayList<>();

        for (int i = 0; i < files.length; i++) {
            Pair<String, String> pair = new Pair<String, String>("", files[i]);
            list.add(pair);
        }
        enqueueUploads(list);
    }


    /**
     * Builds the same empty-name pairs as onFilesSelected and sends them to enqueueUploads.
     */
    @Override
    protected void onFilesRemoved(String[] files) {
        List<Pair<String, String>> list = new ArrayList<>();

        for (int i = 0; i < files.length; i++) {
            Pair<String, String> pair = new Pair<String, String>("", files[i]);
            list.add(pair);
        }
        enqueueUploads(list);
    }

    /**
     * A single file whose custom name is used as the upload name unless it is empty.
     */
    @Override
    protected void onFileChosen(String name, String path) {

        List<Pair<String, String>> list = new ArrayList<>();
        Pair<String, String> pair = new Pair<String, String>(name, path);
        list.add(pair);
        enqueueUploads(list);
    }

    /**
     * Starts a new queue, replacing any earlier one. Files upload one at a time, and each success
     * or unreadable file starts the next. The head stays in the queue while it uploads and is
     * removed after success or when it cannot be read. The list must not be empty, because
     * uploadFile reads the head's fields.
     */
    private void enqueueUploads(List<Pair<String, String>> list) {

        // A new queue replaces any earlier one, so a batch still waiting loses its remaining files
        // when a new batch starts.
        uploadQueue = new LinkedList<Pair<String,String>>();

        uploadQueue.addAll(list);

        showProgress();
        uploadFile(uploadQueue.peek());
    }

    /**
     * The end point of a batch, reached when the queue empties or an upload fails.
     */
    private void onUploadsFinished() {
        hideProgress();
    }

    /** Removes the queue's head, uploaded or unreadable, and starts the next or finishes. */
    private void uploadNext() {
        uploadQueue.poll();
        if (!uploadQueue.isEmpty()) {
            uploadFile(uploadQueue.peek());
        } else {
            onUploadsFinished();
        }
    }

    /**
     * Reads the whole file into memory at its reported length, cast to int, before sending. If the
     * file cannot be opened or read, a toast is shown, no request is made and the queue moves on.
     */
    public void uploadFile(final Pair<String, String> pair) {

        byte[] byteArray = null;
        UploadFile file = null;

        try
        {
            // The path is the pair's second element; the first is the optional custom name.
            file = new UploadFile(pair.second);
            // The buffer is sized to the reported length cast to int, then filled with a single
            // read call.
            byteArray = new byte[(int)file.length(getContext())];
            InputStream inputStream = new BufferedInputStream(file.getStream(getContext()));
            inputStream.read(byteArray, 0, byteArray.length);
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
            uploadNext();
            return;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
            uploadNext();
            return;
        }
        String uploadFileName = pair.first; // the custom name

        // A null or empty custom name falls back to the name the file reports.
        if (uploadFileName == null || uploadFileName.length() <= 0) {
            uploadFileName = file.getName(getContext());
        }

        // The head of the queue stays in place during the request, so the success callback reopens
        // the same file through uploadQueue.peek().
        TaskApi.getInstance(getContext().getApplicationContext()).uploadFile(uploadFileName, byteArray,  new ApiListener<TaskuluResponse<TaskuluCreateFile>>() {
            @Override
            public void onSuccess(TaskuluResponse<TaskuluCreateFile> response) {

                UploadFile newUploadFile = null;
                try {
                    newUploadFile = new UploadFile(uploadQueue.peek().second);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // The attachment combines the server's id, type, thumbnail, category and url with
                // the local file's name and length.
                TaskAttachment taskAttachment = new TaskAttachment(
                        response.data.id, response.data.type, newUploadFile.getName(getContext()),
                        newUploadFile.length(getContext()), response.data.thumb, response.data.file_category, response.data.url);

                // Copies the local file to the attachment's file path and marks it downloaded. If
                // the copy fails, the attachment is still added, just not marked downloaded.
                try {
                    copyStream(newUploadFile.getStream(getContext()), new File(taskAttachment.getFilePath()));
                    Log2.info("CreateTask", taskAttachment.getFilePath());
                    taskAttachment.setDownloaded(true);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                adapter.addAttachment(taskAttachment);

                // Only a successful upload moves the chain on to the next file.
                uploadNext();
            }

            // A failed upload stops the chain. Files still queued are not uploaded and stay in the
            // queue until the next enqueueUploads replaces it.
            @Override
            public void onError(ApiException apiException) {
                if(getActivity() == null) return;

                Toast.makeText(getActivity(), apiException.getMessage(), Toast.LENGTH_SHORT).show();
                onUploadsFinished();
                hideProgress();
            }
        });
    }

    /**
     * Copies in 1024-byte chunks until read returns a count of zero or less (-1 at end of stream).
     * The output stream is closed first, then the input, and both close even when a read or write
     * throws.
     */
    public void copyStream(InputStream is, File file) throws IOException {
        try {
            OutputStream os = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
            } finally {
                os.close();
            }
        } finally {
            is.close();
        }
    }
}
