/*
 * RecyclerView adapter for a single-choice list of sort options, each with a label and a checked
 * or unchecked radio icon. The selection state lives in the SortOption objects, which may be
 * shared with the list's owner. Clicking a row either unchecks it or checks it after clearing all
 * the others, then reports the row's type to the listener and redraws the list. getSelected reads
 * the current choice back.
 */
package im.rivers.client.taskulu.sort;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.rivers.client.R;

import java.util.List;

public class SortOptionAdapter extends RecyclerView.Adapter<SortOptionAdapter.SortOptionHolder>
{
    /**
     * The adapter changes the selected flags of these same option objects, so whoever built the
     * list sees the changes.
     */
    private List<SortOption> options;
    private OnSortSelectedListener listener;

    public SortOptionAdapter(List<SortOption> options, OnSortSelectedListener listener)
    {
        this.options = options;
        this.listener = listener;
    }

    @Override
    public SortOptionHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new SortOptionHolder(inflater.inflate(R.layout.sort_option_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SortOptionHolder holder, int position)
    {
        holder.bind(options.get(position));
    }

    /**
     * Returns the first option whose flag is set, or null if none is set; the click handling keeps
     * at most one set.
     */
    public SortOption getSelected()
    {
        for (int i = 0; i < options.size(); i++)
        {
            if (options.get(i).isSelected()) return options.get(i);
        }
        return null;
    }

    @Override
    public int getItemCount()
    {
        return options.size();
    }

    /**
     * Called with the clicked row's type on every click, both when a row is checked and when it is
     * unchecked.
     */
    public interface OnSortSelectedListener
    {
        void onSelected(SortType sortType);
    }

    public static class SortOption
    {
        private SortType sortType;
        private String label;
        /**
         * A boxed Boolean, unboxed by isSelected callers in conditions.
         */
        private Boolean selected;

        public SortOption(SortType sortType, String label, Boolean selected)
        {
            this.sortType = sortType;
            this.label = label;
            this.selected = selected;
        }

        public SortType getSortType()
        {
            return sortType;
        }

        public void setSelected(Boolean selected)
        {
            this.selected = selected;
        }

        public String getLabel()
        {
            return label;
        }

        public Boolean isSelected()
        {
            return selected;
        }
    }

    /**
     * An inner (non-static) class, so it can reach the adapter's options, listener and
     * notifyDataSetChanged.
     */
    public class SortOptionHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private SortOption option;

        public ImageView icon;
        public TextView label;

        public SortOptionHolder(View itemView)
        {
            super(itemView);

            // The holder handles clicks on the whole row itself.
            itemView.setOnClickListener(this);

            icon = (ImageView) itemView.findViewById(R.id.item_icon);
            label = (TextView) itemView.findViewById(R.id.textView);
        }

        public void bind(SortOption option)
        {
            // The bound option is kept so onClick can change the flag of the row that was clicked.
            this.option = option;
            label.setText(option.getLabel());

            if (option.isSelected())
            {
                icon.setImageResource(R.drawable.filter_radiolist_checked);
            }
            else
            {
                icon.setImageResource(R.drawable.filter_radiolist_unchecked);
            }
        }

        @Override
        public void onClick(View v)
        {
            // Clicking the checked row unchecks it, which leaves no option selected.
            if (option.isSelected())
            {
                option.setSelected(false);
            }
            else
            {
                // Every option is cleared and only the one at this holder's position is set again,
                // so exactly one remains checked.
                for (int i = 0; i < options.size(); i++)
                {
                    options.get(i).setSelected(false);
                    if (i == getAdapterPosition())
                    {
                        option.setSelected(true);
                    }
                }
            }
            // Reports the type of the clicked row even when the click unchecked it.
            if (listener != null) listener.onSelected(options.get(getAdapterPosition()).getSortType());
            // The whole list is redrawn, because a click can change the icons of two rows.
            notifyDataSetChanged();
        }
    }

}
