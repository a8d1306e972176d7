/*
 * Data-binding model for one topic row. It wraps a Message2, registers itself as that topic's
 * observer and turns observer callbacks into notifyPropertyChanged calls, so the bound views
 * refresh. The creator's display name is resolved from the session when a topic is bound and again
 * when its owner changes, and getDescription falls back to it when the topic has no last message.
 * Static binding helpers set the topic icon, the privacy badge and search-highlighted or
 * deleted-styled text directly on views. Clicks open the topic only when no rows are selected in
 * GroupViewFragment and the shared click throttle allows it.
 */
package im.rivers.client.groupchat.groupview;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.MessageObserver;
import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.TopicPrivacy;
import im.rivers.client.BaseActivity;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.common.ClickThrottle;
import im.rivers.client.roster.ContactListener;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.StringUtils;
import im.rivers.client.videocall.CallLauncher;
import im.rivers.backend.model.SearchMessageResponse;

public class GroupViewModel extends androidx.databinding.BaseObservable implements MessageObserver {

    /**
     * Static and created by the first constructor call, so all row models share one throttle, and
     * quick taps on different rows are throttled together.
     */
    private static ClickThrottle clickThrottle;
    protected String creatorName;
    protected Message2 topic;
    private ContactListener listener;
    /**
     * Captured once at construction: true when notifications are disabled for the current
     * activity. It is not refreshed later.
     */
    private boolean restricted;
    private String highlightText;
    private SearchMessageResponse.SearchMessage searchMessage;

    public GroupViewModel(Message2 topic) {
        if (clickThrottle == null) {
            clickThrottle = new ClickThrottle();
        }
        bindTopic(topic);

        restricted = !CommonUtils.isNotificationEnabled(NavigationManager.getActivity());
    }

    public GroupViewModel(Message2 topic, ContactListener listener) {
        this(topic);
        this.listener = listener;
    }

    /**
     * Every bind registers this model as an observer; setTopic removes it from the old topic
     * first, so callbacks from the previous topic stop reaching this model.
     */
    private void bindTopic(Message2 topic) {
        this.topic = topic;
        this.topic.addObserver(this);
        loadCreatorName();
    }

    public void setTopic(Message2 topic) {
        this.topic.removeObserver(this);
        bindTopic(topic);
        // notifyChange refreshes every bound property, because all derived values now come from
        // the new topic.
        notifyChange();
    }

    /**
     * If the owner is neither the current user nor a known contact, creatorName is set to null.
     */
    private void loadCreatorName() {
        // getSession() is used without a null check, so binding a topic requires an active
        // session.
        UserSession session = SessionManager2.getInstance().getSession();
        // When the owner is the session user, the localized you string is used instead of a
        // contact name.
        if (session.getUsername().equals(topic.getOwnerName())) {
            creatorName = BackendApplication.getInstance().getString(R.string.you);
        } else {
            Contact contact = session.getContacts().getContact(topic.getOwnerName());
            if (contact != null) {
                creatorName = contact.getName();
            } else {
                creatorName = null;
            }
        }
    }

    public boolean isJoinable() {
        return topic.isPinned();
    }

    public boolean isRestricted() {
        return restricted;
    }

    public boolean isFavorite() {
        return topic.isMuted();
    }

    /**
     * The first system flag wins over the category, and CHANNEL wins over the topic type. A topic
     * type outside the four cases leaves the view's previous image in place, because the switch
     * has no default.
     */
    public static void setTopicIcon(ImageView imageView, Message2 message2) {
        if (message2.isSystemTopicOne()) {
            imageView.setImageResource(R.drawable.ic_general_icon);
        } else if (message2.getCategory() == TopicPrivacy.CHANNEL) {
            imageView.setImageResource(R.drawable.ic_channel);
        } else {
            switch (message2.getTopicType()) {
                case TEAM:
                    imageView.setImageResource(R.drawable.team_icon);
                    break;
                case PROJECT:
                    imageView.setImageResource(R.drawable.project_icon);
                    break;
                case OTHER_TOPIC:
                    imageView.setImageResource(R.drawable.other_topic_icon);
                    break;
                case FORUM:
                    imageView.setImageResource(R.drawable.forum_icon);
                    break;
            }
        }
    }

    public static void setTopicBadge(ImageView imageView, Message2 message2) {
        if (message2.getCategory() == TopicPrivacy.SECRET_TOPIC) {
            imageView.setImageResource(R.drawable.ic_badge_secret_topic);
        } else if (message2.getCategory() == TopicPrivacy.REQUEST_BASED_PRIVATE_TOPIC) {
            imageView.setImageResource(R.drawable.ic_badge_private_topic);
        } else {
            // Any other category clears the drawable.
            imageView.setImageDrawable(null);
        }
    }

    public String getChatTitle() {
        // The count is rendered with localized digits through the calendar text helper.
        return CalendarManager.getInstance().getTextHelper().localizeDigits(topic.getCount());
    }

    public String getFormattedTime() {
        return StringUtils.capitalize(topic.getName());
    }

    /**
     * The fallback is used only when the body is empty and a creator name is known, so even the
     * system-topic texts need a known creator; otherwise the result stays empty or null. For
     * example, an empty body from a non-system topic with creatorName "You" gives the created_by
     * text filled with "You".
     */
    public String getDescription() {
        String description = topic.getLastMessageBody();
        if (TextUtils.isEmpty(description) && !TextUtils.isEmpty(creatorName)) {
            if (topic.isSystemTopicOne()) {
                description = RiverApplication.getAppContext().getResources().getString(R.string.general_topic_desc);
            } else if (topic.isSystemTopicTwo()) {
                description = RiverApplication.getAppContext().getResources().getString(R.string.default_channel_topic_desc);
            } else {
                description = String.format(RiverApplication.getAppContext().getResources().getString(R.string.created_by), creatorName);
            }
        }
        // Only bodies that contain both @ and ; go through getOriginalMentionText with the topic's
        // contact key; other bodies are returned unchanged.
        return !TextUtils.isEmpty(description) && description.contains("@") && description.contains(";") ? CommonUtils.getOriginalMentionText(description, topic.getContactKey()) : description;
    }

    public String getCreatedByText() {
        if (!TextUtils.isEmpty(creatorName)) {
            return String.format(RiverApplication.getAppContext().getResources().getString(R.string.created_by), creatorName);
        }

        // Returns an empty string rather than null when the creator is unknown.
        return "";
    }

    public String getDetailsText() {
        // The relative date is shown only together with a last message body.
        if (TextUtils.isEmpty(topic.getLastMessageBody())) {
            return "";
        }
        return CommonUtils.getRelativeDateLabelShort(topic.getDate());
    }

    public int getCountVisibility() {
        // A zero or negative count hides the view.
        return topic.getCount() <= 0 ? View.GONE : View.VISIBLE;
    }

    /**
     * Each callback below notifies a fixed numeric property id; this one refreshes four of them at
     * once.
     */
    @Override
    public void onUpdated() {
        notifyPropertyChanged(82);
        notifyPropertyChanged(142);
        notifyPropertyChanged(78);
        notifyPropertyChanged(227);
    }

    @Override
    public void onNameChanged(String newName) {
        notifyPropertyChanged(177);
    }

    @Override
    public void onStarredChanged() {
        notifyPropertyChanged(118);
    }

    public boolean isOwner() {
        return topic.isSent();
    }

    public void onItemClick(View view) {
        // Opening requires GroupViewFragment.selectedItems to exist and be empty, so a null list
        // or any selected rows block it. With a search hit, the topic opens at that message id and
        // time id.
        if (GroupViewFragment.selectedItems != null && GroupViewFragment.selectedItems.size() == 0) {
            if (clickThrottle.isClickAllowed()) {
                if (hasSearchMessage()) {
                    NavigationManager.getInstance().openTopic(topic.getContactKey(), topic.getMessageId(), searchMessage.getMessageId(), searchMessage.getTimeId());
                } else {
                    NavigationManager.getInstance().openTopic(topic.getContactKey(), topic.getMessageId());
                }
            }
        }
    }

    /**
     * With a listener, the topic is reported as selected; without one, the topic's pinned flag is
     * cleared. The long press is always consumed.
     */
    public boolean onItemLongClick(View view) {
        if (listener != null) {
            listener.onItemSelected(topic);
        } else {
            topic.setPinned(false);
        }
        return true;
    }

    public Message2 getTopic() {
        return topic;
    }

    /**
     * Colours only the first case-insensitive match, and deleted messages skip highlighting. For
     * "Project Plan" and "plan", i is 8, so characters 8 to 12 are coloured.
     */
    public static void setHighlightedText(TextView view, String longDescription, String searchingText, boolean isDeleted) {
        SpannableString spannableString = new SpannableString(longDescription);

        if (!TextUtils.isEmpty(searchingText) && !isDeleted) {
            int i = longDescription.toLowerCase().indexOf(searchingText.toLowerCase());
            if (i != -1) {
                spannableString.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(RiverApplication.getAppContext(), R.color.rivers)), i, i + searchingText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        view.setText(spannableString);
    }

    public boolean isSecret() {
        return topic.isDeleted();
    }

    /**
     * An empty or null message sets nothing, and the view keeps its previous text. The typeface is
     * applied after both branches, including after the catch.
     */
    public static void setTitleWithHighlight(TextView view, String message, String searchingText, boolean hasHighlight, boolean isDeleted) {
        if (!TextUtils.isEmpty(message)) {
            if (isDeleted) {
                try {
                    // With no colon, indexOf returns -1 and substring throws; the catch then shows
                    // the plain message. For "Ann:hi", endSpan is 3, temp is "Ann: :hi" and the
                    // span covers index 5.
                    int endSpan = message.indexOf(":");
                    String temp = message.substring(0, endSpan) + ": " + message.substring(endSpan);

                    // The original colon, now after the inserted ": ", is drawn as the deleted icon
                    SpannableStringBuilder spannableSB = new SpannableStringBuilder(temp);
                    spannableSB.setSpan(
                            new ImageSpan(view.getContext(), R.drawable.deleted_icon),
                            endSpan + 2,
                            endSpan + 3,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    );
                    view.setText(spannableSB, TextView.BufferType.SPANNABLE);
                } catch (Exception e) {
                    view.setText(message);
                }
            } else {
                SpannableString spannableString = new SpannableString(message);
                if (!TextUtils.isEmpty(searchingText) && hasHighlight) {
                    int i = message.toLowerCase().indexOf(searchingText.toLowerCase());
                    if (i != -1) {
                        spannableString.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(RiverApplication.getAppContext(), R.color.rivers)), i, i + searchingText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                view.setText(spannableString);
            }

            applyTypeface(view, isDeleted);
        }
    }
    /**
     * Loads the italic or book font asset named by a string resource, creating a new Typeface on
     * every call.
     */
    private static void applyTypeface(TextView textView, boolean isDeleted) {
        if (isDeleted) {
            textView.setTypeface(
                    Typeface.createFromAsset(textView.getContext().getAssets(), RiverApplication.getAppContext().getString(R.string.font_italic)),
                    Typeface.ITALIC
            );
        } else {
            textView.setTypeface(
                    Typeface.createFromAsset(textView.getContext().getAssets(), RiverApplication.getAppContext().getString(R.string.font_book)),
                    Typeface.NORMAL
            );
        }
    }

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    public String getHighlightText() {
        return highlightText;
    }

    /**
     * A non-null search message makes onItemClick open the topic at that message.
     */
    public boolean hasSearchMessage() {
        return searchMessage != null;
    }

    public void setSearchMessage(SearchMessageResponse.SearchMessage searchMessage) {
        this.searchMessage = searchMessage;
    }

    @Override
    public void onCategoryChanged() {
        // Category and approval status changes notify the same property id.
        notifyPropertyChanged(162);
    }

    public void onApprovalStatusChanged() {
        notifyPropertyChanged(162);
    }

    @Override
    public void onOwnerChanged() {
        // creatorName is recomputed before notifying. The notification is skipped when a last
        // message body exists, since getDescription only reads creatorName when the body is empty.
        loadCreatorName();
        if (TextUtils.isEmpty(topic.getLastMessageBody())) {
            notifyPropertyChanged(82);
        }
    }

    @Override
    public void onHighlightChanged() {
        notifyPropertyChanged(28);
        notifyPropertyChanged(169);
    }

    public boolean isEditable() {
        return topic.isHighlighted();
    }

    public boolean isCurrentUserAdmin() {
        // True only while the session's call manager reports an active call; false when there is
        // no session or no call manager.
        UserSession userSession = SessionManager2.getInstance().getSession();
        return userSession != null && userSession.getCallManager() != null && userSession.getCallManager().hasActiveCall();
    }

    /**
     * Joins only when the throttle allows it, no call is already active and isEditable holds.
     * Without a connection fragment or internet, the click is dropped silently. The call targets
     * the group found by the topic's contact key.
     */
    public void onCallClick(View view) {
        if (clickThrottle.isClickAllowed() && !isCurrentUserAdmin() && isEditable()) {
            BaseConnectionFragment connectionFragment = ((BaseActivity) view.getContext()).getConnectionFragment();
            if (connectionFragment == null || !connectionFragment.hasInternet()) {
                return;
            }
            CallLauncher.joinCall(SessionManager2.getInstance().getSession().getGroupChatManager().findGroup(topic.getContactKey()), topic,
                    ((BaseActivity) view.getContext()).getConnectionFragment());
        }
    }

    public boolean onLongClick(View view) {
        // Delegates to onItemLongClick and returns the same result.
        return onItemLongClick(view);
    }
}
