/*
 * Manages file uploads and downloads for one-to-one chats and topics, and keeps file message
 * previews in the order the messages were sent. uploadFile queues each outgoing message in
 * pendingByTopic under its contact or topic id. Server headline stanzas then attach a preview to a
 * queued message, and processPendingTopic writes previews to storage only from the head of each
 * queue. Upload-service broadcasts update progress, record completion, or mark a message as failed
 * and drop it from its queue. Downloads run on one ThinDownloadManager queue. Task attachment
 * downloads share downloadListener and three maps, so repeated requests for one attachment id join
 * a single download.
 */
package im.rivers.backend.transfer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;

import im.rivers.backend.api.BaseApiListener;
import im.rivers.backend.api.RiversApi;
import im.rivers.backend.api.TaskuluApiRequest;
import im.rivers.backend.chat.IndexedLinkedMap;
import im.rivers.backend.chat.MessageType;
import im.rivers.backend.log.Log2;
import im.rivers.backend.message.Conversation;
import im.rivers.backend.message.DeliveryStatus;
import im.rivers.backend.message.FileMessage;
import im.rivers.backend.message.Message2;
import im.rivers.backend.message.TextMessage;
import im.rivers.backend.model.FileMessageBody;
import im.rivers.backend.model.FilePayLoad;
import im.rivers.backend.session.ConnectionManager;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.storage.ChatTable;
import im.rivers.backend.storage.P2pFileStore;
import im.rivers.backend.storage.P2pInfoStore;
import im.rivers.backend.storage.TopicFileTable;
import im.rivers.backend.storage.TopicMessageStore;
import im.rivers.backend.tasks.TaskAttachment;
import im.rivers.backend.topic.MediaMessage;
import im.rivers.backend.topic.TopicMessage;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.FileUtils;
import im.rivers.backend.util.TaskExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadManager;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.filter.StanzaExtensionFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

public class FileTransferManager {

    private static final String TAG = "a";

    private final AbstractXMPPConnection xmppConnection;
    private final Gson gson = new Gson();
    /**
     * Matches only headline messages that have a body and an "upload" extension in the
     * "river:file:upload" namespace. handleStanza is public and checks the error type itself,
     * because direct callers bypass this filter.
     */
    private static final StanzaFilter messageFilter = new AndFilter(
        StanzaTypeFilter.MESSAGE,
        MessageTypeFilter.HEADLINE,
        MessageWithBodiesFilter.INSTANCE,
        new StanzaExtensionFilter("upload", "river:file:upload")
    );

    /**
     * Maps a queue key to its outstanding messages, keyed by message address in insertion order.
     * The key is the contact id for a TextMessage and the topic id for a TopicMessage. The outer
     * map is concurrent, and the synchronized methods below are the ones that change the inner
     * maps.
     */
    private ConcurrentHashMap<String, IndexedLinkedMap<String, Message2>> pendingByTopic = new ConcurrentHashMap<>();
    /**
     * Holds every TaskAttachment instance waiting on the same download, by attachment id, so that
     * one download updates all of them.
     */
    private HashMap<String, List<TaskAttachment>> attachmentsById = new HashMap<>();
    /**
     * Maps a download queue request id back to its attachment id so downloadListener can find the
     * waiting attachments. It is filled together with idToRequestId and cleared in the listener's
     * complete and failed callbacks.
     */
    private HashMap<Integer, String> requestIdToId = new HashMap<>();
    /**
     * Reverse of requestIdToId, used by downloadAttachment to spot an attachment that already has
     * a request queued.
     */
    private HashMap<String, Integer> idToRequestId = new HashMap<>();

    private Context context;
    private SQLiteDatabase database;
    private DownloadManager downloadQueue;

    private RiversApi uploader;

    public FileTransferManager(ConnectionManager connectionManager,
                               Context context, SQLiteDatabase database) {
        // The connection must already exist, because registerStanzaListener dereferences it
        // straight away.
        this.xmppConnection = connectionManager.getConnection();

        this.context = context;
        this.database = database;

        uploader = RiversApi.getInstance(context);
        // Each instance adds its own listener to the connection, so every matching stanza reaches
        // every instance created.
        registerStanzaListener();

        downloadQueue = new ThinDownloadManager();
        // uploadReceiver is a field initializer, so it has already run and is non-null by the time
        // the constructor body reaches this line.
        uploadReceiver.register(context);
    }
    
    private void registerStanzaListener() {
        // The async listener runs handleStanza off the connection's reader thread, so calls may
        // overlap, and the queue methods are synchronized.
        xmppConnection.addAsyncStanzaListener(
            new StanzaListener() {
                @Override
                public void processStanza(Stanza stanza) {
                    handleStanza(stanza);
                }
            }, messageFilter);
    }

    /**
     * Parses the body as JSON and reads only the first payload entry. A missing status or sender
     * id throws, and the catch below logs it. A status or empty file URL check can drop the
     * message, and the sender check can record its preview; the same stanza can trigger both.
     */
    public void handleStanza(Stanza stanza) {
        Message message = (Message) stanza;
        if (message.getType() == Message.Type.error)
            return;
        try {
            FileMessageBody fileResponse = gson.fromJson(message.getBody(), FileMessageBody.class);
            if (fileResponse != null) {
                // The receipt is sent before the payload is checked, so stanzas with an empty
                // payload are still acknowledged.
                CommonUtils.sendDeliveryReceiptIfRequested(message, xmppConnection);
                List<FilePayLoad> payload = fileResponse.getPayload();
                if (payload != null && !payload.isEmpty()) {
                    FilePayLoad  filePayLoad = payload.get(0);
                    // A status containing "fail" in any letter case, or an empty file URL, means
                    // the upload failed. The message leaves its queue, and the next message in
                    // that queue gets its chance to flush.
                    if (filePayLoad.getStatus().toLowerCase().contains("fail") || TextUtils.isEmpty(filePayLoad.getFile_url())) {
                        // findPendingById returns null when nothing matches, and removePending
                        // then does nothing because null matches neither type check.
                        removePending(findPendingById(filePayLoad.getMsgid()));
                        if (!TextUtils.isEmpty(filePayLoad.getTopicjid())) {
                            processPendingTopic(filePayLoad.getTopicjid());
                        } else {
                            processPendingTopic(filePayLoad.getTo());
                        }

                    }
                    // Execution continues here after the failure branch. A message removed there
                    // is no longer queued, so updatePendingMessage updates it through the database
                    // fallback.
                    if (filePayLoad.getFromUserId().equals(SessionManager2.getInstance().getSession().getUsername())) {
                        // The topic id is used as the queue key only when both group and topic ids
                        // are present; otherwise the recipient id is used.
                        if (!TextUtils.isEmpty(filePayLoad.getGroupjid()) && !TextUtils.isEmpty(filePayLoad.getTopicjid()))
                            updatePendingMessage(message.getBody(), filePayLoad.getMsgid(), filePayLoad.getTopicjid());
                        else
                            updatePendingMessage(message.getBody(), filePayLoad.getMsgid(), filePayLoad.getTo());
                    } else {
                        Log2.error(TAG, "processStanza:something is wrong in stanza of file upload " + message.getBody());
                    }
                }
            }
        } catch (Exception e) {
            Log2.error(TAG, "Exception in handling FILE UPLOAD message : " + message.toXML(""));
        }
    }

    /**
     * If the message is queued, it stores the raw stanza body as its preview and tries to flush
     * the queue. Otherwise it writes the preview straight to whichever store holds the message.
     */
    private synchronized void updatePendingMessage(String sourceMessage, String messageId, String topicJid) {
        UserSession session = SessionManager2.getInstance().getSession();
        IndexedLinkedMap<String, Message2> messages = pendingByTopic.get(topicJid);
        if (messages != null && messages.get(messageId) != null) {
            Message2 message = messages.get(messageId);
            if (message != null) {
                message.setPreview(sourceMessage);
                if (message instanceof TextMessage) {
                    session.getChatStore().updatePreview(sourceMessage, messageId);
                    // The flush only writes the head of the queue. If an earlier message still
                    // lacks a preview, this one waits until that message is flushed or removed.
                    processPendingTopic(message.getContactId());
                } else if (message instanceof TopicMessage) {
                    session.getGroupChatManager().updateTopicPreview(sourceMessage,
                        messageId);
                    processPendingTopic(((TopicMessage) message).getTopicId());
                }
            }
        } else {
            // This path covers messages no longer queued, such as one just removed as failed. The
            // chat table is checked first and the topic store second. If neither holds the id,
            // nothing is written.
            if (ChatTable.getMessageById(database, messageId) != null) {
                session.getChatStore().updateChatPreview(sourceMessage, messageId);
            } else {
                TopicMessage topicMessage = TopicMessageStore.getMessageById(database, messageId);
                if (topicMessage != null) {
                    session.getGroupChatManager().updateTopicMessage(sourceMessage,
                        messageId, topicMessage.getGroupJid(), topicMessage.getTopicId());
                }
            }
        }
    }

    /**
     * Writes the head message's preview, removes it, and recurses while the queue is non-empty. It
     * stops at the first message without a preview. Example: with queue [A, B], B's preview
     * arriving first leaves both queued. A's later preview flushes A, and the recursion then
     * flushes B.
     */
    private synchronized void processPendingTopic(String topicJid) {
        // Returns early when no conversation has anything queued.
        if (pendingByTopic.size() == 0)
            return;
        IndexedLinkedMap<String, Message2> messages = pendingByTopic.get(topicJid);

        if (messages == null || messages.size() <= 0)
            return;

        Message2 message = messages.getValueAt(0);
        if (message instanceof TextMessage) {
            TextMessage textMessage = ((TextMessage) message);
            if (!TextUtils.isEmpty(textMessage.getPreview())) {
                SessionManager2.getInstance().getSession().getChatStore().updateChatPreview(textMessage.getPreview(),
                    textMessage.getAddress());
                // Removes the entry by address, the same key addPending used, so the next call
                // sees a new head and the recursion always shortens the queue.
                messages.remove(textMessage.getAddress());
                if (messages.size() > 0) {
                    processPendingTopic(messages.getValueAt(0).getContactId());
                }
            }
        } else if (message instanceof TopicMessage) {
            TopicMessage topicMessage = ((TopicMessage) message);
            if (!TextUtils.isEmpty(topicMessage.getPreview())) {
                SessionManager2.getInstance().getSession().getGroupChatManager().updateTopicMessage(
                    topicMessage.getPreview(),
                    topicMessage.getAddress(),
                    topicMessage.getGroupJid(),
                    topicMessage.getTopicId());
                // Removes the head by address so the recursive call below sees the next message at
                // index 0.
                messages.remove(topicMessage.getAddress());
                if (messages.size() > 0)
                    processPendingTopic(((TopicMessage) messages.getValueAt(0)).getTopicId());
            }
        }
    }

    //To upload file
    public void uploadFile(String filePath,
                           final FilePayLoad payLoad, final Message2 message) {
        // Only the error callback acts. Success is reported through the upload broadcasts and the
        // server's stanza.
        BaseApiListener rootListener = new BaseApiListener() {

            @Override
            public void handleSuccess(Object response) {
                Log2.debug(TAG, "onAPISuccess: File uplodaed");
            }

            @Override
            public void handleError(String errorMsg) {
                Log2.error(TAG, "onAPIFailure: File upload failed.");
                // Failure marks the message as ERROR and persists the status: FileMessage goes to
                // the chat table and the conversation summary, and anything else goes to the topic
                // store. It then drops the message and advances its queue, so later messages are
                // not held behind it.
                message.setStatus(DeliveryStatus.ERROR);
                if (message instanceof FileMessage) {
                    syncStoredMedia(message);
                    ChatTable.updateMessageStatus(database, message);

                } else {
                    TopicMessageStore.updateMessageStatus(database, message);
                }
                removePending(message);
                if (message instanceof TopicMessage) {
                    processPendingTopic(((TopicMessage) message).getTopicId());
                } else {
                    processPendingTopic(message.getContactId());
                }
            }

        };
        // Images whose path lacks "river" in any case are resized first. If resizing throws, the
        // original path is uploaded unchanged.
        if (message.getType() == MessageType.IMAGE && !filePath.toLowerCase().contains("River".toLowerCase())) {
            try {
                filePath = FileUtils.resizeImage(filePath, payLoad.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The message is queued before the upload starts so that early broadcasts and stanzas can
        // find it. Messages that are neither TextMessage nor TopicMessage are not queued.
        addPending(message);

        uploader.uploadFile(filePath, payLoad, message, rootListener);
    }


    /**
     * Queues a thumbnail fetch with IMMEDIATE priority and no status listener, so completion is
     * not reported. It does nothing if the destination is null or already exists.
     */
    public void downloadThumbnail(String fileName, String url) {
        Log2.debug(TAG, "downloadThumbNail(): FileName= " + fileName + ", URL= " + url);
        File destFile = FileUtils.getThumbnailFile(fileName);

        if (destFile != null && !destFile.exists()) {

            final DownloadRequest request = new DownloadRequest(Uri.parse(url))
                .setRetryPolicy(new DefaultRetryPolicy())
                .setDestinationURI(Uri.fromFile((destFile)))
                .setPriority(DownloadRequest.Priority.IMMEDIATE)
                .setDownloadContext(TaskExecutor.getInstance());

            downloadQueue.add(request);
        }
    }

    // Download the file of a file or media message
    public void downloadMedia(final Message2 message) {
        // Only FileMessage and MediaMessage carry downloadable content; any other message type
        // returns without action.
        if (!(message instanceof FileMessage) && !(message instanceof MediaMessage))
            return;

        String url;
        String name;

        if (message instanceof FileMessage) {
            FileMessage fileMessage = (FileMessage) message;
            url = fileMessage.getFileUrl();
            name = fileMessage.getFilePath();
        } else {
            MediaMessage mediaMessage = (MediaMessage) message;
            url = mediaMessage.getExtension();
            name = mediaMessage.getMimeType();
        }

        // The local file is derived from url, while the request below fetches from name.
        final File destFile = FileUtils.getRiverFile(url);

        // This listener belongs to this one message. It persists state only when the download
        // completes or fails.
        DownloadStatusListenerV1 listener = new DownloadStatusListenerV1() {
            @Override
            public void onDownloadComplete(final DownloadRequest request) {
                // Scanning comes before the progress update, so the file is registered before the
                // message is marked complete at 100.
                FileUtils.scanMediaFile(destFile);
                updateDownloadProgress(100,
                    destFile.toString(), message);
                Log2.debug(TAG, "onDownloadComplete: destFile= " + destFile);
            }

            @Override
            public void onDownloadFailed(final DownloadRequest request, final int errorCode, final String errorMessage) {
                // The error message text is stored through reset or resetProgress and persisted.
                saveFilePath(message, errorMessage);
                Log2.debug(TAG, "onDownloadFailed: errorCode= " + errorCode + ",  errorMessage= " + errorMessage);
            }

            @Override
            public void onProgress(final DownloadRequest request, final long totalBytes, final long downloadedBytes, final int progress) {
                // Progress callbacks are ignored while the queue reports either of these two
                // statuses for the request.
                int status = downloadQueue.query(request.getDownloadId());
                if (status == 32 || status == 64) {
                    return;
                }

                Log2.debug(TAG, "onProgress: progress= " + progress);
                // Progress values 0 and 1 are skipped; 1 was already set when the request was
                // queued.
                if (progress > 1)
                    updateDownloadProgress(progress, destFile.toString(), message);
            }
        };

        // Create download request
        final DownloadRequest request = new DownloadRequest(Uri.parse(name))
            .setRetryPolicy(new DefaultRetryPolicy())
            .setDestinationURI(Uri.fromFile(destFile))
            .setPriority(DownloadRequest.Priority.HIGH)
            .setDownloadContext(TaskExecutor.getInstance())
            .setStatusListener(listener);

        // If the file is already present, the completion callback runs directly on the caller's
        // thread and nothing is queued.
        if (destFile.exists()) {
            Log2.debug(TAG, "downloadFile(): FILE FOUND,   URL= " + name);
            listener.onDownloadComplete(request);
        } else {
            // Setting progress to 1 marks the message as downloading before the queue reports any
            // progress.
            updateDownloadProgress(1,
                destFile.toString(), message);
            downloadQueue.add(request);
            Log2.debug(TAG, "downloadFile(): URL= " + name);
        }
    }

    /**
     * Resets the message with the given text and persists the download state to the store that
     * matches its type.
     */
    private void saveFilePath(Message2 message, String saveFilePath) {
        if (message instanceof FileMessage) {
            FileMessage fileMessage = (FileMessage) message;
            fileMessage.reset(saveFilePath);
            P2pFileStore.updateDownloadState(database, fileMessage);

        } else if (message instanceof MediaMessage) {
            MediaMessage mediaMessage = (MediaMessage) message;
            mediaMessage.resetProgress(saveFilePath);
            TopicFileTable.updateDownloadState(database, mediaMessage);
        }
    }

    /**
     * Progress 0 is ignored. Only 100 is persisted, together with the final path and flags. Other
     * values change in-memory fields only: progress 45 on a FileMessage sets progress 45 and
     * loaded true, and nothing is written.
     */
    private void updateDownloadProgress(int progress, String path, Message2 message) {
        if (progress == 0) {
            return;
        }

        if (message instanceof FileMessage) {
            FileMessage fileMessage = (FileMessage) message;

            if (progress == 100) {
                fileMessage.setFilePath(path);
                fileMessage.setEncrypted(true);
                fileMessage.setCompleted(true);
                fileMessage.setLoaded(false);
                fileMessage.setProgress(progress);

                P2pFileStore.updateDownloadState(database, fileMessage);

            } else {
                fileMessage.setProgress(progress);
                fileMessage.setLoaded(true);
            }

        } else if (message instanceof MediaMessage) {
            MediaMessage mediaMessage = (MediaMessage) message;

            if (progress == 100) {
                mediaMessage.setMimeType(path);
                mediaMessage.setCancelled(true);
                mediaMessage.setDownloaded(true);
                mediaMessage.setEncrypted(false);
                mediaMessage.setProgress(progress);

                TopicFileTable.updateDownloadState(database, mediaMessage);

            } else {
                mediaMessage.setProgress(progress);
                mediaMessage.setEncrypted(true);
            }
        }
    }

    /**
     * Avoids duplicate downloads per attachment id. If a request exists, this instance takes the
     * state the queue reports or joins the waiting list. If the file already exists, the
     * attachment is marked done without touching the maps. Otherwise it queues an authorized
     * request and records it in all three maps.
     */
    public void downloadAttachment(final TaskAttachment attachment) {
        final String path = attachment.getStorageFileName();
        final String uri = attachment.getUrl();
        final File destFile = FileUtils.getRiverFile(path);

        if (idToRequestId.containsKey(attachment.id)) {
            int status = downloadQueue.query(idToRequestId.get(attachment.id));
            // The two status values handled here finish the call at once, as done or failed; any
            // other status adds this instance to the waiting list.
            if (status == 16) {
                attachment.setFilePath(destFile.toString());
                attachment.setDownloaded(true);
                attachment.setUploaded(true);
                attachment.setDownloading(false);
                attachment.setPercentDownload(100);
                return;
            } else if (status == 32) {
                attachment.notifyDownloadFailed("FAILED");
                return;
            } else {
                attachment.setPercentDownload(1);
                attachment.setDownloading(true);
                // The list exists because it is added together with the idToRequestId entry, and
                // downloadListener removes both together.
                attachmentsById.get(attachment.id).add(attachment);
                return;
            }
        }

        final DownloadRequest request = new DownloadRequest(Uri.parse(uri))
            .setRetryPolicy(new DefaultRetryPolicy())
            .setDestinationURI(Uri.fromFile(destFile))
            .addCustomHeader("Authorization", TaskuluApiRequest.getAuthorizationHeader())
            .setPriority(DownloadRequest.Priority.HIGH)
            .setDownloadContext(TaskExecutor.getInstance())
            .setStatusListener(downloadListener);

        if (destFile.exists()) {
            Log2.debug(TAG, "downloadFile(): FILE FOUND,   URL= " + uri);

            attachment.setFilePath(destFile.toString());
            attachment.setDownloaded(true);
            attachment.setUploaded(true);
            attachment.setDownloading(false);
            attachment.setPercentDownload(100);

        } else {
            attachment.setPercentDownload(1);
            attachment.setDownloading(true);
            // The request id returned here is how downloadListener maps its callbacks back to the
            // attachment.
            int requestId = downloadQueue.add(request);
            requestIdToId.put(requestId, attachment.id);
            idToRequestId.put(attachment.id, requestId);
            if (attachmentsById.containsKey(attachment.id)) {
                attachmentsById.get(attachment.id).add(attachment);
            } else {
                List<TaskAttachment> attachments = new ArrayList<>();
                attachments.add(attachment);
                attachmentsById.put(attachment.id, attachments);
            }
            Log2.debug(TAG, "downloadFile(): URL= " + uri);
        }
    }

    /**
     * Scans every queue for an address equal to the id and returns the first match, or null. Its
     * cost grows with the total number of queued messages.
     */
    private synchronized Message2 findPendingById(String messageId) {
        for (String key : pendingByTopic.keySet()) {
            IndexedLinkedMap<String, Message2> messages = pendingByTopic.get(key);
            if (messages != null) {
                for (String address : messages.keySet()) {
                    if (address.equals(messageId)) {
                        return messages.get(address);
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Collapses the upload service's four callbacks into one value that onBroadcast branches on.
     */
    private enum UploadStatus {IN_PROGRESS, COMPLETED, ERROR, CANCELLED}

    /**
     * Receives the upload service's broadcasts for this app and hands each to onBroadcast.
     */
    private final UploadServiceBroadcastReceiver uploadReceiver = new UploadServiceBroadcastReceiver() {
        @Override
        public void onProgress(Context context, UploadInfo uploadInfo) {
            onBroadcast(uploadInfo, UploadStatus.IN_PROGRESS);
        }

        @Override
        public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
            onBroadcast(uploadInfo, UploadStatus.ERROR);
        }

        @Override
        public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
            onBroadcast(uploadInfo, UploadStatus.COMPLETED);
        }

        @Override
        public void onCancelled(Context context, UploadInfo uploadInfo) {
            onBroadcast(uploadInfo, UploadStatus.CANCELLED);
        }
    };

    /**
     * Matches the upload id against queued message addresses, and ignores uploads with no queued
     * message. Error and cancel follow the same failure path as uploadFile. Completion only
     * updates the file state and leaves the message queued until its preview stanza arrives.
     * Progress sets the upload percent in memory.
     */
    public void onBroadcast(UploadInfo uploadInfo, UploadStatus status) {
        Message2 message = findPendingById(uploadInfo.getUploadId());
        if (message != null && (status == UploadStatus.ERROR || status == UploadStatus.CANCELLED)) {
            message.setStatus(DeliveryStatus.ERROR);
            if (message instanceof FileMessage) {
                syncStoredMedia(message);
                ChatTable.updateMessageStatus(database, message);

            } else
                TopicMessageStore.updateMessageStatus(database, message);

            removePending(message);
            if (message instanceof TopicMessage) {
                processPendingTopic(((TopicMessage)message).getTopicId());
            } else {
                processPendingTopic(message.getContactId());
            }

        } else if (message != null && status == UploadStatus.COMPLETED) {
            if (message instanceof FileMessage) {
                FileMessage fileMessage = (FileMessage) message;
                fileMessage.setCompleted(true);
                P2pFileStore.markUploaded(database, fileMessage);

            } else if (message instanceof MediaMessage) {
                MediaMessage mediaMessage = (MediaMessage) message;
                mediaMessage.setDownloaded(true);
                TopicFileTable.updateUploadState(database, mediaMessage);
            }

        } else if (message != null && status == UploadStatus.IN_PROGRESS) {
            if (message instanceof FileMessage) {
                FileMessage fileMessage = (FileMessage) message;
                fileMessage.setUploadProgress(uploadInfo.getProgressPercent());
            } else if (message instanceof MediaMessage) {
                MediaMessage mediaMessage = (MediaMessage) message;
                mediaMessage.setUploadProgress(uploadInfo.getProgressPercent());
            }
        }
    }
    /**
     * Shared by every attachment download. Each callback resolves the request id to the attachment
     * id and updates every waiting instance. The complete and failed callbacks also clear the
     * three maps.
     */
    DownloadStatusListenerV1 downloadListener = new DownloadStatusListenerV1() {

        @Override
        public void onDownloadComplete(final DownloadRequest request) {
            String id = requestIdToId.get(request.getDownloadId());
            List<TaskAttachment> attachments = attachmentsById.get(id);
            File destFile = FileUtils.getRiverFile(attachments.get(0).getStorageFileName());
            if (attachments.size() > 0) {
                FileUtils.scanMediaFile(destFile);
            }
            for (TaskAttachment attachment : attachments) {
                attachment.setFilePath(destFile.toString());
                attachment.setDownloaded(true);
                attachment.setUploaded(true);
                attachment.setDownloading(false);
                attachment.setPercentDownload(100);
            }
            // Clearing the maps lets a later downloadAttachment for the same id start fresh
            // instead of joining a finished request.
            requestIdToId.remove(request.getDownloadId());
            if (attachments.size() > 0) {
                idToRequestId.remove(attachments.get(0).id);
                attachmentsById.remove(attachments.get(0).id);
            }
            Log2.debug(TAG, "onDownloadComplete: destFile= " + destFile);
        }

        @Override
        public void onDownloadFailed(final DownloadRequest request, final int errorCode, final String errorMessage) {
            String id = requestIdToId.get(request.getDownloadId());
            List<TaskAttachment> attachments = attachmentsById.get(id);
            for (TaskAttachment attachment : attachments) {
                attachment.notifyDownloadFailed(errorMessage);
            }
            requestIdToId.remove(request.getDownloadId());
            if (attachments.size() > 0) {
                idToRequestId.remove(attachments.get(0).id);
                attachmentsById.remove(attachments.get(0).id);
            }
            Log2.debug(TAG, "onDownloadFailed: errorCode= " + errorCode + ",  errorMessage= " + errorMessage);
        }

        @Override
        public void onProgress(final DownloadRequest request, final long totalBytes, final long downloadedBytes, final int progress) {
            // Same status filter as the media listener; progress 1 is skipped because it was set
            // when the request was queued.
            int status = downloadQueue.query(request.getDownloadId());
            if (status == 32 || status == 64) {
                return;
            }
            Log2.debug(TAG, "onProgress: progress= " + progress);
            if (progress > 1) {
                String id = requestIdToId.get(request.getDownloadId());
                List<TaskAttachment> attachments = attachmentsById.get(id);
                for (TaskAttachment attachment : attachments) {
                    attachment.setPercentDownload(progress);
                    attachment.setDownloading(true);
                }
            }
        }
    };


    /**
     * Picks the key by message type and removes the entry by address. Other types and missing
     * queues are ignored, and an emptied queue stays in the map.
     */
    private synchronized void removePending(Message2 message) {
        if (message instanceof TextMessage) {
            TextMessage textMessage = ((TextMessage) message);
            if (pendingByTopic.get(textMessage.getContactId()) != null) {
                IndexedLinkedMap<String, Message2> messages = pendingByTopic.get(textMessage.getContactId());
                if (messages != null) {
                    messages.remove(textMessage.getAddress());
                }
            }
        } else if (message instanceof TopicMessage) {
            TopicMessage topicMessage = ((TopicMessage) message);
            if (pendingByTopic.get(topicMessage.getTopicId()) != null) {
                IndexedLinkedMap<String, Message2> messages = pendingByTopic.get(topicMessage.getTopicId());
                if (messages != null) {
                    messages.remove(topicMessage.getAddress());
                }
            }
        }
    }

    /**
     * Creates the queue on the first message for a key. A second message with an already queued
     * address is ignored, so the first instance stays; updatePending replaces it.
     */
    public synchronized void addPending(Message2 message) {
        if (message instanceof TextMessage) {
            TextMessage textMessage = ((TextMessage) message);
            if (pendingByTopic.get(textMessage.getContactId()) != null) {
                IndexedLinkedMap<String, Message2> messages = pendingByTopic.get(textMessage.getContactId());
                if (messages != null && messages.get(textMessage.getAddress()) == null) {
                    messages.put(textMessage.getAddress(), textMessage);
                }
            } else {
                IndexedLinkedMap<String, Message2> messages = new IndexedLinkedMap<>();
                messages.put(textMessage.getAddress(), textMessage);
                pendingByTopic.put(textMessage.getContactId(), messages);
            }
        } else if (message instanceof TopicMessage) {
            TopicMessage topicMessage = ((TopicMessage) message);
            if (pendingByTopic.get(topicMessage.getTopicId()) != null) {
                IndexedLinkedMap<String, Message2> messages = pendingByTopic.get(topicMessage.getTopicId());

                if (messages != null && messages.get(topicMessage.getAddress()) == null) {
                    messages.put(topicMessage.getAddress(), topicMessage);
                }
            } else {
                IndexedLinkedMap<String, Message2> messages = new IndexedLinkedMap<>();
                messages.put(topicMessage.getAddress(), topicMessage);
                pendingByTopic.put(topicMessage.getTopicId(), messages);
            }
        }
    }




    /**
     * Puts this instance in place of the queued one with the same key and address, if queued.
     */
    public synchronized void updatePending(Message2 message) {
        String key = message instanceof TextMessage ? ((TextMessage) message).getContactId()
                : message instanceof TopicMessage ? ((TopicMessage) message).getTopicId() : null;
        IndexedLinkedMap<String, Message2> messages = key == null ? null : pendingByTopic.get(key);
        if (messages != null && messages.get(message.getAddress()) != null) {
            messages.put(message.getAddress(), message);
        }
    }

    /**
     * Returns the queued instance with the same key and address, which may be a different object
     * from the argument, or null when none is queued.
     */
    public Message2 getPending(Message2 message) {
        if (message instanceof TextMessage) {
            TextMessage textMessage = ((TextMessage) message);
            if (pendingByTopic.get(textMessage.getContactId()) != null) {
                IndexedLinkedMap<String, Message2> messages = pendingByTopic.get(textMessage.getContactId());
                if (messages != null && messages.get(textMessage.getAddress()) != null) {
                    return messages.get(textMessage.getAddress());
                }
            }
        } else if (message instanceof TopicMessage) {
            TopicMessage topicMessage = (TopicMessage) message;
            if (pendingByTopic.get(topicMessage.getTopicId()) != null) {
                IndexedLinkedMap<String, Message2> messages = pendingByTopic.get(topicMessage.getTopicId());

                if (messages != null && messages.get(topicMessage.getAddress()) != null) {
                    return messages.get(topicMessage.getAddress());
                }
            }
        }
        return null;
    }

    /**
     * Updates the conversation summary only when its last sender equals this message's address. In
     * that case it copies the message status into the summary and persists it.
     */
    private void syncStoredMedia(Message2 message) {
        Conversation conversation = SessionManager2.getInstance().getSession().getChatStore().getConversation(message.getContactId());
        if (conversation == null || TextUtils.isEmpty(conversation.getLastSender())
            || !conversation.getLastSender().equals(message.getAddress()))
            return;

        conversation.setLastStatus(message.getStatus());

        P2pInfoStore.updateLastMessage(database, conversation);
    }
}
