package im.rivers.client.share;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.databinding.BaseObservable;

import im.rivers.backend.contacts.Contact;
import im.rivers.backend.contacts.ContactListener;
import im.rivers.backend.model.ProfileItem;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.util.ColorPicker;
import im.rivers.backend.util.TopicPrivacy;
import im.rivers.client.ImageLoader;
import im.rivers.client.R;
import im.rivers.client.common.AvatarBuilder;
import im.rivers.client.util.StringUtils;

/**
 * One target row of the forward and share lists: a 1:1 contact, or a topic (channel) of a cube.
 * Selecting it redraws the row (check box and background).
 */
public class ForwardItem extends BaseObservable implements ContactListener {
    private final Context context;
    private Contact contact;
    private Topic topic;
    private Message2 channel;
    private boolean selected;

    public ForwardItem(Context context, Contact contact) {
        this.context = context;
        this.contact = contact;
        contact.addListener(this);
    }

    public ForwardItem(Context context, Topic topic, Message2 channel) {
        this.context = context;
        this.topic = topic;
        this.channel = channel;
    }

    public Contact getContact() {
        return contact;
    }

    public Topic getTopic() {
        return topic;
    }

    public Message2 getChannel() {
        return channel;
    }

    /** A contact's name as the chat list shows it; the row follows a name that comes later. */
    @Override
    public void onContactNameChanged(String name) {
        notifyChange();
    }

    @Override
    public void onLastActivity(long idleTime, long currentTime) {
    }

    @Override
    public void onProfileChanged(ProfileItem profileItem) {
    }

    public String getName() {
        if (contact != null) return contact.getName();
        return channel != null ? channel.getName() : topic.getName();
    }

    /** The cube's name under a topic; a contact has none. */
    public String getSecondaryName() {
        return topic != null && channel != null ? topic.getName() : "";
    }

    public boolean hasContact() {
        return contact != null;
    }

    public boolean hasTopic() {
        return contact != null || topic != null;
    }

    /** A contact shows its picture or initials, a topic its initials in its cube's colour. */
    public boolean hasAvatar() {
        return contact != null || topic != null;
    }

    /** A contact's picture, from its profile; a topic has none of its own. */
    public String getImageUrl() {
        ProfileItem profile = contact == null ? null : SessionManager2.getInstance().getSession().getProfileCache().getProfile(contact.getJid());
        return profile == null ? null : profile.getSmallImageUrl();
    }

    /** The cube's picture, shown as the badge of its topics; a contact has none. */
    public String resolveAvatarUrl() {
        return topic == null || TextUtils.isEmpty(topic.getLink()) ? null : "https://storage.example/avatars/" + topic.getLink();
    }

    public AvatarBuilder getAvatarOptions() {
        String color = topic != null ? topic.getKey() : ColorPicker.nextColor();
        return StringUtils.createAvatarDrawable(context, getName(), color);
    }

    /** The badge of a secret or private topic; none for other topics and contacts. */
    public int getIconRes() {
        TopicPrivacy privacy = channel == null ? null : channel.getCategory();
        return privacy == TopicPrivacy.SECRET_TOPIC ? R.drawable.ic_badge_secret_topic
                : privacy == TopicPrivacy.REQUEST_BASED_PRIVATE_TOPIC ? R.drawable.ic_badge_private_topic : 0;
    }

    public boolean isSecret() {
        return getIconRes() != 0;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        notifyChange();
    }

    public String getStatus() {
        return selected ? "selected" : "";
    }

    public static void tintBackground(View row, String status) {
        row.setBackgroundResource("selected".equals(status) ? R.color.selected_message : android.R.color.transparent);
    }

    public static void bindChecked(CheckBox checkBox, boolean checked) {
        checkBox.setChecked(checked);
    }

    public static void loadBadge(ImageView badge, String url) {
        if (TextUtils.isEmpty(url)) {
            badge.setVisibility(View.GONE);
        } else {
            badge.setVisibility(View.VISIBLE);
            ImageLoader.with(badge.getContext()).load(url).into(badge);
        }
    }
}
