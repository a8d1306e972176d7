/*
 * Data-binding model for one conversation row. It wraps a Conversation and its contact, and
 * derives the texts, icons and avatar the row shows. It listens to both objects so it can tell
 * bound views which properties to re-read. bind registers the listeners and unbind removes them,
 * so updateConversation always drops the old conversation before taking the new one. Static
 * helpers load avatars, set fonts and icons, and colour the part of a name that matches a query.
 */
package im.rivers.client.roster;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.BaseObservable;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.contacts.ContactListener;
import im.rivers.backend.message.Conversation;
import im.rivers.backend.message.ConversationListener;
import im.rivers.backend.model.ProfileItem;
import im.rivers.backend.util.CommonUtils;
import im.rivers.client.ImageLoader;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.common.AvatarBuilder;
import im.rivers.client.common.RoundedImageView;
import im.rivers.client.profile.UserProfileFragment;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.StringUtils;

public class RosterItemViewModel extends BaseObservable implements ContactListener, ConversationListener {

    /**
     * Loaded once, when the class is first used, so the application instance must already exist by
     * then. Every avatar shares this typeface.
     */
    protected static final Typeface mediumFont = Typeface.createFromAsset(RiverApplication.getInstance().getAssets(), RiverApplication.getInstance().getString(R.string.font_medium));

    private Conversation conversation;
    private AvatarBuilder avatarDrawable;
    private boolean offline;
    private String avatarUrl;
    /**
     * Set only by the two-argument constructor. When it is null, onItemClick in selection mode
     * does nothing.
     */
    private im.rivers.client.roster.ContactListener callback;

    /**
     * Query text and flag set by the search adapter's holder before each bind. This class only
     * stores them and returns them through the getters.
     */
    private String highlightText;
    private boolean highlighted;



    public RosterItemViewModel(Conversation conversation) {
        bind(conversation);
    }

    public RosterItemViewModel(Conversation conversation, im.rivers.client.roster.ContactListener callback) {
        this(conversation);
        this.callback = callback;
    }

    private void bind(Conversation conversation) {
        // isOnline returns the negation of this value. It is read once per bind and not refreshed
        // until the next bind.
        offline = CommonUtils.isNotificationEnabled(NavigationManager.getActivity());
        this.conversation = conversation;


        // Cleared so a reused model does not keep the previous contact's picture. onProfileChanged
        // sets it again.
        avatarUrl = null;

        // Both registrations stay in place until unbind, so a model dropped without unbind keeps
        // receiving callbacks.
        conversation.addConversationListener(this);
        conversation.getContact().addListener(this);
        buildAvatar();
    }

    /** The initials avatar, from the contact's name as it now stands. */
    private void buildAvatar() {
        // The avatar colour is the contact's colour string, such as "#RRGGBB". The corners are
        // rounded by 6 dp.
        avatarDrawable = AvatarBuilder.builder()
                .beginConfig()
                .width(RiverApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.roaster_avatar))
                .height(RiverApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.roaster_avatar))
                .useFont(mediumFont)
                .fontSize(RiverApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.text_size_avatar_icon))
                .textColor(Color.WHITE)
                .endConfig()
                .rounded()
                .build(StringUtils.getInitial(getContactName()),
                        Color.parseColor(conversation.getContact().getLocalId()),
                        CommonUtils.dpToPx(NavigationManager.getActivity(), 6));
    }

    /**
     * Must run on the conversation that bind registered. updateConversation calls it first, so the
     * old conversation and contact stop notifying this model.
     */
    public void unbind() {
        conversation.removeConversationListener(this);
        conversation.getContact().removeListener(this);
    }

    public String getContactName() {
        return conversation.getContact().getName();
    }

    public boolean isFavorite() {
        return conversation.isMuted();
    }

    public boolean isOnline() {
        return !offline;
    }

    public boolean isGroupChat() { return conversation.isSticky(); }

    /**
     * A null or empty last message yields the placeholder string. Otherwise the message is
     * returned trimmed of surrounding whitespace.
     */
    public String getPreviewText() {

        if (TextUtils.isEmpty(conversation.getLastMessage())) {
            return RiverApplication.getInstance().getString(R.string.no_messages_yet);
        }
        return conversation.getLastMessage().trim();
    }

    /**
     * Empty when there is no last message, so no time sits beside the placeholder preview.
     * Otherwise it is a short relative label for the last timestamp.
     */
    public String getTimeText() {
        if (TextUtils.isEmpty(conversation.getLastMessage())) {
            return "";
        }
        return CommonUtils.getRelativeDateLabelShort(conversation.getLastTimestamp());
    }

    /**
     * Formats the unread count, not a time, through the calendar text helper's localizeDigits.
     */
    public String getTimestampText() {
        return CalendarManager.getInstance().getTextHelper().localizeDigits(conversation.getUnreadCount());
    }

    public boolean hasUnread() {
        return conversation.getUnreadCount() != 0;
    }

    public boolean isMuted() {
        return conversation.isNotificationMuted();
    }

    @Override
    public void onLastActivity(long lastSeen, long currentTime) {
    }

    /**
     * Moves this model to another conversation. Listeners move to the new objects and the avatar
     * is rebuilt. notifyChange then makes every bound property re-read.
     */
    public void updateConversation(Conversation conversation) {
        unbind();
        bind(conversation);
        notifyChange();
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public boolean isDeleted() {
        return conversation.isUnread();
    }

    /**
     * With no URL, the generated drawable is shown at once. Otherwise the image loader fetches the
     * URL, and the drawable is shown while loading and if loading fails.
     */
    public static void loadAvatar(final RoundedImageView imageView, final String url, final Drawable avatarDrawable) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(avatarDrawable);
        } else {
            ImageLoader.with(imageView.getContext())
                    .load(url)
                    .skipMemoryCache(false)
                    .thumbnail(0.01f)
                    .placeholder(avatarDrawable)
                    .error(avatarDrawable)
                    .into(imageView);
        }
    }

    @Override
    public void onLastMessageChanged() {
        // Each callback below notifies only the binding ids of the properties it affects instead
        // of calling notifyChange, so views re-read just those values.
        notifyPropertyChanged(198);
    }

    @Override
    public void onStatusChanged() {
        notifyPropertyChanged(207);
        notifyPropertyChanged(24);
    }

    @Override
    public void onTimestampChanged() {
        notifyPropertyChanged(78);
    }

    @Override
    public void onUnreadCountChanged() {
        notifyPropertyChanged(21);
        notifyPropertyChanged(64);
    }

    @Override
    public void onFlagsChanged() {
        notifyPropertyChanged(118);
    }

    @Override
    public void onContactNameChanged(String name) {
        // The avatar is rebuilt first because its initials come from the name, so the re-read that
        // follows gets the new drawable.
        buildAvatar();
        notifyPropertyChanged(43);
        notifyPropertyChanged(140);
    }

    @Override
    public void onProfileChanged(final ProfileItem profile) {
        avatarUrl = profile.getSmallImageUrl();
        notifyPropertyChanged(140);
    }

    public Drawable getAvatarDrawable() {
        return avatarDrawable;
    }


    /**
     * True whenever isUnread is set. Otherwise only a pinned conversation with a last status shows
     * an icon. Example: pinned with status DELIVERED gives true; not pinned with status READ gives
     * false.
     */
    public boolean showStatusIcon() {
        if (conversation.isUnread()) {
            return true;
        }

        if (!conversation.isPinned()) {
            return false;
        }

        return conversation.getLastStatus() != null;
    }

    /**
     * Returns -1 when there is no status, which setIconResource treats as leaving the image
     * unchanged. Any status other than the four listed falls through to the failed icon. Unlike
     * showStatusIcon, this ignores isPinned.
     */
    public int getStatusIconRes() {
        if (conversation.isUnread()) {
            return R.drawable.deleted_icon;
        }

        if (conversation.getLastStatus() == null) {
            return -1;
        }

        switch (conversation.getLastStatus()) {
            case PENDING:
                return R.drawable.ic_message_queued;

            case SENT_TO_SERVER:
                return R.drawable.ic_message_sent;

            case DELIVERED:
                return R.drawable.ic_message_delivered;

            case READ:
                return R.drawable.ic_message_read;
        }

        return R.drawable.ic_message_failed;
    }

    /**
     * Draft text uses the italic font and other text the book font. The typeface is created from
     * assets on every call.
     */
    public static void applyFontStyle(TextView tv, boolean isDraft) {
        if (isDraft) {
            tv.setTypeface(Typeface.createFromAsset(tv.getContext().getAssets(), RiverApplication.getInstance().getString(R.string.font_italic)), Typeface.ITALIC);
        } else {
            tv.setTypeface(Typeface.createFromAsset(tv.getContext().getAssets(), RiverApplication.getInstance().getString(R.string.font_book)), Typeface.NORMAL);
        }
    }

    /**
     * A value of -1, as getStatusIconRes returns for no status, leaves the view's current image
     * untouched.
     */
    public static void setIconResource(ImageView iconView, int iconRes) {
        if (iconRes != -1) {
            iconView.setImageResource(iconRes);
        }
    }

    /**
     * Reads the static selection flag on ChatRosterAdapter at click time. Outside selection mode
     * it opens the contact's profile; inside it, it reports the conversation to the callback if
     * there is one.
     */
    public void onItemClick(View view) {
        if (!ChatRosterAdapter.selectionMode) {
            NavigationManager.getInstance().addFragment(UserProfileFragment.newInstance(conversation.getContact().getJid()), true);
        } else {
            if (callback != null) callback.onChatSelected(conversation);
        }
    }

    /**
     * Colours the first case-insensitive match only when query is non-empty and highlight is
     * false; with no match the plain name is set. Example: for name Alice and query LI, alice
     * contains li at index 1, so characters 1 to 3 are coloured.
     */
    public static void highlightMatch(TextView txtView, String name, String query, boolean highlight) {
        SpannableString spannableString = new SpannableString(name);
        if (!TextUtils.isEmpty(query) && !highlight) {
            String strToHL = name.toLowerCase();
            String pattern = query.toLowerCase();
            int start = strToHL.indexOf(pattern);
            if (start != -1) {
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(RiverApplication.getInstance(), R.color.rivers)), start, start + query.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        txtView.setText(spannableString);
    }

    /**
     * Same as highlightMatch, but it colours only when highlight is true. For the same arguments,
     * at most one of the two helpers colours the text.
     */
    public static void highlightMatchNegated(TextView txtView, String name, String query, boolean highlight) {
        SpannableString spannableString = new SpannableString(name);
        if (!TextUtils.isEmpty(query) && highlight) {
            String strToHL = name.toLowerCase();
            String pattern = query.toLowerCase();
            int start = strToHL.indexOf(pattern);
            if (start != -1) {
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(RiverApplication.getInstance(), R.color.rivers)), start, start + query.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        txtView.setText(spannableString);
    }

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    public String getHighlightText (){
        return highlightText;
    }

    public void setHighlighted(boolean highlighted){
        this.highlighted = highlighted;
    }

    public boolean isHighlighted () {
        return highlighted;
    }
}
