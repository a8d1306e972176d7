/*
 * Backs a RecyclerView of task comments held in one list, choosing a sender or receiver layout by
 * whether the comment's author id equals the session username. Each view holder wraps its comment
 * in a TaskViewItem that is bound on display and unregistered on recycle. A comment's created_at
 * doubles as its status: negative means pending, zero means failed, positive is a send time, and
 * markPending and markFailed set it. Mutating methods fire RecyclerView change notifications, and
 * several also rebind a neighbouring row so item decorations that depend on adjacent rows are
 * recomputed.
 */
package im.rivers.client.taskulu.taskview.comments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.model.TaskuluComment;
import im.rivers.backend.session.SessionManager2;
import im.rivers.client.R;
import im.rivers.client.binding.CommentBindingBase;
import im.rivers.client.binding.TaskItemBinding;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set through setListener and read at each long press, so it can be set or replaced after
     * holders exist; null is allowed.
     */
    CommentAdapterListener listener;
    /**
     * Index 0 holds the comment that addComment and replaceComment put in front, while addComments
     * appends at the end.
     */
    private List<TaskuluComment> comments = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // Type 1 comes from getItemViewType for comments by other users; any other value gets the
        // sender layout bound to CommentBindingBase.
        if (viewType == 1) {
            TaskItemBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.comment_item_receiver, parent, false);
            return new ReceiverViewHolder(binding);
        } else {
            CommentBindingBase binding = DataBindingUtil.inflate(layoutInflater, R.layout.comment_item_sender, parent, false);
            return new SenderViewHolder(binding);
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    // 0 = written by the current user, 1 = written by someone else
    @Override
    public int getItemViewType(int position) {
        if (comments.get(position).getCreated_by_user_id().equals(SessionManager2.getInstance().getSession().getUsername())) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TaskuluComment comment = comments.get(position);

        // A recycled holder may already show another comment; its bind then swaps the comment into
        // the existing TaskViewItem instead of building a new one.
        if (holder instanceof SenderViewHolder) {
            ((SenderViewHolder) holder).bind(comment);
        } else if (holder instanceof ReceiverViewHolder) {
            ((ReceiverViewHolder) holder).bind(comment);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Unregisters the holder's TaskViewItem from the profile cache so a recycled row stops
        // receiving profile updates for its old author.
        if (holder instanceof SenderViewHolder) {
            ((SenderViewHolder) holder).unbind();
        } else if (holder instanceof ReceiverViewHolder) {
            ((ReceiverViewHolder) holder).unbind();
        }
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0..getItemCount()-1;
     * DateSeparatorDecoration calls it with adapter positions.
     */
    public TaskuluComment getComment(int index) {
        return comments.get(index);
    }

    public TaskuluComment getLastComment() {
        // Returns null on an empty list; otherwise the entry at the highest index, which is the
        // one addComments appended last.
        if (comments.size() == 0) return null;
        return comments.get(comments.size() - 1);
    }

    public void addComments(List<TaskuluComment> addComments) {
        int startPosition = comments.size();
        for (TaskuluComment comment : addComments) {
            // Stores a fresh TaskuluComment built from five fields, so later status changes by
            // markPending or markFailed alter the adapter's copy and not the caller's object.
            comments.add(new TaskuluComment(comment.getId(), comment.getCreated_at(), comment.getCreated_by_user_id(), comment.getCreated_by_user_name(), comment.getText()));
        }
        // Example: with 3 comments and 2 added, rows 3 and 4 are announced as inserted and row 2
        // is rebound; with an empty argument the range has zero length and only row
        // startPosition-1 is refreshed.
        notifyItemRangeInserted(startPosition, addComments.size());
        // The old last row is rebound because its date separator depends on the rows after it,
        // which are now the new comments.
        if (startPosition - 1 > -1) notifyItemChanged(startPosition - 1);
    }

    public void removeComment(int index) {
        // An index outside the list throws before any notification is sent.
        comments.remove(index);
        notifyItemRemoved(index);
        // The row above the removed one is refreshed since its separator decision looked at the
        // removed comment; removing row 0 refreshes nothing extra.
        if (index - 1 > -1) notifyItemChanged(index - 1);
    }

    public void addComment(TaskuluComment comment) {
        addComment(0, comment);
    }

    public void addComment(int index, TaskuluComment comment) {
        // Unlike addComments, the given object itself is stored, so the caller's instance is the
        // one later changed by markPending or markFailed.
        comments.add(index, comment);
        notifyItemInserted(index);
        // Rebinds the comment pushed from index to index+1 when one exists; inserting at the end
        // skips this.
        if (index + 1 < comments.size()) notifyItemChanged(index + 1);
    }

    public void replaceComment(String messageId, TaskuluComment newComment) {
        int index = -1;
        // Scans from the front and stops at the first comment whose id matches.
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).getId().equals(messageId)) {
                index = i;
                break;
            }
        }
        if (index == -1) {// Add a new message instead
            addComment(0, newComment);
            return;
        }

        // Update specific one
        if (index == 0) {
            // Already in front: replaced in place with a single change notification.
            comments.set(0, newComment);
            notifyItemChanged(0);
        } else {
            // Otherwise the old entry is removed and the replacement placed at index 0. Example: a
            // match at index 4 gives notifyItemRemoved(4) followed by notifyItemInserted(0).
            comments.remove(index);
            notifyItemRemoved(index);
            comments.add(0, newComment);
            notifyItemInserted(0);
        }
    }

    public void markPending(String commentId) {
        int index = -1;

        // Searches from the highest index down, so with duplicate ids the last occurrence is
        // marked; an unknown id leaves the list unchanged.
        for (int i = comments.size() - 1; i > -1; i--) {
            if (comments.get(i).getId().equals(commentId)) {
                index = i;
                break;
            }
        }

        if (index == -1) return;
        // a negative timestamp marks a pending comment
        comments.get(index).setCreatedAt(-1);
        notifyItemChanged(index);
    }

    public void markFailed(String messageId) {
        int index = -1;

        // Same backward search as markPending; the zero timestamp also makes
        // DateSeparatorDecoration skip this row.
        for (int i = comments.size() - 1; i > -1; i--) {
            if (comments.get(i).getId().equals(messageId)) {
                index = i;
                break;
            }
        }

        if (index == -1) return;
        // a zero timestamp marks a failed comment
        comments.get(index).setCreatedAt(0);
        notifyItemChanged(index);
    }

    public void removeCommentById(String commentId) {
        int index = -1;
        // There is no break here, so with duplicate ids the last matching index wins and only that
        // one entry is removed.
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).getId().equals(commentId)) {
                index = i;
            }
        }

        if (index == -1) return;

        // Delegates to removeComment so the row above is refreshed as well.
        removeComment(index);
    }

    public void setListener(CommentAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks get the long-pressed frame as popup anchor, the holder's adapter position and
     * the comment at that position. The sender holder routes pending comments to
     * showOtherCommentMenu and the rest to showOwnCommentMenu, while the receiver holder always
     * uses showOwnCommentMenu.
     */
    public interface CommentAdapterListener {
        void showOwnCommentMenu(View popupAnchor, int position, TaskuluComment comment);

        void showOtherCommentMenu(View popupAnchor, int position, TaskuluComment comment);
    }

    /**
     * Row holder for the current user's comments; its TaskViewItem is held in the binding's item
     * variable.
     */
    public class SenderViewHolder extends RecyclerView.ViewHolder {
        private final CommentBindingBase binding;

        public SenderViewHolder(CommentBindingBase binding) {
            super(binding.getRoot());
            this.binding = binding;

            this.binding.commentFrame.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press on a failed comment (timestamp 0) opens no menu. Pending
                    // comments go to the retry menu and sent ones to the copy and delete menu.
                    // Without a listener the press is not consumed.
                    if (comments.get(getAdapterPosition()).getCreated_at() != 0) {
                        if (listener != null) {
                            // Pending status is read from the bound TaskViewItem; the null check
                            // covers a press before bind has run.
                            if (binding.getItem() != null && binding.getItem().isPending()) {
                                listener.showOtherCommentMenu(v, getAdapterPosition(), comments.get(getAdapterPosition()));
                                return true;
                            }
                            listener.showOwnCommentMenu(v, getAdapterPosition(), comments.get(getAdapterPosition()));
                            return true;
                        }
                        return false;
                    }

                    return false;
                }
            });
        }

        public void bind(TaskuluComment comment) {
            // The first bind creates the TaskViewItem; binds after recycling reuse it through
            // setComment, which moves the profile-cache registration to the new comment's author.
            if (binding.getItem() == null) binding.setItem(new TaskViewItem(comment));
            else binding.getItem().setComment(comment);
        }

        public void unbind() {
            // Relies on bind having run first, since the item exists only after it.
            binding.getItem().unregister();
        }
    }

    /**
     * Row holder for other users' comments, with the TaskViewItem stored in the binding's task
     * variable.
     */
    public class ReceiverViewHolder extends RecyclerView.ViewHolder {
        private final TaskItemBinding binding;

        public ReceiverViewHolder(TaskItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            this.binding.frameContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Receiver comments open the copy menu (delete shows only on the user's
                    // own). Returning false without a listener leaves the long press unconsumed.
                    if (listener != null) {
                        listener.showOwnCommentMenu(v, getAdapterPosition(), comments.get(getAdapterPosition()));
                        return true;
                    }
                    return false;
                }
            });
        }

        public void bind(TaskuluComment comment) {
            // Same create-once, reuse-later pattern as SenderViewHolder.bind.
            if (binding.getTask() == null) binding.setTask(new TaskViewItem(comment));
            else binding.getTask().setComment(comment);
        }

        public void unbind() {
            binding.getTask().unregister();
        }
    }
}
