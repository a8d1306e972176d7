package im.rivers.client.file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import im.rivers.backend.Config.AppConfig;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.FileUtils;
import im.rivers.client.ImageLoader;
import im.rivers.client.R;
import im.rivers.client.binding.GalleryItemBindingBase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The type File grid adapter is used to display the list of files present inside specified Album.
 */
class FileGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keyed by adapter position, and every value is true. Insertion order is selection order,
     * which getSelectedPaths relies on.
     */
    private LinkedHashMap<Integer, Boolean> selectedPositions = new LinkedHashMap<>();
    /**
     * Maps a position to its 1-based badge number.
     */
    private LinkedHashMap<Integer, Integer> selectionOrder = new LinkedHashMap<>();
    private ArrayList<HashMap<String, String>> items;
    private boolean multiSelect;
    private SelectionListener selectionListener;
    private ProgressListener sizeLimitListener;
    private AppConfig limitConfig;
    private Context context;

    /**
     * Instantiates a new File grid adapter.
     *  @param items       List of items to display.
     * @param multiSelect Is selection is single/multi.
     * @param context the context
     */
    FileGridAdapter(ArrayList<HashMap<String, String>> items, boolean multiSelect, Context context) {
        this.items = items;
        this.multiSelect = multiSelect;
        this.context = context;
    }

    /**
     * Replaces the list and redraws everything. Both selection maps are left as they are.
     */
    void setItems(ArrayList<HashMap<String, String>> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder RecyclerView.ViewHolder} of the given type to represent
     * an item.
     * <p>
     * This new RecyclerView.ViewHolder should be constructed with a new {@link View View} that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new RecyclerView.ViewHolder will be used to display items of the adapter using
     * {@link #onBindViewHolder(RecyclerView.ViewHolder, int)}. Since it will be re-used to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary {@link View#findViewById(int)} calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new RecyclerView that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GalleryItemBindingBase binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.single_album_row, parent, false);
        return new FileViewHolder(binding);
    }


    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the {@link RecyclerView.ViewHolder#itemView} to reflect the item at the given
     * position.
     * <p>
     * Note that unlike {@link android.widget.ListView}, RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the <code>position</code> parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use {@link RecyclerView.ViewHolder#getAdapterPosition()} which will
     * have the updated adapter position.
     * <p>
     * Override {@link #onBindViewHolder(RecyclerView.ViewHolder, int, java.util.List)} instead if Adapter can
     * handle efficient partial bind.
     *
     * @param holder   The RecyclerView.ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final HashMap<String, String> item = items.get(position);
        FileViewHolder fileHolder = ((FileViewHolder) holder);
        fileHolder.bind(item, position);
        // The click handler uses the position captured at bind time.
        fileHolder.binding.galleryImage.setOnClickListener((View v) -> {
            onRowClicked(position, holder, v);
        });


    }

    /**
     * A thumbnail click counts only with a listener set, fewer than 10 items selected, and the
     * file under the size limit. An unchecked item gets selected and badged. The listener is then
     * always told, which opens the preview. At 10 selections, even clicking an already selected
     * item only shows the toast.
     */
    private void onRowClicked(int position, final RecyclerView.ViewHolder holder, View v) {

        if (selectionListener != null && canSelectMore(context) && isWithinSizeLimit(items.get(position).get("path"))) {
            FileViewHolder fileHolder = ((FileViewHolder) holder);
            if (!fileHolder.binding.cbSelected.isChecked()) {
                setSelected(position, true);
                updateOrderBadge(fileHolder.binding.selectionSequence, true, position);
            }
            selectionListener.onItemChanged(position);
        }
    }

    /**
     * Ids and view types both equal the position, so no holder is shared between two positions.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return (null == items) ? 0 : items.size();
    }

    private void updateOrderBadge(TextView selectionSequence, boolean add, int position) {
        if (add) {
            // The badge number is the selection count after insertion, so the third item selected
            // shows 3. setSelected must run before this.
            selectionOrder.put(position, selectedPositions.size());
            selectionSequence.setText(String.valueOf(selectedPositions.size()));
            notifyItemChanged(position);
        } else {
            removeSelectionOrder(position);


        }
    }

    /**
     * Does nothing when the position has no badge.
     */
    public void removeSelectionOrder(int position) {
        int removedOrder = (selectionOrder.get(position) != null) ? selectionOrder.get(position) : -1;
        if (removedOrder != -1) {
            selectionOrder.remove(position);
            shiftSelectionOrders(removedOrder);
        }
    }

    /**
     * Every order above the removed one drops by one. Example: badges 1, 2, 3 with 2 removed
     * become 1, 2. The full refresh redraws every badge.
     */
    private void shiftSelectionOrders(int removedOrder) {
        int lastOrder = -1;
        for (Integer integer : selectionOrder.keySet()) {
            if (selectionOrder.get(integer) != null) {
                int order = selectionOrder.get(integer);
                if (removedOrder < order) {
                    selectionOrder.put(integer, order - 1);
                }
                if (lastOrder < integer) {
                    lastOrder = integer;
                }
            }
        }
        notifyDataSetChanged();
    }

    private boolean canSelectMore(Context context) {
        // Hard cap of 10 selected items. The toast shows the same number.
        if (selectedPositions.size() >= 10) {
            Toast.makeText(context, String.format(context.getString(R.string.msg_file_select_limit), 10), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Compares whole megabytes, and a size equal to the limit counts as too large. limitConfig is
     * first set in bind, and both callers are listeners installed during bind.
     */
    private boolean isWithinSizeLimit(String path) {
        int size = FileUtils.getFileSizeMb(path); //in mb
        if (limitConfig != null && size >= limitConfig.getFileSizeLimit()) {
            if (sizeLimitListener != null) {
                sizeLimitListener.onProgress(size, limitConfig.getFileSizeLimit());
            }
            return false;
        }

        return true;
    }

    /**
     * Used to set any position selected or unselected.
     *
     * @param pos      The position to select.
     * @param selected Is selected or not.
     */
    public void setSelected(int pos, boolean selected) {

        // In single-select mode calls are ignored. Otherwise the listener gets the live map after
        // every change.
        if (multiSelect) {
            if (selected) {
                selectedPositions.put(pos, true);
            } else {
                selectedPositions.remove(pos);
            }
            selectionListener.onSelectionChanged(selectedPositions);
        }
    }

    /**
     * Selected positions {@link HashMap} has ids of all selected items. Retutns this map.
     *
     * @return Current selected positions.
     */
    HashMap<Integer, Boolean> getSelectedPositions() {
        // Returns the live map, so callers see later changes.
        return selectedPositions;
    }

    /**
     * Clears current selection.
     */
    void clearSelection() {
        // Empties both maps, redraws, then reports the empty map so the title and tick reset.
        selectedPositions.clear();
        selectionOrder.clear();
        notifyDataSetChanged();
        selectionListener.onSelectionChanged(selectedPositions);
    }

    /**
     * Listener which is notified when selection is changed like when item is selected/deselected.
     *
     * @param listener the listener
     */
    void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Sets size limit listener.
     *
     * @param listener the listener
     */
    void setSizeLimitListener(ProgressListener listener) {
        this.sizeLimitListener = listener;
    }


    /**
     * The type File view holder is used for every item in list.
     */
    class FileViewHolder extends RecyclerView.ViewHolder {
        private GalleryItemBindingBase binding;

        /**
         * Instantiates a new File view holder.
         *
         * @param binding the bindingBase
         */
        FileViewHolder(GalleryItemBindingBase binding) {
            super(binding.getRoot());
            this.binding = binding;
        }


        /**
         * Sets up data of every item in list.
         *
         * @param item     Map of data.
         * @param position The position of item.
         */

        public void bind(HashMap<String, String> item, final int position) {

            try {
                // The client config is fetched on the first bind only. A failure in the thumbnail
                // or config load is swallowed.
                if (limitConfig == null) {
                    limitConfig = CommonUtils.getClientConfig(context);
                }
                ImageLoader.with(context).load(new File(item.get("path")))
                        .override(250).centerCrop()
                        .transition(DrawableTransitionOptions.withCrossFade()).into(binding.galleryImage);
            } catch (Exception e) {
                // thumbnail loading errors are ignored
            }

            int size = FileUtils.getFileSizeMb(item.get("path"));
            // Same rule as isWithinSizeLimit: the overlay shows at or over the limit.
            boolean overSized = limitConfig != null && size >= limitConfig.getFileSizeLimit();
            binding.overlayImage.setVisibility(overSized ? View.VISIBLE : View.GONE);
            binding.selectionSequence.setText((selectionOrder.get(position) != null) ? String.valueOf(selectionOrder.get(position)) : "");
            if (multiSelect) {
                // setChecked runs before the new listener is set. Programmatic changes are also
                // filtered by the isPressed check below.
                binding.cbSelected.setChecked((selectedPositions.get(position) != null) ? true : false);
                binding.cbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        // Only user taps get through. The setChecked calls in bind and in the
                        // refusal branch do not run this logic again.
                        if (button.isPressed()) {
                            if (isChecked && canSelectMore(button.getContext()) && isWithinSizeLimit(item.get("path"))) {
                                setSelected(position, isChecked);
                                updateOrderBadge(binding.selectionSequence, isChecked, position);
                            } else {
                                setSelected(position, false);
                                button.setChecked(false);
                                updateOrderBadge(binding.selectionSequence, false, position);
                            }
                        }
                    }
                });
            } else {
                binding.cbSelected.setVisibility(View.GONE);
            }
        }
    }
}
