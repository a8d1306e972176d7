/*
 * Backs a strip of thumbnails for a list of file paths. It outlines the selected entry and shows
 * the video icon where the matching flag is true. The selected index lives in the adapter and
 * changes through setSelectedPosition or a tap on an item; a tap also reports the index and path
 * to the OnImageSelectedListener. The constructor and setCheckedFlags keep the given lists by
 * reference, so removeItem edits the caller's lists.
 */
package im.rivers.client.file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import im.rivers.client.ImageLoader;
import im.rivers.client.R;

import java.util.ArrayList;

public class ImageStripAdapter extends RecyclerView.Adapter<ImageStripAdapter.ImageViewHolder> {
    private Context context;
    private ArrayList<String> paths;
    /**
     * Parallel to paths by index and optional. Rows past its end keep whatever icon visibility
     * their view already has.
     */
    private ArrayList<Boolean> checkedFlags;
    private OnImageSelectedListener listener;
    private int selectedPosition;

    public ImageStripAdapter(Context context, ArrayList<String> paths, int startIndex, OnImageSelectedListener listener) {
        this.context = context;
        this.paths = paths;
        this.selectedPosition = startIndex;
        this.listener = listener;
    }

    public void setCheckedFlags(ArrayList<Boolean> checkedFlags) {
        this.checkedFlags = checkedFlags;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_strip, null);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        // Only the row at selectedPosition shows its border.
        holder.border.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        // The bounds check lets the flag list be shorter than paths.
        if(checkedFlags != null && position >=0 && position < checkedFlags.size()) {
            holder.videoIcon.setVisibility(checkedFlags.get(position) ? View.VISIBLE : View.GONE);
        }
        ImageLoader.with(context).load(paths.get(position)).into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public void removeItem(int index){
        paths.remove(index);
        // A flag is removed only when the list reaches index, which keeps the two lists aligned by
        // position.
        if(this.checkedFlags != null && index < this.checkedFlags.size()) {
            this.checkedFlags.remove(index);
        }
        // A full refresh, since every later position shifts down by one.
        this.notifyDataSetChanged();
    }

    /**
     * The old row and the new row are both rebound so that the border moves. Example: moving from
     * 2 to 5 redraws rows 2 and 5.
     */
    public void setSelectedPosition(int position) {
        int lastIndex = selectedPosition;
        this.selectedPosition = position;
        notifyItemChanged(lastIndex);
        notifyItemChanged(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a recycled holder is only reused for the same
        // position.
        return position;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView thumbnail;
        View border;
        View videoIcon;

        public ImageViewHolder(View itemView) {
            super(itemView);

            thumbnail = (ImageView) itemView.findViewById(R.id.image);
            border = itemView.findViewById(R.id.border);
            videoIcon = itemView.findViewById(R.id.video_icon);

            itemView.setOnClickListener(this);
        }

        /**
         * Runs the same selection path as a tap; onClick does not read its view argument.
         */
        public void triggerClick() {
            onClick(null);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Nothing happens when no listener is set or when the holder has no current adapter
            // position. In that case the selection does not change either.
            if(listener != null && position != RecyclerView.NO_POSITION) {
                int lastIndex = selectedPosition;
                selectedPosition = position;
                notifyItemChanged(lastIndex);
                notifyItemChanged(selectedPosition);
                // Reports the new index and its path after both rows have been rebound.
                listener.onImageSelected(selectedPosition, paths.get(selectedPosition));
            }
        }
    }

    public interface OnImageSelectedListener {
        void onImageSelected(int position, String path);
    }
}
