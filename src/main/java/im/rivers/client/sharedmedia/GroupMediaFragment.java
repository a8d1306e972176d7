/*
 * Shared-media screen for one group chat, identified by a jid passed in the arguments. Once the
 * user session is initialized, it builds a history loader for that jid, shows the group's name in
 * the header, becomes the loader's listener and starts loading. The loader's callbacks go to the
 * base class: added messages to the media tab, updated messages to the links tab and removed
 * messages to the documents tab. On view teardown it clears the session holder of the group chat
 * manager it obtained.
 */
package im.rivers.client.sharedmedia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import im.rivers.backend.chat.MessageListObserver;
import im.rivers.backend.history.BaseHistoryLoader;
import im.rivers.backend.history.HistorySource;
import im.rivers.backend.message.Message2;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.ChatManager2;

import java.util.List;

public class GroupMediaFragment extends SharedMediaFragment implements MessageListObserver,
        UserInitializedListener {

    private String groupJid;

    private HistorySource mediaRepository;

    private ChatManager2 groupManager;

    /**
     * The jid is stored in the fragment arguments under "group-jid", and onCreate reads it back
     * from there.
     */
    public static GroupMediaFragment newInstance(String jid) {
        GroupMediaFragment fragment = new GroupMediaFragment();
        Bundle bundle = new Bundle();
        bundle.putString("group-jid", jid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            groupJid = getArguments().getString("group-jid");
        }
    }

    /**
     * This runs before the base class inflates its views. With an already initialized session,
     * onUserInitialized runs now on the UI thread, so setPeerName is called while the header
     * binding is still null. The base class keeps the name and applies it once the header exists.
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

    @Override public void onMessagesRemoved(List<Message2> removedMessages) {
        addDocuments(removedMessages, mediaRepository);
    }

    @Override public void onMessagesUpdated(List<Message2> updatedMessages) {
        addLinks(updatedMessages, mediaRepository);
    }

    @Override public void onMessagesAdded(List<Message2> newMessages) {
        addMedia(newMessages, mediaRepository);
    }

    /**
     * The listener is set before the three load calls so that their results reach this fragment's
     * callbacks and, through them, the tabs.
     */
    @Override public void onUserInitialized(UserSession session) {
        // When getActivity() is null nothing is loaded, and this is not retried.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override public void run() {
                    mediaRepository = new BaseHistoryLoader(groupJid,
                            getContext());
                    groupManager = session.getGroupChatManager();
                    setPeerName(groupManager.findGroup(groupJid).getName());
                    mediaRepository.setListener(GroupMediaFragment.this);

                    mediaRepository.loadOlder();
                    mediaRepository.loadNewer();

                    mediaRepository.loadLinks();

                }
            });
        }
    }

    /**
     * groupManager is set only after onUserInitialized has run, so the null check covers a view
     * destroyed before the session was ready.
     */
    @Override public void onDestroyView() {
        if (groupManager != null) {
            groupManager.clearSessionHolder();
        }
        super.onDestroyView();
    }
}
