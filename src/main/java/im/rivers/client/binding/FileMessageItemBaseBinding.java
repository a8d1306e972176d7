/*
 * Abstract view binding for file-message rows. It holds final references to the message text, the
 * upload progress circle, the status icon, the container, the date, name and time text views, the
 * avatar badge and the avatar, along with the GroupChatMessageViewModel currently bound.
 * Subclasses pass the views into the constructor and implement setItem. FileMessageItemBinding,
 * for instance, stores the model in item there, and item is what getItem returns.
 */
package im.rivers.client.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import at.grabner.circleprogress.CircleProgressView;

import com.vanniktech.emoji.EmojiTextView;

import im.rivers.client.common.RoundedImageView;
import im.rivers.client.groupchat.topic.GroupChatMessageViewModel;

public abstract class FileMessageItemBaseBinding extends ViewDataBinding {

    @Nullable
    protected GroupChatMessageViewModel item;
    @NonNull
    public final ImageView avatarBadge;
    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final EmojiTextView messageText;
    @NonNull
    public final CircleProgressView progress;
    @NonNull
    public final ImageView statusIcon;
    @NonNull
    public final RoundedImageView avatar;
    @NonNull
    public final TextView date_text;
    @NonNull
    public final TextView name_text;
    @NonNull
    public final TextView time_text;

    /**
     * The argument order differs from the field order, and FileMessageItemBinding follows it: it
     * passes bindings[10] as messageText, bindings[4] as progress and bindings[0] as container.
     */
    protected FileMessageItemBaseBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , EmojiTextView messageText
        , CircleProgressView progress
        , ImageView statusIcon
        , RelativeLayout container
        , TextView date_text
        , TextView name_text
        , TextView time_text
        , ImageView avatarBadge
        , RoundedImageView avatar
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.avatarBadge = avatarBadge;
        this.container = container;
        this.messageText = messageText;
        this.progress = progress;
        this.statusIcon = statusIcon;
        this.avatar = avatar;
        this.date_text = date_text;
        this.name_text = name_text;
        this.time_text = time_text;
    }

    /**
     * Returns null until a subclass has stored a model in item.
     */
    @Nullable
    public GroupChatMessageViewModel getItem() {
        return item;
    }

    public abstract void setItem(@Nullable GroupChatMessageViewModel item);

}
