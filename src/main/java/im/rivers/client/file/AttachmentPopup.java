/*
 * Shows a bottom popup with camera, gallery, document, contact and back entries, and routes taps
 * to an AttachmentListener. getInstance supplies the shared instance, and showPopup builds a fresh
 * PopupHelper of the given height around the inflated view. showAt stores the listener and
 * displays the popup at the bottom, with a layout chosen by source. Every tap that the
 * ClickThrottle allows dismisses the popup before the listener is told which entry was chosen.
 * Order matters: showAt uses the PopupHelper that showPopup created, and hidePopup clears it.
 */
package im.rivers.client.file;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import im.rivers.backend.util.CommonUtils;
import im.rivers.client.R;
import im.rivers.client.common.ClickThrottle;
import im.rivers.client.common.PopupHelper;

/**
 * One popup for the whole process. Its view is inflated from the Activity passed to getInstance,
 * and inflated again whenever a different Activity is passed.
 */
public class AttachmentPopup implements View.OnClickListener {

    private static AttachmentPopup instance;
    private LinearLayout cameraLayout;
    private LinearLayout galleryLayout;
    private LinearLayout documentLayout;
    private LinearLayout taskContainer;
    private LinearLayout contactLayout;
    private LinearLayout backLayout;
    private CardView revealCard;
    /**
     * Static, so the last height passed to showPopup is shared across instances.
     */
    private static int popupHeight;
    private ClickThrottle clickThrottle;
    private AttachmentListener listener;
    /**
     * An extra bottom offset in pixels, which is nonzero only when an on-screen navigation bar is
     * detected.
     */
    int extraOffset =0;

    private PopupHelper popup;
    private View contentView = null;
    /**
     * The Activity the view was inflated from; getInstance compares against it by reference.
     */
    private Activity owner;

    private AttachmentPopup(Activity context){
        owner = context;
        // Inflated with no parent, so the view is attached only when the PopupHelper shows it.
        contentView = LayoutInflater.from(context)
                .inflate(R.layout.attachment_popup, null, false);

        cameraLayout = contentView.findViewById(R.id.camera_layout);
        galleryLayout = contentView.findViewById(R.id.gallery_layout);
        documentLayout = contentView.findViewById(R.id.document_layout);
        taskContainer= contentView.findViewById(R.id.no_task_container);
        contactLayout= contentView.findViewById(R.id.no_task_contact);
        backLayout= contentView.findViewById(R.id.no_task_back);
        revealCard = contentView.findViewById(R.id.reveal_items);

        cameraLayout.setOnClickListener(this);
        galleryLayout.setOnClickListener(this);
        documentLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        // The navigation bar offset is measured here, once for each Activity the view is inflated from.
        if(CommonUtils.hasOnScreenNavigationBar(context.getWindowManager(), context)) {
            extraOffset = CommonUtils.getNavigationBarHeight(context);
        }
    }

    /**
     * A call with a different Activity than the current instance was built from replaces the instance.
     */
    public static AttachmentPopup getInstance(Activity context){
        if(instance != null && instance.owner != context){
            // The old popup is dismissed before the instance is dropped, so it does not stay on
            // screen for the previous Activity.
            instance.hidePopup();
            instance = null;
        }
        if(instance == null){
            instance = new AttachmentPopup(context);
        }
        return instance;
    }

    public void showPopup(int popupHeight){
        AttachmentPopup.popupHeight = popupHeight;
        // A popup that is still held is dismissed first, so a repeated call replaces it instead of
        // leaving it shown.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        popup = new PopupHelper();
        // Width -1 goes to setSize, and the height is the value just stored.
        popup.setSize(-1, AttachmentPopup.popupHeight);
        popup.setContentView(contentView);
        popup.setFocusable(true);
        popup.setSoftInputMode(16);
        popup.setHeight(AttachmentPopup.popupHeight);
    }

    private void layoutPopup(View anchorView, int source){
        // Source 0 floats the card 50 dp above the bottom plus extraOffset, with 10 dp corners and
        // margins of 14 dp at the sides and 7 dp at top and bottom. Any other source shows the
        // card flush at the bottom with no margins or rounding.
        if(source == 0) {
            popup.showAtLocation(anchorView, Gravity.BOTTOM, 0, CommonUtils.dpToPx(anchorView.getContext(), 50) +extraOffset);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)revealCard.getLayoutParams();
            int margin = CommonUtils.dpToPx(anchorView.getContext(), 7);
            int radius = CommonUtils.dpToPx(anchorView.getContext(), 10);
            revealCard.setRadius(radius);
            p.setMargins(margin*2, margin, margin*2, margin);
            revealCard.requestLayout();
        }else {
            // Margins and radius are reset here because the same card view may still carry the
            // rounded style from an earlier source-0 show.
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)revealCard.getLayoutParams();
            p.setMargins(0, 0, 0, 0);
            revealCard.setRadius(0);
            revealCard.requestLayout();
            popup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Does nothing when no popup is held.
     */
    public void hidePopup(){
        if(popup != null){
            popup.dismiss();
            popup = null;
        }
    }

    public boolean isShowing(){
        if(popup != null) return popup.isShowing();
        return false;
    }

    public void showAt(AttachmentListener attachmentListener, View anchorView, int source) {
        this.listener = attachmentListener;
        // showPopup must have run first, because layoutPopup calls showAtLocation on popup without
        // a null check.
        layoutPopup(anchorView, source);
    }

    @Override
    public void onClick(View v) {

        // The throttle is created on the first click and then reused, so its state carries across
        // taps for this instance.
        if (clickThrottle == null) {
            clickThrottle = new ClickThrottle();
        }

        if (!clickThrottle.isClickAllowed()) {
            return;
        }

        // The popup is hidden before dispatch, so every allowed tap closes it, including back and
        // taps made with no listener set.
        hidePopup();
        if (listener == null) {
            return;
        }

        if (v == cameraLayout) {
            listener.onCameraClicked();
        } else if (v == galleryLayout) {
            listener.onGalleryClicked();
        } else if (v == documentLayout) {
            listener.onDocumentClicked();
        } else if (v == contactLayout) {
            listener.onContactClicked();
        } else if (v == backLayout) {
            // back only closes the popup, which is already hidden
        }
    }
}
