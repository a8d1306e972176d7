/*
 * Shows a single message together with who has received it and who has read it. create stores the
 * message id, and onCreate restores it from saved state. onCreateView puts a MessageAdapter into
 * the top list and waits for session initialization. onUserInitialized finds the message in the
 * current group's active topic session, adds it to the list on the main thread and requests its
 * receipts with this fragment as the callback. onReceiptsLoaded builds the delivered and read
 * lists, and onDestroyView clears the receipts listener and unregisters the items of the rows
 * still on screen.
 */
package im.rivers.client.groupchat.topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.util.EventCategories;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.ReceiptCallback;
import im.rivers.backend.topic.ReceiptState;
import im.rivers.backend.topic.TopicChatManager;
import im.rivers.client.BaseActivity;
import im.rivers.client.R;
import im.rivers.client.analytics.AnalyticsManager;
import im.rivers.client.binding.TopicDetailBinding;
import im.rivers.client.chat.MessageAdapter;

/**
 * Display full list of users who have got the messages and who have read the messages.
 */
public class DeliveryStatusFragment extends Fragment implements ReceiptCallback, UserInitializedListener {

    /**
     * deliveredReceiptAdapter holds delivered records shown in deliverList, and readReceiptAdapter
     * holds read records shown in readList. The cleanup on teardown pairs them the same way.
     */
    private DeliveryStatusAdapter deliveredReceiptAdapter;
    private DeliveryStatusAdapter readReceiptAdapter;
    private TopicDetailBinding binding;
    private String messageId;
    /**
     * Holds the single message shown above the receipt lists.
     */
    private MessageAdapter messageAdapter;

    public static DeliveryStatusFragment create(String messageId) {
        DeliveryStatusFragment fragment = new DeliveryStatusFragment();
        fragment.messageId = messageId;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The id is read back before super.onCreate, using the key written in onSaveInstanceState.
        if (savedInstanceState != null) {
            messageId = savedInstanceState.getString("message_id");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The host activity must be a BaseActivity, or this cast fails.
        messageAdapter = new MessageAdapter((BaseActivity) getActivity());

        binding = DataBindingUtil.inflate(inflater, R.layout.message_delivery_status_fragment, container, false);
        LinearLayoutManager layout = new LinearLayoutManager(getContext());
        binding.topicScreenList.setLayoutManager(layout);
        binding.topicScreenList.setAdapter(messageAdapter);
        setupBackButton();
        // Unlike onDestroyView, this path does not check for a null session, so a session must
        // exist when the view is created.
        UserSession userSession = SessionManager2.getInstance().getSession();
        if (userSession.isInitialized()) {
            onUserInitialized(userSession);
        } else {
            userSession.addUserInitializedListener(this);
        }
        // The analytics event is sent each time the view is created, including after recreation.
        AnalyticsManager.getInstance().dispatch(EventCategories.EventType.Message_Info, null);
        return binding.getRoot();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("message_id", messageId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UserSession userSession = SessionManager2.getInstance().getSession();
        // Every link in the chain is checked, because the session or the current group may already
        // be gone at teardown.
        if (userSession != null && userSession.getGroupChatManager() != null
                && userSession.getGroupChatManager().getCurrentGroup() != null) {
            TopicChatManager chatManager = userSession.getGroupChatManager().getCurrentGroup().getActiveSession();
            if (chatManager != null) {
                // Stops receipt callbacks from reaching this fragment after its view is gone.
                chatManager.clearReceiptsListener();
            }
        }
        if (deliveredReceiptAdapter != null) {
            int itemCount = deliveredReceiptAdapter.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                // findViewHolderForAdapterPosition returns null for rows that have no attached
                // holder. Only items in rows that still have a view holder are unregistered.
                RecyclerView.ViewHolder v = binding.deliverList.findViewHolderForAdapterPosition(i);
                if (v != null && v instanceof AvatarViewHolder) {
                    AvatarViewHolder vh = (AvatarViewHolder) v;
                    // Unregisters the item held by the row's binding.
                    vh.getBinding().getItem().unregister();
                }
            }
        }
        if (readReceiptAdapter != null) {
            int itemCount = readReceiptAdapter.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                RecyclerView.ViewHolder v = binding.readList.findViewHolderForAdapterPosition(i);
                if (v != null && v instanceof AvatarViewHolder) {
                    AvatarViewHolder vh = (AvatarViewHolder) v;
                    vh.getBinding().getItem().unregister();
                }
            }
        }
    }

    private void setupBackButton() {
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    private void bindReceipts(ReceiptState state) {
        // One decoration instance is shared by the delivered list and the read list.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);

        // For example, a count of 10 with 4 records in read gives 6 pending. The pending text and
        // the delivered list appear only when this is above 0.
        int pendingCount = state.getCount() - state.getRead().size();
        // If the count is 5 and all 5 have read, pendingCount is 0. The read-pending text and the
        // whole delivered section then stay hidden.
        if (pendingCount > 0) {
            binding.readPending.setVisibility(View.VISIBLE);
            binding.readPending.setText(String.format(getString(R.string.receipt_remaining), pendingCount));
            binding.deliverStatusLayout.setVisibility(View.VISIBLE);
            // The number of sent records is shown as the delivered-pending count through the same
            // receipt_remaining format. For example, 3 sent records format with 3.
            if (state.getSent().size() > 0) {
                binding.deliveredPending.setVisibility(View.VISIBLE);
                binding.deliveredPending.setText(String.format(getString(R.string.receipt_remaining), state.getSent().size()));
            }
            if (!state.getDelivered().isEmpty()) {
                // A new adapter is built on each call, filled with the delivered records and
                // attached to deliverList.
                deliveredReceiptAdapter = new DeliveryStatusAdapter();
                deliveredReceiptAdapter.addItems(state.getDelivered());
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                binding.deliverList.setLayoutManager(layoutManager);
                binding.deliverList.setAdapter(deliveredReceiptAdapter);
                binding.deliverList.addItemDecoration(itemDecoration);
            }
        }
        // The read list is shown whenever it has entries, regardless of the pending count.
        if (!state.getRead().isEmpty()) {
            readReceiptAdapter = new DeliveryStatusAdapter();
            readReceiptAdapter.addItems(state.getRead());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            binding.readList.setLayoutManager(layoutManager);
            binding.readList.setAdapter(readReceiptAdapter);
            binding.readList.addItemDecoration(itemDecoration);
        }
    }

    @Override
    public void onReceiptsLoaded(ReceiptState state) {
        // Receipts are bound as soon as they arrive.
        bindReceipts(state);
    }

    @Override
    public void onUserInitialized(UserSession session) {
        // The session is fetched again instead of using the parameter. The current group and its
        // active session are assumed to exist.
        UserSession userSession = SessionManager2.getInstance().getSession();
        TopicChatManager chatManager = userSession.getGroupChatManager().getCurrentGroup().getActiveSession();
        // The message is looked up and added inside the runnable, so the adapter change happens on
        // the main thread.
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                messageAdapter.addNewMessage(chatManager.findMessage(messageId));
            }
        });
        // The receipt request is made right after posting, and the result comes back through
        // onReceiptsLoaded.
        chatManager.getReceipts(messageId, this);
    }
}
