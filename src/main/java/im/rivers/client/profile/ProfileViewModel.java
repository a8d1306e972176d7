package im.rivers.client.profile;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.BaseObservable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.contacts.ContactListener;
import im.rivers.backend.message.ChatEventListener;
import im.rivers.backend.message.Conversation;
import im.rivers.backend.model.ProfileItem;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.util.ColorPicker;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.client.ImageLoader;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.adapters.P2pConversationFragment;
import im.rivers.client.adapters.StarredMessageFragment;
import im.rivers.client.common.AvatarBuilder;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.file.PhotoPreviewActivity;
import im.rivers.client.sharedmedia.PeerMediaFragment;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.StringUtils;

import java.io.File;

/**
 * Data-binding model for a contact's profile screen. It listens to the contact for profile updates
 * and to the chat store for unread changes. Callers must call detachContact and dispose to drop
 * both registrations.
 */
public class ProfileViewModel extends BaseObservable implements ContactListener, ChatEventListener {

    private Contact contact = null;
    private ProfileItem profileItem = null;
    private long idleTime = -1;
    private long currentTime = -1;
    private boolean hasUnread;
    protected UserSession backend = SessionManager2.getInstance().getSession();
    private int unreadCount = 0;
    private String contactKey;

    /**
     * Contact lookup order: contact list, then the conversation's contact, then a new Contact
     * built from the session's display name and user id with the key as its JID. The contact is
     * therefore never null after construction.
     */
    public ProfileViewModel(String contactKey) {
        this.contactKey = contactKey;
        this.backend.getChatStore().addChatListener(this);
        this.contact = backend.getContacts().findContact(contactKey);
        if (this.contact == null) {
            Conversation c = backend.getChatStore().getConversation(contactKey);
            if (c != null)
                contact = c.getContact();
            if (contact == null) {
                contact = new Contact(backend.getDisplayName(), backend.getUserId());
                contact.setJid(contactKey);
            }
        }
        if (contact != null)
            contact.addListener(this);
        // Sets the unread state before any chat event arrives.
        refreshUnread();
    }

    public String getContactKey() {
        return contactKey;
    }


    /**
     * The contact always exists after construction, so its capitalized name is the value normally
     * returned.
     */
    public String getDisplayName() {
        if (contact != null)
            return StringUtils.capitalize(contact.getName());
        else if (profileItem != null)
            return StringUtils.capitalize(profileItem.getDisplayName());
        return (contact != null) ? contact.getName() : ((profileItem != null) ? profileItem.getDisplayName() : "");
    }

    public String getPhone() {
        return (contact != null) ? contact.getLocalId() : ColorPicker.nextColor();
    }

    public ProfileItem getProfileItem() {
        return profileItem;
    }

    /**
     * Falls back to a localized note when the profile has no phone number.
     */
    public String getPhoneStatus() {
        if (profileItem != null && !TextUtils.isEmpty(profileItem.getPhonenumber())) {
            return CalendarManager.getInstance().getTextHelper().localizeDigits(profileItem.getPhonenumber());
        } else {
            return RiverApplication.getInstance().getString(R.string.this_user_is_not_in_your_phonebook);
        }
    }

    /**
     * The view's layout params must be MarginLayoutParams, or the cast throws. The margin is
     * truncated: 12.7 becomes 12.
     */
    public static void setTopMargin(View view, float marginTop) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        marginLayoutParams.topMargin = (int) marginTop;
        view.setLayoutParams(marginLayoutParams);
    }

    /**
     * Returns a localized placeholder when there is no about text; getAboutText returns an empty
     * string instead.
     */
    public String getBio() {
        String defaultValue = RiverApplication.getInstance().getString(R.string.bio_or_position);
        if (profileItem != null && !TextUtils.isEmpty(profileItem.getAbout())) {
            defaultValue = profileItem.getAbout();
        }
        return defaultValue;
    }

    public String getAboutText() {
        String defaultValue = "";
        if (profileItem != null && !TextUtils.isEmpty(profileItem.getAbout())) {
            defaultValue = profileItem.getAbout();
        }
        return defaultValue;
    }

    /**
     * Active color only when about text exists, matching getBio's placeholder case.
     */
    public int getAboutColor() {
        int activeColor = RiverApplication.getInstance().getResources().getColor(R.color.grey_5a);
        int passiveColor = RiverApplication.getInstance().getResources().getColor(R.color.color_b2b3bd);
        int defaultValue = passiveColor;
        if (profileItem != null && !TextUtils.isEmpty(profileItem.getAbout())) {
            defaultValue = activeColor;
        }
        return defaultValue;
    }

    public String getCompanyName() {
        String defaultValue = "";
        if (profileItem != null && !TextUtils.isEmpty(profileItem.getCompany())) {
            defaultValue = profileItem.getCompany();
        }
        return defaultValue;
    }

    public String getPosition() {
        String defaultValue = "";
        if (profileItem != null && !TextUtils.isEmpty(profileItem.getPosition())) {
            defaultValue = profileItem.getPosition();
        }
        return defaultValue;
    }

    /**
     * Image source order: local file, then small image URL, then the generated avatar or the
     * camera icon, depending on showPlaceholder. With no item or model the view is left untouched.
     */
    public static void loadAvatar(final RoundedImageView avatarView, ProfileItem item, final ProfileViewModel viewModel, final boolean showPlaceholder) {
        if (item == null || viewModel == null) {
            return;
        }
        // The contact's colour (getPhone, which the account's model overrides with the number).
        final AvatarBuilder placeholder = StringUtils.createAvatarDrawable(avatarView.getContext(),
                viewModel.getDisplayName(), viewModel.contact.getLocalId());
        // Whenever a generated avatar exists, it replaces the camera icon on failure. Returning
        // false lets Glide still apply its error drawable.
        RequestListener<Drawable> listener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (!showPlaceholder) avatarView.setImageResource(R.drawable.ic_placeholder_camera_icon);
                if (placeholder != null) {
                    avatarView.setImageDrawable(placeholder);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        };
        if (item != null) {
            if (!TextUtils.isEmpty(item.getLocalPath())) {
                ImageLoader.with(avatarView.getContext())
                        .load(new File(item.getLocalPath()))
                        .listener(listener)
                        .placeholder(placeholder)
                        .error(placeholder)
                        .into(avatarView);
            } else if (!TextUtils.isEmpty(item.getSmallImageUrl()))
                ImageLoader.with(avatarView.getContext())
                        .load(item.getSmallImageUrl())
                        .listener(listener)
                        .placeholder(placeholder)
                        .error(placeholder)
                        .into(avatarView);
            else if (showPlaceholder) {
                avatarView.setImageDrawable(placeholder);
            } else {
                avatarView.setImageResource(R.drawable.ic_placeholder_camera_icon);
            }
        }
    }


    /**
     * Both values are -1 until onLastActivity first reports them.
     */
    public String getLinkCountText() {
        return CommonUtils.formatLastSeen(idleTime, currentTime);
    }

    /**
     * An idle time of -1 (not yet reported) does not count as empty.
     */
    public boolean isMediaEmpty() {
        return idleTime == 0;
    }

    public boolean hasPhoneNumber() {
        return getProfileItem() != null && !TextUtils.isEmpty(getProfileItem().getPhonenumber());
    }

    public boolean hasAbout() {
        return profileItem != null && !TextUtils.isEmpty(profileItem.getAbout());
    }

    public boolean hasCompany() {
        return profileItem != null && !TextUtils.isEmpty(profileItem.getCompany());
    }

    /**
     * The conversation is looked up fresh on each call; with no conversation the off icon and
     * label are used.
     */
    public int getMuteIcon() {
        Conversation conversation = backend.getChatStore().getConversation(contactKey);
        if (conversation != null && conversation.isNotificationMuted()) {
            return R.drawable.setting_mute_on;
        } else {
            return R.drawable.setting_mute_off;
        }
    }

    public int getMuteLabel() {
        Conversation conversation = backend.getChatStore().getConversation(contactKey);
        if (conversation != null && conversation.isNotificationMuted()) {
            return R.string.un_mute;
        } else {
            return R.string.mute;
        }
    }

    /**
     * Does nothing when no conversation exists for the key.
     */
    public void onMuteClick(View view) {
        Conversation conversation = backend.getChatStore().getConversation(contactKey);
        if (conversation != null) {
            this.backend.getChatStore().toggleMute(conversation);
        }
    }


    public void detachContact() {
        if (contact != null) {
            contact.removeListener(this);
        }
    }

    public void dispose() {
        if (backend != null)
            this.backend.getChatStore().removeChatListener(this);
    }

    public void onSharedMediaClick(View view) {
        NavigationManager.getInstance().addFragment(PeerMediaFragment.newInstance(contactKey), true);
    }

    public void onMessageClick(View view) {
        NavigationManager.getInstance().goBack();
        if (NavigationManager.getCurrentFragment() instanceof P2pConversationFragment)
            ((P2pConversationFragment) NavigationManager.getCurrentFragment()).enterSearchMode();
    }

    public void onAvatarClick(View view) {
        ProfileItem pi = getProfileItem();
        if (pi == null) return;
        if (!TextUtils.isEmpty(pi.getLocalPath())) {
            PhotoPreviewActivity.showFile(view.getContext(), pi.getLocalPath());
        } else if (!TextUtils.isEmpty(pi.getSmallImageUrl()))
            PhotoPreviewActivity.loadFile(view.getContext(), pi.getSmallImageUrl());
    }

    public String getEmail() {
        if (getProfileItem() != null && !TextUtils.isEmpty(getProfileItem().getEmail())) {
            return getProfileItem().getEmail();
        } else return "";
    }

    public boolean hasEmail() {
        return (profileItem != null && !TextUtils.isEmpty(profileItem.getEmail()));
    }

    @Override
    public void onContactNameChanged(String name) {

    }

    public ProfileViewModel getViewModel() {
        return this;
    }

    /**
     * Replaces the whole profile. A null item sends every getter back to its default.
     */
    @Override
    public void onProfileChanged(final ProfileItem profileItem) {
        this.profileItem = profileItem;
        // data binding ids of the properties that depend on the profile
        notifyPropertyChanged(99);
        notifyPropertyChanged(43);
        notifyPropertyChanged(150);
        notifyPropertyChanged(47);
        notifyPropertyChanged(127);
        notifyPropertyChanged(183);
        notifyPropertyChanged(175);
        notifyPropertyChanged(124);
        notifyPropertyChanged(4);
        notifyPropertyChanged(205);
        notifyPropertyChanged(105);
        notifyPropertyChanged(55);
        notifyPropertyChanged(211);
    }

    public void onOpenChat(View view) {
        NavigationManager.getInstance().addFragment(StarredMessageFragment.newInstance(getContactKey()), true);
    }

    public String getStatusText() {
        return "";
    }

    public boolean getHasUnread() {
        return hasUnread;
    }

    public void setHasUnread(boolean hasUnread) {
        this.hasUnread = hasUnread;
        notifyPropertyChanged(196);
    }

    /**
     * Both counts change together, so both dependent properties are notified.
     */
    @Override
    public void onLastActivity(long idleTime, long currentTime) {
        this.idleTime = idleTime;
        this.currentTime = currentTime;
        notifyPropertyChanged(144);
        notifyPropertyChanged(42);
    }

    public String getUnreadText() {
        return CalendarManager.getInstance().getTextHelper().localizeDigits(unreadCount);
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
        notifyPropertyChanged(10);
    }

    /**
     * Events can arrive off the main thread, and the refresh fires binding notifications, so it is
     * posted to the main thread. Only events naming this contact's key trigger it.
     */
    @Override
    public void onNamedEvent(final String name) {
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (name.equals(contactKey)) {
                    refreshUnread();
                }
            }
        });
    }

    /**
     * The flag and the count are updated together; a count of zero clears the flag.
     */
    private void refreshUnread() {
        int unreadCount = this.backend.getChatStore().getStarredCount(contactKey);
        if (unreadCount == 0) {
            setHasUnread(false);
        } else {
            setHasUnread(true);
        }
        setUnreadCount(unreadCount);
    }


    /**
     * Compares the formatted number from getPhoneStatus against device contacts.
     */
    public boolean isInvitable() {
        return hasPhoneNumber() && !CommonUtils.hasPhoneContact(SessionManager2.getInstance().getContext(), getPhoneStatus());
    }
}
