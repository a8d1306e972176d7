/*
 * Shows a list of photo albums in a RecyclerView, one row per map that holds the keys "count",
 * "album_name" and "path". Each row shows its title and count as text and loads a centre-cropped
 * thumbnail from the file at "path" with Glide. setItems replaces the whole list and redraws every
 * row. A tap on a row's card sends that row's adapter position, as a decimal string, to the
 * listener given to setItemClickListener through onSearchSubmitted.
 */
package im.rivers.client.file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import im.rivers.client.R;
import im.rivers.client.binding.GalleryItemBinding;
import im.rivers.client.roster.ContactListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setItems is called; getItemCount treats null as an empty list, so nothing is
     * bound before then.
     */
    private ArrayList<HashMap<String, String>> items;
    private Context context;
    private ContactListener itemClickListener;

    public AlbumAdapter(Context context){
        this.context=context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        GalleryItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.album_row, parent, false);
        return new AlbumViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HashMap<String, String> item = items.get(position);
        ((AlbumViewHolder) holder).bind(item);
    }
    /**
     * Registers itself as the click listener of the card view, so a tap anywhere on the card
     * reports the row.
     */
    class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private GalleryItemBinding binding;
        public AlbumViewHolder(@NonNull GalleryItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.binding.cardView.setOnClickListener(this);
        }

        public void bind(HashMap<String, String> hashMap){
            binding.galleryCount.setText(hashMap.get("count"));
            binding.galleryTitle.setText(hashMap.get("album_name"));
            Glide.with(context)
                    .load(new File(hashMap.get("path")))
                    .centerCrop()
                    .into(binding.galleryImage);
        }

        @Override
        public void onClick(View v) {
            // The position goes out as text, so a tap on the third row sends "2".
            itemClickListener.onSearchSubmitted("" + getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0:items.size();

    }
    public void setItems(ArrayList<HashMap<String, String>> _items) {
        this.items =_items;
        notifyDataSetChanged();
    }
    @Override
    public long getItemId(int position) {
        // The id comes from the map's content hash, so it follows the row's data rather than its
        // position, and two rows with equal maps get equal ids.
        return items.get(position).hashCode();
    }
    public void setItemClickListener(ContactListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView never gives a holder built for one
        // position to another position.
        return position;
    }


}
