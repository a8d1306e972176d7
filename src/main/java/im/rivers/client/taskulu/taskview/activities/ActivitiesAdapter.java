/*
 * Backs the task activity list by wrapping each TaskuluActivity in an ActivityItemViewModel and
 * binding it into one data-binding row layout. Newer activities from a refresh enter at the top
 * through insertActivities, and older pages are added at the bottom through appendActivities, so
 * the list runs newest to oldest. The fragment and the timeline decoration read items back through
 * getActivity and getLastActivity.
 */
package im.rivers.client.taskulu.taskview.activities;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.model.TaskuluActivity;
import im.rivers.client.R;
import im.rivers.client.binding.TaskHeaderBinding;
import im.rivers.client.contact.AvatarInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ActivityItemViewModel> items = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so every row inflates the same layout; attachToParent is
        // false because the RecyclerView attaches the row itself.
        TaskHeaderBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.task_view_activity_item, parent, false);
        return new ActivityViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActivityItemViewModel item = items.get(position);
        ((ActivityViewHolder)holder).bind(item);
    }

    /**
     * Inserts incoming activities at the top in their given order and stops at the first one whose
     * id is already present, so anything after that duplicate is skipped. For example, with items
     * [C, B] and input [E, D, C], E goes to 0, D goes to 1, C ends the loop, and true is returned.
     * It returns false when the input is empty or its first entry is a duplicate.
     */
    public boolean insertActivities(List<TaskuluActivity> activities, HashMap<String, AvatarInfo> members) {
        boolean inserted = false;
        for (int i = 0; i < activities.size(); i++) {
            TaskuluActivity activity = activities.get(i);
            // check if this activity already exists
            boolean toInsert = true;
            for (int j = 0; j < items.size(); j++) {
                if (items.get(j).getActivity().getId().equals(activity.getId())) {
                    toInsert = false;
                }
            }

            if (toInsert) {
                items.add(i, new ActivityItemViewModel(activity, members));
                notifyItemInserted(i);
                inserted = true;
            }
            else {
                return inserted;
            }
        }
        return inserted;
    }

    public void appendActivities(List<TaskuluActivity> activities, HashMap<String, AvatarInfo> members) {
        for (int i = 0; i < activities.size(); i++) {
            items.add(new ActivityItemViewModel(activities.get(i), members));
        }
        // Refreshes the row just above the new block, then announces the block; with 5 old and 3
        // new items, position 4 is changed and positions 5 to 7 are inserted.
        notifyItemChanged(items.size() - activities.size() - 1, false);
        notifyItemRangeInserted(items.size() - activities.size(), activities.size());
    }

    public TaskuluActivity getActivity(int index) {
        return items.get(index).getActivity();
    }

    public TaskuluActivity getLastActivity() {
        // Returns null for an empty list; the fragment uses the result's creation time as the
        // cursor for the next older page.
        if (items.size() == 0) return null;

        return items.get(items.size() - 1).getActivity();
    }

    public class ActivityViewHolder extends RecyclerView.ViewHolder{
        private final TaskHeaderBinding binding;

        public ActivityViewHolder(TaskHeaderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(ActivityItemViewModel item) {
            binding.setInfo(item);
            // Evaluates the pending bindings at once, so a recycled row shows the new item's text
            // before it is measured.
            binding.executePendingBindings();
        }
    }
}
