/*
 * Shows the activity history of one task, using the group, topic and task ids passed as arguments.
 * When the view is created, it fills a jid-to-avatar map from the current group or that group's
 * active session and then loads the first page. Reaching the end of the list loads older pages
 * keyed on the last item's creation time. While the fragment is resumed, a TaskUpdateNotifier
 * listener either refetches the newest page or receives activities directly; both paths insert at
 * the top and scroll there. Pending API calls are cancelled when the view is destroyed.
 */
package im.rivers.client.taskulu.taskview.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import im.rivers.backend.api.ApiException;
import im.rivers.backend.api.ApiListener;
import im.rivers.backend.api.TaskApi;
import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.model.TaskuluActivity;
import im.rivers.backend.model.TaskuluResponse;
import im.rivers.backend.model.TaskuluTask;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.ContactRecipient;
import im.rivers.backend.topic.Member;
import im.rivers.client.R;
import im.rivers.client.binding.RecyclerBindingBase;
import im.rivers.client.contact.AvatarInfo;
import im.rivers.client.taskulu.common.TaskUpdateNotifier;
import im.rivers.client.taskulu.common.listener.OnPermissionGrantedListener;
import im.rivers.client.taskulu.common.viewmodel.ContactViewModel;

import java.util.HashMap;
import java.util.List;

public class TaskActivitiesFragment extends Fragment {

    private RecyclerBindingBase binding;
    private String groupJid;
    private String topicId;
    private String taskId;
    /**
     * Created in initViews, and both loads and the listeners use it, so initViews must run before
     * any load.
     */
    ActivitiesAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * The same map instance is handed to every ActivityItemViewModel, so entries added later are
     * visible to rows already built.
     */
    HashMap<String, AvatarInfo> contacts = new HashMap<>();
    private TaskUpdateNotifier.TaskUpdateListener activityListener;

    public TaskActivitiesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment TaskActivitiesFragment.
     */
    public static TaskActivitiesFragment newInstance(String groupJid, String topicId, String taskId) {
        // The ids are stored as fragment arguments so they survive recreation; onCreate reads them
        // back under the same keys.
        TaskActivitiesFragment fragment = new TaskActivitiesFragment();
        Bundle args = new Bundle();
        args.putString("group_Jid", groupJid);
        args.putString("topic_id", topicId);
        args.putString("task_id", taskId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (getArguments() != null) {
            groupJid = getArguments().getString("group_Jid");
            topicId = getArguments().getString("topic_id");
            taskId = getArguments().getString("task_id");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.task_activities_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        initViews();
        UserSession userSession = SessionManager2.getInstance().getSession();
        // A topic id selects the members of the group's active session; without one, all group
        // members are used. The map is filled before the first load so the first rows can resolve
        // their creators.
        if (topicId != null) {
            for (ContactRecipient recipient : userSession.getGroupChatManager().getCurrentGroup().getActiveSession().getMembers()) {
                contacts.put(recipient.getContact().getJid(), new ContactViewModel(recipient.getContact(), true));
            }
        } else {

            for (Member member : userSession.getGroupChatManager().getCurrentGroup().getMembers()) {
                contacts.put(member.getContact().getJid(), new ContactViewModel(member.getContact(), true));
            }
        }

        // 0 is passed as the date for the initial page.
        loadActivities(taskId, 0);
    }

    private void initViews() {
        adapter = new ActivitiesAdapter();
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.addItemDecoration(new TimelineDecoration(CalendarManager.getInstance().getTextHelper().isRtl(getContext())));
        binding.recyclerView.addItemDecoration(new ListBackgroundDecoration());
        // Each load-more request passes the last item's creation time as the cursor, so the next
        // page continues below it.
        binding.recyclerView.setOnLoadMoreListener(new OnPermissionGrantedListener() {
            @Override
            public void onGranted() {
                loadActivities(taskId, adapter.getLastActivity().getCreated_at());
            }
        });

    }

    /**
     * Results always go to the bottom through appendActivities. A non-empty page calls
     * setLoading(true), which hands false to the recycler view; an empty page leaves the view's
     * loading state as it was.
     */
    private void loadActivities(String taskId, Integer date) {
        TaskApi.getInstance(getActivity().getApplicationContext()).getActivities(groupJid, taskId, date, new ApiListener() {
            @Override
            public void onSuccess(Object result) {
                onResponse((TaskuluResponse<List<TaskuluActivity>>) result);
            }

            public void onResponse(TaskuluResponse<List<TaskuluActivity>> response) {
                adapter.appendActivities(response.data, contacts);
                if (response.data.size() != 0)
                    setLoading(true);
            }

            @Override
            public void onError(ApiException e) {
                // Returns before showing a toast when getActivity() is null, since there is no context to
                // show it in.
                if (getActivity() == null){
                    return;
                }
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                // After a failed page, setLoading(false) passes true to the recycler view.
                setLoading(false);
            }
        });
    }
    /**
     * Refetches the newest page using 0 as the date, as the first load does, and merges it at the
     * top. insertActivities stops the merge at the first duplicate, and the list scrolls to the
     * top only when something was added.
     */
    private void loadNewActivities(String taskId) {


        TaskApi.getInstance(getActivity().getApplicationContext()).getActivities(groupJid, taskId, 0, new ApiListener() {
            @Override
            public void onSuccess(Object result) {
                onResponse((TaskuluResponse<List<TaskuluActivity>>) result);
            }

            public void onResponse(TaskuluResponse<List<TaskuluActivity>> response) {
                boolean inserted = adapter.insertActivities(response.data, contacts);
                if (inserted)
                    layoutManager.scrollToPosition(0);
            }

            @Override
            public void onError(ApiException e) {
                if  (getActivity() == null) {
                    return;
                }
                // Unlike loadActivities, an error here shows no toast and only calls
                // setLoading(true).
                setLoading(true);
            }
        });
    }

    /**
     * The flag is inverted before it reaches the recycler view, so true here becomes
     * setLoading(false) there.
     */
    public void setLoading(boolean loadingMore) {
        binding.recyclerView.setLoading(!loadingMore);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and removing in onPause limits updates to the resumed state. A
        // new listener object is made on each resume, and the field holds it so onPause removes
        // that same object.
        registerTaskListener();
    }

    private void registerTaskListener() {
        activityListener = new TaskUpdateNotifier.TaskUpdateListener() {
            @Override
            public void onTaskUpdated(TaskuluTask task, boolean assigneeAdded) {
                loadNewActivities(taskId);
            }

            @Override
            public void onActivitiesLoaded(List<TaskuluActivity> activities) {
                // Activities pushed by the notifier go through the same duplicate-stopping insert
                // as a refetch.
                boolean inserted = adapter.insertActivities(activities, contacts);
                if (inserted)
                layoutManager.scrollToPosition(0);
            }
        };
        TaskUpdateNotifier.getInstance().addListener(activityListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        TaskUpdateNotifier.getInstance().removeListener(activityListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Asks the shared TaskApi instance to cancel pending calls as the view goes away, because
        // their callbacks use the adapter and binding.
        TaskApi.getInstance(getActivity().getApplicationContext()).cancelPendingCalls();
    }
}
