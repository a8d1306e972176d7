/*
 * Abstract binding for a topic member row. Its constructor stores six views as public final
 * fields, and it holds the bound TopicMemberViewModel, which a subclass's setMember stores and
 * getMember returns.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.topic.TopicMemberViewModel;

public abstract class MemberItemBaseBinding extends ViewDataBinding {
    

    
    public final ImageView mAvatarBadge;

    
    public final TextView mNameView;

    
    public final TextView mTimeView;

    
    public final RoundedImageView mAvatar;

    
    public final RelativeLayout mRoot;

    
    public final TextView mSubtitleView;

    /**
     * Stays null until a subclass's setMember stores a model, and getMember returns it as is, null
     * included.
     */
    protected TopicMemberViewModel mMember;

    /**
     * The view parameters run name, subtitle, time, root, badge, avatar, which is not the field
     * order, so callers must pass them in exactly that sequence.
     */
    protected MemberItemBaseBinding(DataBindingComponent fVar, final View view, int localFieldCount, final TextView textView, final TextView textView2, final TextView textView3, final RelativeLayout relativeLayout, final ImageView imageView, final RoundedImageView roundedImageView) {
        super(fVar, view, localFieldCount);
        this.mNameView = textView;
        
        this.mSubtitleView = textView2;
        
        this.mTimeView = textView3;
        
        this.mRoot = relativeLayout;
        
        this.mAvatarBadge = imageView;
        
        this.mAvatar = roundedImageView;
        
    }

    public abstract void setMember(TopicMemberViewModel topicMember);

    public TopicMemberViewModel getMember() {
        return this.mMember;
    }
}
