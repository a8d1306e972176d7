/*
 * Shows an editable list of tag titles, one tag_item row each, and lets each row be removed
 * through its remove control. The adapter works directly on the list passed to its constructor, so
 * addTag, row removal and getTags all see and change the caller's list.
 */
package im.rivers.client.taskulu.tag;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.client.R;
import im.rivers.client.binding.TaskTagItemBindingBase;

import java.util.ArrayList;
import java.util.List;

public class TagListAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> tags = new ArrayList<>();
    private OnTagSelectedListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((TagViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createTagViewHolder(viewGroup, position);
    }

    public interface OnTagSelectedListener {
        void onTagSelected(String tagId);
    }

    public TagListAdapter(ArrayList<String> tags1) {
        tags = tags1;
    }

    public TagViewHolder createTagViewHolder(ViewGroup viewGroup, int i) {
        TaskTagItemBindingBase binding = DataBindingUtil.inflate(
                LayoutInflater.from(viewGroup.getContext()),
                R.layout.tag_item,
                viewGroup,
                false
        );
        return new TagViewHolder(binding);
    }

    public void bindViewHolder(TagViewHolder viewHolder, int i) {
        viewHolder.bind(tags.get(i));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    /**
     * Appends only titles not already present, using exact, case-sensitive equality. Adding "bug"
     * twice leaves one entry, but "Bug" is added beside it.
     */
    public void addTag(String tag) {
        if (!tags.contains(tag)) {
            tags.add(tag);
            notifyItemInserted(tags.size() - 1);
        }
    }

    /**
     * Returns the live list, not a copy, so later removals change what the caller holds.
     */
    public List<String> getTags() { return tags; }

    public class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TaskTagItemBindingBase binding;

        public TagViewHolder(TaskTagItemBindingBase binding1) {
            super(binding1.getRoot());
            binding = binding1;
            binding.removeTag.setOnClickListener(this);
        }

        public void bind(String tagTitle) {
            binding.title.setText(tagTitle);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION is returned while the row is being removed or laid out; ignoring the
            // click then avoids indexing a stale position.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The listener runs before the removal, so it still sees the old item count.
            if (listener != null) {
                listener.onTagSelected(tags.get(position));
            }
            tags.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setListener(OnTagSelectedListener listener) {
        this.listener = listener;
    }


}
