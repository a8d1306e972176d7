/*
 * Backs the roster grid with one list that mixes real topics and an optional placeholder topic
 * whose id is "createfirstcube". That id alone selects view type 1 and the create-cube layout;
 * every other item uses the grid item layout. Mutating methods are synchronized and notify the
 * RecyclerView after each change. Each holder keeps one view model per binding and swaps only its
 * topic on rebind.
 */
package im.rivers.client.roster;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.topic.Topic;
import im.rivers.client.R;
import im.rivers.client.analytics.AnalyticsManager;
import im.rivers.client.binding.AbstractTaskItemBinding;
import im.rivers.client.binding.OnboardingStateBindingBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RosterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned live by getItems, so a caller's changes bypass the synchronized methods and their
     * notifications.
     */
    private List<Topic> items = new ArrayList<>();

    /**
     * Non-null once the placeholder has been added; addCreateCubeItem uses it to add the
     * placeholder at most once.
     */
    private Topic createCubeItem;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            OnboardingStateBindingBase binding =
                    DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.create_first_cube_roaster_item, parent, false);
            return new CreateCubeHolder(binding);
        } else {
            AbstractTaskItemBinding binding =
                    DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.group_roaster_grid_item, parent, false);
            return new GroupHolder(binding);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Topic item = items.get(position);
        if (getItemViewType(position) == 1) {
            ((CreateCubeHolder) holder).bind(item);
        } else {
            ((GroupHolder) holder).bind(item);
        }
    }

    public List<Topic> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView.Adapter returns 0 by default, so non-placeholder items use type 0.
        if(items.get(position).getTopicId().equals("createfirstcube")){
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    synchronized void addCreateCubeItem() {
        if (createCubeItem == null) {
            createCubeItem = new Topic("createfirstcube", false);
            items.add(createCubeItem);
            notifyDataSetChanged();
        }
    }

    synchronized void removeCreateCubeItem() {
        if (createCubeItem != null) {
            items.remove(createCubeItem);
            notifyDataSetChanged();
        }
    }



    /**
     * Appends without checking for existing ids, then re-sorts everything and redraws the whole
     * list. Null or empty input changes nothing and skips the tracker call.
     */
    synchronized void addGroups(List<Topic> newGroups) {
        if (newGroups != null && !newGroups.isEmpty()) {
            AnalyticsManager.initTracker(true);
            items.addAll(newGroups);
            sortItems();
        }
    }

    synchronized void removeGroup(Topic group) {
        if (group != null) {
            // Keeps the last index whose topic id matches. The object itself is removed through
            // List.remove, which relies on Topic.equals, and only a found index is notified.
            int position = -1;
            for (int i = 0; i < items.size(); i++) {
                if(items.get(i).getTopicId().equals(group.getTopicId())){
                    position = i;
                }
            }
            items.remove(group);
            if (position != -1) {
                notifyItemRemoved(position);
            }
        }
    }

    synchronized void sortItems() {
        // Topic must be Comparable for Collections.sort; the placeholder is sorted along with the
        // real topics.
        Collections.sort(items);
        notifyDataSetChanged();
    }

    /**
     * Returns null on an empty list, which callers use to skip re-sorting.
     */
    Topic getFirstItem() {
        return items.isEmpty() ? null : items.get(0);
    }

    public class CreateCubeHolder extends RecyclerView.ViewHolder {

        private OnboardingStateBindingBase binding;

        CreateCubeHolder(OnboardingStateBindingBase binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * The first bind creates the view model; recycled holders reuse it and only swap the
         * topic.
         */
        public void bind(Topic item) {
            if (binding.getState() == null) {
                binding.setState(new CreateFirstCubeClickListener(item));
            } else {
                binding.getState().setContact(item);
            }
        }
    }

    public class GroupHolder extends RecyclerView.ViewHolder {

        private AbstractTaskItemBinding binding;

        GroupHolder(AbstractTaskItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Same reuse rule as CreateCubeHolder: a new ContactViewModel is created only on the first
         * bind.
         */
        public void bind(Topic item) {
            if (binding.getTaskItem() == null) {
                binding.setTaskItem(new ContactViewModel(item));
            } else {
                binding.getTaskItem().setContact(item);
            }
        }
    }

}
