/*
 * Holds typed references to the views of a call screen: the toolbar and its title views, the
 * control buttons, the participant layouts, the dividers and the status views. A subclass
 * constructor supplies all of them positionally, and they are stored as public final fields, so
 * they stay fixed for the life of the binding. No variables, observers or binding expressions live
 * here. The class only gives calling code one typed handle per view, while dirty tracking and
 * rebind scheduling come from the subclass and ViewDataBinding.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.videocall.callscreen.CallingViewLayout;
import im.rivers.client.videocall.callscreen.layouts.GalleryParticipantLayout;
import im.rivers.client.videocall.callscreen.layouts.P2PParticipantLayout;
import im.rivers.client.videocall.callscreen.layouts.SpeakerParticipantLayout;
import im.rivers.client.videocall.callscreen.notificationbar.NotificationBarView;

public abstract class AbstractVideoCallBinding extends ViewDataBinding {
    public final LinearLayout titleLayout;
    public final ImageView backButton;
    /**
     * Kept under its concrete type from the call screen package, so callers can reach its own
     * methods without a cast.
     */
    public final CallingViewLayout callingLayout;
    public final ImageView cameraIcon;
    public final ConstraintLayout rootLayout;
    public final LinearLayout controlButtons;
    public final CardView controlButtonsHolder;
    public final ImageView disconnectIcon;
    /**
     * Each participant layout is held under its own concrete type; nothing in this class chooses
     * which of them is shown.
     */
    public final SpeakerParticipantLayout expandedSpeakerLayout;
    public final GalleryParticipantLayout galleryLayout;
    /**
     * The landscape and portrait dividers are plain View references, so without a cast only
     * generic View calls, such as changing visibility, are available on them.
     */
    public final View landscapeDivider;
    public final ImageView layoutIcon;
    public final ImageView micIcon;
    public final NotificationBarView notificationBar;
    public final P2PParticipantLayout p2pLayout;
    public final ImageView participantsIcon;
    public final View portraitDivider;
    public final ProgressBar reconnectingProgressBar;
    public final ImageView shareScreenIcon;
    public final ImageView speakerIcon;
    public final ImageView switchCameraIcon;
    public final Toolbar toolbar;
    public final TextView toolbarCallName;
    public final TextView toolbarParticipantCount;

    /**
     * Parameters are positional, and a subclass must follow this order rather than the field
     * order; each argument is stored as given.
     */
    protected AbstractVideoCallBinding(DataBindingComponent bindingComponent, View root,
                                       int localFieldCount,
                                       LinearLayout titleLayout,
                                       ImageView backButton,
                                       CallingViewLayout callingLayout,
                                       ImageView cameraIcon,
                                       ConstraintLayout rootLayout,
                                       LinearLayout controlButtons,
                                       CardView controlButtonsHolder,
                                       ImageView disconnectIcon,
                                       SpeakerParticipantLayout expandedSpeakerLayout,
                                       GalleryParticipantLayout galleryLayout,
                                       View landscapeDivider,
                                       ImageView layoutIcon,
                                       ImageView micIcon,
                                       NotificationBarView notificationBar,
                                       P2PParticipantLayout p2pLayout,
                                       ImageView participantsIcon,
                                       View portraitDivider,
                                       ProgressBar reconnectingProgressBar,
                                       ImageView shareScreenIcon,
                                       ImageView speakerIcon,
                                       ImageView switchCameraIcon,
                                       Toolbar toolbar,
                                       TextView toolbarCallName,
                                       TextView toolbarParticipantCount) {
        // The parent constructor must run first; localFieldCount sizes the table of observed local
        // fields, which is zero in FragmentVideoCallBinding.
        super(bindingComponent, root, localFieldCount);
        this.titleLayout = titleLayout;
        this.backButton = backButton;
        this.callingLayout = callingLayout;
        this.cameraIcon = cameraIcon;
        this.rootLayout = rootLayout;
        this.controlButtons = controlButtons;
        this.controlButtonsHolder = controlButtonsHolder;
        this.disconnectIcon = disconnectIcon;
        this.expandedSpeakerLayout = expandedSpeakerLayout;
        this.galleryLayout = galleryLayout;
        this.landscapeDivider = landscapeDivider;
        this.layoutIcon = layoutIcon;
        this.micIcon = micIcon;
        this.notificationBar = notificationBar;
        this.p2pLayout = p2pLayout;
        this.participantsIcon = participantsIcon;
        this.portraitDivider = portraitDivider;
        this.reconnectingProgressBar = reconnectingProgressBar;
        this.shareScreenIcon = shareScreenIcon;
        this.speakerIcon = speakerIcon;
        this.switchCameraIcon = switchCameraIcon;
        this.toolbar = toolbar;
        this.toolbarCallName = toolbarCallName;
        this.toolbarParticipantCount = toolbarParticipantCount;
    }

}
