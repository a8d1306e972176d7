/*
 * Uploads group avatar images and tracks pending uploads in a map keyed by group jid, which the
 * constructor loads through CommonUtils.getLocalAvatars. uploadAvatar sends the file through
 * RiversApi, then creates or reuses the map entry, counts the attempt and saves the map. The
 * request's callbacks mark the entry done or failed and save again. startPendingUploads resends
 * each entry that is neither done nor out of retries and drops the rest.
 */
package im.rivers.backend.profile;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import im.rivers.backend.api.BaseApiListener;
import im.rivers.backend.api.RiversApi;
import im.rivers.backend.log.Log2;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class GroupAvatarUploader {
    private final RiversApi uploader;
    private Context context;
    private final SQLiteDatabase database;
    /**
     * Keyed by the full group jid as passed to uploadAvatar, while the API call receives the jid
     * after CommonUtils.stripDomain.
     */
    private HashMap<String, PendingUpload> pendingUploads;

    public GroupAvatarUploader(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
        uploader = RiversApi.getInstance(context);
        pendingUploads = loadPendingUploads();
    }

    /**
     * Example: a new upload counts one attempt, and a failure sets status 3 but leaves it pending.
     * Two later runs resend it and raise the count to 3, and the run after that removes it unsent.
     * Keys are removed after the loop because removing while iterating keySet would throw
     * ConcurrentModificationException.
     */
    public void startPendingUploads() {
        Log2.debug(GroupAvatarUploader.class.getSimpleName(), "******* startPendingUploads()");
        ArrayList<String> doneKeys = new ArrayList<>();
        for (String groupJid : pendingUploads.keySet()) {
            PendingUpload upload = pendingUploads.get(groupJid);
            if (upload.isDone() || upload.hasExceededRetries()) {
                doneKeys.add(groupJid);
                continue;
            }
            // The stored path is reused, so uploadAvatar finds the same unfinished entry, adds no
            // key and only counts another attempt; if the file is gone it returns false and the
            // count stays as it was.
            uploadAvatar(upload.getAvatarPath(), upload.getGroupJid());
        }
        // remove finished or exhausted uploads and save
        for (String groupJid : doneKeys) {
            pendingUploads.remove(groupJid);
        }
        savePendingUploads();
    }

    /**
     * Returns null for a group without an entry; a done entry stays until the next
     * startPendingUploads removes it.
     */
    public PendingUpload getPendingUpload(String groupJid) {
        return pendingUploads.get(groupJid);
    }

    private HashMap<String, PendingUpload> loadPendingUploads() {
        return CommonUtils.getLocalAvatars(context);
    }

    private void savePendingUploads() {
        CommonUtils.saveLocalAvatars(context, pendingUploads);
    }

    public boolean uploadAvatar(String avatarPath, String groupJid) {
        return uploadAvatar(avatarPath, groupJid, null);
    }

    public boolean uploadAvatar(String avatarPath, String groupJid, final BaseApiListener listener) {
        // An empty path or a missing file returns false before any request, and no entry is
        // created or counted.
        if (TextUtils.isEmpty(avatarPath)) {
            return false;
        }
        if (!(new File(avatarPath)).exists()) {
            return false;
        }

        uploader.uploadGroupAvatar(avatarPath, CommonUtils.stripDomain(groupJid), new BaseApiListener() {
            @Override
            public void handleSuccess(Object response) {
                Log2.debug(TAG, "groupJid= " + groupJid + " group avatar upload :onAPISuccess: " + response);

                // The entry is looked up when the callback runs, so the callback marks whatever
                // entry is stored for the group at that moment, which may be a newer one for a
                // different path.
                PendingUpload upload = pendingUploads.get(groupJid);
                if (upload != null) {
                    upload.markDone();
                    savePendingUploads();
                }
                if (listener != null) {
                    listener.handleSuccess(response);
                }

            }

            @Override
            public void handleError(String error) {
                Log2.debug(TAG, "groupJid= " + groupJid + " group avatar upload :onErrorResponse: " + error);
                PendingUpload upload = pendingUploads.get(groupJid);
                if (upload != null) {
                    // Status 3 is not done by isDone's test, so startPendingUploads sends this
                    // entry again until its retries run out.
                    upload.markFailed();
                    savePendingUploads();
                }
                if (listener != null) {
                    listener.handleError(error);
                }

            }
        });

        // track the upload in pending uploads
        PendingUpload upload = pendingUploads.get(groupJid);
        // A missing or finished entry, or one for another path, is replaced by a new one with this
        // path and zero retries, which then counts this attempt.
        if (upload == null || upload.isDone() || !avatarPath.equals(upload.getAvatarPath())) {
            upload = new PendingUpload(groupJid, avatarPath);
            pendingUploads.put(groupJid, upload);
            // let the topic know its avatar path changed
            UserSession session = SessionManager2.getInstance().getSession();
            if (session != null) {
                Topic topic = session.getGroupChatManager().findGroup(groupJid);
                if (topic != null) {
                    topic.notifyLinkChanged(upload.getAvatarPath());
                }
            }
        }
        // With three counted attempts, hasExceededRetries is true and the next
        // startPendingUploads drops the entry.
        upload.incrementRetries();
        savePendingUploads();

        return true;
    }

    /**
     * An entry's status starts at 0; markDone sets 2 and markFailed sets 3, and isFinished and
     * isDone both test for 2.
     */
    public static class PendingUpload {
        private String groupJid;
        private String avatarPath;
        private int status;
        private int retries;

        public PendingUpload(String groupJid, String avatarPath) {
            this.groupJid = groupJid;
            this.avatarPath = avatarPath;
        }

        private void markDone() {
            this.status = 2;
        }

        private void markFailed() {
            this.status = 3;
        }

        public String getGroupJid() {
            return groupJid;
        }

        public String getAvatarPath() {
            return avatarPath;
        }

        public boolean isFinished() {
            return status == 2;
        }

        public int getStatus() {
            return status;
        }

        public boolean isDone() {
            return getStatus() == 2;
        }

        public boolean isUploading() {
            return getStatus() == 1;
        }

        private void incrementRetries() {
            this.retries++;
        }

        public boolean hasExceededRetries() {
            return this.retries >= 3;
        }

        /**
         * Hash and equality use only the avatar path, so entries for two groups with the same file
         * compare equal, and a null path throws NullPointerException.
         */
        @Override
        public int hashCode() {
            return getAvatarPath().hashCode();
        }

        @Override
        public boolean equals(Object other) {
            if (other == this)
                return true;
            if (!(other instanceof PendingUpload))
                return false;
            PendingUpload obj = (PendingUpload) other;
            return obj.getAvatarPath().equals(this.getAvatarPath());
        }
    }

}
