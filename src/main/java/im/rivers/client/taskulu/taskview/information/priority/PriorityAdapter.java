/*
 * Lists the four task priorities as single-choice rows in a RecyclerView and pre-marks the one
 * passed to the constructor. Each row's view holder draws a colored checkbox for the selected row
 * and an empty one for every other row. Tapping a row clears every item's flag, marks the tapped
 * one and redraws the whole list. The owner reads the result through getSelectedPriority, which
 * scans the same item list that the holders change.
 */
package im.rivers.client.taskulu.taskview.information.priority;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.tasks.TaskPriorityEnum;
import im.rivers.client.R;

import java.util.ArrayList;
import java.util.List;

public class PriorityAdapter extends RecyclerView.Adapter<PriorityAdapter.PriorityViewHolder> {

    /**
     * Fixed order HIGH, NORMAL, LOW, NONE, so a row's adapter position is its index here, which
     * onClick relies on.
     */
    private List<PriorityItem> items;
    private TaskPriorityEnum initialPriority;

    /**
     * If priority matches none of the four constants, for example null, no row starts selected and
     * getSelectedPriority returns NONE until the user taps a row.
     */
    public PriorityAdapter(TaskPriorityEnum priority) {
        initialPriority = priority;
        items = new ArrayList<>();
        items.add(new PriorityItem(R.string.priorityArray_1, TaskPriorityEnum.HIGH, priority == TaskPriorityEnum.HIGH));
        items.add(new PriorityItem(R.string.priorityArray_2, TaskPriorityEnum.NORMAL, priority == TaskPriorityEnum.NORMAL));
        items.add(new PriorityItem(R.string.priorityArray_3, TaskPriorityEnum.LOW, priority == TaskPriorityEnum.LOW));
        items.add(new PriorityItem(R.string.priorityArray_4, TaskPriorityEnum.NONE, priority == TaskPriorityEnum.NONE));
    }

    @Override
    public PriorityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.priority_item, parent, false);
        return new PriorityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PriorityViewHolder viewHolder, final int position) {
        viewHolder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Returns the first selected item's priority, and onClick keeps at most one flag set. Falls
     * back to NONE when nothing is selected.
     */
    public TaskPriorityEnum getSelectedPriority() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected)
                return items.get(i).priority;
        }
        return TaskPriorityEnum.NONE;
    }

    public class PriorityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView checkbox;
        public TextView label;
        private PriorityItem item;

        public PriorityViewHolder(View view) {
            super(view);

            view.setOnClickListener(this);
            checkbox = (ImageView) view.findViewById(R.id.checkbox);
            label = (TextView) view.findViewById(R.id.textView);

        }

        /**
         * Keeps the item so onClick can mark it directly. A selected row gets the checkbox
         * drawable for its own priority, and any other row gets the empty one.
         */
        public void bind(PriorityItem item) {
            this.item = item;
            label.setText(item.getTitleRes());
            if (item.getSelected()) {
                if (item.getPriority() == TaskPriorityEnum.HIGH) {
                    checkbox.setImageResource(R.drawable.ic_priority_checkbox_high);
                } else if (item.getPriority() == TaskPriorityEnum.NORMAL) {
                    checkbox.setImageResource(R.drawable.ic_priority_checkbox_normal);
                } else if (item.getPriority() == TaskPriorityEnum.LOW) {
                    checkbox.setImageResource(R.drawable.ic_priority_checkbox_low);
                } else if (item.getPriority() == TaskPriorityEnum.NONE) {
                    checkbox.setImageResource(R.drawable.ic_priority_checkbox_none);
                }
            } else {
                checkbox.setImageResource(R.drawable.ic_priority_checkbox_empty);
            }
        }

        @Override
        public void onClick(View view) {

            // Clears every flag, then sets this holder's own bound item when the loop reaches its
            // adapter position. If getAdapterPosition returns NO_POSITION (-1), no index matches
            // and every row ends unselected.
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setSelected(false);
                if (i == getAdapterPosition())
                    item.setSelected(true);

            }
            // Redraws every row, because the row that was selected before can sit at any position.
            notifyDataSetChanged();

        }
    }

    public static class PriorityItem {
        private int titleRes;
        private TaskPriorityEnum priority;
        /**
         * Set from a primitive comparison in the adapter constructor and from onClick, so it is
         * never null there. bind and getSelectedPriority unbox it.
         */
        private Boolean selected;

        public PriorityItem(int titleRes, TaskPriorityEnum priority, Boolean selected) {
            this.titleRes = titleRes;
            this.priority = priority;
            this.selected = selected;
        }

        public int getTitleRes() {
            return titleRes;
        }

        public void setSelected(Boolean selected) {
            this.selected = selected;
        }

        public TaskPriorityEnum getPriority() {
            return priority;
        }

        public Boolean getSelected() {
            return selected;
        }
    }


}
