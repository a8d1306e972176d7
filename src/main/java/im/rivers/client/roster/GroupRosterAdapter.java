/*
 * Shows topics in a grid and filters them by name, using a full list for searching and a visible
 * list that the grid draws. filter rebuilds the visible list from the full one and reports through
 * the SearchObserver whether any name matched; removeContact takes a topic out of both lists. A
 * topic with id "createfirstcube" is a placeholder: it has its own view type and model and never
 * matches a non-empty search.
 */
package im.rivers.client.roster;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.chat.SearchObserver;
import im.rivers.backend.topic.Topic;
import im.rivers.client.R;
import im.rivers.client.binding.AbstractTaskItemBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GroupRosterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Both lists are copies made in the constructor, so later changes to the caller's list are not
     * seen here.
     */
    private ArrayList<Topic> allContacts;
    private List<Topic> visibleContacts;
    private SearchObserver emptyStateListener;

    public class GroupRosterViewHolder extends RecyclerView.ViewHolder {

        private AbstractTaskItemBinding binding;

        GroupRosterViewHolder(AbstractTaskItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * A holder keeps the model it got on first bind; later binds only move that model to the
         * new topic.
         */
        public void bind(Topic contact) {
            if (binding.getTaskItem() == null) {
                // The create-first-cube placeholder gets the model whose click opens onboarding.
                binding.setTaskItem(contact.getTopicId().equals("createfirstcube")
                        ? new CreateFirstCubeClickListener(contact) : new ContactViewModel(contact));
            } else {
                binding.getTaskItem().setContact(contact);
            }
        }
    }

    GroupRosterAdapter(List<Topic> contacts, SearchObserver listener) {

        this.allContacts = new ArrayList<>(contacts); // for search data
        this.visibleContacts = new ArrayList<>(contacts); // modified values
        this.emptyStateListener = listener;
    }

    /**
     * A null topic is ignored; removal uses Topic.equals on both lists, then the whole grid is
     * redrawn.
     */
    void removeContact(Topic contact) {
        if (contact != null) {
            allContacts.remove(contact);
            visibleContacts.remove(contact);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AbstractTaskItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.group_roaster_grid_item, parent, false);

        return new GroupRosterViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Topic contact = visibleContacts.get(position);
        ((GroupRosterViewHolder) holder).bind(contact);
    }

    @Override
    public int getItemViewType(int position) {
        // The placeholder has holders of its own, so a recycled holder keeps the right kind of model.
        return visibleContacts.get(position).getTopicId().equals("createfirstcube") ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return visibleContacts.size();
    }

    /* Modify model for search */
    public void filter(String charText) {
        // Both sides are lower-cased with the default locale, so matching is a case-insensitive
        // substring test; for example "team" matches "My Team".
        charText = charText.toLowerCase(Locale.getDefault());
        visibleContacts.clear();
        // An empty query restores every topic, the placeholder included, and makes no observer
        // call.
        if (charText.length() == 0) {
            visibleContacts.addAll(allContacts);
        } else {
            boolean found = false;
            for (Topic contact : allContacts) {
                if (!contact.getTopicId().equals("createfirstcube") && contact.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    visibleContacts.add(contact);
                    found = true;
                }
            }
            // onSearchFailed reports no match and onSearchStarted reports at least one.
            if (!found) { // empty state
                emptyStateListener.onSearchFailed();
            } else {
                emptyStateListener.onSearchStarted();
            }
        }
        notifyDataSetChanged();
    }
}
