/*
 * Binds one Topic to a grid cell. It listens to the topic and turns each change callback into data
 * binding notifications, while the getters read the topic's current fields, with numbers put
 * through localized digit formatting. setContact lets a recycled holder move the model to another
 * topic, moving the listener with it so that only the bound topic drives updates. A click opens
 * the group view, gated by a click throttle. The static helpers tint, load and size views and need
 * no topic.
 */
package im.rivers.client.roster;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.BaseObservable;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.profile.GroupAvatarUploader;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.topic.TopicListener;
import im.rivers.client.ImageLoader;
import im.rivers.client.MainActivity;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.common.ClickThrottle;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.groupview.GroupViewFragment;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.StringUtils;

public class ContactViewModel extends BaseObservable implements TopicListener {

    protected ClickThrottle helper;
    private Topic bindContact;


    /**
     * helper is always null at this point in the constructor, so each model gets its own throttle.
     */
    public ContactViewModel(Topic bindContact) {
        if (helper == null) {
            helper = new ClickThrottle();
        }
        bindContact(bindContact);
    }

    private void bindContact(Topic topic) {
        this.bindContact = topic;
        bindContact.addListener(this);
    }

    /**
     * The key is returned as the name; the topic's name feeds getLastActiveText instead.
     */
    public String getName() {
        return bindContact.getKey();
    }


    /**
     * Returns 0 when no badge applies. A guest cube shows the guest badge even if it is also a
     * participant.
     */
    public int getBadgeRes() {
        int res = 0;
        if (bindContact.isGuest()) {
            res = R.drawable.ic_guest_badge;
        } else {
            if (bindContact.isParticipant()) {
                res = R.drawable.ic_participant_badge;
            }
        }
        return res;
    }

    /**
     * An empty or null color leaves the drawable untouched. A non-empty one must be a string
     * Color.parseColor accepts, or it throws IllegalArgumentException.
     */
    public static void tintAvatar(final RoundedImageView avatarView, String color) {
        if (!TextUtils.isEmpty(color)) {
            avatarView.getDrawable().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
        }

    }

    /**
     * Both the text and its visibility come from the member count; zero hides it.
     */
    public String getUnreadText() {
        return CalendarManager.getInstance().getTextHelper().localizeDigits(bindContact.getMemberCount()) + "";
    }

    public int getUnreadVisibility() {
        return bindContact.getMemberCount() > 0 ? View.VISIBLE : View.GONE;
    }

    public String getLastActiveText() {
        return StringUtils.capitalize(bindContact.getName());
    }

    /**
     * An unfinished pending upload takes priority and its local path is returned. Otherwise the
     * topic's link is appended to a fixed storage base, and an empty link gives null.
     */
    public String getAvatarUrl() {
        UserSession session = SessionManager2.getInstance().getSession();
        if (session != null && (session.getGroupAvatarUploader().getPendingUpload(bindContact.getTopicId()) != null)) {
            GroupAvatarUploader.PendingUpload pendingUpload = session.getGroupAvatarUploader().getPendingUpload(bindContact.getTopicId());
            if (!pendingUpload.isDone()) {
                return pendingUpload.getAvatarPath();
            }
        }
        String avatarUrl = null;
        if (!TextUtils.isEmpty(bindContact.getLink())) {
            avatarUrl = "https://storage.example/images/" + bindContact.getLink();
        }
        return avatarUrl;
    }

    /**
     * An empty URL leaves the view's current image in place.
     */
    public static void loadAvatar(ImageView imageView, String avatarUrl) {
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.with(imageView.getContext())
                    .load(avatarUrl)
                    .skipMemoryCache(false)
                    .into(imageView);
        }
    }


    /**
     * The listener is removed from the old topic first, so the previous topic stops notifying this
     * model after the cell is recycled; notifyChange then refreshes every bound property.
     */
    public void setContact(Topic contact) {
        bindContact.removeListener(this);
        bindContact(contact);
        notifyChange();
    }

    public String getStatusText() {
        return CalendarManager.getInstance().getTextHelper().localizeDigits(bindContact.getUnreadCount());
    }

    public String getSubtitleText() {
        return CalendarManager.getInstance().getTextHelper().localizeDigits(bindContact.getPosition());
    }

    public boolean isGuest() {
        return bindContact.isGuest();
    }

    /**
     * Two columns with five margins in all. For example, a 1080 px screen with a 16 px margin
     * gives (1080 - 80) / 2 = 500 px.
     */
    public int getGridItemSize() {

        Resources r = RiverApplication.getInstance().getResources();
        int padding = r.getDimensionPixelSize(R.dimen.circle_grid_margin);
        return (MainActivity.screenWidth - padding * 5) / 2;
    }

    public int getGridItemHeight() {

        int width = getGridItemSize();
        // A quarter taller than wide: 500 px wide gives 625 px.
        return width + width / 4;
    }

    /**
     * Needs the view to already have layout params, since getLayoutParams is written to without a
     * null check.
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }


    /**
     * Each topic callback refreshes only the binding properties tied to that change, not the whole
     * cell.
     */
    @Override
    public void onNameChanged(String newName) {
        this.notifyPropertyChanged(29);
    }

    @Override
    public void onLinkChanged(String newLink) {
        this.notifyPropertyChanged(90);
    }

    @Override
    public void onMemberCountChanged(int memberCount) {
        this.notifyPropertyChanged(64);
        this.notifyPropertyChanged(227);
    }

    @Override
    public void onUnreadCountChanged() {
        this.notifyPropertyChanged(74);
    }

    @Override
    public void onPositionChanged() {
        this.notifyPropertyChanged(73);
    }

    /**
     * Opens the group view for this topic's id, only when the throttle allows the click.
     */
    public void onGroupClick(View view) {
        if (helper.isClickAllowed()) {
            GroupViewFragment groupView = GroupViewFragment.newInstance(bindContact.getTopicId());
            NavigationManager.getInstance().addFragment(groupView, true);
        }
    }

    /**
     * Guest and role changes refresh the same two properties.
     */
    @Override
    public void onGuestChanged() {
        this.notifyPropertyChanged(32);
        this.notifyPropertyChanged(12);
    }

    @Override
    public void onRoleChanged() {
        this.notifyPropertyChanged(32);
        this.notifyPropertyChanged(12);
    }
}
