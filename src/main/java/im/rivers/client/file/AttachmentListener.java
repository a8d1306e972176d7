/*
 * Callbacks for the four attachment choices that AttachmentPopup dispatches: camera, gallery,
 * document and contact.
 */
package im.rivers.client.file;

public interface AttachmentListener {
    void onCameraClicked();

    void onGalleryClicked();

    void onDocumentClicked();

    void onContactClicked();
}
