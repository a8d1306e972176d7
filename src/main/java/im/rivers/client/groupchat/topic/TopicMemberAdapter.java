/*
 * Shows a topic's members in a RecyclerView, with topic owners first and the rest ordered by name.
 * addMembers and removeMembers change the list and then re-sort and redraw through refresh.
 * clearMembers empties the list without notifying, so after clearing, the view updates only on a
 * later refresh or a non-empty addMembers. Holders keep their TopicMemberViewModel across rebinds
 * and only swap the member inside it.
 */
package im.rivers.client.groupchat.topic;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.topic.ContactRecipient;
import im.rivers.client.R;
import im.rivers.client.binding.MemberItemBaseBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TopicMemberAdapter extends RecyclerView.Adapter {


    public class TopicMemberViewHolder extends RecyclerView.ViewHolder {

        private final MemberItemBaseBinding binding;

        public TopicMemberViewHolder(MemberItemBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(ContactRecipient item) {
            // The first bind creates the model; later binds reuse it through setMember, so the
            // row's binding keeps the same object.
            if (binding.getMember() == null) {
                binding.setMember(new TopicMemberViewModel(item));
            } else {
                binding.getMember().setMember(item);
            }
        }

    }

    private List<ContactRecipient> members = new ArrayList<>();

    protected void addMembers(List<ContactRecipient> members) {
        // A null or empty list returns without refreshing. Members lacking a contact are skipped.
        // Nothing checks for duplicates, so adding the same member twice lists it twice.
        if (members != null && !members.isEmpty()) {
            for (ContactRecipient member : members) {
                if (member.getContact() != null) {
                    this.members.add(member);
                }
            }
            refresh();
        }
    }

    protected void removeMembers(List<ContactRecipient> members) {
        if (members != null && !members.isEmpty()) {
            for (ContactRecipient member : members) {
                if (member.getContact() != null) {
                    // Removal relies on ContactRecipient equality, and List.remove takes out only
                    // the first matching entry.
                    this.members.remove(member);
                }
            }
            refresh();
        }
    }

    protected void sortMembers() {

        // Raw Comparator. Every element in members is a ContactRecipient and is cast inside
        // compare.
        Collections.sort(members, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareMembers((ContactRecipient) o1, (ContactRecipient) o2);
            }

            public int compareMembers(ContactRecipient u1, ContactRecipient u2) {
                // Owners sort before non-owners whatever their names, so an owner named Z comes
                // before a member named A. Two owners, or two non-owners, are ordered by
                // compareByName.
                if (u1.isTopicOwner() && !u2.isTopicOwner()) {
                    return -1;
                } else if (!u1.isTopicOwner() && u2.isTopicOwner()) {
                    return 1;
                } else {
                    return u1.compareByName(u2);
                }
            }
        });
    }

    /**
     * Sorting runs before the notify so that rebinding reads members in display order.
     */
    void refresh() {
        sortMembers();
        notifyDataSetChanged();
    }

    protected void clearMembers() {
        // Nothing is notified here, so the RecyclerView still shows the old rows until the next
        // refresh.
        this.members.clear();
    }

    public TopicMemberViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        MemberItemBaseBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.topic_member_item, parent, false);
        return new TopicMemberViewHolder(binding);
    }

    public void bindViewHolder(TopicMemberViewHolder holder, int position) {
        holder.bind(members.get(position));
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates TopicMemberViewHolder, so this cast holds.
        bindViewHolder((TopicMemberViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
