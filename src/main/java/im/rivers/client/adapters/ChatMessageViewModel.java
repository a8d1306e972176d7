/*
 * Presents one chat message to its row layouts: getters derive captions, times, link-preview
 * fields, file sizes, status icons, visibility and transfer progress from whichever message
 * subtype is wrapped, static helpers push images, spans and progress values into views, and click
 * handlers open, download, cancel, send or play. initialize must run before the getters, since it
 * assigns the message from the parent item; it also registers this model as the message's
 * listener, hooks file progress and restores voice playback state from the shared AudioPlayer,
 * while clean removes the message listener. Status, transfer, flag and playback callbacks update
 * the cached icon and position and call notifyPropertyChanged so bound views re-read the getters.
 * Text longer than 600 characters is cut and then revealed 600 characters at a time through a
 * clickable "read more" label.
 */
package im.rivers.client.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import at.grabner.circleprogress.CircleProgressView;

import com.google.gson.Gson;

import im.rivers.backend.chat.MessageType;
import im.rivers.backend.log.Log2;
import im.rivers.backend.message.ContactMessage;
import im.rivers.backend.message.DeliveryStatus;
import im.rivers.backend.message.DocumentType;
import im.rivers.backend.message.FileMessage;
import im.rivers.backend.message.FileReplyMessage;
import im.rivers.backend.message.LinkPreviewMessage;
import im.rivers.backend.message.Message2;
import im.rivers.backend.message.MessageChangeListener;
import im.rivers.backend.message.ReplyMessage;
import im.rivers.backend.message.ReplySender;
import im.rivers.backend.model.OriginalContactMessageInfo;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.MediaMessage;
import im.rivers.backend.util.AudioPlayer;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.DateHelper;
import im.rivers.backend.util.FileUtils;
import im.rivers.backend.util.PlaybackListener;
import im.rivers.backend.chat.IndexListener;
import im.rivers.backend.chat.StatusListener;
import im.rivers.backend.calendar.CalendarManager;
import im.rivers.client.BaseActivity;
import im.rivers.client.ImageLoader;
import im.rivers.client.MainActivity;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.chat.FileInfo;
import im.rivers.client.chat.MessageViewModel;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.file.PhotoPreviewActivity;
import im.rivers.client.file.VideoPreviewActivity;
import im.rivers.client.taskulu.common.customviews.CustomTypefaceSpan;
import im.rivers.client.util.NavigationManager;

import java.io.File;

import net.gotev.uploadservice.UploadService;

public class ChatMessageViewModel extends MessageViewModel implements PlaybackListener, MessageChangeListener, StatusListener, IndexListener {

    /**
     * Null from construction until initialize assigns it from the parent's item; getMessageId
     * checks for null, but the other getters that dereference it need initialize to have run
     * first.
     */
    protected Message2 message;
    /**
     * Last icon computed by getStatusIcon, starting at -1; a status the switch does not list
     * leaves it unchanged, so the previous icon, or -1, is returned.
     */
    private int statusIcon = -1;

    /**
     * Play or pause drawable, switched by the playback callbacks and restored from the shared
     * AudioPlayer in initialize.
     */
    protected int audioIcon;
    /**
     * Current playback position in milliseconds; while it is 0, getFormattedDuration shows the
     * full length instead.
     */
    protected int audioDuration;

    public ChatMessageViewModel(Message2 message) {
        super(message);

        // Rows start in the stopped state; initialize replaces both values for voice messages.
        this.audioIcon = R.drawable.play_audio_white_icon;
        this.audioDuration = 0;
    }

    public Message2 getMessage() {
        return message;
    }

    public void setMessage(Message2 message) {
        this.message = message;
    }

    @Override
    public void initialize() {
        // Assigning the message must come first, because reportMessageView, bindListeners and the
        // voice branch below all read the field.
        setMessage(getItem());

        reportMessageView();

        // Registers this model for message-change callbacks; clean removes it, so the two calls
        // pair up for each bind.
        getMessage().setListener(this);

        // A row can be bound again while the single AudioPlayer is still playing this message, so
        // the icon and position are read back from it by message address rather than reset to
        // stopped.
        if (item.getType() == MessageType.VOICE) {
            audioIcon = AudioPlayer.getInstance().isPlaying(getMessageId()) ? R.drawable.pause_audio_white_icon : R.drawable.play_audio_white_icon;
            audioDuration = AudioPlayer.getInstance().getPosition(getMessageId());
        }

        bindListeners();
    }

    protected void reportMessageView() {
        UserSession session = SessionManager2.getInstance().getSession();
        // While the main activity is flagged as paused, nothing is reported for rows bound in the
        // background.
        if (MainActivity.paused) return;

        ReplySender sender = session.getChatStore().getReplySender();
        // When the chat store has no reply sender the update is skipped.
        if (sender != null) sender.updateStarred(message);
    }

    protected void bindListeners() {

        // Only file messages take part in progress tracking; other types get no progress
        // registration here.
        if (!(message instanceof FileMessage)) return;

        FileMessage fileMessage = (FileMessage) message;
        // Registered both as a progress item and as the progress listener, which is how
        // onUploadProgress and onDownloadProgress reach this model.
        fileMessage.addProgressItem(this);
        fileMessage.setProgressListener(this);

        // Files that are not pending, including completed ones, stop here and are not passed to
        // addPending.
        if (!isPending()) return;

        UserSession session = SessionManager2.getInstance().getSession();
        // A pending file takes its upload progress from the copy already in the group store, and
        // is then stored itself.
        Message2 sourceMessage = session.getFileTransferManager().getPending(message);

        if (sourceMessage != null && sourceMessage instanceof FileMessage) {
            fileMessage.setUploadProgress(((FileMessage) sourceMessage).getUploadProgress());
        }

        session.getFileTransferManager().addPending(message);
    }

    public String getMessageId() {
        // The message address also keys AudioPlayer state and UploadService.stopUpload for this
        // row.
        return message == null ? "" : message.getAddress();
    }

    public String getMessageText() {
        // Caption for file messages, empty for every other type; several row getters below return
        // this same value.
        return message instanceof FileMessage ? ((FileMessage) message).getCaption() : "";
    }

    public String getFileUrl() {
        // Returns the document type's extension for file messages, empty otherwise.
        return message instanceof FileMessage ? ((FileMessage) message).getDocumentType().getExtension() : "";
    }

    public String getDurationText() {
        // Returns getFileUrl for file messages; the audio code passes this value both to duration
        // parsing and to AudioPlayer.load.
        return message instanceof FileMessage ? ((FileMessage) message).getFileUrl() : "";
    }

    public int getTextVisibility() {
        // GONE for non-file messages and for files with an empty or null caption.
        return TextUtils.isEmpty(message instanceof FileMessage ? ((FileMessage) message).getCaption() : "") ? View.GONE : View.VISIBLE;
    }

    public boolean isPending() {
        // Only a PENDING status can make a message pending: a file counts while not completed, a
        // media message while not downloaded, and any other type returns false.
        if (message.getStatus() == DeliveryStatus.PENDING) {
            if (getMessage() instanceof FileMessage) {
                return !((FileMessage)getMessage()).isCompleted();
            }
            else if (getMessage() instanceof MediaMessage) {
                return !((MediaMessage)getMessage()).isDownloaded();
            }
        }

        return false;
    }

    public boolean isError() {
        // A message without a status does not count as failed.
        return message.getStatus() != null && message.getStatus() == DeliveryStatus.ERROR;
    }

    public String getTimeText() {
        // Every date and time row getter below delegates to this formatted timestamp.
        return DateHelper.formatTime(message.getTimestamp());
    }

    public String getDocumentName() {
        // Contact name for contact messages, empty for other types.
        return message instanceof ContactMessage ? ((ContactMessage) message).getContactName() : "";
    }

    public String getDocumentPath() {
        // Contact number for contact messages, empty for other types.
        return message instanceof ContactMessage ? ((ContactMessage) message).getContactNumber() : "";
    }

    //LINK MESSAGE
    public String getLinkTitle() {
        // Each step of the payload chain is checked for null, so a link message without payload or
        // link info, like a non-link message, yields an empty title.
        if(message instanceof LinkPreviewMessage &&
                ((LinkPreviewMessage) message).getPayload() != null
                && ((LinkPreviewMessage) message).getPayload().getLinkInfo() != null) {
            String linkTitle =  ((LinkPreviewMessage) message).getPayload().getLinkInfo().getTitle();
            // Empty and null titles both come back as the empty string, so callers never receive
            // null.
            return !TextUtils.isEmpty(linkTitle)
                    ? linkTitle
                    : "";
        } else {
            return "";
        }
    }

    public String getLinkDescription() {
        // Same null-guarded chain as getLinkTitle, returning the description or an empty string.
        if(message instanceof LinkPreviewMessage &&
                ((LinkPreviewMessage) message).getPayload() != null
                && ((LinkPreviewMessage) message).getPayload().getLinkInfo() != null) {
            String linkDesc =  ((LinkPreviewMessage) message).getPayload().getLinkInfo().getDescription();
            return !TextUtils.isEmpty(linkDesc)
                    ? linkDesc
                    : "";
        } else {
            return "";
        }
    }

    public String getLinkThumbnailUrl() {
        // Same null-guarded chain, returning the thumbnail URL or an empty string.
        if(message instanceof LinkPreviewMessage &&
                ((LinkPreviewMessage) message).getPayload() != null
                && ((LinkPreviewMessage) message).getPayload().getLinkInfo() != null) {
            String linkThumbnailUrl =  ((LinkPreviewMessage) message).getPayload().getLinkInfo().getThumbnailUrl();
            return !TextUtils.isEmpty(linkThumbnailUrl)
                    ? linkThumbnailUrl
                    : "";
        } else {
            return "";
        }
    }

    public String getLinkCanonicalUrl() {
        // Same null-guarded chain, returning the canonical URL read through getCannonicalUrl, or
        // an empty string.
        if(message instanceof LinkPreviewMessage &&
                ((LinkPreviewMessage) message).getPayload() != null
                && ((LinkPreviewMessage) message).getPayload().getLinkInfo() != null) {
            String linkCanonicalUrl =  ((LinkPreviewMessage) message).getPayload().getLinkInfo().getCannonicalUrl();
            return !TextUtils.isEmpty(linkCanonicalUrl)
                    ? linkCanonicalUrl
                    : "";
        } else {
            return "";
        }
    }

    public static void loadImage(ImageView imageView, String uri) {
        // Loads the URI into the view through ImageLoader, using the view's own context.
        ImageLoader.with(imageView.getContext())
                .load(uri)
                .into(imageView);
    }

    public static void setVisibleIfNotEmpty(View view, String text) {
        // Empty or null text hides the view with GONE, so it takes no space in the layout.
        if (!TextUtils.isEmpty(text)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public static void setTextContent(TextView textView, Message2 message) {

        // Only link messages with a payload and non-empty actual text change the view; for
        // anything else the view's current text is left as it is.
        if (message instanceof LinkPreviewMessage) {
            LinkPreviewMessage linkMessage = (LinkPreviewMessage) message;
            if(linkMessage.getPayload() != null) {
                String actualText = linkMessage.getPayload().getActualText();
                if(!TextUtils.isEmpty(actualText)) {
                    // Same 600-character limit as setMessageText, but no padding tail is appended.
                    if (actualText.length() > 600) {
                        setTruncatedText(textView, actualText, "");
                    } else {
                        textView.setText(actualText);
                    }
                }
            }
        }
    }

    public static void setMessageText(TextView textView, Message2 message) {

        // Trailing spaces are appended after the text; outgoing messages get a longer run,
        // matching getTextWithPadding.
        String paddingTail = "               ";
        if (message.isOutgoing()) {
            paddingTail = "                 ";
        }

        // A preview of exactly 600 characters is shown whole; only longer ones are cut.
        if (message.getPreview().length() > 600) {
            setTruncatedText(textView, message.getPreview(), paddingTail);
        } else {
            textView.setText(message.getPreview() + paddingTail);
        }
    }

    protected static void setTruncatedText(TextView textView, final String text, final String paddingTail) {
        // Worked example: for a 1,500-character text and a "read more" label of length L, the view
        // shows characters 0 to 599, the label, then the padding, and the clickable span covers
        // positions 600 to 600+L.
        final String lessText = textView.getContext().getString(R.string.read_more);
        final int len = lessText.length();

        // Callers only get here with text longer than 600 characters, so the substring stays in
        // range.
        String truncated = text.substring(0, 600);

        SpannableString spannableString = new SpannableString(truncated + lessText + paddingTail);
        ClickableSpan lessSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                expandText(textView, text, lessText, paddingTail);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Link colour without underline, so the label reads as a link inside the message
                // body.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at either edge.
        spannableString.setSpan(lessSpan, 600, 600 + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // Without LinkMovementMethod a TextView does not pass taps on to a ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static void expandText(TextView textView, final String text, final String lessText, final String paddingTail){
        int len = lessText.length();
        // The number of characters already revealed is recovered from the view itself: its length
        // minus the label and padding lengths. In the 1,500-character example, start is 600.
        String viewString = textView.getText().toString();
        int start = viewString.length();
        start -= len;
        start -= paddingTail.length();

        // With more than 600 characters left, the next 600 are revealed and the label re-added:
        // 900 remain, characters 600 to 1199 are appended and the new span sits at 1200 to 1200+L.
        // On the next tap start is 1200, only 300 remain, and the else branch runs.
        if (text.length() - start > 600) {
            // The shown prefix is copied from the view, so the view must still hold exactly what
            // the previous call set for start to line up with text.
            String startString = textView.getText().toString().substring(0, start);
            String newPartString = text.substring(start, start + 600);
            SpannableString spannableString = new SpannableString(startString + newPartString + lessText + paddingTail);
            ClickableSpan lessSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The new span calls back into expandText, so each tap reveals one more step.
                    expandText(textView, text, lessText, paddingTail);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(lessSpan, startString.length() + newPartString.length(), startString.length() + newPartString.length() +len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // The last step shows the full text plus padding, with no label and no span.
            textView.setText(text + paddingTail);
        }
    }

    public String getTextWithPadding() {
        // Same two padding lengths as setMessageText, chosen by direction.
        String padding = "               ";
        if (message.isOutgoing()) {
            padding = "                 ";
        }

        return message.getPreview() + padding;
    }

    public boolean isDownloaded() {
        // Returns the file's isEncrypted flag, and false for non-file messages; isDownloadable,
        // isCancellable and requestDownload all rely on this value.
        return message instanceof FileMessage && ((FileMessage) message).isEncrypted();
    }

    public boolean isAvailable() {
        // Returns isLoaded for file messages and false otherwise; onDownloadClicked uses it to
        // skip the download.
        return message instanceof FileMessage && ((FileMessage) message).isLoaded();
    }

    public String getReplyText() {
        // Display name of the replied-to sender; null, not empty, for non-reply messages.
        if (message instanceof ReplyMessage)  {
            return ((ReplyMessage) message).getParentDisplayName();
        }
        return null;
    }

    public String getReplyPreview() {
        if (message instanceof ReplyMessage)  {
            MessageType replyType = ((ReplyMessage) message).getMessageType();
            // Text, voice and link parents show the parent text unchanged.
            if (replyType == MessageType.TEXT || replyType == MessageType.VOICE || replyType == MessageType.LINK) {
                return ((ReplyMessage) message).getParentText();
            } else if (replyType == MessageType.CONTACT) {
                try {
                    // For a contact parent the stored text is parsed as JSON into
                    // OriginalContactMessageInfo, and a parsed result becomes the localized
                    // contact label, a colon and the contact name.
                    OriginalContactMessageInfo messageInfo = new Gson().fromJson(((ReplyMessage) message).getParentText(), OriginalContactMessageInfo.class);
                    if (messageInfo != null) {
                        String text = RiverApplication.getInstance().getString(R.string.contact)+": "+messageInfo.getContactname();
                        return text;
                    }
                } catch (Exception e) {
                    return ((ReplyMessage) message).getParentText();
                }
            }
        }

        // Reached for non-reply messages, for other parent types, and when parsing yields null.
        return null;
    }

    public int getStatusIcon() {

        // Light icons apply only to outgoing image or video messages without a caption.
        boolean isLight = message.isOutgoing()
                && (message.getType() == MessageType.VIDEO || message.getType() == MessageType.IMAGE)
                && TextUtils.isEmpty(getMessageText());

        DeliveryStatus status = message.getStatus();
        if (status != null) {
            // READ has a single icon whichever variant applies; a status not listed here leaves
            // statusIcon at its previous value.
            switch (message.getStatus()) {
                case PENDING:
                    statusIcon = !isLight
                            ? R.drawable.ic_message_queued
                            : R.drawable.ic_message_queued_for_dark_bg;
                    break;

                case SENT_TO_SERVER:
                    statusIcon = isLight
                            ? R.drawable.ic_message_sent_for_dark_bg
                            : R.drawable.ic_message_sent;
                    break;

                case DELIVERED:
                    statusIcon = isLight
                            ? R.drawable.ic_message_delivered_for_dark_bg
                            : R.drawable.ic_message_delivered;
                    break;

                case READ:
                    statusIcon = R.drawable.ic_message_read;
                    break;

                case ERROR:
                    statusIcon = isLight
                            ? R.drawable.ic_message_failed_for_dark_bg
                            : R.drawable.ic_message_failed;
                    break;

                default:
                    break;
            }
        } else {
            // A message with no status yet is shown as queued, the same as PENDING.
            statusIcon = !isLight
                    ? R.drawable.ic_message_queued
                    : R.drawable.ic_message_queued_for_dark_bg;
        }

        return statusIcon;
    }

    public boolean isReadOnly() {
        return message.isArchived();
    }

    public FileInfo getFileInfo() {
        if (message instanceof FileMessage) {
            FileMessage fileMessage = (FileMessage) message;

            // A new FileInfo is built on each call. The mapping is fileName from getFileUrl and
            // thumnailPath from getFileName; non-file messages get null, which loadFileThumbnail
            // ignores.
            FileInfo fileInfo = new FileInfo();
            fileInfo.isMine = fileMessage.isOutgoing();
            fileInfo.filePath = fileMessage.getFilePath();
            fileInfo.fileName = fileMessage.getFileUrl();
            fileInfo.thumnailPath = fileMessage.getFileName();
            fileInfo.isDownloaded = fileMessage.isEncrypted();
            return fileInfo;
        }
        return null;
    }

    public static void loadFileThumbnail(ImageView imageView, FileInfo fileInfo) {
        // A null FileInfo leaves the view untouched.
        if (fileInfo != null) loadFileInfoThumbnail(imageView, fileInfo);
    }

    private static void loadFileInfoThumbnail(ImageView imageView, FileInfo fileInfo) {
        // Without a file path nothing is loaded, even when a thumbnail path is set.
        if (TextUtils.isEmpty(fileInfo.filePath)) return;

        File file = new File(fileInfo.filePath);
        // A downloaded file that still exists on disk is loaded itself, with the thumbnail path
        // passed as ImageLoader's thumbnail request.
        if (fileInfo.isDownloaded && file.exists()) {
            ImageLoader.with(imageView.getContext())
                    .load(file)
                    .thumbnail(ImageLoader.with(imageView.getContext())
                            .load(fileInfo.thumnailPath))
                    .into(imageView);
        } else if (!TextUtils.isEmpty(fileInfo.thumnailPath)) {
            // Otherwise the thumbnail path is used; only when that is empty too is a bitmap built
            // from fileName.
            ImageLoader.with(imageView.getContext())
                    .load(fileInfo.thumnailPath)
                    .into(imageView);
        } else {
            imageView.setImageBitmap(FileUtils.loadThumbnail(fileInfo.fileName));
        }
    }

    public static void loadMediaThumbnail(ImageView imageView, Message2 message) {
        // The message must be a FileReplyMessage; the cast fails for other types.
        FileReplyMessage fileReplyMessage = (FileReplyMessage) message;
        // Documents get the generic document icon whatever thumbnail they carry.
        if (fileReplyMessage.getMessageType() == MessageType.DOCUMENT) {
            imageView.setImageResource(R.drawable.document_others);
        } else {
            if (!TextUtils.isEmpty(fileReplyMessage.getThumbnailUrl())) {
                ImageLoader.with(imageView.getContext())
                        .load(fileReplyMessage.getThumbnailUrl())
                        .into(imageView);
            } else {
                Bitmap bitmap = null;
                // With no thumbnail URL, a local thumbnail is tried from the filename.
                if (!TextUtils.isEmpty(fileReplyMessage.getFilename())) {
                    bitmap = FileUtils.loadThumbnail(fileReplyMessage.getFilename());
                    if (bitmap != null) imageView.setImageBitmap(bitmap);
                }

                // Still no bitmap: images and videos get their default placeholders, and other
                // types leave the view as it was.
                if (bitmap == null) {
                    if (fileReplyMessage.getMessageType() == MessageType.IMAGE) {
                        imageView.setImageResource(R.drawable.default_image_thumbnail);
                    } else if (fileReplyMessage.getMessageType() == MessageType.VIDEO){
                        imageView.setImageResource(R.drawable.default_video_thumbnail);
                    }
                }
            }
        }
    }

    public static void setMediaTypeLabel(TextView imageView, Message2 message) {
        FileReplyMessage fileReplyMessage = (FileReplyMessage) message;
        // The enum name is the default label; for documents a non-empty filename replaces it.
        imageView.setText(fileReplyMessage.getMessageType().name());

        if (fileReplyMessage.getMessageType() == MessageType.DOCUMENT) {
            if (!TextUtils.isEmpty(fileReplyMessage.getFilename())) {
                imageView.setText(fileReplyMessage.getFilename());
            }

            // Passing 0 for all four sides clears any compound drawable set by an earlier bind.
            imageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
             // Only video and image set an icon; other types keep whatever drawables the view
             // already had.
             if (fileReplyMessage.getMessageType() == MessageType.VIDEO) {
                imageView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_videocam_grey_bd_14dp, 0, 0, 0);
            } else if (fileReplyMessage.getMessageType() == MessageType.IMAGE) {
                imageView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_camera_grey_bd_14dp, 0, 0, 0);
            }
        }
    }

    public int getUploadProgress() {
        // Reads getProgress of the file message, not getUploadProgress; 0 for every other type.
        return message instanceof FileMessage ? ((FileMessage) message).getProgress() : 0;
    }

    public static void setCircleProgress(CircleProgressView progressView, int progress) {
        // progress is an int, so the spinning branch runs only for the value 1; 0 and values above
        // 1 stop spinning. For example 1 spins, while 50 shows a static 50.
        progressView.setValue(progress);

        if (progress > 0 && progress <= 1) {
            progressView.spin();
        } else {
            progressView.stopSpinning();
        }
    }

    /**
     * For file messages and for media messages alike this reports the
     * upload progress.
     */
    public int getTransferProgress() {
        // A non-file media message is checked second; any other type reports 0.
        if (message instanceof FileMessage) {
            return ((FileMessage) message).getUploadProgress();
        } else if (getMessage() instanceof MediaMessage) {
            return ((MediaMessage) getMessage()).getUploadProgress();
        }

        return 0;
    }

    public static void setProgressValue(CircleProgressView progressView, int progress) {
        // Unlike setCircleProgress, this never starts or stops spinning.
        progressView.setValue(progress);
    }

    public boolean isDownloadable() {
        // All three must hold: not pending, isEncrypted set, and no error.
        return !isPending() && isDownloaded() && !isError();
    }

    //STATUS LISTENER

    @Override
    public void onStatusChanged() {
        // Delivery status feeds several derived values, so each dependent bound property is
        // notified and re-read.
        notifyPropertyChanged(220);
        notifyPropertyChanged(25);
        notifyPropertyChanged(122);
        notifyPropertyChanged(219);
        notifyPropertyChanged(91);
        notifyPropertyChanged(1);
    }

    @Override
    public void onDownloadProgress(int percent) {
        // The progress property is refreshed on each report; only a report of exactly 100 also
        // refreshes the properties that depend on completion.
        notifyPropertyChanged(176);
        if (percent == 100) {
            notifyPropertyChanged(122);
            notifyPropertyChanged(215);
            notifyPropertyChanged(219);
            notifyPropertyChanged(1);
            notifyPropertyChanged(115);
            notifyPropertyChanged(125);
            notifyPropertyChanged(13);
        }
    }

    @Override
    public void onDownloadFailed(String error) {
        // A failed download refreshes the progress property and three of the properties that
        // completion also refreshes.
        notifyPropertyChanged(176);
        notifyPropertyChanged(122);
        notifyPropertyChanged(219);
        notifyPropertyChanged(1);
    }

    @Override
    public void onUploadProgress(int percent) {
        // The percent argument is not stored; the notified getters read progress back from the
        // message.
        notifyPropertyChanged(210);
        notifyPropertyChanged(1);
    }

    //CLICKS

    public boolean onLongClicked(View view) {
        // The holder binder's answer is returned as the long-click consumed flag.
        return getViewHolderBinder().handleViewModelLongClicked(view);
    }

    public void onReplyClicked(View view) {
        getViewHolderBinder().handleReplyClick(view);
    }

    public void onItemClicked(View view) {
        // Each click handler first offers the click to the holder binder; when it returns true the
        // model does nothing more.
        if (getViewHolderBinder().handleViewModelClick(view)) {
            return;
        }

        String url = "";
        boolean downloadablge = false;

        // File messages use their file path and isEncrypted flag; media messages use getMimeType
        // and isCancelled in the same roles. Other types leave url empty, so nothing opens.
        if (getMessage() instanceof FileMessage) {
            FileMessage fileMessage = (FileMessage) getMessage();
            url = fileMessage.getFilePath();
            downloadablge = fileMessage.isEncrypted();
        } else if (getMessage() instanceof MediaMessage) {
            MediaMessage mediaMessage = (MediaMessage) getMessage();
            url = mediaMessage.getMimeType();
            downloadablge = mediaMessage.isCancelled();
        }

        if (!TextUtils.isEmpty(url) && downloadablge) {
            Uri uri = Uri.parse(url);
            // A URI that FileUtils cannot access shows a "does not exist" toast instead of opening
            // a viewer.
            if (!FileUtils.isUriAccessible(uri)) {
                NavigationManager.showToast(RiverApplication.getInstance().getString(R.string.media_does_not_exist_message));
                return;
            } else {
                // Only IMAGE, VIDEO and DOCUMENT open anything; other types fall through without
                // action.
                switch (getMessage().getType()) {
                    case IMAGE:
                        PhotoPreviewActivity.showFile(view.getContext(), url);
                        break;

                    case VIDEO:
                        VideoPreviewActivity.start(view.getContext(), url);
                        break;

                    case DOCUMENT:
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            if (uri.toString().toLowerCase().startsWith("content")) {
                                intent.setDataAndType(uri, FileUtils.getUriMimeType(view.getContext(), uri));
                            } else {
                                intent.setDataAndType(FileProvider.getUriForFile(view.getContext(), view.getContext().getApplicationContext().getPackageName() + ".provider", new File(url)), FileUtils.getUriMimeType(view.getContext(), uri));
                            }

                            // Grants the receiving app read access to the URI for this intent.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            view.getContext().startActivity(intent);
                        } catch (Exception e) {
                            NavigationManager.showToast(RiverApplication.getInstance().getString(R.string.no_installed_app_to_support_message));
                            Log2.debug("TAG", "onFileClick: " + e.toString());
                        }
                        break;
                }
            }
        }
    }

    public void onMediaClicked(View view) {
        if (getViewHolderBinder().handleViewModelClick(view)) {
            return;
        }

        // Without a connection, as judged by checkInternet, the click is dropped.
        if (!BaseConnectionFragment.checkInternet(view.getContext())) return;

        if (getMessage() instanceof FileMessage) {
            // Tapping a file message uploads its file again and, once uploaded, sends it to the peer.
            UserSession session = SessionManager2.getInstance().getSession();
            // sendFileMessage on the session's chat store is the only action here, and only for
            // file messages.
            session.getChatStore().sendFileMessage((FileMessage) getMessage());
        }
    }

    public void onCancelClicked(View view) {
        if (getViewHolderBinder().handleViewModelClick(view)) {
            return;
        }

        // Only a pending transfer below 100 percent is stopped, and the upload is identified by
        // the message address.
        if (isPending() && getTransferProgress() != 100) {
            UploadService.stopUpload(getMessage().getAddress());
        }
    }

    public boolean isCancellable() {
        // Starts as not completed; a file message takes its own isCompleted flag.
        boolean isCompleted = false;

        if (getMessage() instanceof FileMessage) {
            isCompleted = ((FileMessage) getMessage()).isCompleted();
        }

        // Any message with a non-empty preview whose status is neither PENDING nor ERROR, a null
        // status included, also counts as completed.
        if (!TextUtils.isEmpty(getMessage().getPreview())
                && (getMessage().getStatus() != DeliveryStatus.PENDING
                && getMessage().getStatus() != DeliveryStatus.ERROR)) isCompleted = true;

        // Cancellable unless both isEncrypted and completed hold; a completed file that is not
        // marked downloaded stays cancellable.
        return !isDownloaded() || !isCompleted;
    }

    public void onDownloadClicked(View view) {
        if (getViewHolderBinder().handleViewModelClick(view)) {
            return;
        }

        // Files that are already loaded need no download.
        if (isAvailable()) return;
        if (!BaseConnectionFragment.checkInternet(view.getContext())) return;

        // The view's context must be a BaseActivity; the cast fails otherwise.
        BaseActivity activity = (BaseActivity) view.getContext();
        BaseConnectionFragment fragment = activity.getConnectionFragment();

        if (fragment != null) {
            // With an added connection fragment, the download waits for the storage permission
            // callback; with no fragment, or one not added, it starts at once.
            if (fragment.isAdded()) {
                // the download starts once the permission request has been granted
                fragment.requestStoragePermission(1001,
                        () -> requestDownload(),
                        null);
                return;
            }
        }
        requestDownload();
    }

    protected void requestDownload() {
        // Checked again because the permission callback can run after the state changed; a
        // downloaded or non-file message is not requested.
        if (isDownloaded() || !(getMessage() instanceof FileMessage)) return;

        UserSession session = SessionManager2.getInstance().getSession();
        FileMessage fileMessage = (FileMessage) getMessage();
        session.getFileTransferManager().downloadMedia(fileMessage);
    }

    //PLAY BACK LISTENER

    public int getAudioDurationMs() {
        // The duration text is parsed to seconds and scaled to milliseconds, so 42 seconds gives
        // 42000; non-voice messages give 0.
        if (message.getType() == MessageType.VOICE) {
            return CommonUtils.getMediaDurationSeconds(getDurationText()) * 1000;
        }
        return 0;
    }

    public int getAudioIcon() {
        return audioIcon;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public String getFormattedDuration() {
        // With no playback position the full length is shown, otherwise the elapsed position:
        // 125000 ms gives 125 s, 2 min 5 s, "02:05". Minutes are not carried into hours, so 75
        // minutes shows "75:00".
        long seconds = audioDuration == 0 ? CommonUtils.getMediaDurationSeconds(getDurationText()) : (audioDuration / 1000);
        // Zero or negative seconds keep "00:00".
        String time = "00:00";

        if (seconds > 0) {
            long mins = seconds / 60;
            long secs = seconds % 60;
            time = (mins < 10 ? "0" + mins : mins) + ":" + (secs < 10 ? "0" + secs : secs);
        }

        // The result goes through the calendar text helper's localizeDigits before display.
        return CalendarManager.getInstance().getTextHelper().localizeDigits(time);
    }

    @Override
    public void onStarted() {
        // Each playback callback swaps the icon and notifies the one property that reads it.
        audioIcon = R.drawable.pause_audio_white_icon;
        notifyPropertyChanged(115);
    }

    @Override
    public void onPaused() {
        audioIcon = R.drawable.play_audio_white_icon;
        notifyPropertyChanged(115);
    }

    @Override
    public void onResumed() {
        audioIcon = R.drawable.pause_audio_white_icon;
        notifyPropertyChanged(115);
    }

    @Override
    public void onCompleted(int duration) {
        audioIcon = R.drawable.play_audio_white_icon;
        notifyPropertyChanged(115);

        // Completion resets the shown position to 0 through the same path as a progress report.
        onProgress(0);
    }

    @Override
    public void onProgress(int ms) {
        // Stored so getAudioDuration and getFormattedDuration reflect the current playback
        // position.
        audioDuration = ms;
        notifyPropertyChanged(123);
        notifyPropertyChanged(13);
    }

    public void onOpenDocument(View view) {
        // Only valid on contact messages; a null or empty name is passed on as an empty string.
        ContactMessage message = (ContactMessage) getMessage();
        openDocument(view.getContext(), !TextUtils.isEmpty(message.getContactName()) ? message.getContactName() : "", message.getContactNumber());
    }

    protected void openDocument(Context context, String name, String phone) {
        // A number already in the device contacts opens that contact; otherwise the add-contact
        // flow is started with the name and number.
        if (CommonUtils.hasPhoneContact(context, phone)) {
            NavigationManager.getInstance().openContactByPhone(phone);
        } else {
            NavigationManager.getInstance().addContact(name, phone);
        }
    }

    public void onPlayClicked(View view) {
        // Playing this message pauses it. Otherwise a zero position loads it with getDurationText
        // as the source and this model as listener, then plays; a non-zero position resumes.
        if (AudioPlayer.getInstance().isPlaying(getMessageId())) {
            AudioPlayer.getInstance().pause();
        } else {
            if (AudioPlayer.getInstance().getPosition(getMessageId()) == 0) {
                AudioPlayer.getInstance().load(getMessageId(), getDurationText(), this);
                AudioPlayer.getInstance().play();
            } else {
                AudioPlayer.getInstance().resume();
            }
        }
    }

    @Override
    public void onFlagChanged() {
        // Flag changes refresh a single bound property.
        notifyPropertyChanged(189);
    }

    public String getPageCountText() {
        int pageCount = 0;

        if (message.getType() == MessageType.DOCUMENT) {
            // Only DOCUMENT messages have a page count, read from the height; such a message must
            // be a FileMessage for the cast to succeed.
            pageCount = ((FileMessage)message).getHeight();
        }

        // Zero or negative counts give an empty string, which getPageCountVisibility turns into
        // GONE.
        return pageCount > 0 ? pageCount + " pages" : "";
    }

    public int getPageCountVisibility() {
        return TextUtils.isEmpty(getPageCountText()) ? View.GONE : View.VISIBLE;
    }

    public String getFileSizeText() {
        if(message instanceof FileMessage) {
            // The width is treated as bytes and cut by integer division: 3,500,000 gives 3417 KB,
            // which is above 1024, so "3 MB"; 1,048,576 gives exactly 1024 and stays "1024 KB";
            // under 1024 bytes gives "0 KB".
            int size = ((FileMessage) message).getWidth();
            if (size > 0) {
                int fileInKB = size / 1024;
                return  fileInKB <= 1024 ? fileInKB + " KB" : fileInKB/1024 + " MB";
            }
        }

        return "";
    }

    public int getDocumentIcon() {
        // -1 marks a non-file message with no document icon.
        return message instanceof FileMessage ? getDocumentIconRes(((FileMessage) message).getDocumentType()) : -1;
    }

    protected static int getDocumentIconRes(DocumentType documentType) {
        int resId;
        // PDF, DOC, XLS and PPT have their own icons; every other type gets the generic documents
        // icon.
        switch (documentType) {
            case PDF: resId = R.drawable.ic_pdf; break;
            case DOC: resId = R.drawable.ic_doc; break;
            case XLS: resId = R.drawable.ic_xls; break;
            case PPT: resId = R.drawable.ic_ppt; break;
            default:  resId = R.drawable.ic_documents; break;
        }

        return resId;
    }

    public int getThumbnailVisibility() {
        // Visible only for file messages whose getFileName is non-empty.
        return message instanceof FileMessage
                ? (!TextUtils.isEmpty(((FileMessage) message).getFileName()) ? View.VISIBLE : View.GONE)
                : View.GONE;
    }

    public static void loadPreviewImage(ImageView imageView, Message2 message) {
        String previewUrl;
        DocumentType documentType;
        String filePath;

        // FileMessage and MediaMessage supply preview URL, local path and document type through
        // different getters; any other message hides the view and returns.
        if (message instanceof FileMessage) {
            previewUrl = ((FileMessage) message).getFileName();
            filePath = ((FileMessage) message).getFileUrl();
            documentType = ((FileMessage) message).getDocumentType();
        } else if (message instanceof MediaMessage) {
            previewUrl = ((MediaMessage) message).getThumbnailPath();
            filePath = ((MediaMessage) message).getExtension();
            documentType = ((MediaMessage) message).getMediaType();
        } else  {
            imageView.setVisibility(View.GONE);
            return;
        }

        // The preview URL comes first, then a thumbnail from the local path, and finally the icon
        // for the document type.
        if (!TextUtils.isEmpty(previewUrl)) {
            ImageLoader.with(imageView.getContext())
                    .load(previewUrl)
                    .into(imageView);
        } else {
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(filePath)) {
                bitmap = FileUtils.loadThumbnail(filePath);
                if (bitmap != null) imageView.setImageBitmap(bitmap);
            }

            if (bitmap == null) {
                imageView.setImageResource(getDocumentIconRes(documentType));
            }
        }
    }

    public static void showUnsupportedMessage(TextView textView, Message2 message) {
        String fullString = RiverApplication.getInstance().getString(R.string.message_type_not_supported);
        // The resource text must contain this phrase; everything from it to the end is styled and
        // made clickable.
        int firstIndex = fullString.indexOf("Visit Google Store");
        int lastIndex  = fullString.length();

        SpannableString spannable = new SpannableString(fullString);
        // The typeface is created from the asset named by the font_book string on each call.
        Typeface font = Typeface.createFromAsset(RiverApplication.getInstance().getAssets(), RiverApplication.getInstance().getString(R.string.font_book));
        spannable.setSpan(new CustomTypefaceSpan("", font), firstIndex, lastIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(RiverApplication.getInstance(), R.color.blue_admin)), firstIndex, lastIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Tapping the phrase opens the Play Store through NavigationManager.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                NavigationManager.getInstance().openPlayStore();
            }
        }, firstIndex, lastIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //ROW BINDINGS: the rows' layouts read the model through these

    public String getFileName() {
        // File name, content, download icon text and count text all return the caption.
        return getMessageText();
    }

    public String getName() {
        // Returns FileInfo.fileName, which getFileInfo fills from getFileUrl; empty for non-file
        // messages.
        FileInfo fileInfo = getFileInfo();
        return fileInfo == null ? "" : fileInfo.fileName;
    }

    public String getContent() {
        return getMessageText();
    }

    public String getDateText() {
        // Date text, message date and time all return the same formatted time.
        return getTimeText();
    }

    public String getMessageDate() {
        return getTimeText();
    }

    public String getTime() {
        return getTimeText();
    }

    public int getDateVisibility() {
        return TextUtils.isEmpty(getTimeText()) ? View.GONE : View.VISIBLE;
    }

    public String getFileSizeString() {
        return getFileSizeText();
    }

    public String getDownloadIconText() {
        return getMessageText();
    }

    public String getCountText() {
        return getMessageText();
    }

    public int getPreviewVisibility() {
        // Preview visibility follows the thumbnail rule: visible only for file messages with a
        // non-empty getFileName.
        return getThumbnailVisibility();
    }

    public int getProgress() {
        // Progress maps to getUploadProgress, while download progress maps to getTransferProgress.
        return getUploadProgress();
    }

    public int getDownloadProgress() {
        return getTransferProgress();
    }

    public int getIconResource() {
        // The icon resource is the delivery status icon, with the same caching as getStatusIcon.
        return getStatusIcon();
    }

    public boolean hasError() {
        // Error, indicator and action visibility all follow isError.
        return isError();
    }

    public boolean isIndicatorVisible() {
        return isError();
    }

    public boolean isMediaAvailable() {
        return isAvailable();
    }

    public boolean isInProgress() {
        // In progress, transferring and downloading all mean isPending.
        return isPending();
    }

    public boolean isTransferring() {
        return isPending();
    }

    public boolean isDownloading() {
        return isPending();
    }

    public boolean isFileVisible() {
        return message instanceof FileMessage;
    }

    public boolean isBadgeVisible() {
        // The badge shows for video messages only.
        return message.getType() == MessageType.VIDEO;
    }

    public boolean isActionVisible() {
        return isError();
    }

    public String getAuthorName() {
        // Author name, chat name and author image map to the link title, description and thumbnail
        // URL.
        return getLinkTitle();
    }

    public String getChatName() {
        return getLinkDescription();
    }

    public String getAuthorImage() {
        return getLinkThumbnailUrl();
    }

    public int getDuration() {
        // Duration, position text and seek progress map to the audio getters; seek progress is the
        // position in milliseconds.
        return getAudioDurationMs();
    }

    public String getPositionText() {
        return getFormattedDuration();
    }

    public int getSeekProgress() {
        return getAudioDuration();
    }

    public static void loadAuthorImage(ImageView imageView, String uri) {
        // The author image helpers reuse the link image loader and the empty-text visibility rule.
        loadImage(imageView, uri);
    }

    public static void bindAuthorImage(View view, String uri) {
        setVisibleIfNotEmpty(view, uri);
    }

    public static void bindMessageText(TextView textView, Message2 message) {
        // Binding message text applies only the link-preview text path of setTextContent.
        setTextContent(textView, message);
    }

    public static void bindFileInfo(ImageView imageView, FileInfo fileInfo) {
        loadFileThumbnail(imageView, fileInfo);
    }

    public static void bindProgress(CircleProgressView progressView, int progress) {
        // These three names go through setCircleProgress and can spin; bindDownloadProgress and
        // bindTransferProgress below only set the value.
        setCircleProgress(progressView, progress);
    }

    public static void bindUploadProgress(CircleProgressView progressView, int progress) {
        setCircleProgress(progressView, progress);
    }

    public static void setUploadProgress(CircleProgressView progressView, int progress) {
        setCircleProgress(progressView, progress);
    }

    public static void bindDownloadProgress(CircleProgressView progressView, int progress) {
        setProgressValue(progressView, progress);
    }

    public static void bindTransferProgress(CircleProgressView progressView, int progress) {
        setProgressValue(progressView, progress);
    }

    public boolean onItemLongClicked(View view) {
        // Every long-click alias goes through onLongClicked and the holder binder.
        return onLongClicked(view);
    }

    public boolean onVoiceLongClick(View view) {
        return onLongClicked(view);
    }

    public void onItemDetailClicked(View view) {
        // Item detail and open both run onItemClicked.
        onItemClicked(view);
    }

    public void onOpenClick(View view) {
        onItemClicked(view);
    }

    public void onVoiceClick(View view) {
        // The voice click plays, pauses or resumes through onPlayClicked.
        onPlayClicked(view);
    }

    public void onMuteClick(View view) {
        // onMuteClick runs onMediaClicked, and onCameraClick below runs onCancelClicked.
        onMediaClicked(view);
    }

    public void onCameraClick(View view) {
        onCancelClicked(view);
    }

    @Override
    public void clean() {
        // Removes the message listener set in initialize; the message field itself stays assigned.
        message.clearListener();
    }
}
