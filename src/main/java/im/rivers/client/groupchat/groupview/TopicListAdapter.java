/*
 * Feeds a RecyclerView with topic rows and, at position 0, an optional archive header built from a
 * MessageList. Topics are added and removed in bulk without notifying; sortItems orders them by
 * time and then notifies the whole list, and refreshItem redraws one row. The view type of each
 * position decides between the header holder, bound to an ArchivedItemViewModel, and topic
 * holders, bound to a GroupViewModel. Header clicks and topic models both go to the
 * ContactListener passed in.
 */
package im.rivers.client.groupchat.groupview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.MessageList;
import im.rivers.client.R;
import im.rivers.client.binding.BaseItemBinding;
import im.rivers.client.binding.ContactItemBaseBinding;
import im.rivers.client.roster.ContactListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * A mixed list: Message2 topics, plus the archive MessageList at index 0 while the header is
	 * present.
	 */
	private List<Object> items = new ArrayList<>();
	private ContactListener handler;
    /**
     * True while no header sits in items; setArchivedHeader flips it whenever it inserts or
     * removes index 0.
     */
    private boolean headerShown = true;
	private MessageList archivedTopic;

    public TopicListAdapter(ContactListener listener) {
        this.handler = listener;
    }

	/**
	 * Neither addItems nor removeItems notifies the RecyclerView; null or empty lists are ignored.
	 */
	public void addItems(List<Message2> events) {
		if (events != null && !events.isEmpty()) {
			items.addAll(events);
		}
	}

	/**
	 * The header goes in only when the archive has messages and comes out once it has none.
	 * Example: with an empty archive nothing is added; after a message arrives, the next call
	 * inserts the header at 0; once the archive empties again, index 0 is removed.
	 */
	public void setArchivedHeader(MessageList topic) {
		if (topic != null) {
			this.archivedTopic = topic;
            if (headerShown){
                if (!this.archivedTopic.getMessages().isEmpty()) {
                    this.items.add(0, topic);
                    headerShown = false;
                }
            } else{
                if (this.archivedTopic.getMessages().isEmpty()) {
                    this.items.remove(0);
                    headerShown = true;
                }
            }
		}
	}

	public void removeItems(List<Message2> events) {
		if (events != null && !events.isEmpty()) {
			items.removeAll(events);
		}
	}

	/**
	 * The topic rows, without the archive header.
	 */
	public List<Message2> getTopics() {
		List<Message2> topics = new ArrayList<>();
		for (Object item : items) {
			if (item instanceof Message2) {
				topics.add((Message2) item);
			}
		}
		return topics;
	}

	/**
	 * The sort runs on the mixed list, and TopicComparator treats any pair that involves the
	 * header as equal. An empty list is left as is, and nothing is notified.
	 */
	public void sortItems() {
		if (!items.isEmpty()) {
			Collections.sort(items, new TopicComparator());
			notifyDataSetChanged();
		}
	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 1) {
			ContactItemBaseBinding binding = DataBindingUtil.inflate(
				LayoutInflater.from(parent.getContext()),
				R.layout.archived_item,
				parent,
				false);
			return new ArchivedHeaderHolder(binding);
		} else {
			BaseItemBinding binding = DataBindingUtil.inflate(
				LayoutInflater.from(parent.getContext()),
				R.layout.topic_item,
				parent,
				false);
			return new TopicViewHolder(binding);
		}
	}

	@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The header is always read from index 0, which matches the rule in getItemViewType.
		if (getItemViewType(position) == 1) {
			ArchivedHeaderHolder viewHolder = (ArchivedHeaderHolder) holder;
			viewHolder.bindArchived((MessageList) items.get(0));
		} else {
            Message2 topic = (Message2) items.get(position);
            TopicViewHolder viewHolder = (TopicViewHolder) holder;
            viewHolder.bind(topic);
            // On the cube home (the list with the archive header) hidden topics stay in items but
            // collapse to 0x0; the archive shows them. The visible branch restores full-width
            // params on holders recycled from hidden rows.
            if (topic.isHidden() && archivedTopic != null) {
                holder.itemView.setVisibility(View.GONE);
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0,0));
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            }
        }
	}

	@Override public int getItemCount() {
		return items.size();
	}

	@Override public int getItemViewType(int position) {
		// Position 0 is a header only while an archive is set and holds at least one message;
		// every other position is a topic.
		if (position == 0 && archivedTopic != null && archivedTopic.getMessages().size() > 0) {
			return 1;
		}

		return 2;
	}

	@Override public long getItemId(int position) {
		return items.get(position).hashCode();
	}

    public void refreshItem(Message2 topic) {
        // indexOf matches by equals; an unknown topic leaves the list untouched and nothing is
        // notified.
        int idx = items.indexOf(topic);
        if (idx != -1) {
            notifyItemChanged(idx);
        }
    }

    public class TopicViewHolder extends RecyclerView.ViewHolder {

        BaseItemBinding binding;

        public TopicViewHolder(BaseItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(Message2 topic) {
            // A recycled holder keeps its GroupViewModel and only swaps in the new topic, so each
            // holder makes one model.
            if (binding.getItem() == null) {
                binding.setItem(new GroupViewModel(topic, handler));
            } else {
                binding.getItem()
                    .setTopic(topic);
            }
        }
    }

	class ArchivedHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private ContactItemBaseBinding binding;

		public ArchivedHeaderHolder(ContactItemBaseBinding binding) {
			super(binding.getRoot());
			this.binding = binding;
			// Both the root and its rootLayout child route taps to onClick, which calls
			// handler.onClear.
			this.binding.getRoot().setOnClickListener(this);
			this.binding.rootLayout.setOnClickListener(this);
		}

		public void bindArchived(final MessageList topic) {
			// The header model is built once per holder from the archive list; a rebind calls
			// refresh on it instead of building a new one.
			if (binding.getViewModel() == null) {
				binding.setViewModel(new ArchivedItemViewModel(
					topic));
			} else {
				binding.getViewModel().refresh();
			}
		}

		@Override public void onClick(View v) {
			handler.onClear();
		}
	}

	class TopicComparator implements Comparator {

		@Override
		public int compare(Object first, Object second) {
			if (first instanceof Message2 && second instanceof Message2) {
				return ((Message2) first).compareByTime((Message2) second);
			}
			return 0;
		}
	}
}
