/*
 * Shows a RecyclerView list of timeline people over a flat list of display options, in which some
 * entries are hidden: an entry appears only when it is not primary or it shows a name.
 * getItemCount, getItem and getDataIndex all walk the list with that same test to map adapter
 * positions to list indexes. Clicking a person row that shows an avatar calls toggleGroup, which
 * flips the primary flag on that entry and on the nameless entries after it. It then tells the
 * listener and the RecyclerView which rows vanished or appeared. The click handler needs
 * onAttachedToRecyclerView to have stored the RecyclerView first.
 */
package im.rivers.client.taskulu.timeline;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.binding.TimelineItemBindingBase;
import im.rivers.client.util.StringUtils;
import im.rivers.client.taskulu.timeline.util.ContactAvatarViewModel;
import im.rivers.client.taskulu.timeline.util.ContactDisplayOptions;
import im.rivers.client.taskulu.timeline.views.VerticalTextView;

import java.util.List;

public class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ContactDisplayOptions> items;
    private OnRowsToggledListener listener;
    private RecyclerView recyclerView;
    /**
     * Loaded once, when the class is first used, from the application assets at the path held in a
     * string resource, so the application instance must already exist by then.
     */
    protected final static Typeface fontMedium = Typeface.createFromAsset(RiverApplication.getInstance().getAssets(),
            RiverApplication.getInstance().getString(R.string.font_medium));

    /**
     * Holds one person row; bind must run before any click or updateArrow call, since both read
     * the bound item.
     */
    public class PersonViewHolder extends RecyclerView.ViewHolder {
        TimelineItemBindingBase binding;
        private ContactDisplayOptions item;

        public PersonViewHolder(TimelineItemBindingBase itemBinding) {
            super(itemBinding.getRoot());
            this.binding = itemBinding;
            itemBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the holder through the stored RecyclerView, which
                    // onAttachedToRecyclerView sets.
                    final PersonViewHolder holder = (PersonViewHolder) recyclerView.getChildViewHolder(v);

                    // Only rows that show an avatar act as group heads; clicks on any other row do
                    // nothing.
                    if(!holder.canToggle()) {
                        return;
                    }
                    toggleGroup(getAdapterPosition());
                    // Runs after toggleGroup so that the arrow reflects the primary flag the
                    // toggle has just flipped.
                    holder.updateArrow();
                }
            });
        }

        /**
         * A primary entry, whose nameless followers are hidden, gets the collapse arrow image; any
         * other entry gets the expand arrow.
         */
        private void updateArrow() {
            if(item.isPrimary()) {
                binding.collapseStateImage.setImageResource(R.drawable.ic_collapse_arrow);
            } else {
                binding.collapseStateImage.setImageResource(R.drawable.ic_expand_arrow);
            }

        }

        private boolean canToggle() {
            return item.isShowAvatar();
        }

        public void bind(ContactDisplayOptions options) {
            item = options;
            // Rows without a contact hide the arrow and the avatar.
            if(!options.isShowIcon()) {
                binding.collapseStateImage.setVisibility(View.INVISIBLE);
                binding.avatarImage.setVisibility(View.INVISIBLE);
            } else {
                binding.collapseStateImage.setVisibility(View.VISIBLE);
                binding.avatarImage.setVisibility(View.VISIBLE);

                // Reuses the view model already on a recycled binding and only swaps its contact,
                // creating a new one on the first bind.
                if(binding.getTimelineEntry() == null) {
                    binding.setTimelineEntry(new ContactAvatarViewModel(options.getContact()));
                } else {
                    binding.getTimelineEntry().setContact(options.getContact());
                }
            }

            // Overrides the visibility set above: the arrow shows only when the row has both an
            // icon and an avatar, which matches the rows canToggle accepts.
            if(options.isShowIcon() && options.isShowAvatar()) {
                binding.collapseStateImage.setVisibility(View.VISIBLE);
            } else {
                binding.collapseStateImage.setVisibility(View.INVISIBLE);
            }

            updateArrow();
        }
    }

    public class SpacerViewHolder extends RecyclerView.ViewHolder {
        public SpacerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        public void refresh() {
        }
    }

    /**
     * Creates a new instance of the display of the timeline people list.
     */
    public TimelineAdapter(List<ContactDisplayOptions> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder vh = null;

        // Type 1 is a person row, 2 is a blank 50dp spacer for entries without a name, and 3 is
        // the unassigned header; any other type yields null.
        if (viewType == 1) {
            TimelineItemBindingBase binding = DataBindingUtil.inflate(inflater, R.layout.row_person_timeline_sidebar, parent, false);
            vh = new PersonViewHolder(binding);
        } 
        else if (viewType == 2) {
            View view = new View(parent.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StringUtils.dpToPx(50));
            view.setLayoutParams(params);
            vh = new SpacerViewHolder(view);
        }
        else if(viewType == 3) {
            FrameLayout view = createUnassignedHeader(parent);

            vh = new HeaderViewHolder(view);
        }

        return vh;
    }

    /**
     * The header height is the limit of the first entry showing a subtitle, times the 50dp spacer
     * height, so a limit of 3 gives 150dp. With no such entry the height stays 0. A 2dp divider
     * sits at the top, and the vertical label starts 20dp below the top.
     */
    private FrameLayout createUnassignedHeader(ViewGroup parent) {
        int height = 0;

        for(int i = 0; i < items.size(); i++) {
            if(items.get(i).isShowSubtitle()) {
                height = (items.get(i).getLimit() * StringUtils.dpToPx(50));
                break;
            }
        }

        FrameLayout view = new FrameLayout(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(params);

        View divider = new View(parent.getContext());
        FrameLayout.LayoutParams dividerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, StringUtils.dpToPx(2));
        dividerParams.gravity = Gravity.TOP;
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(divider.getContext().getResources().getColor(R.color.color_grey_7));

        VerticalTextView text = new VerticalTextView(parent.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = StringUtils.dpToPx(20);
        text.setLayoutParams(layoutParams);
        text.setTypeface(fontMedium);
        text.setTextColor(text.getContext().getResources().getColor(R.color.timeline_text_color));
        text.setText(parent.getContext().getResources().getString(R.string.unassigned));

        view.addView(divider);
        view.addView(text);

        return view;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof PersonViewHolder) {
            PersonViewHolder itemRowHolder = (PersonViewHolder) holder;
            ContactDisplayOptions item = getItem(position);
            itemRowHolder.bind(item);
        }
        else if(holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder)holder).refresh();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The unassigned group is rendered as a header instead of a person row.
        if(getItem(position).isShowSubtitle()) {
            return 3;
        }

        // Entries without a name are listed only because they are not primary, and they render as
        // blank spacers.
        if(!getItem(position).isShowName()) {
            return 2;
        }
        return 1;
    }

    public void setListener(OnRowsToggledListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        int count = 0;

        // An entry is hidden only when it is primary and shows no name; for example, a named entry
        // followed by two primary nameless ones counts as 1 row.
        for (ContactDisplayOptions item : items) {
            if(!item.isPrimary() || item.isShowName()) {
                count ++;
            }
        }
       return count;
    }

    /**
     * Returns the list index of the visible row at adapterPosition, or -1 past the last row. With
     * [A shown, B hidden, C shown], position 1 gives index 2, because the counter stays at 1
     * through B and reaches 2 only at C.
     */
    public int getDataIndex(int adapterPosition) {
        int position = 0;

        for(int i = 0; i < items.size(); i++) {
            if(!items.get(i).isPrimary() || items.get(i).isShowName()) {
                position++;
            }

            if(position == (adapterPosition + 1)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * A group is the clicked entry plus the entries after it whose isShowName is false, up to the
     * next named entry or the end of the list.
     */
    private void toggleGroup(int position) {
        int startIndex = getDataIndex(position);
        // True when the head is not yet primary, meaning the toggle will make it primary and hide
        // its followers.
        boolean isCollapsingAfterToggled = !items.get(startIndex).isPrimary();
        int endIndex = startIndex;

        int index = startIndex;
        // index and endIndex advance together, so each entry is flipped against its own flag. The
        // loop stops at the next named entry or at the end of the list, leaving endIndex one past
        // the last flipped entry.
        do {
            items.get(index++).setPrimary(!items.get(endIndex++).isPrimary());
            if(index >= items.size()) {
                break;
            }
        } while(!items.get(index).isShowName());

        // Notify that we've changed these items.
        if(listener != null) {
            // Passes the inclusive range of flipped list indexes; the last argument is true when
            // the followers are being hidden.
            listener.onRowsToggled(position, startIndex, endIndex - 1, isCollapsingAfterToggled);
        }

        if (isCollapsingAfterToggled) {
            // The count leaves out the head, which stays visible: for startIndex 4 with followers
            // at 5 and 6, endIndex is 7, so 2 rows starting at position+1 are removed.
            notifyItemRangeRemoved(position + 1, ( endIndex - 1)  - startIndex);
        } else {
            notifyItemRangeInserted(position + 1, (endIndex - 1)  - startIndex);
        }
    }

    /**
     * Uses the same mapping as getDataIndex but returns the entry itself, or null when position
     * lies past the last visible row.
     */
    public ContactDisplayOptions getItem(int position) {
        int adjustedPosition = 0;

        for(int i = 0; i < items.size(); i++) {
            if(!items.get(i).isPrimary() || items.get(i).isShowName()) {
                adjustedPosition++;
            }

            if(adjustedPosition == (position + 1)) {
                return items.get(i);
            }
        }

        return null;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
