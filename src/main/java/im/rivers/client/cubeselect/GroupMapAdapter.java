/*
 * Shows several cube groups in one list, each as a header row with the group's name followed by
 * its cubes. The map passed in is kept by reference; getItemCount flattens it into items, which
 * getItemViewType and onBindViewHolder then index. removeCube edits the group's own cube list and
 * the map itself, so the caller sees the change, and posts the redraw to the main thread.
 */
package im.rivers.client.cubeselect;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.util.TaskExecutor;
import im.rivers.client.R;
import im.rivers.client.binding.CardBaseBinding;
import im.rivers.client.binding.HeaderBaseBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupMapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Object> items = new ArrayList<>();
    /**
     * Keys are looked up by the groupJid passed to removeCube.
     */
    Map<String, CubeGroup> groups;

    public GroupMapAdapter(Map<String, CubeGroup> groups) {
        this.groups = groups;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case 0:
                HeaderBaseBinding headerBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.item_topic_header, parent, false);
                viewHolder = new HeaderViewHolder(headerBinding);
                break;
            default:
                CardBaseBinding cubeBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.item_topic_select_cube, parent, false);
                viewHolder = new CubeViewHolder(cubeBinding);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        switch (getItemViewType(i)) {
            case 0:
                ((HeaderViewHolder) viewHolder).bindHeader(((CubeGroup) items.get(i)).getName());
                break;
            case 1:
                ((CubeViewHolder) viewHolder).bind((TopicRequestModel) items.get(i));
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Rebuilt on each call in map order: for groups G1 with cubes [a, b] and G2 with [c],
        // items becomes [G1, a, b, G2, c], size 5.
        items.clear();
        for (Map.Entry<String, CubeGroup> entry : groups.entrySet()) {
            items.add(entry.getValue());

            items.addAll(entry.getValue().getCubes());
        }

        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // CubeGroup items are headers (type 0) and show the group's name; everything else is a
        // cube (type 1).
        if (items.get(position) instanceof CubeGroup) {
            return 0;
        } else {
            return 1;
        }
    }

    class CubeViewHolder extends RecyclerView.ViewHolder {

        CardBaseBinding binding;

        CubeViewHolder(CardBaseBinding itemView) {
            super(itemView.getRoot());

            this.binding = itemView;
            // Unlike GroupCubeAdapter, cube rows here keep their title text visible.
            itemView.executePendingBindings();
        }

        public void bind(TopicRequestModel model) {
            binding.setPresenter(model);
        }
    }


    class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderBaseBinding binding;

        HeaderViewHolder(HeaderBaseBinding itemView) {
            super(itemView.getRoot());
            this.binding = itemView;
            itemView.executePendingBindings();
        }

        public void bindHeader(String title) {
            binding.titleText.setText(title);
        }
    }

    public void removeCube(String groupJid, String groupName, String jid) {
        CubeGroup group = groups.get(groupJid);

        if (group != null) {
            List<TopicRequestModel> keyCubes = group.getCubes();

            TopicRequestModel match = null;
            // The cube's topic id is compared to groupName, and the first cube that also matches
            // the requester jid is taken.
            for (TopicRequestModel model : group.getCubes()) {
                if (model.getTopicId().equals(groupName) && model.getRequesterJid().equals(jid)) {
                    match = model;
                    break;
                }
            }

            // Nothing to remove
            if (match == null) {
                // An unknown group or no matching cube changes nothing and skips the refresh.
                return;
            }

            // This removes from the CubeGroup's own list, so the group object changes for every
            // holder of it.
            keyCubes.remove(match);

            if (keyCubes.size() == 0) {
                // A group with no cubes left is removed from the shared map, taking its header row
                // with it.
                groups.remove(groupJid);
            }

            // Only the notification is posted to the main thread; the data has already changed.
            TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }
}
