/*
 * Lists pending group invites below one header row that shows how many there are. Position 0 is
 * always the header, so invite rows are shifted by one: position n shows items.get(n - 1). Each
 * invite row gets a freshly built InviteItemViewModel when it is bound.
 */
package im.rivers.client.groupchat.groupview;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.model.GroupInviteModel;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.binding.GroupViewBinding;
import im.rivers.client.binding.InviteCountBinding;

import java.util.ArrayList;
import java.util.List;

public class GroupInviteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<GroupInviteModel> items = new ArrayList<>();
    public GroupInviteListAdapter(List<GroupInviteModel> items){
        // Keeps the caller's list by reference instead of copying it.
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            InviteCountBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.all_group_invite_header, parent, false);
            return new HeaderViewHolder(binding);
        }

        GroupViewBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.group_invite_item, parent, false);
        return new InviteItemViewHolder(binding);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding chooses the holder type by position, matching getItemViewType, so a header
        // holder is only ever bound at position 0.
        if (position == 0) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;
            headerViewHolder.bindCount();

        }else{
            InviteItemViewHolder viewHolder = (InviteItemViewHolder)holder;

            viewHolder.bind(items.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        // With three invites this returns 4; an empty list still yields a header that shows zero.
        return count + 1; // 1 for header
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
                return 0;
            }
        return 1;
    }

    class InviteItemViewHolder extends RecyclerView.ViewHolder {
        private GroupViewBinding binding;

        public InviteItemViewHolder(GroupViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(GroupInviteModel data) {
                // A new model is built on every bind, so the avatar drawable is rebuilt each time
                // a row is recycled.
                binding.setGroupView(new InviteItemViewModel(data));
        }

    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private InviteCountBinding binding;

        public HeaderViewHolder(InviteCountBinding binding){
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bindCount(){
            // The count is the list size at bind time.
            binding.inviteCount.setText(String.format(RiverApplication.getInstance().getString(R.string.invited_contacts_text), items.size()));

        }
    }

}
