/*
 * Lists MemberItem rows for contacts and narrows them by a name search. allItems holds every
 * member sorted by name, and visibleItems holds the subset on screen. applyFilter rebuilds
 * visibleItems from allItems and tells a SearchObserver whether anything matched. Both lists share
 * the same MemberItem objects, so a selection made while filtered survives a change of query and
 * is read back by getSelectedContacts.
 */
package im.rivers.client.taskulu.filtermembers;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.chat.SearchObserver;
import im.rivers.backend.contacts.Contact;
import im.rivers.client.R;
import im.rivers.client.binding.ProjectItemBaseBinding;
import im.rivers.client.contact.AvatarInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private SearchObserver callback;
    /**
     * Entries in both lists must be MemberItem instances, because binding and getSelectedContacts
     * cast them.
     */
    private List<AvatarInfo> visibleItems = new ArrayList<>();
    private List<AvatarInfo> allItems = new ArrayList<>();
    private String query = null;

    public MemberAdapter(SearchObserver callback) {
        super();
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ProjectItemBaseBinding itemBinding = DataBindingUtil.inflate(
                inflater, R.layout.filter_member_item, parent, false);

        return new MemberViewHolder(itemBinding);
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    /**
     * An empty result calls onSearchFailed and anything else calls onSearchStarted, before the
     * list is replaced. Example: with members Alpha and Beta, the query "al" keeps Alpha and calls
     * onSearchStarted, while "z" empties the list and calls onSearchFailed.
     */
    public void applyFilter(String query) {
        this.query = query;
        List<AvatarInfo> filteredItems = filterByName(query);
        if (filteredItems.isEmpty()) {
            callback.onSearchFailed();
        } else {
            callback.onSearchStarted();
        }

        visibleItems.clear();
        visibleItems.addAll(filteredItems);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MemberViewHolder) {
            MemberViewHolder itemHolder = (MemberViewHolder) holder;
            itemHolder.bind((MemberItem) visibleItems.get(position));
        }
    }

    /**
     * Walks allItems rather than visibleItems, so members hidden by the current query still count.
     * The result follows allItems' name order.
     */
    public List<Contact> getSelectedContacts() {
        List<Contact> result = new ArrayList<>();
        for (int i = 0; i < allItems.size(); i++) {
            MemberItem item = (MemberItem) allItems.get(i);
            if (item.isSelected()) {
                result.add(allItems.get(i).getContact());
            }
        }
        return result;
    }

    /**
     * selected is indexed by position in contacts before sorting, and a true entry calls reset,
     * which marks that item selected. Items are appended, so a second call adds duplicates. Both
     * lists are filled first and then sorted separately with the same comparison.
     */
    public void setContacts(List<Contact> contacts, SparseBooleanArray selected) {
        for (int i = 0; i < contacts.size(); i++) {
            Contact contact = contacts.get(i);
            MemberItem item = new MemberItem(contact);
            if (selected.get(i)) {
                item.reset();
            }

            visibleItems.add(item);
            allItems.add(item);
        }

        // Compares lower-cased contact names with String.compareTo, so "Delta" and "delta" tie.
        // Collections.sort is stable, so tied items keep their input order.
        Collections.sort(allItems, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareByName((AvatarInfo) o1, (AvatarInfo) o2);
            }

            public int compareByName(AvatarInfo s1, AvatarInfo s2) {
                return s1.getContact().getName().toLowerCase().compareTo(
                        s2.getContact().getName().toLowerCase());
            }
        });

        Collections.sort(visibleItems, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareByName((AvatarInfo) o1, (AvatarInfo) o2);
            }

            public int compareByName(AvatarInfo s1, AvatarInfo s2) {
                return s1.getContact().getName().toLowerCase().compareTo(
                        s2.getContact().getName().toLowerCase());
            }
        });

        notifyDataSetChanged();
    }

    /**
     * A null pattern returns a copy of all items. Any other pattern keeps items whose
     * getDisplayName contains it, ignoring case. That is a different getter from the getName used
     * for sorting. The result keeps allItems' order.
     */
    public List<AvatarInfo> filterByName(String namePattern) {
        if (namePattern == null) {
            List<AvatarInfo> filteredList = new ArrayList<>();
            filteredList.addAll(allItems);
            return filteredList;
        }
        String pattern = namePattern.toLowerCase();
        List<AvatarInfo> filteredList = new ArrayList<>();
        for (int i = 0; i < allItems.size(); i++) {
            if (allItems.get(i).getDisplayName().toLowerCase().contains(pattern)) {
                filteredList.add(allItems.get(i));
            }

        }
        return filteredList;
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        private final ProjectItemBaseBinding binding;

        public MemberViewHolder(ProjectItemBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(MemberItem item) {
            binding.setItem(item);
            binding.executePendingBindings();
        }
    }
}
