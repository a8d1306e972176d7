/*
 * Holds one user row's data binding and keeps a single AvatarViewModel per holder. The first bind
 * creates the model, and later binds hand the new MessageRecord to that same model.
 */
package im.rivers.client.groupchat.topic;

import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.topic.MessageRecord;
import im.rivers.client.binding.UserItemBinding;

public class AvatarViewHolder extends RecyclerView.ViewHolder {
    private UserItemBinding binding;

    public AvatarViewHolder(UserItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bind(MessageRecord item) {
        // A null item means the holder has never been bound. Reusing the model lets setItem
        // unregister the old sender's profile listener instead of leaving it registered.
        if (binding.getItem() == null) {
            binding.setItem(new AvatarViewModel(item));
        } else {
            binding.getItem().setItem(item);
        }
    }

    public UserItemBinding getBinding() {
        return binding;
    }
}
