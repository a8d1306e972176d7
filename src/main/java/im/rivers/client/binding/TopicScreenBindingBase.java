/*
 * Abstract binding base for a comment screen, holding final references to the comment list (an
 * EndlessRecyclerview), a mention frame with its RecyclerView, an empty-state frame, a value text,
 * the input row with its EditTextCursorWatcher field, the send button and the frame above it. The
 * subclass resolves all nine views and passes them to this constructor once.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.client.EditTextCursorWatcher;
import im.rivers.client.taskulu.common.customviews.EndlessRecyclerview;

public abstract class TopicScreenBindingBase extends ViewDataBinding {

    public final FrameLayout aboveSendButton;

    public final FrameLayout emptyView;

    public final FrameLayout mentionFrame;

    public final RecyclerView mentionsList;

    /**
     * The comment list uses the endless variant of RecyclerView, while mentionsList is a plain
     * RecyclerView.
     */
    public final EndlessRecyclerview taskCommentList;

    public final EditTextCursorWatcher topicScreenInput;

    public final LinearLayout topicScreenInputLayout;

    public final ImageView topicScreenSend;

    public final TextView valueText;

    protected TopicScreenBindingBase(DataBindingComponent bindingComponent,
                                       View root_,
                                       int localFieldCount,
                                       FrameLayout aboveSendButton,
                                       FrameLayout emptyView,
                                       FrameLayout mentionFrame,
                                       RecyclerView mentionsList,
                                       EndlessRecyclerview taskCommentList,
                                       EditTextCursorWatcher topicScreenInput,
                                       LinearLayout topicScreenInputLayout,
                                       ImageView topicScreenSend,
                                       TextView valueText
    ) {

        // The local field count goes to ViewDataBinding to size its observed-field table.
        super(bindingComponent, root_, localFieldCount);

        this.aboveSendButton = aboveSendButton;
        this.emptyView = emptyView;
        this.mentionFrame = mentionFrame;
        this.mentionsList = mentionsList;
        this.taskCommentList = taskCommentList;
        this.topicScreenInput = topicScreenInput;
        this.topicScreenInputLayout = topicScreenInputLayout;
        this.topicScreenSend = topicScreenSend;
        this.valueText = valueText;
    }
}
