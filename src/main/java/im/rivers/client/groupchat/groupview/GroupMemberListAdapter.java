/*
 * Holds a group's members, sorted with admins first and then by name, and shows them as data-bound
 * rows. When emptyView is non-null it appears as an extra row at position 0, and every member row
 * moves down by one. addMembers and removeMembers skip members without a contact, then sort the
 * whole list again and refresh all rows.
 */
package im.rivers.client.groupchat.groupview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.topic.Member;
import im.rivers.client.R;
import im.rivers.client.binding.AbstractGroupViewBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupMemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header view; hasHeader and the position shift depend only on whether this is non-null.
     */
    private View emptyView;
    private List<Member> members = new ArrayList<>();

    public boolean hasHeader() {
        return emptyView != null;
    }

    protected void clearMembers() {
        members.clear();
    }

    protected void sortMembers() {
        Collections.sort(members, new Comparator<Member>() {
            @Override
            public int compare(Member o1, Member o2) {
                return compareMembers(o1, o2);
            }

            public int compareMembers(Member m1, Member m2) {
                // Admins sort before every other role. Two admins, or two non-admins of any roles,
                // fall through to name order; for example, an admin and a participant compare as
                // -1 whatever their names.
                if (m1.getRole() == Member.Role.ADMIN && m2.getRole() != Member.Role.ADMIN) {
                    return -1;
                } else if (m1.getRole() != Member.Role.ADMIN && m2.getRole() == Member.Role.ADMIN) {
                    return 1;
                }

                return m1.compareByName(m2);
            }
        });

    }

    void addMembers(List<Member> members) {
        // A null or empty list changes nothing and triggers no refresh.
        if (members != null && !members.isEmpty()) {
            for (final Member member : members) {
                // Members without a contact are left out, because each row's model is built from
                // the contact.
                if (member.getContact() != null) {
                    // Nothing checks for duplicates, so adding an equal member twice gives two
                    // rows.
                    this.members.add(member);
                }
            }
            sortMembers();

            notifyDataSetChanged();
        }
    }

    void removeMembers(List<Member> members) {
        if (members != null && !members.isEmpty()) {
            for (final Member member : members) {
                if (member.getContact() != null) {
                    // List.remove drops only the first element equal to the member.
                    this.members.remove(member);
                }
            }
            sortMembers();

            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            final AbstractGroupViewBinding binding = DataBindingUtil.inflate(
                    LayoutInflater.from(parent.getContext()), R.layout.group_member_item, parent, false);
            return new GroupMemberViewHolder(binding);
        } else {
            // ViewHolder is abstract, so wrapping the header needs an anonymous subclass; its
            // toString override adds nothing.
            return new RecyclerView.ViewHolder(emptyView) {
                @Override
                public String toString() {
                    return super.toString();
                }
            } ;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            // With a header, position 3 maps to members.get(2); header rows are left unbound.
            final int index = hasHeader() ? position - 1 : position;
            ((GroupMemberViewHolder) holder).bind(members.get(index));
        }
    }

    @Override
    public int getItemCount() {
        int count = members.size();
        // One is added for the header row when it exists.
        return hasHeader() ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && hasHeader()) {
            return 0;
        }
        return 1;
    }

    public static class GroupMemberViewHolder extends RecyclerView.ViewHolder {

        AbstractGroupViewBinding binding;

        public GroupMemberViewHolder(AbstractGroupViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(Member member) {
            // A new holder creates its model once; a recycled holder passes the new member to its
            // existing model, which moves its listeners over.
            if (binding.getGroupDetail() == null) {
                binding.setGroupDetail(new GroupMemberViewModel(member));
            } else {
                binding.getGroupDetail().onMemberChanged(member);
            }
        }
    }

}
