/*
 * Receives content handed to the app by a share action and sends it to the chats the user picks.
 * After storage permission is granted, the factory arguments become path lists for images, videos
 * and documents, or a text or contact string. Images and videos under the size limit also become
 * preview entries. When the base class reports recipients through onForward, shares with
 * documents, text or a contact go out at once through sendToRecipients, while image and video
 * shares first open a preview screen whose onPreviewFilesReady callback does the sending. Each
 * recipient is either a topic with a channel, sent through the group chat manager, or a contact
 * jid, sent through the chat store; the path lists and strings survive recreation through the
 * saved-state bundle.
 */
package im.rivers.client.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import im.rivers.backend.Config.AppConfig;
import im.rivers.backend.chat.MessageType;
import im.rivers.backend.log.Log2;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.FileUtils;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.client.R;
import im.rivers.client.adapters.P2pConversationFragment;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.file.PreviewFile;
import im.rivers.client.file.PreviewFilesListener;
import im.rivers.client.file.PreviewFragment;
import im.rivers.client.file.SelectionCallback;
import im.rivers.client.groupchat.topic.TopicMessagingFragment;
import im.rivers.client.permissions.OnAllGrantedListener;
import im.rivers.client.permissions.Permission;
import im.rivers.client.permissions.PermissionResultListener;
import im.rivers.client.roster.RosterFragment;
import im.rivers.client.util.NavigationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ShareFragment extends ForwardBaseFragment implements PreviewFilesListener {
    /**
     * Used only as the log tag when a file is dropped for exceeding the size limit.
     */
    private static final String TAG = "e";
    /**
     * Local paths of shared images; null until collectSharedUris meets a matching URI or saved
     * state restores it, and addMessageItems treats null the same as empty.
     */
    private ArrayList<String> images;
    private ArrayList<String> videos;
    /**
     * Paths of every shared URI whose MIME type is not image, video or vCard; being non-null at
     * forward time makes all lists go out without a preview.
     */
    private ArrayList<String> documents;
    /**
     * Plain text from newInstanceFromText; when both this and contact are set, only the text is
     * sent.
     */
    private String texts;
    /**
     * Must contain a colon: the part before it is passed as the contact message's first argument
     * and the part after it as the single list entry.
     */
    private String contact;
    /**
     * Entries shown by PreviewFragment; fileRemoveListener removes from this same list by index,
     * so its order must match the preview.
     */
    private ArrayList<PreviewFile> previewFiles = new ArrayList();
    /**
     * Set by onForward; while null, sendToRecipients returns without sending.
     */
    private ArrayList<ForwardItem> recipients;
    /**
     * True when saved state already held content, so refreshList does not read arguments or
     * collect URIs again.
     */
    private boolean contentLoaded;
    /**
     * Source of the file size limit; assigned in refreshList, which must run before any send or
     * preview build reads it.
     */
    private AppConfig shareConfig;

    public ShareFragment() {
    }

    public static ShareFragment newInstanceFromUris(String type, ArrayList<Parcelable> uris) {
        ShareFragment fragment = new ShareFragment();
        Bundle b = new Bundle();
        b.putParcelableArrayList("uris", uris);
        b.putString("type", type);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * isRegular picks the key: true stores the text under "texts", false under "contact";
     * refreshList checks "texts" first.
     */
    public static ShareFragment newInstanceFromText(String type, String text, boolean isRegular) {
        ShareFragment fragment = new ShareFragment();
        Bundle b = new Bundle();
        b.putString("type", type);
        if (isRegular) {
            b.putString("texts", text);
        } else {
            b.putString("contact", text);
        }

        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keys mirror onSaveInstanceState; only the path lists and strings come back, not
        // recipients or preview entries.
        if (savedInstanceState != null) {
            this.images = savedInstanceState.getStringArrayList("images");
            this.videos = savedInstanceState.getStringArrayList("videos");
            this.documents = savedInstanceState.getStringArrayList("documents");
            this.texts = savedInstanceState.getString("texts", "");
            this.contact = savedInstanceState.getString("contact", "");
            // addMessageItems is true for empty, so each negation means "has content". For
            // example, a restored images list with two paths sets contentLoaded even when
            // everything else is empty.
            if (!this.addMessageItems(this.images) || !this.addMessageItems(this.videos) || !this.addMessageItems(this.documents) || !TextUtils.isEmpty(this.texts) || !TextUtils.isEmpty(this.contact)) {
                this.contentLoaded = true;
            }
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.binding.headerTitle.setText(R.string.share);
        this.binding.forward.setText(R.string.share);
        // Runs on every view creation, so permission is requested again after recreation and the
        // preview list is rebuilt.
        this.refreshList();
    }

    private void refreshList() {
        // Loaded before the permission request because the granted path builds the preview list,
        // which compares video sizes against this config.
        this.shareConfig = CommonUtils.getClientConfig(this.requireActivity());
        this.requestStoragePermission(1, new OnAllGrantedListener() {
            @Override
            public void onAllGranted() {
                // Restored content is kept as is; arguments are read in the order texts, contact,
                // then URIs, and only the first present one is used.
                if (!ShareFragment.this.contentLoaded) {
                    if (ShareFragment.this.getArguments() != null && ShareFragment.this.getArguments().getString("texts") != null) {
                        ShareFragment.this.texts = ShareFragment.this.getArguments().getString("texts", "");
                    } else if (ShareFragment.this.getArguments() != null && ShareFragment.this.getArguments().getString("contact") != null) {
                        ShareFragment.this.contact = ShareFragment.this.getArguments().getString("contact", "");
                    } else {
                        ShareFragment.this.collectSharedUris();
                    }
                }

                // Every list empty and both strings empty means nothing was resolved, so the
                // dialog points the user at the storage permission instead of showing a preview.
                if (ShareFragment.this.addMessageItems(ShareFragment.this.images) && ShareFragment.this.addMessageItems(ShareFragment.this.videos) && ShareFragment.this.addMessageItems(ShareFragment.this.documents) && TextUtils.isEmpty(ShareFragment.this.texts) && TextUtils.isEmpty(ShareFragment.this.contact)) {
                    ShareFragment.this.showNothingToShareDialog();
                } else {
                    // Only images and videos become preview entries; documents are never
                    // previewed.
                    ShareFragment.this.previewFiles = ShareFragment.this.unregisterConnectionReceiver();
                }
            }
        }, new PermissionResultListener() {
            @Override
            public void onPermissionResults(int requestCode, final List<Permission> grantedPermission, List<Permission> deniedPermission, final OnAllGrantedListener onGranted) {
                // Any denied permission ends the share with a toast and a back press.
                if (!deniedPermission.isEmpty()) {
                    Toast.makeText(ShareFragment.this.requireActivity(), String.format(ShareFragment.this.getString(R.string.msg_permission_storage), ShareFragment.this.getString(R.string.app_name)), Toast.LENGTH_LONG).show();
                    ShareFragment.this.requireActivity().onBackPressed();
                }

            }
        });
    }

    @Override
    protected void onForward(ArrayList<ForwardItem> items) {
        // Stored before the permission request because every later send path reads this field.
        this.recipients = items;
        this.requestStoragePermission(1, new OnAllGrantedListener() {
            @Override
            public void onAllGranted() {
                if (ShareFragment.this.addMessageItems(ShareFragment.this.images) && ShareFragment.this.addMessageItems(ShareFragment.this.videos) && ShareFragment.this.addMessageItems(ShareFragment.this.documents) && TextUtils.isEmpty(ShareFragment.this.texts) && TextUtils.isEmpty(ShareFragment.this.contact)) {
                    ShareFragment.this.showNothingToShareDialog();
                } else {
                    // collectSharedUris creates a list only when a matching URI arrives, so
                    // non-null means documents were shared; sendToRecipients then also sends the
                    // images and videos directly.
                    if (ShareFragment.this.documents != null) {
                        ShareFragment.this.sendToRecipients();
                    } else if (!TextUtils.isEmpty(ShareFragment.this.texts)) {
                        ShareFragment.this.sendToRecipients();
                    } else if (!TextUtils.isEmpty(ShareFragment.this.contact)) {
                        ShareFragment.this.sendToRecipients();
                    } else {
                        // Only images or videos remain, so they go through the preview first and
                        // are sent later from onPreviewFilesReady.
                        ShareFragment.this.showFilePicker();
                    }
                }

            }
        }, (PermissionResultListener) null);
    }

    /**
     * Each list is handed to its own background task, and the text or contact is sent on the
     * calling thread without waiting for those tasks.
     */
    public void sendMessages(final String jid) {
        TaskExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; ShareFragment.this.images != null && i < ShareFragment.this.images.size(); ++i) {
                    String image = ShareFragment.this.images.get(i);

                    // The catch is per file, so one failing file does not stop the rest of the
                    // list.
                    try {
                        ShareFragment.this.sendFile(image, "", jid, MessageType.IMAGE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        });
        TaskExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; ShareFragment.this.videos != null && i < ShareFragment.this.videos.size(); ++i) {
                    try {
                        String videoPath = ShareFragment.this.videos.get(i);
                        ShareFragment.this.sendFile(videoPath, "", jid, MessageType.VIDEO);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        });
        TaskExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; ShareFragment.this.documents != null && i < ShareFragment.this.documents.size(); ++i) {
                    try {
                        String videoPath = ShareFragment.this.documents.get(i);
                        ShareFragment.this.sendFile(videoPath, "", jid, MessageType.DOCUMENT);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        });
        // Text takes precedence; a contact is sent only when there is no text.
        if (!TextUtils.isEmpty(this.texts)) {
            SessionManager2.getInstance().getSession().getChatStore().sendTextMessage(this.texts, jid, false);
        } else if (!TextUtils.isEmpty(this.contact)) {
            // For example, "A:B" gives c[0] = "A" and contacts = ["B"]; any parts after a second
            // colon are ignored.
            String[] c = this.contact.split(":");
            ArrayList contacts = new ArrayList();
            contacts.add(c[1]);
            SessionManager2.getInstance().getSession().getChatStore().sendContactMessage(c[0], contacts, jid, false);
        }

    }

    /**
     * Mirrors sendMessages for a topic channel, but with no catch around each file, so an
     * exception ends that task's loop for the remaining files of its list.
     */
    public void sendFilesWithRecord(final Topic topic, final Message2 channel) {
        TaskExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; ShareFragment.this.images != null && i < ShareFragment.this.images.size(); ++i) {
                    String image = ShareFragment.this.images.get(i);
                    // The topic id is the destination and the channel's message id travels as the
                    // extra id.
                    ShareFragment.this.sendFileWithMeta(image, "", topic.getTopicId(), channel.getMessageId(), MessageType.IMAGE);
                }

            }
        });
        TaskExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; ShareFragment.this.videos != null && i < ShareFragment.this.videos.size(); ++i) {
                    String videoPath = ShareFragment.this.videos.get(i);
                    ShareFragment.this.sendFileWithMeta(videoPath, "", topic.getTopicId(), channel.getMessageId(), MessageType.VIDEO);
                }

            }
        });
        TaskExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; ShareFragment.this.documents != null && i < ShareFragment.this.documents.size(); ++i) {
                    String videoPath = ShareFragment.this.documents.get(i);
                    ShareFragment.this.sendFileWithMeta(videoPath, "", topic.getTopicId(), channel.getMessageId(), MessageType.DOCUMENT);
                }

            }
        });
        if (!TextUtils.isEmpty(this.texts)) {
            SessionManager2.getInstance().getSession().getGroupChatManager().sendTextMessage(this.texts, topic, channel, false);
        } else if (!TextUtils.isEmpty(this.contact)) {
            String[] c = this.contact.split(":");
            ArrayList contacts = new ArrayList();
            contacts.add(c[1]);
            SessionManager2.getInstance().getSession().getGroupChatManager().sendContactMessage(c[0], contacts, topic, channel, false);
        }

    }

    private void sendFile(String localPath, String caption, String toId, MessageType type) {
        // Files at or above the limit are dropped with only a debug log; with a limit of 100, a
        // file of exactly 100 MB is discarded.
        if (FileUtils.getFileSizeMb(localPath) >= this.shareConfig.getFileSizeLimit()) {
            Log2.debug(TAG, "file discarded due to size limit: " + localPath);
        } else {
            String name = "";
            // Only documents keep their original file name; images, videos and documents with no
            // resolvable name get a generated one.
            if (type == MessageType.DOCUMENT) {
                name = FileUtils.getFileNameFromPath(localPath);
            }

            if (TextUtils.isEmpty(name)) {
                // 46 is the code of '.', so "/x/clip.mp4" yields ".mp4" and a name like the unique
                // name plus ".mp4"; a path with no dot gets no extension.
                int dot = localPath.lastIndexOf(46);
                String ext = dot >= 0 ? localPath.substring(dot) : "";
                name = FileUtils.nextUniqueName();
                name = name + ext;
            }

            SessionManager2.getInstance().getSession().getChatStore().sendFileMessage(localPath, caption, name, toId, type);
        }
    }

    private void sendFileWithMeta(String localPath, String caption, String toId, String extId, MessageType type) {
        // Same size and naming rules as sendFile, but delivered through the group chat manager
        // with the channel id as the extra id.
        if (FileUtils.getFileSizeMb(localPath) >= this.shareConfig.getFileSizeLimit()) {
            Log2.debug(TAG, "file discarded due to size limit: " + localPath);
        } else {
            String name = "";
            if (type == MessageType.DOCUMENT) {
                name = FileUtils.getFileNameFromPath(localPath);
            }

            if (TextUtils.isEmpty(name)) {
                int dot = localPath.lastIndexOf(46);
                String ext = dot >= 0 ? localPath.substring(dot) : "";
                name = FileUtils.nextUniqueName();
                name = name + ext;
            }

            SessionManager2.getInstance().getSession().getGroupChatManager().sendFileMessage(localPath, caption, name, toId, extId, type);
        }
    }

    @Override
    protected boolean allowMultiSelect() {
        return false;
    }

    @Override
    public boolean handleBackPressed() {
        // Makes sure a roster screen exists after leaving the share; the method returns false in
        // every case.
        if (NavigationManager.getActivity().getSupportFragmentManager() != null && NavigationManager.getActivity().getSupportFragmentManager().findFragmentByTag(RosterFragment.class.getSimpleName()) == null) {
            NavigationManager.getInstance().replaceFragment(new RosterFragment(), false);
        }

        return false;
    }

    private void showFilePicker() {
        // Passing this as the listener routes the preview's confirmation to onPreviewFilesReady,
        // while fileRemoveListener handles removals and cancel.
        NavigationManager.getInstance().addFragment(PreviewFragment.newInstance(this.previewFiles, this, this.fileRemoveListener), true);
    }

    private void navigateBackToChat() {
        // popBackStack with flag 0 pops everything above the named entry but keeps it, so the user
        // lands back on the existing chat.
        if (NavigationManager.getActivity().getSupportFragmentManager().findFragmentByTag(P2pConversationFragment.class.getSimpleName()) != null) {
            NavigationManager.getActivity().getSupportFragmentManager().popBackStack(P2pConversationFragment.class.getSimpleName(), 0);
        } else if (NavigationManager.getActivity().getSupportFragmentManager().findFragmentByTag(TopicMessagingFragment.class.getSimpleName()) != null) {
            NavigationManager.getActivity().getSupportFragmentManager().popBackStack(TopicMessagingFragment.class.getSimpleName(), 0);
        } else {
            // No chat screen is on the stack, so the share closes to the roster.
            this.closeShare();
        }

    }

    private boolean hasChatFragment() {
        if (NavigationManager.getActivity().getSupportFragmentManager().findFragmentByTag(P2pConversationFragment.class.getSimpleName()) != null) {
            return true;
        } else {
            return NavigationManager.getActivity().getSupportFragmentManager().findFragmentByTag(TopicMessagingFragment.class.getSimpleName()) != null;
        }
    }

    private void closeShare() {
        // Removes the share entry together with everything above it, then shows the roster.
        NavigationManager.getInstance().popBackStackInclusive(ShareFragment.class.getSimpleName());
        NavigationManager.getInstance().replaceFragment(new RosterFragment(), false);
    }

    private void sendToRecipients() {
        // Recipients are only known after onForward; before that there is nowhere to send.
        if (this.recipients == null) {
            return;
        }

        int recipientCount = this.recipients.size();
        // The count picks singular or plural: three recipients gives the "contacts" string, one
        // gives "contact".
        Toast.makeText(this.requireActivity(), String.format(this.getString(R.string.msg_sharing_media), recipientCount, this.getString(recipientCount > 1 ? R.string.contacts : R.string.contact)), Toast.LENGTH_SHORT).show();
        Iterator<ForwardItem> it = this.recipients.iterator();

        while (it.hasNext()) {
            ForwardItem recipient = it.next();
            // A recipient counts as a group target only when both topic and channel are set;
            // otherwise its contact must be present for the jid.
            if (recipient.getTopic() != null && recipient.getChannel() != null) {
                this.sendFilesWithRecord(recipient.getTopic(), recipient.getChannel());
            } else {
                this.sendMessages(recipient.getContact().getJid());
            }
        }

        // The share screen is removed and the last recipient's chat opens while file sends may
        // still be running in the background.
        NavigationManager.getInstance().popBackStackInclusive(ShareFragment.class.getSimpleName());
        this.openChat(this.recipients.get(this.recipients.size() - 1));
    }

    // Builds the preview list; videos over the size limit are left out and reported in a dialog.
    public ArrayList<PreviewFile> unregisterConnectionReceiver() {
        // Images get false and videos true; onPreviewFilesReady reads this flag through isSelected
        // to choose VIDEO or IMAGE.
        ArrayList<PreviewFile> files = new ArrayList();
        String image;
        if (this.images != null) {
            Iterator<String> it = this.images.iterator();

            while (it.hasNext()) {
                image = it.next();
                files.add(new PreviewFile(image, false));
            }
        }

        // Only videos are size-checked here; images enter the preview regardless, and the send
        // methods still drop oversized ones later.
        int discarded = 0;
        if (this.videos != null) {
            Iterator<String> it = this.videos.iterator();

            while (it.hasNext()) {
                image = it.next();
                if (FileUtils.getFileSizeMb(image) >= this.shareConfig.getFileSizeLimit()) {
                    ++discarded;
                } else {
                    files.add(new PreviewFile(image, true));
                }
            }
        }

        if (discarded > 0) {
            // When the dialog leaves the window, refreshList has already stored this method's
            // result in previewFiles, so an empty list, such as when every video was discarded and
            // there were no images, ends the share.
            final AlertDialogBuilder dialog = new AlertDialogBuilder(this.requireActivity()) {
                @Override
                public void onDetachedFromWindow() {
                    super.onDetachedFromWindow();
                    if (ShareFragment.this.previewFiles.size() == 0) {
                        ShareFragment.this.requireActivity().onBackPressed();
                    }

                }
            };
            dialog.setDismissible(false);
            dialog.setTitleText(this.getString(R.string.alert_title_file_size_limit));
            // The message receives the size limit and the number of discarded videos, in that
            // order.
            dialog.setMessageText(String.format(this.getString(R.string.alert_msg_files_discarded), this.shareConfig.getFileSizeLimit(), discarded));
            dialog.setPositiveButton(this.getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            dialog.show();
        }

        return files;
    }

    @Override
    public void onPreviewFilesReady(final ArrayList<PreviewFile> files) {
        // Without recipients there is nowhere to send, so the confirmed preview is ignored.
        if (this.recipients == null || this.recipients.size() == 0) {
            return;
        }

        int recipientCount = this.recipients.size();
        Toast.makeText(this.requireActivity(), String.format(this.getString(R.string.msg_sharing_media), recipientCount, this.getString(recipientCount > 1 ? R.string.contacts : R.string.contact)), Toast.LENGTH_SHORT).show();
        // Recipients form the outer loop and files the inner one, so every recipient gets every
        // previewed file.
        TaskExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                Iterator<ForwardItem> it = ShareFragment.this.recipients.iterator();

                while (it.hasNext()) {
                    ForwardItem recipient = it.next();

                    for (int i = 0; i < files.size(); ++i) {
                        PreviewFile file = files.get(i);
                        // A cropped image is saved as a JPEG and its path replaced; because the
                        // crop stays set, this repeats for each recipient.
                        if (file.getCroppedImage() != null) {
                            file.setPath(FileUtils.saveBitmapAsJpeg(file.getCroppedImage().getBitmap(), file.getPath()));
                        }

                        // Same destination rule as sendToRecipients: topic and channel together
                        // mean the group chat, otherwise the contact's jid.
                        if (recipient.getTopic() != null && recipient.getChannel() != null) {
                            ShareFragment.this.sendFileWithMeta(file.getPath(), file.getLabel(), recipient.getTopic().getTopicId(), recipient.getChannel().getMessageId(), file.isSelected() ? MessageType.VIDEO : MessageType.IMAGE);
                        } else {
                            ShareFragment.this.sendFile(file.getPath(), file.getLabel(), recipient.getContact().getJid(), file.isSelected() ? MessageType.VIDEO : MessageType.IMAGE);
                        }
                    }
                }

            }
        });
        // Navigation happens at once and does not wait for the background sends to finish.
        NavigationManager.getInstance().popBackStackInclusive(ShareFragment.class.getSimpleName());
        this.openChat(this.recipients.get(this.recipients.size() - 1));
    }

    private void openChat(ForwardItem item) {
        // Missing parts become empty strings, so the topic test below needs no separate null
        // checks.
        String jid = item.getContact() != null ? item.getContact().getJid() : "";
        String topicId = item.getTopic() != null ? item.getTopic().getTopicId() : "";
        String channelId = item.getChannel() != null ? item.getChannel().getMessageId() : "";
        // A topic opens only when both ids are non-empty; otherwise the conversation opens with
        // the jid, which may be empty.
        if (!TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(channelId)) {
            NavigationManager.getInstance().openTopic(topicId, channelId);
        } else {
            NavigationManager.getInstance().openConversation(jid);
        }

    }

    private void collectSharedUris() {
        ArrayList uris = this.getArguments().getParcelableArrayList("uris");
        // Runs only when no list has content yet, so collected or restored paths are not added
        // twice.
        if (uris != null && (this.images == null || this.images.size() <= 0) && (this.videos == null || this.videos.size() <= 0) && (this.documents == null || this.documents.size() <= 0)) {
            String PARAM_MIME_TYPE = this.getArguments().getString("type");
            Iterator it = uris.iterator();

            while (it.hasNext()) {
                Parcelable uri = (Parcelable) it.next();
                String mimeType = "";
                if (!TextUtils.isEmpty(PARAM_MIME_TYPE) && !PARAM_MIME_TYPE.equals("*/*")) {
                    mimeType = PARAM_MIME_TYPE;
                } else if (uri instanceof Uri) {
                    mimeType = FileUtils.getUriMimeType(this.requireContext(), (Uri) uri);
                } else {
                    mimeType = FileUtils.getUriMimeType(this.requireContext(), Uri.parse(uri.toString()));
                }

                // vCard URIs are skipped entirely and land in no list.
                if (!mimeType.equals("text/x-vcard")) {
                    if (mimeType.startsWith("image/")) {
                        if (this.images == null) {
                            this.images = new ArrayList();
                        }

                        this.addResolvedPath(uri, mimeType, this.images);
                    } else if (mimeType.startsWith("video/")) {
                        if (this.videos == null) {
                            this.videos = new ArrayList();
                        }

                        this.addResolvedPath(uri, mimeType, this.videos);
                    } else {
                        if (this.documents == null) {
                            this.documents = new ArrayList();
                        }

                        this.addResolvedPath(uri, mimeType, this.documents);
                    }
                }
            }
        }

    }

    private String resolveFilePath(Parcelable param, String mimeType) {
        Object localUri = param;
        // Parcelables that are not Uri instances are rebuilt from their string form.
        if (!(param instanceof Uri)) {
            localUri = Uri.parse(param.toString());
        }

        try {
            // Falls back to the URI's own string when no path resolves, and to copying the content
            // into a file when resolution throws.
            String path = FileUtils.getPathFromUri(this.requireContext(), (Uri) localUri);
            if (TextUtils.isEmpty(path)) {
                path = ((Uri) localUri).toString();
            }

            return path;
        } catch (Exception ex) {
            return FileUtils.copyContentUriToFile(this.requireContext(), (Uri) localUri, mimeType);
        }
    }

    private void addResolvedPath(Parcelable param, String mimeType, ArrayList<String> items) {
        String localPath = this.resolveFilePath(param, mimeType);
        if (!mimeType.startsWith("image/") && localPath.startsWith("file:")) {
            localPath = localPath.replace("file://", "");
        }

        // Unresolvable items are dropped rather than stored as empty paths.
        if (!TextUtils.isEmpty(localPath)) {
            items.add(localPath);
        }

    }

    // True when the list holds nothing to share.
    private boolean addMessageItems(List<String> items) {
        // Null and empty count alike, and callers negate the result to mean that the list has
        // items.
        return items == null || items.size() == 0;
    }

    private void showNothingToShareDialog() {
        AlertDialogBuilder dialog = new AlertDialogBuilder(this.requireActivity());
        // Not dismissible, so the only way out is the button that opens settings.
        dialog.setDismissible(false);
        dialog.setTitleText(this.getString(R.string.title_nothing_to_share));
        dialog.setMessageText(String.format(this.getString(R.string.msg_make_sure_storage_permission), this.getString(R.string.app_name)));
        dialog.setPositiveButton(this.getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens this app's details page in system settings so storage access can be
                // granted.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                // The "package:" URI selects this app's own details page, and
                // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
                intent.setData(Uri.parse("package:" + ShareFragment.this.requireActivity().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ShareFragment.this.startActivity(intent);
            }
        });
        dialog.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys must match those read in onCreateView; previewFiles and recipients are not saved
        // and are rebuilt through refreshList and onForward.
        outState.putStringArrayList("images", this.images);
        outState.putStringArrayList("videos", this.videos);
        outState.putStringArrayList("documents", this.documents);
        outState.putString("texts", this.texts);
        outState.putString("contact", this.contact);
        super.onSaveInstanceState(outState);
    }

    private SelectionCallback fileRemoveListener = new SelectionCallback() {
        @Override
        public void onSelected(String path, int selectedIndex) {
            // An index of -1 means the preview was cancelled, so the whole share closes.
            if (selectedIndex == -1) {
                ShareFragment.this.closeShare();
            } else {
                // Removes the same index from this fragment's list; once the last file is gone,
                // the user returns to an open chat if one exists, otherwise to the roster.
                ShareFragment.this.previewFiles.remove(selectedIndex);
                if (ShareFragment.this.previewFiles.size() == 0) {
                    if (!ShareFragment.this.hasChatFragment()) {
                        ShareFragment.this.closeShare();
                    } else {
                        ShareFragment.this.navigateBackToChat();
                    }
                }
            }

        }
    };
}
