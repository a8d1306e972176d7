/*
 * Renders one call participant as a tile that shows either a video track or an avatar, in a large
 * or small layout chosen at construction. A ParticipantState is copied in through bind, which sets
 * the tracks, contact and flags and ends with updateView. updateView picks avatar, camera or
 * screen display from which tracks are set and enabled. The view is itself the VideoRenderer:
 * before attaching to a track it detaches from both current tracks, and it passes every frame to
 * the ZoomableTextureView. As a ContactListener it is registered on the current contact while
 * attached to a window, and a profile image change reruns updateView.
 */
package im.rivers.client.videocall.callscreen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.twilio.video.I420Frame;
import com.twilio.video.VideoRenderer;
import com.twilio.video.VideoScaleType;
import com.twilio.video.VideoTrack;

import im.rivers.backend.contacts.Contact;
import im.rivers.backend.contacts.ContactListener;
import im.rivers.backend.model.ProfileItem;
import im.rivers.backend.session.SessionManager2;
import im.rivers.client.ImageLoader;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.common.AvatarBuilder;
import im.rivers.client.util.StringUtils;

/**
 * Shows one call participant: their camera or screen video, or their avatar when no video is shown.
 * The large layout is used for the main stream, the small one for the other participants.
 */
public class ParticipantView extends FrameLayout implements VideoRenderer, ContactListener {

    /**
     * Receives the frames passed through renderFrame; it is hidden while the avatar is shown.
     */
    private ZoomableTextureView videoView;
    private ConstraintLayout parentLayout;
    private LinearLayout iconContainer;
    private TextView participantName;
    private TextView memberName;
    private ImageView micDisabledIcon;
    private ImageView cameraDisabledIcon;
    private ImageView screenEnabledIcon;
    private ImageView dominantBorder;
    private ImageView memberImage;
    private FrameLayout videoHolder;
    private boolean isDominant = false;
    private boolean cameraEnabled = false;
    private boolean micEnabled = true;
    /**
     * Replaced through setCameraVideoTrack, which detaches this renderer from the previous track.
     * The new track is only attached later by showVideo.
     */
    VideoTrack cameraTrack;
    private VideoTrack screenTrack;
    /**
     * Picks the layout resource and changes how updateView and showSmallVideo behave. It is set
     * only in the constructors.
     */
    private boolean isLarge;
    private Contact contact;
    /**
     * Set only by onProfileChanged; when null or empty, loadAvatar shows the generated initials
     * avatar instead.
     */
    private String imageUrl;
    private boolean isMine = false;
    /**
     * Initials avatars built by setContact for both sizes; showDefaultAvatar picks one by isLarge.
     */
    private AvatarBuilder bigAvatarRequest;
    private AvatarBuilder smallAvatarRequest;
    private boolean isLandscape = false;
    /**
     * Read only in updateView's small-tile branches. When both tracks are enabled it decides
     * between screen-only display and camera display.
     */
    private boolean isExpanded = false;
    private int grayColor;
    private int darkGrayColor;

    /**
     * Type 2 gives the large layout and any other value the small one. isLarge must be assigned
     * before inflateViews, because the chained constructor leaves it true and inflateViews reads
     * it to pick the layout.
     */
    public ParticipantView(Context context, int type) {
        this(context, null);
        this.isLarge = type == 2;
        inflateViews();
    }

    /**
     * Loaded once, when the class is initialized, from the application's assets. It is shared by
     * every avatar's initials.
     */
    protected static final Typeface mediumTypeface = Typeface.createFromAsset(RiverApplication.getInstance().getAssets(), RiverApplication.getInstance().getString(R.string.font_medium));

    private ParticipantView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private ParticipantView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.isLarge = true;
        this.isLandscape = false;
        this.isExpanded = false;
        // Light gray marks the avatar state and dark gray the video state; resetTile and the
        // avatar methods switch between them.
        this.grayColor = getContext().getResources().getColor(R.color.color_a1a1a1);
        this.darkGrayColor = getContext().getResources().getColor(R.color.color_656565);
    }

    public Contact getContact() {
        return contact;
    }

    /**
     * Pairs with setContact, which only registers directly when the view is already attached. This
     * keeps exactly one registration per attached tile.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (contact != null) {
            contact.addListener(this);
        }
    }

    /**
     * Unregisters before the detach completes so a contact no longer calls into a tile that left
     * the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (contact != null) {
            contact.removeListener(this);
        }
        super.onDetachedFromWindow();
    }


    /**
     * Inflates into this FrameLayout, so the layout root becomes child 0, which setLandscape
     * adjusts on small tiles. Views absent from a layout come back null; updateView, updateName
     * and setNameVisible check some of them for null.
     */
    private void inflateViews() {
        int layoutRes = isLarge ? R.layout.participant_view : R.layout.participant_view_small;
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, true);

        videoView = view.findViewById(R.id.video_view);
        parentLayout = view.findViewById(R.id.parent);
        iconContainer = view.findViewById(R.id.icon_container);
        memberName = view.findViewById(R.id.member_name);
        participantName = view.findViewById(R.id.participants_name);
        dominantBorder = view.findViewById(R.id.participant_border_img);
        memberImage = view.findViewById(R.id.member_image);
        micDisabledIcon = view.findViewById(R.id.mic_disable_img);
        cameraDisabledIcon = view.findViewById(R.id.camera_disable_img);
        screenEnabledIcon = view.findViewById(R.id.screen_enable_img);
        videoHolder = view.findViewById(R.id.video_holder);
        // Forwards taps on the video surface to this view's own click listener, so a tap on the
        // video counts as a click on the tile.
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ParticipantView.this.performClick();
            }
        });
    }

    /**
     * Only toggles the icon. updateView later sets the same icon from hasCameraVideo regardless of
     * this flag.
     */
    public void setCameraEnabled(boolean enabled) {
        this.cameraEnabled = enabled;
        if (!cameraEnabled) {
            cameraDisabledIcon.setVisibility(VISIBLE);
        } else {
            cameraDisabledIcon.setVisibility(GONE);
        }
    }

    public void setMicEnabled(boolean enabled) {
        this.micEnabled = enabled;
        if (!micEnabled) {
            micDisabledIcon.setVisibility(VISIBLE);
        } else {
            micDisabledIcon.setVisibility(GONE);
        }
    }

    /**
     * Only stores the flag. nameFor reads it and updateView checks it first, so it must be set
     * before setContact and updateView, as bind does.
     */
    public void setMine(boolean mine) {
        this.isMine = mine;
    }

    /**
     * Large tiles move the top guideline and the name and icon margins. For example, landscape
     * gives a 15 dp guideline, a 100 dp name end margin and a 90 dp icon start margin; portrait
     * uses 10 dp and 13 dp. Small tiles only shift their layout root.
     */
    public void setLandscape(boolean landscape) {
        this.isLandscape = landscape;
        if (isLarge) {
            if (landscape) {
                // Type 3 puts the guideline 15 dp down. Portrait's type 4 uses 10 dp plus the
                // small participant tile height.
                setMarginTopType(3);
                ConstraintLayout.LayoutParams llParams = (ConstraintLayout.LayoutParams) participantName.getLayoutParams();
                llParams.setMarginEnd(StringUtils.dpToPx(100));
                participantName.setLayoutParams(llParams);
                llParams = (ConstraintLayout.LayoutParams) iconContainer.getLayoutParams();
                llParams.setMarginStart(StringUtils.dpToPx(90));
                iconContainer.setLayoutParams(llParams);
            } else {
                setMarginTopType(4);
                ConstraintLayout.LayoutParams llParams = (ConstraintLayout.LayoutParams) participantName.getLayoutParams();
                llParams.setMarginEnd(StringUtils.dpToPx(10));
                participantName.setLayoutParams(llParams);
                llParams = (ConstraintLayout.LayoutParams) iconContainer.getLayoutParams();
                llParams.setMarginStart(StringUtils.dpToPx(13));
                iconContainer.setLayoutParams(llParams);
            }

        } else {
            // Child 0 is the inflated layout root. Landscape gives it a 5 dp bottom gap and no end
            // gap; portrait swaps these.
            View child = this.getChildAt(0);
            if (landscape) {
                LayoutParams llParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                llParams.bottomMargin = StringUtils.dpToPx(5);
                llParams.setMarginEnd(0);
                child.setLayoutParams(llParams);

            } else {
                LayoutParams llParams = (FrameLayout.LayoutParams) child.getLayoutParams();
                llParams.bottomMargin = StringUtils.dpToPx(0);
                llParams.setMarginEnd(StringUtils.dpToPx(5));
                child.setLayoutParams(llParams);
            }
        }
    }


    /**
     * Only detaches from the old track; the new one is attached when updateView chooses a camera
     * display.
     */
    public void setCameraVideoTrack(VideoTrack videoTrack) {
        if (this.cameraTrack != null) {
            this.cameraTrack.removeRenderer(this);
        }
        this.cameraTrack = videoTrack;
    }


    /**
     * First matching branch wins, so order matters. Example: a large, not-mine tile with both
     * tracks enabled skips the avatar and camera-only branches and shows the screen. A small tile
     * with both tracks shows the screen unless expanded, in which case it shows the camera. The
     * own tile never shows the screen track.
     */
    public void updateView() {
        if (screenEnabledIcon != null) {
            if (hasScreenVideo()) {
                screenEnabledIcon.setVisibility(VISIBLE);
            } else {
                screenEnabledIcon.setVisibility(GONE);
            }
        }

        // Overrides whatever setCameraEnabled set, based on the actual track state.
        if (cameraDisabledIcon != null) {
            if (!hasCameraVideo()) {
                cameraDisabledIcon.setVisibility(VISIBLE);
            } else {
                cameraDisabledIcon.setVisibility(GONE);
            }
        }

        if (isMine & !hasCameraVideo()) {
            showAvatar();
        } else if (isMine & hasCameraVideo()) {
            showCameraVideo();
        } else if ((!hasCameraVideo() && !hasScreenVideo())) {
            showAvatar();
        } else if (isLarge && hasCameraVideo() && !hasScreenVideo()) {
            showCameraVideo();
        } else if (isLarge && hasScreenVideo()) {
            showScreenVideo();
        } else if (!isLarge && hasCameraVideo() && !hasScreenVideo()) {
            showCameraVideoSmall();
        } else if (!isLarge && !isExpanded && hasScreenVideo()) {
            showScreenVideoSmall();
        } else if (!isLarge && isExpanded && !hasCameraVideo() && hasScreenVideo()) {
            showScreenVideoSmall();
        } else if (!isLarge && isExpanded && hasCameraVideo() && hasScreenVideo()) {
            showCameraScreenVideo();
        }
    }


    /**
     * Hides the avatar image and name label and switches to the dark video background.
     */
    private void resetTile() {
        parentLayout.setBackgroundColor(darkGrayColor);
        memberImage.setVisibility(INVISIBLE);
        memberName.setVisibility(INVISIBLE);
    }

    /**
     * True only when a camera track is set and enabled; bind may pass a null track.
     */
    public boolean hasCameraVideo() {
        return cameraTrack != null && cameraTrack.isEnabled();
    }


    public boolean hasScreenVideo() {
        return screenTrack != null && screenTrack.isEnabled();
    }

    private void showAvatar() {
        showPlaceholder();
    }

    private void showCameraVideo() {
        showVideo();
    }

    /**
     * Both screen variants route to showSmallVideo, which renders the screen track. The three
     * camera variants route to showVideo.
     */
    private void showScreenVideo() {
        showSmallVideo();
    }

    private void showCameraVideoSmall() {
        showVideo();
    }

    private void showScreenVideoSmall() {
        showSmallVideo();
    }

    private void showCameraScreenVideo() {
        showVideo();
    }


    /**
     * Requires a non-null cameraTrack; updateView calls it only when hasCameraVideo is true. Zoom
     * is reset and disabled for camera video, and the holder's top margin is cleared.
     */
    private void showVideo() {
        videoView.setVisibility(VISIBLE);
        resetTile();
        // Detaching from both tracks first keeps frames from the previously shown track out of the
        // surface.
        if (screenTrack != null) {
            screenTrack.removeRenderer(this);
        }
        if(cameraTrack != null) {
            cameraTrack.removeRenderer(this);
        }
        videoView.setVideoScaleType(VideoScaleType.ASPECT_BALANCED);
        cameraTrack.addRenderer(this);
        videoView.resetZoom();
        videoView.setZoomEnabled(false);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) videoHolder.getLayoutParams();
        params.topMargin = 0;
        videoHolder.setLayoutParams(params);
    }

    /**
     * Hides the surface rather than removing it, resets zoom and loads the avatar. The holder's
     * top margin is cleared as in the camera case.
     */
    private void showPlaceholder() {
        videoView.resetZoom();
        videoView.setVisibility(INVISIBLE);
        parentLayout.setBackgroundColor(grayColor);
        loadAvatar();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) videoHolder.getLayoutParams();
        params.topMargin = 0;
        videoHolder.setLayoutParams(params);
    }


    /**
     * Renders the screen track and requires it to be non-null; updateView calls it only when
     * hasScreenVideo is true. ASPECT_FIT keeps the whole shared screen visible, and large tiles
     * allow zooming.
     */
    private void showSmallVideo() {
        videoView.setVisibility(View.VISIBLE);
        resetTile();
        if (screenTrack != null) {
            screenTrack.removeRenderer(this);
        }
        if(cameraTrack != null) {
            cameraTrack.removeRenderer(this);
        }
        videoView.setVideoScaleType(VideoScaleType.ASPECT_FIT);
        screenTrack.addRenderer(this);
        if (isLarge) {
            videoView.setZoomEnabled(true);
            int topMargin = 0;
            // In portrait the holder is pushed down by 10 dp plus the small tile height in pixels;
            // in landscape it stays at 0.
            if (!isLandscape) {
                topMargin = StringUtils.dpToPx(10);
                topMargin += getResources().getDimensionPixelSize(R.dimen.small_participants_view_height);
            }
            ViewGroup.LayoutParams params = videoHolder.getLayoutParams();
            // The holder's params type depends on the inflated layout, so both kinds are handled;
            // any other type keeps its margin.
            if (params instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) params).topMargin = topMargin;
            } else if (params instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) params).topMargin = topMargin;
            }
            videoHolder.setLayoutParams(params);
        }
    }


    /**
     * Only detaches from the old track; showSmallVideo attaches the new one.
     */
    public void setScreenVideoTrack(VideoTrack videoTrack) {
        if (this.screenTrack != null) {
            this.screenTrack.removeRenderer(this);
        }
        this.screenTrack = videoTrack;
    }

    /**
     * The contact must be non-null, and getLocalId must be a string Color.parseColor accepts,
     * otherwise it throws IllegalArgumentException. Both avatar sizes are built up front so
     * showDefaultAvatar only picks one.
     */
    public void setContact(Contact contact) {
        if (this.contact != null) {
            this.contact.removeListener(this);
        }
        this.contact = contact;
        bigAvatarRequest = AvatarBuilder.builder()
                .beginConfig()
                .width(getResources().getDimensionPixelOffset(R.dimen.big_participants_view_avatar_width))
                .height(getResources().getDimensionPixelOffset(R.dimen.big_participants_view_avatar_height))
                .useFont(mediumTypeface)
                .fontSize(StringUtils.dpToPx(24))
                .textColor(Color.WHITE)
                .bold()
                .endConfig()
                .build(StringUtils.getInitial(nameFor(contact)), Color.parseColor(contact.getLocalId()));
        smallAvatarRequest = AvatarBuilder.builder()
                .beginConfig()
                .width(getResources().getDimensionPixelOffset(R.dimen.small_participants_view_width))
                .height(getResources().getDimensionPixelOffset(R.dimen.small_participants_view_height))
                .useFont(mediumTypeface)
                .fontSize(StringUtils.dpToPx(16))
                .textColor(Color.WHITE)
                .bold()
                .endConfig()
                .build(StringUtils.getInitial(nameFor(contact)), Color.parseColor(contact.getLocalId()));
        // The name label shows nameFor, which depends on the new contact and on isMine.
        updateName();
        // A tile bound before it is attached registers in onAttachedToWindow, so one discarded
        // unattached stays unregistered.
        if (isAttachedToWindow()) {
            contact.addListener(this);
        }
    }

    private void updateName() {
        if (participantName != null)
            participantName.setText(nameFor(contact));
    }

    /**
     * Returns the localized "you" string when the session user's jid matches the contact's jid, or
     * when the tile is marked mine. Otherwise it returns the contact name, or an empty string for
     * a null contact.
     */
    private String nameFor(Contact contact) {
        if (SessionManager2.getInstance().getSession() != null) {
            if (SessionManager2.getInstance().getSession().getJid().equals(contact.getJid()))
                return getResources().getString(R.string.you);
        }

        if (isMineView()) {
            return getResources().getString(R.string.you);
        } else {
            return contact == null ? "" : contact.getName();
        }
    }

    public boolean isMineView() {
        return isMine;
    }

    /**
     * Uses the profile image when onProfileChanged has supplied a non-empty URL, otherwise the
     * prebuilt initials avatar.
     */
    public void loadAvatar() {
        if (!TextUtils.isEmpty(imageUrl)) {
            loadImage(imageUrl);
        } else {
            showDefaultAvatar();
        }
    }

    private void loadImage(String url) {
        parentLayout.setBackgroundColor(grayColor);
        ImageLoader
                .with(getContext())
                .load(url)
                .thumbnail(0.01f).into(memberImage);
        memberName.setVisibility(INVISIBLE);
        memberImage.setVisibility(VISIBLE);
    }

    private void showDefaultAvatar() {
        parentLayout.setBackgroundColor(grayColor);
        if (isLarge) {
            memberImage.setImageDrawable(bigAvatarRequest);
        } else {
            memberImage.setImageDrawable(smallAvatarRequest);
        }

        memberName.setVisibility(INVISIBLE);
        memberImage.setVisibility(VISIBLE);
    }


    /**
     * Idle-time updates are ignored by this tile.
     */
    @Override
    public void onLastActivity(long idleTime, long currentTime) {

    }

    /**
     * Called by the attached track for each frame; the frame goes straight to the texture view.
     */
    @Override
    public void renderFrame(I420Frame i420Frame) {
        videoView.renderFrame(i420Frame);
    }

    /**
     * Shows the rounded border drawable only while this participant is dominant.
     */
    public void setDominant(boolean visible) {
        this.isDominant = visible;
        if (isDominant) {
            dominantBorder.setVisibility(View.VISIBLE);
            dominantBorder.setImageResource(R.drawable.dominant_speaker_border_radius);
        } else {
            dominantBorder.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only stores the flag. It takes effect on the next updateView.
     */
    public void setExpanded(boolean expand) {
        this.isExpanded = expand;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * Type 4 sets the guideline to 10 dp plus the small tile height; any other type sets 15 dp.
     * Layouts without top_guideline are left unchanged.
     */
    public void setMarginTopType(int type) {
        Guideline topGuideline = findViewById(R.id.top_guideline);
        if (topGuideline == null)
            return;

        int topMargin = 0;
        if (type == 4) {
            topMargin += StringUtils.dpToPx(10);
            topMargin += getResources().getDimensionPixelOffset(R.dimen.small_participants_view_height);
        } else {
            topMargin += StringUtils.dpToPx(15);
        }
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) topGuideline.getLayoutParams();
        params.guideBegin = topMargin;
        topGuideline.setLayoutParams(params);
    }

    /**
     * Name changes are ignored here; the label is refreshed only through setContact.
     */
    @Override
    public void onContactNameChanged(String newName) {
    }

    /**
     * GONE rather than INVISIBLE, so the hidden name takes up no space.
     */
    public void setNameVisible(boolean nameVisible) {
        if (participantName == null)
            return;
        if (nameVisible) {
            participantName.setVisibility(View.VISIBLE);
        } else {
            participantName.setVisibility(View.GONE);
        }
    }

    /**
     * Example: receiving URL "a" twice reruns updateView only the first time. An empty URL clears
     * imageUrl and reruns updateView, so the avatar falls back to initials. The URL only matters
     * while the avatar path is chosen.
     */
    @Override
    public void onProfileChanged(ProfileItem profile) {
        if (!TextUtils.isEmpty(profile.getSmallImageUrl()) && !profile.getSmallImageUrl().equals(imageUrl)) {
            imageUrl = profile.getSmallImageUrl();
            updateView();
        } else if (TextUtils.isEmpty(profile.getSmallImageUrl())) {
            imageUrl = "";
            updateView();
        }
    }

    /**
     * Binds with the dominant-speaker border allowed.
     */
    public void bind(ParticipantState participantState) {
        bind(participantState, false);
    }

    /**
     * Order matters: isMine is set before setContact, so nameFor sees it. Both tracks are set
     * before updateView attaches a renderer. singleUser forces the dominant border off.
     */
    public void bind(ParticipantState participantState, boolean singleUser) {
        setMine(participantState.isMine());
        setMicEnabled(participantState.isMicEnabled());
        setCameraVideoTrack(participantState.getCameraTrack());
        setScreenVideoTrack(participantState.getScreenTrack());
        setContact(participantState.getContact());
        setMine(participantState.isMine());
        setLandscape(participantState.isLandscape());

        if (!singleUser) {
            setDominant(participantState.isDominant());
        } else {
            setDominant(false);
        }
        updateView();
    }
}
