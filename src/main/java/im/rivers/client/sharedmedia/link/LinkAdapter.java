/*
 * Shows link messages as selectable rows and keeps their multi-select state. A long press turns on
 * selectionMode and tells the listener. Later taps go through onClick to toggleSelection, which
 * updates selectedPositions and selectionOrder and refreshes all rows. bindItem then repaints each
 * row's number from selectionOrder. clearSelection resets both maps and the mode together. The
 * inner view holder shares the adapter's selectionMode and calls its toggle directly.
 */
package im.rivers.client.sharedmedia.link;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.log.Log2;
import im.rivers.backend.message.Message2;
import im.rivers.client.R;
import im.rivers.client.binding.SelectableItemBaseBinding;
import im.rivers.client.chat.MessageSelectListener;
import im.rivers.client.sharedmedia.item.LinkViewModel;
import im.rivers.client.sharedmedia.item.MediaItemClickHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LinkAdapter extends RecyclerView.Adapter<LinkAdapter.LinkViewHolder> {

  private MessageSelectListener selectListener;
  private List<Message2> messages = new ArrayList<>();
  /**
   * Only selected positions are keys, each mapped to true, so the map's size is the count of
   * selected rows.
   */
  private LinkedHashMap<Integer, Boolean> selectedPositions = new LinkedHashMap<>();
  // To track the order of selections
  private LinkedHashMap<Integer, Integer> selectionOrder = new LinkedHashMap<>();
  /**
   * Each bind reads this to set the row's selected state, and the holder's click handlers read it
   * to decide whether a tap toggles selection.
   */
  private boolean selectionMode = false;

  @Override
  public void onBindViewHolder(final LinkViewHolder viewHolder, final int position) {
    bindItem(viewHolder, position);
  }

  @Override
  public LinkViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    return inflateViewHolder(parent, viewType);
  }

  /**
   * The row is inflated from link_fragment without being attached. viewType is not used.
   */
  public LinkViewHolder inflateViewHolder(final ViewGroup viewGroup, final int viewType) {
    SelectableItemBaseBinding binding = DataBindingUtil.inflate(
        LayoutInflater.from(viewGroup.getContext()),
        R.layout.link_fragment,
        viewGroup,
        false);
    return new LinkViewHolder(binding);
  }

  public void bindItem(LinkViewHolder holder, int position) {

    Message2 message = messages.get(position);
    // Unselected positions get empty text, so a reused view never keeps an old number.
    holder.binding.selectionSequence.setText(selectionOrder.get(position) != null ? selectionOrder.get(position) + "" : "");
    holder.bindMessage(message);
  }

  public void setSelectionMode(boolean selectionMode) {
    this.selectionMode = selectionMode;
  }

  @Override
  public int getItemCount() {
    return messages.size();
  }

  public void setMessages(List<Message2> messages) {
    this.messages = new ArrayList<>(messages);
    notifyDataSetChanged();
  }

  public void appendMessages(List<Message2> messages) {
    this.messages.addAll(messages);
    notifyDataSetChanged();
  }

  /**
   * This unselects every row and ends selection mode. Visible rows are reset before the maps are
   * cleared, because unhighlightSelected walks selectedPositions.
   */
  public void clearSelection(RecyclerView recyclerView) {
    unhighlightSelected(recyclerView);
    selectionMode = false;
    if (selectListener != null) {
      selectListener.onMessageSelectionStartedStatusChanged(selectionMode);
    }
    selectedPositions.clear();
    selectionOrder.clear();
    notifyDataSetChanged();
  }

  private void unhighlightSelected(RecyclerView recyclerView) {
    // Positions with no laid-out holder, such as rows scrolled off screen, are only logged. The
    // full rebind in clearSelection then refreshes them.
    for (Integer position : selectedPositions.keySet()) {
      LinkViewHolder viewHolder =
          (LinkViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
      if (viewHolder != null) {
        unhighlight(viewHolder.itemView);
        viewHolder.binding.selectCheckBox.setChecked(false);
      } else {
        Log2.error("unselectAll", "unselectAll: LinkFragmentViewHolder can't be null");
      }
    }
  }

  public void highlight(View view) {
    if (view != null) {
      view.setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.bg_selected_message));
    }
  }

  public void unhighlight(View view) {
    if (view != null) {
      view.setBackground(null);
    }
  }

  void setSelectListener(MessageSelectListener selectListener) {
    this.selectListener = selectListener;
  }

  /**
   * selectListener is called on both branches, so it must be set before selection can happen.
   * Removing the last selected row also turns selectionMode off.
   */
  public void toggleSelection(int position, View view, TextView sequenceNumberView, CheckBox ticker) {
    if (Boolean.TRUE.equals(selectedPositions.get(position))) {
      selectedPositions.remove(position);
      selectListener.onMessageUnSelected(messages.get(position), position);
      unhighlight(view);
      ticker.setChecked(false);
      if (selectedPositions.size() == 0) {
        selectionMode = false;
      }
      updateSelectionState(sequenceNumberView, false, position);
    } else {
      selectedPositions.put(position, true);
      highlight(view);
      ticker.setChecked(true);
      updateSelectionState(sequenceNumberView, true, position);
      selectListener.onMessageSelected(messages.get(position), position);
    }
  }

  private void updateSelectionState(TextView sequenceNumberView, boolean isSelected, int position) {
    if (isSelected) {
      // The number is the selected count after the put. Selecting positions 4, 1 and 9 numbers
      // them 1, 2 and 3.
      selectionOrder.put(position, selectedPositions.size());
      sequenceNumberView.setText(selectedPositions.size() + "");
    } else {
      removeSelectionOrder(position);
    }
    // All rows are refreshed because a removal can renumber rows other than the tapped one.
    notifyDataSetChanged();
  }

  public void removeSelectionOrder(int removePosition) {
    // A position that has no number maps to -1 and is left as it is.
    int removeOrder = selectionOrder.get(removePosition) != null ? selectionOrder.get(removePosition) : -1;
    if (removeOrder != -1) {
      // Remove the position from the order of selection
      selectionOrder.remove(removePosition);
      // Recalculate the numbers for all subsequent selected items
      shiftSelectionOrders(removeOrder);
    }
  }

  /**
   * Only numbers above the removed one are lowered. Unselecting position 1 (number 2) from the
   * example leaves 4 at 1 and moves 9 from 3 to 2.
   */
  private void shiftSelectionOrders(int removedOrder) {
    int maxSelection = -1;
    for (Integer pos : selectionOrder.keySet()) {
      if (selectionOrder.get(pos) != null) {
        int order = selectionOrder.get(pos);
        if (removedOrder < order) {
          selectionOrder.put(pos, order - 1); // Shift down the number
        }
        if (maxSelection < pos) {
          maxSelection = pos;
        }
      }
    }
  }

  @Override public int getItemViewType(int position) {
    // One view type per position means a pooled holder is only reused for the same position.
    return position;
  }

  public class LinkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, MediaItemClickHandler {
    private SelectableItemBaseBinding binding;

    public LinkViewHolder(SelectableItemBaseBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }

    public void bindMessage(Message2 message) {
      binding.setSelected(selectionMode);
      // The first bind creates a LinkViewModel with this holder as its click handler. Later binds
      // update it in place.
      if (binding.getItem() == null) {
        binding.setItem(new LinkViewModel(message, this));
      } else {
        binding.getItem().setItem(message, this);
      }
    }

    @Override public void onClick(View view) {
      if (selectionMode) {
        // getAdapterPosition is the row's current index into messages and into both selection
        // maps.
        toggleSelection(getAdapterPosition(), view, binding.selectionSequence, binding.selectCheckBox);
      }
    }

    /**
     * This returns false and does nothing outside selection mode. Inside it, the tap toggles
     * selection and true is returned.
     */
    @Override public boolean onItemClick(View view) {
      if (selectionMode) {
        onClick(view);
      }
      return selectionMode;
    }

    /**
     * This starts selection mode without selecting the pressed row, and always returns false.
     */
    @Override public boolean onItemLongClick(View view) {
      selectionMode = true;
      if (selectListener != null) {
        selectListener.onMessageSelectionStartedStatusChanged(selectionMode);
      }
      return false;
    }
  }
}
