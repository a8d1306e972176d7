/*
 * Shared-media screen for one topic inside a group, identified by a topic id and the group's jid
 * from the arguments. Once the session is initialized, it builds a topic history loader, takes the
 * header name from the topic found through the group chat manager, becomes the loader's listener
 * and loads older, newer and link history. Callbacks send added messages to the media tab, updated
 * ones to the links tab and removed ones to the documents tab. On view teardown it clears the
 * session holder of the manager it obtained.
 */
package im.rivers.client.sharedmedia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import im.rivers.backend.chat.MessageListObserver;
import im.rivers.backend.history.HistorySource;
import im.rivers.backend.history.TopicHistoryLoader;
import im.rivers.backend.message.Message2;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.ChatManager2;

import java.util.List;

public class TopicMediaFragment extends SharedMediaFragment implements MessageListObserver,
        UserInitializedListener {

    private String topicId;

    private String groupJid;

    private HistorySource mediaRepository;

    private ChatManager2 groupManager;

    /**
     * Both ids go into the arguments: the jid under "group-jid" and the topic id under "topic-id".
     * onCreate reads them back, and both are needed by the loader and the name lookup.
     */
    public static TopicMediaFragment newInstance(String topicId, String jid) {
        TopicMediaFragment fragment = new TopicMediaFragment();
        Bundle bundle = new Bundle();
        bundle.putString("group-jid", jid);
        bundle.putString("topic-id", topicId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            groupJid = getArguments().getString("group-jid");
            topicId = getArguments().getString("topic-id");

        }
    }

    /**
     * This runs before the base class inflates its views. With an already initialized session, the
     * name set here is held by the base class until the header exists.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        UserSession session = SessionManager2.getInstance().getSession();

        if (session.isInitialized()) {
            onUserInitialized(session);
        } else {
            session.addUserInitializedListener(this);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override public void onMessagesAdded(List<Message2> newMessages) {
        addMedia(newMessages, mediaRepository);
    }

    @Override public void onMessagesUpdated(List<Message2> updatedMessages) {
        addLinks(updatedMessages, mediaRepository);
    }

    @Override public void onMessagesRemoved(List<Message2> removedMessages) {
        addDocuments(removedMessages, mediaRepository);
    }

    @Override public void onUserInitialized(UserSession session) {
        // When getActivity() is null nothing is loaded, and this is not retried.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override public void run() {
                    mediaRepository = new TopicHistoryLoader(groupJid, topicId, getContext());
                    groupManager = session.getGroupChatManager();

                    // The name is found in two steps: the group manager for the jid, then the
                    // topic by id within it.
                    setPeerName(groupManager.getGroupManager(groupJid).findTopic(topicId).getName());
                    mediaRepository.setListener(TopicMediaFragment.this);

                    mediaRepository.loadOlder();
                    mediaRepository.loadNewer();

                    mediaRepository.loadLinks();

                }
            });
        }
    }

    /**
     * groupManager is non-null only after onUserInitialized has run, so a view torn down earlier
     * skips the clearing.
     */
    @Override public void onDestroyView() {
        if (groupManager != null) {
            groupManager.clearSessionHolder();
        }

        super.onDestroyView();
    }
}
