/*
 * Exposes one comment to data binding: author name and colour, an initials avatar, a time string
 * and which of the sent, pending and failed indicators is visible. Status comes from created_at,
 * where negative means pending, zero failed and positive a send time in seconds. Each instance
 * registers itself with the session profile cache under the comment's user name, so profile
 * updates set the avatar URL and display name and notify their binding properties; setComment and
 * unregister keep that registration tied to the current comment. The static bindCommentText fills
 * a TextView with the comment text, turning mentions into clickable spans.
 */
package im.rivers.client.taskulu.taskview.comments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.BaseObservable;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.model.DetailedMentionModel;
import im.rivers.backend.model.ProfileItem;
import im.rivers.backend.model.TaskuluComment;
import im.rivers.backend.profile.ProfileInfoListener;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.util.CommonUtils;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.common.AvatarBuilder;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

public class TaskViewItem extends BaseObservable implements ProfileInfoListener {
    /**
     * Shared by all instances and loaded from app assets when the class is first initialised.
     */
    protected static final Typeface mediumFont = Typeface.createFromAsset(RiverApplication.getAppContext().getAssets(), RiverApplication.getAppContext().getString(R.string.font_medium));
    private TaskuluComment comment;
    private AvatarBuilder avatar;
    /**
     * Reset to null on each init and set only by onProfileInfoChanged.
     */
    private String avatarUrl;
    private String displayName;
    private int nameColor;

    public TaskViewItem(TaskuluComment comment) {
        this.comment = comment;
        init();
    }

    private void init() {
        avatarUrl = null;
        // Starts as the name stored on the comment and may later be replaced by the profile cache.
        displayName = comment.getCreated_by_user_name();
        nameColor = ContextCompat.getColor(RiverApplication.getAppContext(), R.color.grey_30);

        Contact contact = SessionManager2.getInstance().getSession().getContacts().findContact(comment.getCreated_by_user_id());
        if (contact != null) {
            // A known contact's colour comes from its localId through Color.parseColor, which
            // throws IllegalArgumentException unless the string is a colour such as #RRGGBB.
            nameColor = Color.parseColor(contact.getLocalId());
        }

        // Rounded-rectangle avatar filled with nameColor, showing the first initial of
        // displayName, with a 6dp corner radius.
        avatar = AvatarBuilder.builder()
                .beginConfig()
                .width(RiverApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.topic_msg_avatar))
                .height(RiverApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.topic_msg_avatar))
                .useFont(mediumFont)
                .fontSize(RiverApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.text_size_topic_msg_avatar_icon))
                .textColor(-1)
                .bold()
                .endConfig()
                .buildRoundRect(StringUtils.getInitial(displayName), nameColor, CommonUtils.dpToPx(NavigationManager.getActivity(), 6));

        // Registration keys on getUserName(), the comment's created_by_user_name, so each init
        // must be balanced by unregister before the comment changes.
        addListener(this);
    }

    public Drawable getAvatar() {
        return avatar;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setComment(TaskuluComment comment) {
        // Unregistering first matters: removeListener keys by the current comment's user name, so
        // swapping the comment first would leave the old registration in the cache.
        unregister();
        this.comment = comment;
        init();
        // notifyChange refreshes every bound property, since name, colour, avatar and status may
        // all differ.
        notifyChange();
    }

    public boolean isPending() {
        // Negative created_at marks pending, as set by CommentAdapter.markPending.
        return comment.getCreated_at() < 0;
    }

    public TaskuluComment getComment() {
        return comment;
    }

    public Integer getSentVisibility() {
        // Exactly one of the three visibilities is VISIBLE for any created_at: positive shows
        // sent, zero failed, negative pending. Example: -1 gives sent GONE, failed GONE and
        // pending VISIBLE.
        if (comment.getCreated_at() != 0 && !isPending()) {
            return View.VISIBLE;
        }

        return View.GONE;
    }

    public Integer getFailedVisibility() {
        if (comment.getCreated_at() == 0) {
            return View.VISIBLE;
        }

        return View.GONE;
    }

    public Integer getPendingVisibility() {
        if (isPending()) {
            return View.VISIBLE;
        }

        return View.GONE;
    }

    public String getTimeText() {
        Calendar calendar = CalendarManager.getInstance().createCalendar();
        // Seconds become milliseconds in long arithmetic, then are formatted as 24-hour time by
        // the CalendarManager formatter.
        calendar.setTimeInMillis(Long.valueOf(comment.getCreated_at()) * 1000L);
        return CalendarManager.getInstance().getDateFormatter().formatTime24(calendar);
    }

    public String getUserName() {
        return comment.getCreated_by_user_name();
    }

    public void addListener(ProfileInfoListener profileInfoListener) {
        // Keyed by user name, not user id; add and remove must use the same name to pair up.
        SessionManager2.getInstance().getSession().getProfileCache().registerListener(getUserName(), profileInfoListener);
    }

    public void removeListener(ProfileInfoListener profileInfoListener) {
        SessionManager2.getInstance().getSession().getProfileCache().unregisterListener(getUserName(), profileInfoListener);
    }

    public void unregister() {
        removeListener(this);
    }

    @Override
    public void onProfileInfoChanged(ProfileItem item) {
        // The avatar URL is taken on every update, even when null or unchanged; the display name
        // changes only for a non-empty, different value.
        avatarUrl = item.getSmallImageUrl();
        // data-binding property id of the avatar url
        notifyPropertyChanged(140);
        if (!TextUtils.isEmpty(item.getDisplayName()) && !item.getDisplayName().equals(displayName)) {
            displayName = item.getDisplayName();
            // data-binding property id of the display name
            notifyPropertyChanged(100);
        }
    }

    public static void bindCommentText(TextView textView, final TaskuluComment comment) {
        // Trailing spaces are appended to every text, with a longer run for comments by the
        // current user.
        String empty = "               ";
        if (comment.getCreated_by_user_id().equals(SessionManager2.getInstance().getSession().getUsername())) {
            empty = "                 ";
        }

        try {
            final String commentText = comment.getText();
            // Mention parsing runs only when the text contains both '@' and ';'; any other text is
            // shown as is.
            if (!TextUtils.isEmpty(commentText) && commentText.contains("@") && commentText.contains(";")) {
                // DetailedMentionModel yields the displayed text, a start-to-end index map of
                // mentions and a list of user ids; the loop pairs the i-th map entry, in
                // LinkedHashMap insertion order, with the i-th id.
                DetailedMentionModel detailedMentionModel = new DetailedMentionModel(commentText, SessionManager2.getInstance().getSession().getGroupChatManager().getGroupManager().getGroupJid());
                String originalString = detailedMentionModel.getOriginalText();
                LinkedHashMap<Integer, Integer> mentionIndexMapOfDynamicTitle = detailedMentionModel.getMentionIndexMap();
                final ArrayList userIdsOfDynamicTitle = detailedMentionModel.getUserIdList();
                SpannableString ss = new SpannableString(originalString + empty);

                int i = 0;
                if (mentionIndexMapOfDynamicTitle.size() > 0) {
                    for (int startingIndex : mentionIndexMapOfDynamicTitle.keySet()) {
                        int endingIndex = mentionIndexMapOfDynamicTitle.get(startingIndex);
                        // A final copy of the counter is captured so each span keeps its own user
                        // id index.
                        final int currentIndex = i;
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View textView) {
                                // Tapping a mention opens a conversation with that user, except
                                // for the current user and the literal id Everyone.
                                if (!((String) userIdsOfDynamicTitle.get(currentIndex)).equals(SessionManager2.getInstance().getSession().getUsername()) && !((String) userIdsOfDynamicTitle.get(currentIndex)).equals("Everyone")) {
                                    NavigationManager.getInstance().openConversation((String) userIdsOfDynamicTitle.get(currentIndex));
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // Mentions are drawn in the TextView's link colour without
                                // underline.
                                ds.setColor(ds.linkColor);
                                ds.setUnderlineText(false);
                            }
                        };

                        // Exclusive-exclusive spans do not grow when text is inserted at their
                        // edges; the indices must lie within the displayed text.
                        ss.setSpan(clickableSpan, startingIndex, endingIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        i++;
                    }
                }

                textView.setText(ss);
                // LinkMovementMethod routes touches to the ClickableSpans; without it taps on
                // mentions do nothing.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                textView.setText(comment.getText() + empty);
            }
        } catch (Exception e) {
            // Any failure in mention parsing or span setup falls back to the raw text with the
            // same padding.
            textView.setText(comment.getText() + empty);
        }
    }
}
