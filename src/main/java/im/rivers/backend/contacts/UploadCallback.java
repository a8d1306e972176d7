/*
 * Neither callback carries details, so a failure gives no reason.
 */
package im.rivers.backend.contacts;

/**
 * Outcome of ContactManager.uploadContacts.
 */
public interface UploadCallback {
    void onUploadSuccess();

    void onUploadFailure();
}
