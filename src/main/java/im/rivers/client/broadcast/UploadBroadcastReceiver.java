/*
 * Turns finished upload broadcasts into stored message state. onReceive filters by action, the
 * base class turns status broadcasts into onCompleted or onError, and both funnel into
 * onUploadStatus. The upload id is used as the message id: markUploadFinished looks for it first
 * among chat messages, then among topic messages.
 */
package im.rivers.client.broadcast;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import im.rivers.backend.log.Log2;
import im.rivers.backend.message.DeliveryStatus;
import im.rivers.backend.message.FileMessage;
import im.rivers.backend.message.Message2;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.storage.ChatTable;
import im.rivers.backend.storage.DatabaseHelper;
import im.rivers.backend.storage.P2pFileStore;
import im.rivers.backend.storage.P2pInfoStore;
import im.rivers.backend.storage.TopicFileTable;
import im.rivers.backend.storage.TopicMessageStore;
import im.rivers.backend.topic.MediaMessage;

import java.util.List;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadService;
import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

/**
 * Handles two actions prefixed with the app's package name (the upload service's namespace). The
 * cancel action stops every upload, and the status action updates message state from the upload
 * service's broadcast, which the base class reads into the callbacks below.
 */
public class UploadBroadcastReceiver extends UploadServiceBroadcastReceiver {
    private static final String TAG = "UploadBroadcastReceiver";

    public UploadBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null or empty action is ignored here, which also keeps the equals calls below from
        // running on null.
        if (TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        // Actions are built from the package name at run time, e.g. package "a.b" gives
        // "a.b.action.upload.cancel"; any other action is ignored.
        if (intent.getAction().equals(context.getPackageName() + ".action.upload.cancel")) {
            UploadService.stopAllUploads();
        } else if (intent.getAction().equals(context.getPackageName() + ".uploadservice.broadcast.status")) {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
        // Only completion and error are overridden; other base-class callbacks keep their default
        // handling.
        onUploadStatus(context, uploadInfo, "COMPLETED");
    }

    @Override
    public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
        onUploadStatus(context, uploadInfo, "ERROR");
    }

    private void onUploadStatus(Context context, UploadInfo uploadInfo, String status) {
        Log2.debug(TAG, "********* onReceive(): messageId= "
                + uploadInfo.getUploadId() + " status= " + status
                + " progress= " + uploadInfo.getProgressPercent() + " timeTaken= "
                + uploadInfo.getElapsedTimeString());

        // If the active session has a group store, the store handles the broadcast through the
        // receiver it registers itself. Otherwise the database is updated directly here.
        UserSession session = SessionManager2.getInstance().getSession();
        // Only "ERROR" counts as failure, so "COMPLETED" marks the upload as done.
        if (session == null || session.getFileTransferManager() == null) {
            markUploadFinished(context, uploadInfo.getUploadId(), status.equals("ERROR"));
        }
    }


    /**
     * For a chat message, failure sets ERROR in both ChatTable and P2pInfoStore, while success
     * marks its first file entry uploaded. If no chat message matches, the id is tried as a topic
     * message.
     */
    private void markUploadFinished(Context context, String messageId, boolean isFailure) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context.getApplicationContext()).getWritableDatabase();
        Message2 message = ChatTable.getMessageById(db, messageId);
        if (message != null) {
            if (isFailure) {
                message.setStatus(DeliveryStatus.ERROR);
                ChatTable.updateMessageStatus(db, message);
                P2pInfoStore.updateMessageStatus(db, message);
            } else {
                List<FileMessage>
                        fileMessages = P2pFileStore.loadFilesByMessageId(db, messageId);
                // Only the first file entry is updated; an empty list leaves the database
                // unchanged.
                if (fileMessages.size() > 0) {
                    FileMessage fileMessage = fileMessages.get(0);
                    fileMessage.setCompleted(true);
                    P2pFileStore.markUploaded(db, fileMessage);
                }
            }
        } else {
            Message2 topicMessage = TopicMessageStore.getMessageById(db, messageId);
            // A failure with no matching topic message changes nothing.
            if (isFailure && topicMessage != null) {
                topicMessage.setStatus(DeliveryStatus.ERROR);
                TopicMessageStore.updateMessageStatus(db, topicMessage);
            } else if (!isFailure) {
                // The success path does not need a topic message row: the first media entry found
                // by the id is marked done through setDownloaded(true) and saved with
                // updateUploadState.
                List<MediaMessage> media = TopicFileTable.queryFilesByMessageId(db, messageId);
                if (media.size() > 0) {
                    MediaMessage mediaFile = media.get(0);
                    mediaFile.setDownloaded(true);
                    TopicFileTable.updateUploadState(db, mediaFile);
                }
            }
        }
    }


}
