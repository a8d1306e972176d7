/*
 * Abstract binding for a group chat message row. It holds six views passed in by the subclass and
 * the bound GroupChatMessageViewModel, which the subclass's setItem stores and getItem returns.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;

public abstract class MessageContentBaseBinding extends ViewDataBinding {
    

    
    public final FrameLayout mContainer;

    
    public final EmojiTextView mBody;

    
    public final RoundedImageView mAvatar;

    
    public final ConstraintLayout mRoot;

    
    public final TextView mSubtitle;

    
    public final TextView mTitle;

    /**
     * Null until a subclass's setItem runs.
     */
    protected GroupChatMessageViewModel mItem;

    /**
     * The view parameters arrive as container, body, title, subtitle, root, avatar, which is not
     * the field order, so callers must match that sequence exactly.
     */
    protected MessageContentBaseBinding(DataBindingComponent fVar, final View view, int localFieldCount, final FrameLayout frameLayout, final EmojiTextView emojiTextView, final TextView textView, final TextView textView2, final ConstraintLayout constraintLayout, final RoundedImageView roundedImageView) {
        super(fVar, view, localFieldCount);
        this.mContainer = frameLayout;
        
        this.mBody = emojiTextView;
        
        this.mTitle = textView;
        
        this.mSubtitle = textView2;
        
        this.mRoot = constraintLayout;
        
        this.mAvatar = roundedImageView;
        
    }

    public GroupChatMessageViewModel getItem() {
        return this.mItem;
    }

    public abstract void setItem(GroupChatMessageViewModel message);
}
