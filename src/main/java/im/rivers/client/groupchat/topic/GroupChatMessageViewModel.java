/*
 * Renders one group-topic message as a bindable row model on top of ChatMessageViewModel.
 * initialize builds a rounded-rectangle initials avatar and registers the model in the message's
 * store, so profile updates arrive through onProfileInfoChanged until clean removes it. Media
 * messages also register this model as status and progress listener when listeners are bound.
 * Static helpers write mention-aware text, reply thumbnails and type labels straight into views.
 * Most getters read fields of MediaMessage, ReplyTopic, ContactTopic or LinkPreviewMessage and
 * fall back to an empty string, null, 0, -1 or View.GONE for any other message type.
 */
package im.rivers.client.groupchat.topic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import im.rivers.backend.chat.IndexListener;
import im.rivers.backend.chat.MessageType;
import im.rivers.backend.chat.StatusListener;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.message.DeliveryStatus;
import im.rivers.backend.message.Message2;
import im.rivers.backend.model.DetailedMentionModel;
import im.rivers.backend.model.OriginalContactMessageInfo;
import im.rivers.backend.model.OriginalTaskMessageInfo;
import im.rivers.backend.model.ProfileItem;
import im.rivers.backend.profile.ProfileInfoListener;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.ContactTopic;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.LinkPreviewMessage;
import im.rivers.backend.topic.MediaMessage;
import im.rivers.backend.topic.ReplyTopic;
import im.rivers.backend.topic.TopicChatManager;
import im.rivers.backend.topic.TopicMessage;
import im.rivers.backend.topic.TopicReplyFile;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.FileUtils;
import im.rivers.client.ImageLoader;
import im.rivers.client.MainActivity;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.adapters.ChatMessageViewModel;
import im.rivers.client.chat.FileInfo;
import im.rivers.client.common.AvatarBuilder;
import im.rivers.client.profile.UserProfileFragment;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GroupChatMessageViewModel extends ChatMessageViewModel implements ProfileInfoListener {

    /**
     * Loaded once when the class loads, from the font asset named by a string resource, and shared
     * by every instance's avatar.
     */
    protected static final Typeface mediumTypeface = Typeface.createFromAsset(RiverApplication.getInstance().getAssets(),
            RiverApplication.getInstance().getString(R.string.font_medium));

    /**
     * Null until onProfileInfoChanged stores the profile's small image URL.
     */
    private String avatarUrl;

    /**
     * Built in initAvatar; getAvatarDrawable and both placeholder bindings return this same
     * object.
     */
    private AvatarBuilder avatarDrawable;

    /**
     * Starts as the message's sender name and can be replaced by a profile display name for
     * unverified messages.
     */
    private String displayName;

    public GroupChatMessageViewModel(Message2 message) {
        super(message);
    }


    @Override
    public void initialize() {
        // The base class must initialize before the avatar is built, since initAvatar reads the
        // message it holds.
        super.initialize();

        initAvatar();

    }

    /**
     * Requires the message to be a TopicMessage; any other type throws ClassCastException on the
     * casts below.
     */
    private void initAvatar() {

        // The URL is cleared on every rebuild, so a reused model shows the initials avatar until
        // the profile callback fires again.
        avatarUrl = null;

        displayName = ((TopicMessage) message).getSenderName();

        int defaultColor = getDefaultColor();
        Contact contact = SessionManager2.getInstance().getSession().getContacts().getContact(this.message.getContactId());
        // A known contact's local id is parsed as a color string; without a contact the default
        // color from getDefaultColor is used.
        int profileColor = contact != null ? Color.parseColor(contact.getLocalId()) : defaultColor;
        // Width, height and font size come from dimension resources, the initial is upper-cased,
        // and the corner radius is 6dp converted to pixels for the current activity.
        this.avatarDrawable = AvatarBuilder.builder().beginConfig()
                .width(RiverApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.topic_msg_avatar))
                .height(RiverApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.topic_msg_avatar))
                .useFont(mediumTypeface)
                .fontSize(RiverApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.text_size_topic_msg_avatar_icon))
                .textColor(Color.WHITE)
                .toUpperCase().endConfig().buildRoundRect(StringUtils.getInitial(displayName), profileColor, CommonUtils.dpToPx(NavigationManager.getActivity(), 6));

        ((TopicMessage) message).addToStore(this);


    }

    /**
     * Marks the message as viewed only while the main activity is not paused and a current group
     * with an active topic session exists; otherwise nothing is reported.
     */
    @Override
    protected void reportMessageView() {
        UserSession session = SessionManager2.getInstance().getSession();

        if (!MainActivity.paused) {
            GroupManager group = session.getGroupChatManager().getCurrentGroup();
            if (group != null) {
                TopicChatManager chatManager = group.getActiveSession();
                if (chatManager != null) {
                    chatManager.markAsViewed(this.message);
                }
            }
        }
    }

    /**
     * Only media messages get listeners: this model receives delivery status changes and transfer
     * progress.
     */
    @Override
    protected void bindListeners() {
        if (this.message instanceof MediaMessage) {
            MediaMessage media = (MediaMessage) message;
            media.addListener((StatusListener) this);
            media.setProgressListener((IndexListener) this);

            // For a pending message the file transfer manager's own copy may hold newer upload
            // progress, so that value is copied onto this message before the pending entry is
            // updated.
            if (isPending()) {
                UserSession session = SessionManager2.getInstance().getSession();
                Message2 current = session.getFileTransferManager().getPending(this.message);
                if (current != null && current instanceof MediaMessage) {
                    media.setUploadProgress(((MediaMessage) current).getUploadProgress());
                }
                session.getFileTransferManager().updatePending(this.message);
            }
        }
    }


    /**
     * Returns false when there is no session, no group chat manager or no current group, so the
     * badge falls back to none.
     */
    public boolean isParticipant() {
        UserSession session = SessionManager2.getInstance().getSession();
        if (session == null || session.getGroupChatManager() == null || session.getGroupChatManager().getCurrentGroup() == null)
            return false;

        GroupManager manager = session.getGroupChatManager().getCurrentGroup();
        return manager.isParticipantUser(message.getContactId());
    }

    /**
     * Guest is checked first, so a sender who is both guest and participant shows the guest badge;
     * 0 means no badge resource.
     */
    public int getBadgeResource() {
        if (isGuest()) {
            return R.drawable.ic_guest_badge;
        } else if (isParticipant()) {
            return R.drawable.ic_participant_badge;
        } else {
            return 0;
        }
    }

    public Drawable getAvatarDrawable() {
        return avatarDrawable;
    }

    /**
     * Static so adapters can call it with any message; the padding appended to the text is longer
     * for outgoing messages than for incoming ones.
     */
    public static void setMessageTextWithMentions(final TextView messageText, Message2 message) {

        String pre = "               ";
        if (message.isOutgoing())
            pre = "                 ";

        try {
            String id = "";
            if (message instanceof TopicMessage) {
                final TopicMessage topicMessage = (TopicMessage) message;
                id = topicMessage.getPreview();
                // Text is treated as holding mentions only when it contains both an '@' and a ';';
                // anything else goes through the plain path.
                if(!TextUtils.isEmpty(id) && id.contains("@") && id.contains(";")) {

                    DetailedMentionModel model = topicMessage.getOrCreateMention(id, SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup().getGroupJid());
                    // Profiles not yet fetched are requested with the topic message as target; the
                    // spans below are built from what the model holds now.
                    if (model.getUnFetchedProfiles().size() > 0)
                        model.fetchProfileByUserName(model.getUnFetchedProfiles(), topicMessage);
                    String originalText = model.getOriginalText();
                    // Map keys are span start offsets and values end offsets; LinkedHashMap keeps
                    // insertion order, so the nth entry pairs with the nth user id.
                    final LinkedHashMap<Integer, Integer> mentionIndexMap = model.getMentionIndexMap();
                    final ArrayList<String> userIds = model.getUserIdList();
                    // The padding is appended after the original text, so mention offsets computed
                    // on the original text stay valid.
                    SpannableString stringMention = new SpannableString(originalText + pre);
                    int i2 = 0;
                    if (mentionIndexMap.size() > 0) {

                        for (Integer start : mentionIndexMap.keySet()) {
                            int end = mentionIndexMap.get(start);
                            // A final copy of the counter is needed because the anonymous span
                            // captures it; e.g. map {3=6, 10=14} with ids [a, b] links offsets 3
                            // to 6 to a and 10 to 14 to b.
                            final int position = i2;
                            ClickableSpan clickableSpan = new ClickableSpan() {
                                @Override
                                public void onClick(View view) {
                                    // Tapping your own mention or the Everyone mention does
                                    // nothing; any other user id opens a one-to-one conversation.
                                    if (!userIds.get(position).equals(SessionManager2.getInstance().getSession().getUsername()) && !userIds.get(position).equals("Everyone"))
                                        NavigationManager.getInstance().openConversation(userIds.get(position));
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    // Uses the view's link color without underline, so mentions
                                    // look distinct but not like web links.
                                    ds.setColor(ds.linkColor);
                                    ds.setUnderlineText(false);
                                }
                            };
                            stringMention.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            i2 = i2 + 1;
                        }
                    }
                    messageText.setText(stringMention);
                    // LinkMovementMethod is required for ClickableSpan taps to be delivered.
                    messageText.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    setTextWithLimit(messageText, message.getPreview(), pre);
                }
            } else {
                setTextWithLimit(messageText, message.getPreview(), pre);
            }


        } catch (Exception exception) {
            // Any failure while building mentions, such as a missing current group, falls back to
            // the raw preview with the same padding.
            messageText.setText(message.getPreview() + pre);
        }
    }

    /**
     * Texts longer than 600 characters go through setTruncatedText; shorter ones are set whole
     * with the padding appended.
     */
    private static void setTextWithLimit(TextView messageText, String textValue, String pre) {
        if(textValue.length() > 600) {
            setTruncatedText(messageText, textValue, pre);
        } else {
            messageText.setText(textValue + pre);
        }
    }

    @Override
    public String getDocumentName() {
        // Only ContactTopic messages carry a document name; every other type yields an empty
        // string.
        if (getMessage() instanceof ContactTopic) {
            return ((ContactTopic) getMessage()).getFromName();
        }
        return "";
    }

    @Override
    public String getDocumentPath() {
        if (getMessage() instanceof ContactTopic) {
            return ((ContactTopic) getMessage()).getFromAddress();
        }
        return "";
    }

    /**
     * The caption of a media message; non-media messages return an empty string.
     */
    @Override
    public String getMessageText() {
        String text = "";
        if (getMessage() instanceof MediaMessage) {
            text = ((MediaMessage) getMessage()).getCaption();
        }
        return text;
    }

    @Override
    public int getTextVisibility() {
        String text = "";
        if (getMessage() instanceof MediaMessage) {
            text = ((MediaMessage) getMessage()).getCaption();
        }
        // Hides the text row when the caption is null or empty, including for every non-media
        // message.
        return TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE;
    }

    @Override
    public String getReplyText() {
        // Null for messages that are not replies, which the binding uses to hide the quoted name.
        if (getMessage() instanceof ReplyTopic) {
            return ((ReplyTopic) getMessage()).getOriginalDisplayName();
        }
        return null;
    }

    @Override
    public String getReplyPreview() {
        if (getMessage() instanceof ReplyTopic) {
            MessageType type = ((ReplyTopic) getMessage()).getOriginalType();


            // Text, voice and link originals quote their subject directly, resolving mentions to
            // their readable form when the subject looks like mention text.
            if (type == MessageType.TEXT || type == MessageType.VOICE || type == MessageType.LINK) {
                String textValue = ((ReplyTopic) getMessage()).getSubject();

                if(!TextUtils.isEmpty(textValue) && textValue.contains("@") && textValue.contains(";")) {
                    DetailedMentionModel model = ((ReplyTopic) getMessage()).getOrCreateMention(textValue, SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup().getGroupJid());
                    return model.getOriginalText();
                } else {
                    return textValue;
                }

            } else if (type == MessageType.CONTACT) {
                // Contact and task originals keep a JSON subject; a parse failure returns the raw
                // subject, while an empty subject parses to null and falls through to the null
                // result.
                try {
                    Gson gson = new Gson();
                    OriginalContactMessageInfo contactInfo = gson.fromJson(((ReplyTopic) getMessage()).getSubject(), OriginalContactMessageInfo.class);
                    if (contactInfo != null) {
                        return RiverApplication.getInstance().getString(R.string.contact) + ": " + contactInfo.getContactname();
                    }
                } catch (Exception exception) {
                    return ((ReplyTopic) getMessage()).getSubject();
                }
            } else if (type == MessageType.TASK) {
                try {
                    Gson gson = new Gson();
                    OriginalTaskMessageInfo taskInfo = gson.fromJson(((ReplyTopic) getMessage()).getSubject(), OriginalTaskMessageInfo.class);
                    if (taskInfo != null) {
                        return RiverApplication.getInstance().getString(R.string.task) + ": " + taskInfo.getTitle();
                    }
                } catch (Exception exception) {
                    return ((ReplyTopic) getMessage()).getSubject();
                }
            }
        }
        return null;
    }


    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns the message's preview text.
     */
    public String getSenderName() {
        return getMessage().getPreview();
    }

    public int getDefaultColor() {
        return ContextCompat.getColor(RiverApplication.getInstance(), R.color.color_0066e0);
    }

    @Override
    public boolean isDownloaded() {
        // Reports the media message's cancelled flag; non-media messages count as not downloaded.
        if (getMessage() instanceof MediaMessage) {
            return ((MediaMessage) getMessage()).isCancelled();
        }
        return false;
    }


    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    @Override
    public String getFileUrl() {
        // Holds the media message's extension value; non-media messages give an empty string.
        String path = "";

        if (this.message instanceof MediaMessage) {
            path = ((MediaMessage) this.message).getExtension();
        }

        return path;
    }

    @Override
    public String getDurationText() {
        // Reads the same extension value as getFileUrl.
        String duration = "";
        if (getMessage() instanceof MediaMessage) {
            duration = ((MediaMessage) getMessage()).getExtension();
        }
        return duration;
    }

    @Override
    public FileInfo getFileInfo() {
        // Builds a fresh FileInfo per call: mime type goes into filePath, extension into fileName,
        // and the cancelled flag into isDownloaded.
        if (getMessage() instanceof MediaMessage) {
            MediaMessage mediaMessage = ((MediaMessage) getMessage());
            FileInfo fileInfo = new FileInfo();
            fileInfo.isMine = mediaMessage.isOutgoing();
            fileInfo.filePath = mediaMessage.getMimeType();
            fileInfo.fileName = mediaMessage.getExtension();
            fileInfo.thumnailPath = mediaMessage.getThumbnailPath();
            fileInfo.isDownloaded = mediaMessage.isCancelled();
            return fileInfo;
        }
        return null;
    }

    /**
     * The message must be a TopicReplyFile or the cast throws ClassCastException.
     */
    public static void loadThumbnail(ImageView imageView, Message2 message) {
        TopicReplyFile message2 = (TopicReplyFile) message;
        // Documents always show the fixed document icon and never load a preview.
        if (message2.getOriginalType() == MessageType.DOCUMENT) {
            imageView.setImageResource(R.drawable.document_others);
        } else {
            // Order of sources: the file path through ImageLoader, then a bitmap decoded from the
            // file name, then a default image or video thumbnail; other types leave the view as it
            // was.
            if (!TextUtils.isEmpty(message2.getFilePath())) {
                ImageLoader.with(imageView.getContext()).load(message2.getFilePath()).into(imageView);
            } else {
                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(message2.getFileName())) {
                    bitmap = FileUtils.decodeBitmap(message2.getFileName());
                    if (bitmap != null)
                        imageView.setImageBitmap(bitmap);
                }
                if (bitmap == null) {
                    if (message2.getOriginalType() == MessageType.IMAGE) {
                        imageView.setImageResource(R.drawable.default_image_thumbnail);
                    } else if (message2.getOriginalType() == MessageType.VIDEO) {
                        imageView.setImageResource(R.drawable.default_video_thumbnail);
                    }
                }
            }
        }
    }

    public static void setTypeLabel(TextView textView, Message2 message2) {
        TopicReplyFile message = (TopicReplyFile) message2;
        // The enum name is shown first, e.g. "VIDEO"; documents replace it with the file name when
        // one exists.
        textView.setText(message.getOriginalType().name());

        if (message.getOriginalType() == MessageType.DOCUMENT) {
            if (!TextUtils.isEmpty(message.getFileName())) {
                textView.setText(message.getFileName());
            }
            // Documents clear the left icon; video and image set one, and other types keep
            // whatever icon the view already had.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (message.getOriginalType() == MessageType.VIDEO) {
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_videocam_grey_bd_14dp, 0, 0, 0);
        } else if (message.getOriginalType() == MessageType.IMAGE) {
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_camera_grey_bd_14dp, 0, 0, 0);
        }
    }

    @Override
    public int getUploadProgress() {
        // Progress comes from the media message; non-media messages report 0.
        int progress = 0;
        if (getMessage() instanceof MediaMessage) {
            progress = ((MediaMessage) getMessage()).getProgress();
        }
        return progress;
    }

    @Override
    public void onProfileInfoChanged(final ProfileItem profile) {
        // The avatar URL is taken from every profile update, even when it is null.
        this.avatarUrl = profile.getSmallImageUrl();

        // binding property id of the avatar url
        notifyPropertyChanged(140);

        // Verified messages keep their own sender name; others adopt a non-empty profile name,
        // notifying only when it actually changes.
        if (!((TopicMessage) getMessage()).isVerified()) {
            if (!TextUtils.isEmpty(profile.getDisplayName()) && !profile.getDisplayName().equals(this.displayName)) {
                this.displayName = profile.getDisplayName();

                // binding property id of the display name
                notifyPropertyChanged(100);
            }
        }
    }

    @Override
    public void onMediaClicked(View view) {

        // A downloaded file opens as the chat's does; otherwise, when offline, a toast is shown and the media is not opened.
        if (isDownloaded()) {
            onItemClicked(view);
        } else if(!CommonUtils.isConnected(view.getContext())) {
            final String TOAST_MESSAGE = RiverApplication.getInstance().getString(R.string.internet_not_available_message);

            Toast.makeText(SessionManager2.getInstance().getContext(), TOAST_MESSAGE, Toast.LENGTH_SHORT).show();
        } else {
            final Message2 message = getMessage();

            if (message instanceof MediaMessage) {
                SessionManager2.getInstance().getSession().getGroupChatManager().openMedia((MediaMessage) message);
            }
        }
    }

    /**
     * Starts as cancellable; with an empty preview it takes the media's downloaded flag instead.
     * The result is true when isDownloaded() is false or cancellable ended false.
     */
    @Override
    public boolean isCancellable() {
        boolean downloaded = false;
        if (getMessage() instanceof MediaMessage) {
            downloaded = ((MediaMessage) getMessage()).isDownloaded();
        }

        boolean cancellable = true;

        if (!TextUtils.isEmpty(getMessage().getPreview())) {

            if (getMessage().getStatus() != DeliveryStatus.PENDING || getMessage().getStatus() != DeliveryStatus.ERROR) {
                cancellable = true;
            }
        } else {

            cancellable = downloaded;

        }

        return !isDownloaded() || !cancellable;
    }

    @Override
    protected void requestDownload() {
        // Nothing is requested for messages already reported as downloaded or for non-media
        // messages.
        if (isDownloaded() || !(getMessage() instanceof MediaMessage)) {
            return;
        }

        UserSession session = SessionManager2.getInstance().getSession();
        MediaMessage media = (MediaMessage) getMessage();
        session.getFileTransferManager().downloadMedia(media);

    }

    /**
     * Reports the media message's encrypted flag; false for every other type.
     */
    @Override
    public boolean isAvailable() {
        if (getMessage() instanceof MediaMessage) {
            return ((MediaMessage) getMessage()).isEncrypted();
        }
        return false;
    }

    /**
     * Same null checks as isParticipant; returns false without a current group.
     */
    public boolean isGuest() {
        UserSession session = SessionManager2.getInstance().getSession();
        if (session == null || session.getGroupChatManager() == null || session.getGroupChatManager().getCurrentGroup() == null)
            return false;

        GroupManager manager = session.getGroupChatManager().getCurrentGroup();
        return manager.isGuest(message.getContactId());
    }

    @Override
    public String getLinkTitle() {
        // Every link of the preview chain is checked, so a missing preview or link info returns an
        // empty string rather than throwing.
        if (message instanceof LinkPreviewMessage && ((LinkPreviewMessage) message).getLinkPreview() != null && ((LinkPreviewMessage) message).getLinkPreview().getLinkInfo() != null) {
            String title = ((LinkPreviewMessage) message).getLinkPreview().getLinkInfo().getTitle();
            if (!TextUtils.isEmpty(title)) {
                return title;
            }
        }
        return "";
    }


    /**
     * Only link-preview messages produce quoted text; every other case sets an empty string.
     */
    public static void setQuotedText(final TextView textView, Message2 message) {

        String id = "";

        try {
            if (message instanceof LinkPreviewMessage) {

                if (((LinkPreviewMessage) message).getLinkPreview() != null && !TextUtils.isEmpty(((LinkPreviewMessage) message).getLinkPreview().getActualText())) {
                    id = ((LinkPreviewMessage) message).getLinkPreview().getActualText();

                    // Same mention test and span construction as setMessageTextWithMentions, but
                    // without padding and without fetching missing profiles.
                    if(!TextUtils.isEmpty(id) && id.contains("@") && id.contains(";")) {
                        DetailedMentionModel model = ((LinkPreviewMessage) message).getOrCreateMention(id, SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup().getGroupJid());
                        id = model.getOriginalText();
                        final LinkedHashMap<Integer, Integer> mentionIndexMap = model.getMentionIndexMap();
                        final ArrayList<String> userIds = model.getUserIdList();
                        SpannableString stringMention = new SpannableString(id);
                        int i2 = 0;
                        if (mentionIndexMap.size() > 0) {

                            for (Integer start : mentionIndexMap.keySet()) {
                                int end = mentionIndexMap.get(start);
                                final int position = i2;
                                ClickableSpan clickableSpan = new ClickableSpan() {
                                    @Override
                                    public void onClick(View view) {
                                        if (!userIds.get(position).equals(SessionManager2.getInstance().getSession().getUsername()) && !userIds.get(position).equals("Everyone"))
                                            NavigationManager.getInstance().openConversation(userIds.get(position));
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        ds.setColor(ds.linkColor);
                                        ds.setUnderlineText(false);
                                    }
                                };
                                stringMention.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                i2 = i2 + 1;
                            }
                        }
                        textView.setText(stringMention);
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        setTextWithLimit(textView, id, "");
                    }
                } else {
                    setTextWithLimit(textView, "", "");
                }
            } else {
                setTextWithLimit(textView, "", "");
            }
        } catch (Exception exception) {
            // On failure the view shows whatever id holds last: the raw actual text, or the
            // decoded original text if the model was already built.
            textView.setText(id);
        }
    }

    @Override
    public String getLinkDescription() {
        // Same null-chain rule as getLinkTitle; an empty description gives an empty string.
        if (message instanceof LinkPreviewMessage && ((LinkPreviewMessage) message).getLinkPreview() != null && ((LinkPreviewMessage) message).getLinkPreview().getLinkInfo() != null) {
            String linkDescription = ((LinkPreviewMessage) message).getLinkPreview().getLinkInfo().getDescription();
            if (!TextUtils.isEmpty(linkDescription)) {
                return linkDescription;
            }
        }
        return "";
    }

    @Override
    public String getLinkThumbnailUrl() {
        // Empty when there is no preview, no link info or no thumbnail URL.
        if (message instanceof LinkPreviewMessage && ((LinkPreviewMessage) message).getLinkPreview() != null && ((LinkPreviewMessage) message).getLinkPreview().getLinkInfo() != null) {
            String linkThumbnailUrl = ((LinkPreviewMessage) message).getLinkPreview().getLinkInfo().getThumbnailUrl();
            if (!TextUtils.isEmpty(linkThumbnailUrl)) {
                return linkThumbnailUrl;
            }
        }
        return "";
    }

    @Override
    public String getLinkCanonicalUrl() {
        // Empty when there is no preview, no link info or no canonical URL.
        if (message instanceof LinkPreviewMessage && ((LinkPreviewMessage) message).getLinkPreview() != null && ((LinkPreviewMessage) message).getLinkPreview().getLinkInfo() != null) {
            String canonicalUrl = ((LinkPreviewMessage) message).getLinkPreview().getLinkInfo().getCannonicalUrl();
            if (!TextUtils.isEmpty(canonicalUrl)) {
                return canonicalUrl;
            }
        }
        return "";
    }

    @Override
    public void onOpenDocument(View view) {
        // The message must be a ContactTopic; a null name is passed on as an empty string.
        ContactTopic mediaMessage = (ContactTopic) getMessage();
        openDocument(view.getContext(), !TextUtils.isEmpty(mediaMessage.getFromName()) ? mediaMessage.getFromName() : "", mediaMessage.getFromAddress());
    }

    public void showAvatarMenu() {
        // Without a layout inflater the menu is not shown at all.
        LayoutInflater inflater = (LayoutInflater) NavigationManager.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null)
            return;

        View layout = inflater.inflate(R.layout.message_avatar_menu, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(NavigationManager.getActivity())
                .setView(layout);
        AlertDialog dialog = builder.create();
        // The dialog is shown before the listeners are attached; both buttons then capture this
        // dialog so each can dismiss it.
        dialog.show();

        TextView view_profile = layout.findViewById(R.id.view_profile);
        TextView view_chat = layout.findViewById(R.id.view_chat);

        view_profile.setOnClickListener(v -> onViewProfileClick(dialog, v));

        view_chat.setOnClickListener(v -> onViewChatClick(dialog, v));
    }

    private void onViewProfileClick(AlertDialog dialog, View v) {
        dialog.dismiss();
        // Dismisses first, then pushes the sender's profile fragment onto the back stack.
        NavigationManager.getInstance().addFragment(UserProfileFragment.newInstance(this.message.getContactId()), true);
    }

    private void onViewChatClick(AlertDialog dialog, View v) {
        // Opens a one-to-one conversation with the sender, then closes the menu.
        NavigationManager.getInstance().openConversation(this.message.getContactId());
        dialog.dismiss();
    }

    @Override
    public String getPageCountText() {
        int pagecount = 0;

        // Only document messages have a page count, read from the media height field; the message
        // must then be a MediaMessage.
        if (message.getType() == MessageType.DOCUMENT)
            pagecount = ((MediaMessage) message).getHeight();

        // Zero or negative counts give an empty string, e.g. 12 gives "12 pages".
        return pagecount > 0 ? pagecount + " pages" : "";
    }

    @Override
    public String getFileSizeText() {
        // The media width field is treated as a byte count; integer division truncates, e.g.
        // 5242880 gives 5120, which is above 1024, so "5 MB", while 1048576 gives "1024 KB".
        if (message instanceof MediaMessage && ((MediaMessage) message).getWidth() > 0) {
            int fileSize = ((MediaMessage) message).getWidth();

            fileSize = fileSize / 1024;

            if (fileSize <= 1024)
                return fileSize + " KB";
            else
                return (fileSize / 1024) + " MB";
        }
        return "";
    }

    @Override
    public int getDocumentIcon() {
        if (message instanceof MediaMessage) {
            // Maps the media type to an icon resource through the base class; non-media messages
            // get -1.
            return getDocumentIconRes(((MediaMessage) message).getMediaType());
        }
        return -1;
    }

    @Override
    public int getThumbnailVisibility() {
        // Visible only for media messages with a non-empty thumbnail path.
        if (message instanceof MediaMessage) {
            return TextUtils.isEmpty(((MediaMessage) message).getThumbnailPath()) ? View.GONE : View.VISIBLE;
        }

        return View.GONE;
    }

    @Override
    public void clean() {
        // Pairs with addToStore in initAvatar, so a cleaned model no longer receives profile
        // callbacks.
        super.clean();

        ((TopicMessage) getMessage()).removeFromStore(this);

    }

    //TOPIC ROW BINDINGS: the topic rows' layouts read the model through these

    public String getTitle() {
        // Title, user name and label all show the same display name.
        return getDisplayName();
    }

    public String getUserName() {
        return getDisplayName();
    }

    public String getLabel() {
        return getDisplayName();
    }

    /**
     * The quoted name is null for non-reply messages, which hides it.
     */
    public String getQuotedName() {
        return getReplyText();
    }

    public String getSubTitle() {
        return getMessageText();
    }

    public String getSubtitle() {
        return getMessageText();
    }

    /**
     * Always null, so any view bound to it stays empty.
     */
    public String getBodyText() {
        return null;
    }

    /**
     * The reply preview doubles as the last-message line.
     */
    public String getLastMessage() {
        return getReplyPreview();
    }

    public String getCaption() {
        return null; // the caption reads once, as the subtitle, which the row hides when there is none
    }

    public String getContentDescription() {
        return getDocumentName();
    }

    /**
     * Returns the message preview through getSenderName.
     */
    public String getOrganizationName() {
        return getSenderName();
    }

    public String getDocumentFileSize() {
        return getFileSizeText();
    }

    public String getPageCountString() {
        return getPageCountText();
    }

    public Message2 getPreviewMsg() {
        return getMessage();
    }

    public int getSubtitleVisibility() {
        return getTextVisibility();
    }

    public int getTitleVisibility() {
        // Hidden only when the display name is null or empty.
        return TextUtils.isEmpty(getDisplayName()) ? View.GONE : View.VISIBLE;
    }

    public int getTextColor() {
        // Pending messages use a lighter text color until they leave the pending state.
        return ContextCompat.getColor(RiverApplication.getInstance(), isPending() ? R.color.color_b2b3bd : R.color.color_00326e);
    }

    public int getUserNameColor() {
        return getDefaultColor();
    }

    public Drawable getAvatarPlaceholder() {
        return getAvatarDrawable();
    }

    public Drawable getDefaultAvatar() {
        return getAvatarDrawable();
    }

    /**
     * Avatar icon, avatar resource and badge icon all resolve to the guest or participant badge,
     * or 0.
     */
    public int getAvatarIcon() {
        return getBadgeResource();
    }

    public int getAvatarResource() {
        return getBadgeResource();
    }

    public int getBadgeIcon() {
        return getBadgeResource();
    }

    /**
     * Message status, status resource and delivery state icon all return the base class's status
     * icon.
     */
    public int getMessageStatus() {
        return getStatusIcon();
    }

    public int getStatusResource() {
        return getStatusIcon();
    }

    public int getDeliveryStateIcon() {
        return getStatusIcon();
    }

    public boolean isBadgeRead() {
        // True only for the READ status; every other delivery status gives false.
        return getMessage().getStatus() == DeliveryStatus.READ;
    }

    public String getStatusText() {
        return getTimeText();
    }

    public int getStatusTextColor() {
        return getDefaultColor();
    }

    /**
     * Icon, type icon and thumbnail resource all return the document icon, so -1 for non-media
     * messages.
     */
    public int getIcon() {
        return getDocumentIcon();
    }

    public int getTypeIcon() {
        return getDocumentIcon();
    }

    public int getThumbnailRes() {
        return getDocumentIcon();
    }

    public boolean hasThumbnail() {
        return getThumbnailVisibility() == View.VISIBLE;
    }

    public boolean isUploading() {
        // True only for outgoing messages still pending; incoming pending messages are not
        // counted.
        return isPending() && getMessage().isOutgoing();
    }

    public boolean isActionHidden() {
        // The action is hidden whenever isDownloaded() reports true, i.e. when the media is
        // flagged cancelled.
        return isDownloaded();
    }

    public int getTransferStatus() {
        return getTransferProgress();
    }

    public int getLoadingProgress() {
        return getUploadProgress();
    }

    public int getTickProgress() {
        return getTransferProgress();
    }

    public int getPlayProgress() {
        return getSeekProgress();
    }

    public int getPlayIcon() {
        return getAudioIcon();
    }

    public int getVoiceStateIcon() {
        return getAudioIcon();
    }

    public int getRetryIcon() {
        // Shows the failed icon only in the error state; 0 leaves the image empty.
        return isError() ? R.drawable.ic_message_failed : 0;
    }

    public boolean isEditable() {
        // Only outgoing messages that are no longer pending can be edited.
        return getMessage().isOutgoing() && !isPending();
    }

    public void onAvatarClick() {
        showAvatarMenu();
    }

    public void onContainerClick() {
        // Passes a null view, so onItemClicked must cope without one.
        onItemClicked(null);
    }

    public void onMessageClick(View view) {
        onItemClicked(view);
    }

    public void onItemClick(View view) {
        onItemClicked(view);
    }

    public void onContentClicked(View view) {
        onItemClicked(view);
    }

    public void onContactClick(View view) {
        onItemClicked(view);
    }

    public void onPreviewClick(View view) {
        // Preview and open taps go through onMediaClicked and its offline check.
        onMediaClicked(view);
    }

    public void onOpen(View view) {
        onMediaClicked(view);
    }

    public void onActionClick(View view) {
        // Action and download taps both start the base class download handling.
        onDownloadClicked(view);
    }

    public void onDownloadClick(View view) {
        onDownloadClicked(view);
    }

    /**
     * All four long-press bindings return the base class result, which tells the view whether the
     * press was consumed.
     */
    public boolean onMessageLongClick(View view) {
        return onLongClicked(view);
    }

    public boolean onItemLongClick(View view) {
        return onLongClicked(view);
    }

    public boolean onContentLongClicked(View view) {
        return onLongClicked(view);
    }

    public boolean onLongPress(View view) {
        return onLongClicked(view);
    }

    public void onDeleteClicked(View view) {
        // Delete taps are routed to the base cancel handling.
        onCancelClicked(view);
    }

    public void onRetryClicked(View view) {
        // Retry and resend both go through retry.
        retry();
    }

    public void onResendClicked(View view) {
        retry();
    }

    public void onShareClicked(View view) {
        onShare(view);
    }

    /** Sends the failed message again through its topic. */
    public void retry() {
        // Re-adds the same message object to the current group's active session; without an active
        // session nothing is sent.
        TopicChatManager chat = SessionManager2.getInstance().getSession().getGroupChatManager().getCurrentGroup().getActiveSession();
        if (chat != null) chat.addMessage(getMessage());
    }

    /** Hands the file of the message to another app. */
    public void onShare(View view) {
        // The path is non-empty only for ContactTopic messages, so other messages share nothing.
        String path = getDocumentPath();
        if (TextUtils.isEmpty(path)) return;
        NavigationManager.shareFile(path);
    }
}
