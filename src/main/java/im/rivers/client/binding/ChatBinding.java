/*
 * Declares final references to every view and nested binding of the chat screen, assigned once in
 * the constructor from values a subclass resolves out of the inflated layout. Seven of the fields
 * are bindings of included layouts, and each is registered with setContainedBinding so it belongs
 * to this binding rather than standing alone. Callers read the public fields directly; the class
 * keeps no binding state of its own beyond what ViewDataBinding holds.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import im.rivers.client.EditTextCursorWatcher;
import im.rivers.client.common.LoadingView;
import im.rivers.client.customui.UnreadMessageFloatingNavigationView;
import im.rivers.client.videocall.BackToCallView;

/**
 * Abstract: the concrete subclass supplies the view lookup, rebinding and field-change handling.
 */
public abstract class ChatBinding extends ViewDataBinding {

    /**
     * Each public field below is final and may be read by callers directly; none is reassigned
     * after construction.
     */
    public final FrameLayout aboveSendButton;

    public final ConstraintLayout actionLayouts;

    public final AppBarLayout appBar;

    public final LinearLayout audioPreviewLayout;

    public final LinearLayout audioRecordingLayout;

    public final BackToCallView backToCall;

    public final ImageView chatAttachment;

    public final EditTextCursorWatcher chatScreenInput;

    public final LinearLayout chatScreenInputLayout;

    public final ImageView chatScreenSend;

    public final ImageView closeToolTip;

    public final FloatingActionButton createTaskButton;

    public final ImageView downImg;

    /**
     * primaryFrame, secondaryFrame, secondaryContainer and tertiaryFrame host included layouts; in
     * ChatBindingImpl they come from tagged slots 4, 5, 3 and 2.
     */
    public final FrameLayout primaryFrame;

    public final FrameLayout secondaryFrame;

    /**
     * Assigned from the constructor parameter named loading.
     */
    public final LoadingView loadingView;

    public final ImageView lockArrow;

    public final ImageView lockIcon;

    public final LinearLayout lockLayout;

    public final ConstraintLayout mainConstraint;

    /**
     * Assigned from the constructor parameter mentionsRV.
     */
    public final RecyclerView mentionsRecyclerView;

    /**
     * Nested binding of the message-action toolbar include; its constructor parameter is
     * toolbarWithMessageAction and sits after toolbar, not at this field's position.
     */
    public final MessageActionsBaseBinding messageActionToolbar;

    public final RecyclerView messageList;

    public final FrameLayout messagingLayout;

    public final ImageView micIcon;

    /**
     * Declared before micInLockLayout, but the constructor takes micInLockLayout first; subclasses
     * must follow the parameter order.
     */
    public final LinearLayout micToolTipLayout;
    public final ImageView micInLockLayout;

    public final TextView noMessageText;

    /**
     * Nested binding typed DismissBannerBinding, though the field and its include are named for
     * the request number layout.
     */
    public final DismissBannerBinding requestNumberLayout;

    /**
     * Nested binding of the p2p toolbar include, typed SearchToolbarBindingBase.
     */
    public final SearchToolbarBindingBase p2pToolbar;

    public final ImageView playPauseButton;

    public final TextView previewAudioTime;

    public final ImageView previewDeleteIcon;

    /**
     * Nested binding of the link preview include, typed PreviewItemBinding.
     */
    public final PreviewItemBinding linkPreviewLayout;

    public final ImageView previewSendIcon;

    public final ImageView recordingArrowIcon;

    public final TextView recordingCancelButton;

    public final ImageView recordingMicIcon;

    public final TextView recordingSlideCancel;

    public final ImageView recordingStopIcon;

    public final ImageView recordingTimeIcon;

    public final TextView recordingTimerText;

    public final ReplyFileLayoutBinding replyFileLayout;

    public final FrameLayout secondaryContainer;

    /**
     * Nested binding of the reply text include, typed MessageCompactBinding.
     */
    public final MessageCompactBinding replyTextLayout;

    public final FrameLayout tertiaryFrame;

    public final RelativeLayout searchArrows;

    public final RelativeLayout searchChatLayout;

    public final TextView searchedMsgCount;

    public final SeekBar seekbar;

    /**
     * Plain Toolbar view; in ChatBindingImpl it is tagged slot 1 and is also the parent of the
     * three toolbar includes.
     */
    public final Toolbar toolbar;

    /**
     * Nested binding of the topic toolbar include, typed ToolbarBaseBinding.
     */
    public final ToolbarBaseBinding topicToolbar;
    public final ImageView unLockIcon;
    public final LinearLayout unLockLayout;

    /**
     * Assigned from the parameter unreadMsgFloatingView.
     */
    public final UnreadMessageFloatingNavigationView unreadMessageFloatingView;

    public final ImageView upImg;

    /**
     * Parameters are positional, and in places their order differs from the field declarations, so
     * a subclass must pass views in exactly this parameter order. A swapped pair of same-typed
     * views (several ImageViews or FrameLayouts sit side by side) still compiles but wires the
     * wrong view.
     */
    protected ChatBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , FrameLayout aboveSendButton
            , ConstraintLayout actionLayouts
            , AppBarLayout appBar
            , LinearLayout audioPreviewLayout
            , LinearLayout audioRecordingLayout
            , BackToCallView backToCall
            , ImageView chatAttachment
            , EditTextCursorWatcher chatScreenInput
            , LinearLayout chatScreenInputLayout
            , ImageView chatScreenSend
            , ImageView closeToolTip
            , FloatingActionButton createTaskButton
            , ImageView downImg
            , FrameLayout primaryFrame
            , FrameLayout secondaryFrame
            , LoadingView loading
            , ImageView lockArrow
            , ImageView lockIcon
            , LinearLayout lockLayout
            , ConstraintLayout mainConstraint
            , RecyclerView mentionsRV
            , RecyclerView messageList
            , FrameLayout messagingLayout
            , ImageView micIcon
            , ImageView micInLockLayout
            , LinearLayout micToolTipLayout
            , TextView noMessageText
            , DismissBannerBinding requestNumberLayout
            , SearchToolbarBindingBase p2pToolbar
            , ImageView playPauseButton
            , TextView previewAudioTime
            , ImageView previewDeleteIcon
            , PreviewItemBinding linkPreviewLayout
            , ImageView previewSendIcon
            , ImageView recordingArrowIcon
            , TextView recordingCancelButton
            , ImageView recordingMicIcon
            , TextView recordingSlideCancel
            , ImageView recordingStopIcon
            , ImageView recordingTimeIcon
            , TextView recordingTimerText
            , ReplyFileLayoutBinding replyFileLayout
            , FrameLayout secondaryContainer
            , MessageCompactBinding replyTextLayout
            , FrameLayout tertiaryFrame
            , RelativeLayout searchArrows
            , RelativeLayout searchChatLayout
            , TextView searchedMsgCount
            , SeekBar seekbar
            , Toolbar toolbar
            , MessageActionsBaseBinding toolbarWithMessageAction
            , ToolbarBaseBinding topicToolbar
            , ImageView unLockIcon
            , LinearLayout unLockLayout
            , UnreadMessageFloatingNavigationView unreadMsgFloatingView
            , ImageView upImg
    ) {
        // localFieldCount sizes the base class's table of observed objects; ChatBindingImpl passes
        // 7, one per local field id its onFieldChange handles.
        super(bindingComponent, root, localFieldCount);
        this.aboveSendButton = aboveSendButton;
        this.actionLayouts = actionLayouts;
        this.appBar = appBar;
        this.audioPreviewLayout = audioPreviewLayout;
        this.audioRecordingLayout = audioRecordingLayout;
        this.backToCall = backToCall;
        this.chatAttachment = chatAttachment;
        this.chatScreenInput = chatScreenInput;
        this.chatScreenInputLayout = chatScreenInputLayout;
        this.chatScreenSend = chatScreenSend;
        this.closeToolTip = closeToolTip;
        this.createTaskButton = createTaskButton;
        this.downImg = downImg;
        this.primaryFrame = primaryFrame;
        this.secondaryFrame = secondaryFrame;
        this.loadingView = loading;
        this.lockArrow = lockArrow;
        this.lockIcon = lockIcon;
        this.lockLayout = lockLayout;
        this.mainConstraint = mainConstraint;
        this.mentionsRecyclerView = mentionsRV;
        this.messageList = messageList;
        this.messagingLayout = messagingLayout;
        this.micIcon = micIcon;
        this.micInLockLayout = micInLockLayout;
        this.micToolTipLayout = micToolTipLayout;
        this.noMessageText = noMessageText;
        this.requestNumberLayout = requestNumberLayout;
        // Marks the nested binding as contained by this one, so its rebind requests go through
        // this binding; every nested binding field gets the same call right after assignment.
        setContainedBinding(this.requestNumberLayout);
        this.p2pToolbar = p2pToolbar;
        setContainedBinding(this.p2pToolbar);
        this.playPauseButton = playPauseButton;
        this.previewAudioTime = previewAudioTime;
        this.previewDeleteIcon = previewDeleteIcon;
        this.linkPreviewLayout = linkPreviewLayout;
        setContainedBinding(this.linkPreviewLayout);
        this.previewSendIcon = previewSendIcon;
        this.recordingArrowIcon = recordingArrowIcon;
        this.recordingCancelButton = recordingCancelButton;
        this.recordingMicIcon = recordingMicIcon;
        this.recordingSlideCancel = recordingSlideCancel;
        this.recordingStopIcon = recordingStopIcon;
        this.recordingTimeIcon = recordingTimeIcon;
        this.recordingTimerText = recordingTimerText;
        this.replyFileLayout = replyFileLayout;
        setContainedBinding(this.replyFileLayout);
        this.secondaryContainer = secondaryContainer;
        this.replyTextLayout = replyTextLayout;
        setContainedBinding(this.replyTextLayout);
        this.tertiaryFrame = tertiaryFrame;
        this.searchArrows = searchArrows;
        this.searchChatLayout = searchChatLayout;
        this.searchedMsgCount = searchedMsgCount;
        this.seekbar = seekbar;
        this.toolbar = toolbar;
        // Field and parameter names differ here: messageActionToolbar is filled from
        // toolbarWithMessageAction.
        this.messageActionToolbar = toolbarWithMessageAction;
        setContainedBinding(this.messageActionToolbar);
        this.topicToolbar = topicToolbar;
        setContainedBinding(this.topicToolbar);
        this.unLockIcon = unLockIcon;
        this.unLockLayout = unLockLayout;
        this.unreadMessageFloatingView = unreadMsgFloatingView;
        this.upImg = upImg;
    }
}
