/*
 * Shows one group's cubes split into sections by topic id, each section a header with the topic
 * name (unless headers are hidden) followed by its cubes. The constructor sorts the cubes into
 * per-topic lists; getItemCount flattens those lists into items, which getItemViewType and
 * onBindViewHolder then index, so they rely on getItemCount having run first. removeCube drops one
 * cube and posts the redraw to the main thread.
 */
package im.rivers.client.cubeselect;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.util.TaskExecutor;
import im.rivers.client.R;
import im.rivers.client.binding.CardBaseBinding;
import im.rivers.client.binding.HeaderBaseBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupCubeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Object> items = new ArrayList<>();
    /**
     * Topic id to that topic's cubes; the lists are built here, so changing them leaves the
     * group's own list untouched.
     */
    Map<String, List<TopicRequestModel>> cubesByKey = new HashMap<>();
    /**
     * Topic id to header text; for a repeated id the last cube's name wins.
     */
    Map<String, String> namesByKey = new HashMap<>();
    private final boolean hideHeaders;

    public GroupCubeAdapter(CubeGroup group, boolean hideHeaders) {
        this.hideHeaders = hideHeaders;
        List<TopicRequestModel> cubes = group.getCubes();

        // For cubes A and C with topic "t1" and B with "t2", this yields t1 -> [A, C] and t2 ->
        // [B].
        for (int i = 0; i < cubes.size(); i++) {
            TopicRequestModel model = cubes.get(i);
            if (cubesByKey.containsKey(model.getTopicId())) {
                cubesByKey.get(model.getTopicId()).add(model);
            } else {
                List<TopicRequestModel> keyCubes = new ArrayList<>();
                keyCubes.add(model);
                cubesByKey.put(model.getTopicId(), keyCubes);
            }

            namesByKey.put(model.getTopicId(), model.getName());
        }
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
                ((HeaderViewHolder) viewHolder).bindHeader((String) items.get(i));
                break;
            case 1:
                ((CubeViewHolder) viewHolder).bind((TopicRequestModel) items.get(i));
                break;
        }

    }

    @Override
    public int getItemCount() {
        // items is rebuilt on every call in HashMap order, so section order need not follow the
        // input. With headers shown, t1 -> [A, C] flattens to [t1's name, A, C], size 3; with them
        // hidden, to [A, C], size 2.
        items.clear();
        for (Map.Entry<String, List<TopicRequestModel>> entry : cubesByKey.entrySet()) {
            if (!hideHeaders) {
                items.add(namesByKey.get(entry.getKey()));
            }
            items.addAll(entry.getValue());
        }

        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Header names are the only String items, so they get type 0 and cubes get type 1.
        if (items.get(position) instanceof String) {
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
            itemView.executePendingBindings();
            // The title text is hidden in every cube row.
            itemView.titleText.setVisibility(View.GONE);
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

    public void removeCube(String key, String jid) {
        List<TopicRequestModel> keyCubes = cubesByKey.get(key);

        if (keyCubes != null) {

            TopicRequestModel match = null;
            for (TopicRequestModel model : keyCubes) {
                // Only the first cube in the topic's list with this requester jid is removed.
                if (model.getTopicId().equals(key) && model.getRequesterJid().equals(jid)) {
                    match = model;
                    break;
                }
            }

            // Nothing to remove
            if (match == null) {
                // An unknown key or no matching cube changes nothing and skips the refresh.
                return;
            }

            keyCubes.remove(match);

            if (keyCubes.size() == 0) {
                // An empty section is dropped, so its header disappears as well.
                cubesByKey.remove(key);
            }

            // The data changes on the calling thread; only the notification is posted to the main
            // thread.
            TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }
}
