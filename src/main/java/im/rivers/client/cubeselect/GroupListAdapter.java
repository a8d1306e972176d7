/*
 * Shows one row per cube group and passes a chosen group on to CubeSelectFragment. Each row binds
 * its CubeGroup and gets the adapter as presenter; onGroupSelected forwards the group to
 * returnSelectedGroup.
 */
package im.rivers.client.cubeselect;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.client.R;
import im.rivers.client.binding.ItemTopicAllCubesBaseBinding;

import java.util.List;

/**
 * Adapter for displaying the list of cube groups to select from
 */
public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.GroupViewHolder> implements GroupSelectListener {
    /**
     * The fragment's own list, held by reference.
     */
    private List<CubeGroup> groups;
    private CubeSelectFragment listener;

    public GroupListAdapter(List<CubeGroup> groupList, CubeSelectFragment listener) {
        this.groups = groupList;
        this.listener = listener;
    }


    class GroupViewHolder extends RecyclerView.ViewHolder {
        ItemTopicAllCubesBaseBinding binding;

        public GroupViewHolder(ItemTopicAllCubesBaseBinding actionRowBinding) {
            super(actionRowBinding.getRoot());
            this.binding = actionRowBinding;
            // executePendingBindings applies pending binding updates immediately rather than on
            // the next frame.
            binding.executePendingBindings();
        }

        public void bind(CubeGroup group) {
            binding.setItem(group);
        }
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        ItemTopicAllCubesBaseBinding actionRowBinding = DataBindingUtil.inflate(layoutInflater, R.layout.item_topic_all_cubes, parent, false);
        return new GroupListAdapter.GroupViewHolder(actionRowBinding);
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, final int position) {
        holder.bind(groups.get(position));
        // Each bound row gets this adapter, a GroupSelectListener, as its presenter.
        holder.binding.setPresenter(this);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, and RecyclerView only reuses a holder for the same
        // type, so rows are never recycled across positions.
        return position;
    }


    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void onGroupSelected(CubeGroup group) {
        listener.returnSelectedGroup(group);
    }
}
