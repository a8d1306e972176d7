/*
 * Abstract binding for a reply row. It keeps the nine views a subclass passes in as public final
 * fields, plus the bound GroupChatMessageViewModel, which the subclass's setItem stores and
 * getItem returns.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;

public abstract class ReplyItemBaseBinding extends ViewDataBinding {
    

    
    public final ImageView mBadge;

    
    public final ImageView mIcon;

    
    public final FrameLayout mContainer;

    
    public final EmojiTextView mBody;

    
    public final TextView mTitle;

    
    public final TextView mSubtitle;

    
    public final TextView mTime;

    
    public final ConstraintLayout mRoot;

    
    public final TextView mCount;

    /**
     * Stays null until setItem is called on a subclass.
     */
    protected GroupChatMessageViewModel mItem;

    /**
     * Parameters run root, badge, title, icon, subtitle, time, container, body, count. Swapping
     * two of the same type, such as two of the four TextViews, still compiles but sends data to
     * the wrong view.
     */
    protected ReplyItemBaseBinding(DataBindingComponent fVar, final View view, int localFieldCount, final ConstraintLayout constraintLayout, final ImageView imageView, final TextView textView, final ImageView imageView2, final TextView textView2, final TextView textView3, final FrameLayout frameLayout, final EmojiTextView emojiTextView, final TextView textView4) {
        super(fVar, view, localFieldCount);
        this.mRoot = constraintLayout;
        
        this.mBadge = imageView;
        
        this.mTitle = textView;
        
        this.mIcon = imageView2;
        
        this.mSubtitle = textView2;
        
        this.mTime = textView3;
        
        this.mContainer = frameLayout;
        
        this.mBody = emojiTextView;
        
        this.mCount = textView4;
    }

    public abstract void setItem(GroupChatMessageViewModel message);

    public GroupChatMessageViewModel getItem() {
        return this.mItem;
    }
}
