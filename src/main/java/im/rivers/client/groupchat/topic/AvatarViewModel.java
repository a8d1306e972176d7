/*
 * Backs a message sender's avatar row: a rounded drawable showing the sender's initial, tinted
 * with the contact's local color, plus the name, time, mute state and profile image URL for data
 * binding. While bound to a record, the model is registered with the session's profile cache for
 * that sender, so onProfileInfoChanged can update the image URL. setItem unregisters the previous
 * sender, clears the URL, then registers and rebuilds the drawable for the new sender. Calling
 * unregister drops the last registration when the model is no longer used.
 */
package im.rivers.client.groupchat.topic;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.databinding.BaseObservable;

import im.rivers.backend.profile.ProfileInfoListener;
import im.rivers.backend.model.ProfileItem;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.MessageRecord;
import im.rivers.backend.util.DateHelper;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.common.AvatarBuilder;
import im.rivers.client.util.StringUtils;

public class AvatarViewModel extends BaseObservable implements ProfileInfoListener {
    /**
     * Loaded once for the class from the medium font asset named in resources, and shared by every
     * instance.
     */
    protected final static Typeface mediumTypeface = Typeface.createFromAsset(RiverApplication.getContext().getAssets(),
            RiverApplication.getContext().getString(R.string.font_medium));

    private AvatarBuilder avatarDrawable;
    private MessageRecord item;
    private String profileImageUrl;

    public AvatarViewModel(MessageRecord item) {
        this.item = item;
        bindAvatar();
    }

    private void bindAvatar() {

        // Fallback tint used when there is no session. With a session, the contact's local id
        // replaces it and is passed to Color.parseColor below, so it has to be a color string that
        // parseColor accepts.
        String localId = "#757575";

        UserSession session = SessionManager2.getInstance().getSession();

        if (session != null) {
            localId = session.getContacts().findContact(item.getSenderId()).getLocalId();

            // subscribe to profile image changes
            session.getProfileCache().registerListener(item.getSenderId(), this);
        }

        // Width and height use the same dimension, which gives a square drawable with corners
        // rounded by 10 dp, showing the first initial of the sender name.
        avatarDrawable = AvatarBuilder.builder()
                .beginConfig()
                .width(RiverApplication.getContext().getResources().getDimensionPixelSize(R.dimen.roaster_avatar))
                .height(RiverApplication.getContext().getResources().getDimensionPixelSize(R.dimen.roaster_avatar))
                .useFont(mediumTypeface)
                .fontSize(RiverApplication.getContext().getResources().getDimensionPixelSize(R.dimen.text_size_avatar_icon))
                .textColor(Color.WHITE)
                .endConfig()
                .roundRect()
                .build(StringUtils.getInitial(getName()), Color.parseColor(localId), StringUtils.dpToPx(10));

    }

    public String getName() {
        return item.getSenderName();
    }

    public String getFormattedDate() {
        return DateHelper.formatTime(item.getTimestamp());
    }

    /**
     * Order matters here. unregister runs while item still names the old sender, and the image URL
     * is cleared so the old sender's picture is not shown while the new profile arrives.
     */
    public void setItem(MessageRecord item) {
        unregister();
        this.item = item;
        profileImageUrl = null;
        notifyChange();
        bindAvatar();
    }

    public Drawable getAvatar() {
        return avatarDrawable;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    @Override
    public void onProfileInfoChanged(ProfileItem item) {
        // Called by the profile cache for the registered sender. Only the small image URL is kept,
        // and one property is notified rather than the whole model.
        profileImageUrl = item.getSmallImageUrl();
        notifyPropertyChanged(140);
    }

    public boolean isMuted() {
        UserSession session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        // Conversations are looked up by sender id. A sender with no conversation, or no session
        // at all, reads as not muted.
        im.rivers.backend.message.Conversation conversation = session.getChatStore().getConversation(item.getSenderId());
        return conversation != null && conversation.isMuted();
    }

    /**
     * Does nothing without a session. It uses the current item's sender id, so it has to run
     * before item is replaced.
     */
    public void unregister() {
        UserSession session = SessionManager2.getInstance().getSession();
        if (session != null) {
            session.getProfileCache().unregisterListener(item.getSenderId(), this);
        }
    }
}
