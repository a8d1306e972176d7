/*
 * RecyclerView adapter for the shared-media grid, with numbered multi-selection and a tap path
 * into a full-screen slide viewer. Each row binds a MediaGridItemViewModel that receives the
 * holder as its click handler. A long press turns selection mode on, and while it is on, taps
 * toggle selection. Selection lives in two maps keyed by adapter position: selectedPositions marks
 * chosen rows and orderIndexes gives each one its 1-based pick number, which the row's label
 * shows. Alongside items, the adapter keeps path, thumbnail and type lists that are passed whole
 * to MediaSlideActivity.
 */
package im.rivers.client.sharedmedia.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.log.Log2;
import im.rivers.backend.message.FileMessage;
import im.rivers.backend.message.Message2;
import im.rivers.backend.topic.MediaMessage;
import im.rivers.client.R;
import im.rivers.client.binding.ShareMediaItemBaseBinding;
import im.rivers.client.chat.MessageSelectListener;
import im.rivers.client.sharedmedia.item.MediaItemClickHandler;
import im.rivers.client.sharedmedia.item.MediaGridItemViewModel;
import im.rivers.client.sharedmedia.slidemedia.MediaSlideActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SharedMediaAdapter extends RecyclerView.Adapter<SharedMediaAdapter.MediaViewHolder> implements MediaClickListener {
    private boolean selectionMode = false;
    private List<Message2> items = new ArrayList<>();
    /**
     * Paths passed to the slide viewer, built by collectMediaInfo.
     */
    private List<String> paths = new ArrayList<>();
    private List<String> thumbnailPaths = new ArrayList<>();
    /**
     * Holds the type name of every item, in list order.
     */
    private List<String> types = new ArrayList<>();
    /**
     * Passed through to MediaSlideActivity unchanged; the adapter itself never reads it.
     */
    private boolean isOrdered = false;
    private LinkedHashMap<Integer, Boolean> selectedPositions = new LinkedHashMap<>();
    /**
     * Maps an adapter position to its pick number, 1 for the first row chosen.
     */
    private LinkedHashMap<Integer, Integer> orderIndexes = new LinkedHashMap<>();
    private MessageSelectListener messageSelectListener;
    private Context context;

    public SharedMediaAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ShareMediaItemBaseBinding binding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.getContext()),
            R.layout.picvideoaudio_fragment,
            parent,
            false);

        return new MediaViewHolder(binding);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the message's hashCode and are used because the fragment enables stable
        // ids.
        return items.get(position).hashCode();
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, final int position) {
        Message2 item = items.get(position);
        // Shows the row's pick number, or nothing when the row is not selected.
        holder.binding.textView.setText(orderIndexes.get(position) != null ?
                String.valueOf(orderIndexes.get(position)) : "");
        holder.bind(item, position);
    }

    /**
     * Requires a MessageSelectListener, which is called without a null check. Selecting stores the
     * position first so that updateSelectionIndex sees the new count. Unselecting the last
     * selected row also ends selection mode.
     */
    public void toggleSelection(int position, View v, TextView label, CheckBox checkBox) {
        if (Boolean.TRUE.equals(selectedPositions.get(position))) {
            selectedPositions.remove(position);
            messageSelectListener.onMessageUnSelected(items.get(position), position);
            unhighlightView(v);
            checkBox.setChecked(false);
            if (selectedPositions.size() == 0) {
                selectionMode = false;
            }
            updateSelectionIndex(label, false, position);
        } else {
            selectedPositions.put(position, true);
            highlightView(v);
            checkBox.setChecked(true);
            updateSelectionIndex(label, true, position);
            messageSelectListener.onMessageSelected(items.get(position), position);
        }
    }

    private void updateSelectionIndex(TextView label, boolean isAdd, int itemPosition) {
        if (isAdd) {
            // The count already includes this row: picking positions 5, 2 and 9 in turn gives 5→1,
            // 2→2 and 9→3.
            orderIndexes.put(itemPosition, selectedPositions.size());
            label.setText(String.valueOf(selectedPositions.size()));
        } else {
            removeOrderIndex(itemPosition);
        }
        // Every row rebinds so all labels show the renumbered picks.
        notifyDataSetChanged();
    }

    /**
     * Does nothing for a position without a pick number.
     */
    public void removeOrderIndex(int itemPosition) {
        int orderIndex = orderIndexes.get(itemPosition) != null ?
                orderIndexes.get(itemPosition) : -1;
        if (orderIndex != -1) {
            orderIndexes.remove(itemPosition);
            shiftOrderIndexes(orderIndex);
        }
    }

    // selection numbers above the removed one move down by one
    private void shiftOrderIndexes(int orderIndex) {
        Integer mpx = -1;
        // Continuing 5→1, 2→2, 9→3: removing position 2 frees pick 2, so 9 drops to 2 and 5 keeps
        // 1. Only values of existing keys change, so writing while iterating the key set is
        // allowed.
        for (Integer px : orderIndexes.keySet()) {
            if (orderIndexes.get(px) != null)
                if (orderIndex < orderIndexes.get(px)) {
                    orderIndexes.put(px, orderIndexes.get(px) - 1);
                    if (mpx < px) mpx = px;
                }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the list so later changes to the caller's list do not reach the adapter, and empties
     * the side lists before refilling them.
     */
    public void setItems(List<Message2> media) {
        items = new ArrayList<>(media);
        paths.clear();
        thumbnailPaths.clear();
        types.clear();
        notifyDataSetChanged();
        collectMediaInfo(media);
    }

    /**
     * Appends in place; collectMediaInfo extends the side lists with the new items in the same
     * order.
     */
    public void addItems(List<Message2> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
        collectMediaInfo(newItems);
    }

    /**
     * A MediaMessage adds getMimeType() as its path and a FileMessage adds its file path. Both add
     * getAddress() as the thumbnail, and every item adds its type name.
     */
    private void collectMediaInfo(List<Message2> newItems) {
        for (Message2 item : newItems) {
            if (item instanceof MediaMessage) {
                MediaMessage mediaMessage = (MediaMessage) item;
                paths.add(mediaMessage.getMimeType());
                thumbnailPaths.add(mediaMessage.getAddress());
            } else if (item instanceof FileMessage) {
                FileMessage fileMessage = (FileMessage) item;
                paths.add(fileMessage.getFilePath());
                thumbnailPaths.add(fileMessage.getAddress());
            }
            types.add(item.getType().name());
        }

    }

    public void setMessageSelectListener(MessageSelectListener messageSelectListener) {
        this.messageSelectListener = messageSelectListener;
    }

    @Override
    public void mediaClicked(int position) {
        // Passes the full lists together with the tapped position.
        MediaSlideActivity.start(context, paths, types, position, thumbnailPaths, isOrdered);
    }

    /**
     * unselectAllViews runs first because it walks selectedPositions, which is cleared right
     * after. The listener is told that selection mode ended.
     */
    public void clearSelection(RecyclerView rv) {
        unselectAllViews(rv);
        selectionMode = false;
        if (messageSelectListener != null)
            messageSelectListener.onMessageSelectionStartedStatusChanged(selectionMode);
        selectedPositions.clear();
        orderIndexes.clear();
        notifyDataSetChanged();
    }

    private void unselectAllViews(RecyclerView rv) {
        // Only rows on screen have a holder; for any other row an error is logged.
        for (Integer pos : selectedPositions.keySet()) {
            SharedMediaAdapter.MediaViewHolder viewHolder = (SharedMediaAdapter.MediaViewHolder) rv.findViewHolderForAdapterPosition(pos);
            if (viewHolder != null) {
                unhighlightView(viewHolder.itemView);
                viewHolder.binding.checkBox.setChecked(false);
            } else {
                Log2.error("unselectAll", "unselectAll: " +
                    "PicvideoaudioListFragmentViewHolder can't be null");
            }
        }
    }

    public void highlightView(View view) {
        if (view != null) {
            view.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.bg_selected_message));
        }
    }

    public void unhighlightView(View view) {
        if (view != null) {
            view.setBackground(null);
        }
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void setOrdered(boolean ordered) {
        isOrdered = ordered;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is recycled only for the same
        // position.
        return position;
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            MediaItemClickHandler {

        private final ShareMediaItemBaseBinding binding;

        public MediaViewHolder(ShareMediaItemBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(Message2 item, int pos) {
            // Every bind passes the current selection mode to the layout.
            binding.setSelected(selectionMode);
            // The first bind creates the item view model; later binds reuse it with the new
            // message and position.
            if (binding.getMedia() == null) {
                binding.setMedia(new MediaGridItemViewModel(item, SharedMediaAdapter.this::mediaClicked,
                        pos, this));
            } else {
                binding.getMedia().bind(item, SharedMediaAdapter.this::mediaClicked, pos, this);
            }
        }

        @Override
        public void onClick(View v) {
            if (selectionMode) {
                toggleSelection(getAdapterPosition(), v, binding.textView, binding.checkBox);
            }
        }

        /**
         * Returns true exactly while selection mode is on, telling the caller the tap was used for
         * toggling.
         */
        @Override
        public boolean onItemClick(View v) {
            if (selectionMode) {
                this.onClick(v);
            }
            return selectionMode;
        }

        /**
         * Enters selection mode without selecting this row and returns false, so rows are selected
         * by the taps that follow.
         */
        @Override
        public boolean onItemLongClick(View v) {
            selectionMode = true;
            if (messageSelectListener != null)
                messageSelectListener.onMessageSelectionStartedStatusChanged(selectionMode);
            return false;
        }
    }
}
