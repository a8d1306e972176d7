/*
 * Shared-media screen for a one-to-one chat with the peer whose id is passed in the arguments.
 * After the user session is initialized, it builds a chat history loader, resolves a display name
 * for the header and loads older, newer and link history, with itself as the loader's listener.
 * Its callbacks send added messages to the media tab, updated ones to the links tab and removed
 * ones to the documents tab of the base class.
 */
package im.rivers.client.sharedmedia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import im.rivers.backend.chat.MessageListObserver;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.history.ChatHistoryLoader;
import im.rivers.backend.history.HistorySource;
import im.rivers.backend.message.Message2;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;

import java.util.List;

public class PeerMediaFragment extends SharedMediaFragment implements MessageListObserver,
        UserInitializedListener {

    private String peerId;

    private HistorySource mediaRepository;

    /**
     * The id is stored in the arguments under "peerId-user-name", and onCreate reads it back from
     * there.
     */
    public static PeerMediaFragment newInstance(String peerId) {
        PeerMediaFragment fragment = new PeerMediaFragment();
        Bundle bundle = new Bundle();
        bundle.putString("peerId-user-name", peerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            peerId = getArguments().getString("peerId-user-name");

        }
    }

    /**
     * This is called before the base class builds its views. With an initialized session, loading
     * starts at once, and the name is held by the base class until the header binding exists.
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

    @Override public void onUserInitialized(UserSession session) {
        // When getActivity() is null nothing is loaded, and this is not retried.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override public void run() {
                    mediaRepository = new ChatHistoryLoader(peerId, getContext());

                    // The name lookup falls back in order: the contacts list, then the contact
                    // attached to a stored chat for this id, then the literal "Unknown". For
                    // example, an id that is missing from contacts but present in the chat store
                    // shows that chat contact's name.
                    Contact contact = session.getContacts().findContact(peerId);
                    if (contact == null) {
                        contact = session.getChatStore().getChat(peerId) != null ? session.getChatStore()
                                .getChat(peerId).getContact() : null;
                    }

                    if (contact != null) {
                        setPeerName(contact.getName());
                    } else {
                        setPeerName("Unknown");
                    }
                    // The listener must be set before the load calls so that their batches are
                    // routed into the tabs.
                    mediaRepository.setListener(PeerMediaFragment.this);
                    mediaRepository.loadOlder();
                    mediaRepository.loadNewer();
                    mediaRepository.loadLinks();

                }
            });
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }
}
