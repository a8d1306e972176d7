/*
 * Observable view model behind a group's topic list. The constructor resolves the group from the
 * current session. start registers this object for the group's observer and topic callbacks and
 * builds the TopicListAdapter, seeded with private topics and then public ones; stop unregisters.
 * Each backend callback is posted to the main thread before it touches the adapter. The model also
 * toggles an expanded state that hides or shows the keyboard and notifies bound properties, and it
 * opens the group settings screen on share.
 */
package im.rivers.client.groupchat.topic;

import android.view.View;
import android.widget.EditText;

import androidx.databinding.BaseObservable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.util.TaskExecutor;
import im.rivers.backend.chat.SearchObserver;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.MessagesListener;
import im.rivers.backend.topic.TopicObserver;
import im.rivers.client.groupchat.groupview.GroupSettingsFragment;
import im.rivers.client.util.KeyboardUtils;
import im.rivers.client.util.NavigationManager;

import java.util.List;

public class ConversationViewModel extends BaseObservable implements SearchObserver, TopicObserver, MessagesListener {
    private GroupManager conversation;
    private TopicListAdapter adapter;
    private boolean expanded;

    /**
     * The session and its group chat manager must exist here. The looked-up group is stored
     * without a check, and start and stop use it directly, so a group for this jid must exist.
     */
    public ConversationViewModel(String jid) {
        conversation = SessionManager2.getInstance().getSession().getGroupChatManager().getGroupManager(jid);
    }

    /**
     * start must run before getAdapter, filterByText or isEmpty, because the adapter is created
     * here. Calling it again builds a fresh adapter and registers once more.
     */
    public void start() {
        conversation.addObserver(this);
        conversation.addTopicListener(this);
        adapter = new TopicListAdapter();
        // Stable ids let the RecyclerView keep each row's identity across the add and remove
        // notifications below.
        adapter.setHasStableIds(true);
        adapter.setEmptyStateListener(this);
        adapter.addItems(conversation.getPrivateTopics());
        adapter.addItems(conversation.getPublicTopics());
    }

    /**
     * The adapter is kept after stop, but it no longer receives backend updates.
     */
    public void stop() {
        conversation.removeObserver(this);
        conversation.removeTopicListener(this);
    }

    public TopicListAdapter getAdapter() {
        return adapter;
    }

    public static void bindAdapter(RecyclerView listView, TopicListAdapter adp) {
        listView.setAdapter(adp);
    }

    public boolean isVisible() {
        return true;
    }

    /**
     * The parameters follow TextWatcher.onTextChanged, but only the text is used, and it is
     * trimmed first. For example, "  dev " filters by "dev".
     */
    public void filterByText(CharSequence s, int start, int before, int count) {
        adapter.filter(s.toString().trim());
    }

    /**
     * Reports true when the adapter currently has no rows.
     */
    public boolean isEmpty() {
        int count = adapter.getItemCount();
        return count == 0;
    }

    public String getSubtitle() {
        return "";
    }


    @Override
    public void onPublicTopicsChanged(List<Message2> messages, boolean added) {
        // Backend callbacks are posted to the main thread because a RecyclerView adapter may only
        // change there. When added is true the messages are added, otherwise they are
        // removed.
        TaskExecutor.getInstance().runOnMainThread(() -> replaceMessages(added, messages));
    }

    private void replaceMessages(boolean isNew, List<Message2> messages) {
        if (isNew) {
            adapter.addItems(messages);
        } else {
            adapter.removeItems(messages);
        }
    }

    @Override
    public void onPrivateTopicsChanged(List<Message2> messages, boolean added) {
        TaskExecutor.getInstance().runOnMainThread(() -> appendMessages(added, messages));
    }

    /**
     * Same add-or-remove dispatch as replaceMessages, used for private topics.
     */
    private void appendMessages(boolean isNew, List<Message2> messages) {
        if (isNew) {
            adapter.addItems(messages);
        } else {
            adapter.removeItems(messages);
        }
    }

    public void toggleExpanded(View view) {
        // Property 213 is notified on every toggle. Expanding then hides the keyboard before
        // notifying 201, and collapsing notifies 114 before showing the keyboard.
        expanded = !expanded;
        // property ids from the generated binding class
        notifyPropertyChanged(213);
        if (expanded) {
            KeyboardUtils.hideKeyboard(view.getContext());
            notifyPropertyChanged(201);
        } else {
            notifyPropertyChanged(114);
            KeyboardUtils.showKeyboard(view.getContext(), view);
        }
    }

    @Override
    public void onSearchStarted() {
        // Search start and search failure notify the same property.
        notifyPropertyChanged(59);
    }


    @Override
    public void onSearchFailed() {
        notifyPropertyChanged(59);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public static void setTextValue(EditText view, String value) {
        view.setText(value);
    }

    /**
     * Passing false does nothing; it does not clear existing focus.
     */
    public static void requestFocusIf(EditText view, boolean focus) {
        if (focus) {
            view.requestFocus();
        }
    }

    @Override
    public void onMessageStatus(boolean successful, Message2 message) {
        // The success flag is ignored, so the row is refreshed whether or not the message
        // succeeded.
        TaskExecutor.getInstance().runOnMainThread(() -> updateMessage(message));
    }

    private void updateMessage(Message2 message) {
        adapter.onTopicChanged(message);
    }

    @Override
    public void onMessageAdded(Message2 message) {
        TaskExecutor.getInstance().runOnMainThread(() -> addItem(message));
    }

    private void addItem(Message2 message) {
        adapter.onTopicAdded(message);
    }

    @Override
    public void onMessageRemoved(Message2 message) {
        TaskExecutor.getInstance().runOnMainThread(() -> removeItem(message));
    }

    private void removeItem(Message2 message) {
        adapter.onTopicRemoved(message);
    }

    @Override
    public void onMessageChanged(boolean fromMe, Message2 message) {
        // The fromMe flag is ignored, so every change refreshes the row the same way.
        TaskExecutor.getInstance().runOnMainThread(() -> changeItem(message));
    }

    private void changeItem(Message2 message) {
        adapter.onTopicUpdated(message);
    }

    public void onShareClick(View view) {
        // Opens the settings screen for the group this model was built for.
        Fragment fg = GroupSettingsFragment.newInstance(conversation.getGroupJid());
        NavigationManager.getInstance().addFragment(fg,true);
    }
}
