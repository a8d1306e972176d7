/*
 * Holds one pending join request for display and sends its accept or decline through the session's
 * group chat manager. The constructor joins the two keys into requestKey with
 * CommonUtils.buildFullJid. The caller sets the requester JID and the contact view model
 * afterwards, and the requester JID is sent along with requestKey when the user acts.
 */
package im.rivers.client.cubeselect;

import android.view.View;

import androidx.databinding.BaseObservable;

import im.rivers.backend.log.Log2;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.util.CommonUtils;
import im.rivers.client.contact.ContactItemViewModel;

public class TopicRequestModel extends BaseObservable {

    String userJid;
    String requestKey;
    String name;
    String topicId;
    String requesterJid;
    ContactItemViewModel contactItem;

    public String getTopicId() {
        return topicId;
    }

    public String getRequesterJid() {
        return requesterJid;
    }

    public ContactItemViewModel getContactItem() {
        return contactItem;
    }

    public void setContactItem(ContactItemViewModel contactItem) {
        this.contactItem = contactItem;
    }

    /**
     * The fragment passes the topic message's contact key and its message id here.
     */
    public TopicRequestModel(String userJid, String topicId) {
        this.userJid = userJid;
        this.topicId = topicId;
        this.requestKey = CommonUtils.buildFullJid(userJid, topicId);
    }

    public void setRequesterJid(String requesterJid) {
        this.requesterJid = requesterJid;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The View parameter lets this be bound as a click handler and is not used. requesterJid is
     * still null if setRequesterJid was never called.
     */
    public void onReject(View view) {
        Log2.debug("TopicRequestedModel", "reject from view: ");
        SessionManager2.getInstance().getSession().getGroupChatManager().sendDeclineRequest(requestKey, getRequesterJid());
    }

    public void onAccept(View view) {
        Log2.debug("TopicRequestedModel", "accept from view: ");
        SessionManager2.getInstance().getSession().getGroupChatManager().sendAcceptRequest(requestKey, getRequesterJid());
    }
}
