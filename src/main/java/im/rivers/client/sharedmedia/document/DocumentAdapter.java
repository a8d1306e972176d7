/*
 * Shows document messages as selectable rows and keeps their multi-select state. A long press
 * turns on selectionMode and tells the listener. Later taps go through onClick to toggleSelection.
 * That method flips the position in selectedPositions, gives or takes away its number in
 * selectionOrder, renumbers the others, and calls notifyDataSetChanged so bindItem repaints every
 * row's number. clearSelection resets both maps and the mode together. The view holder is an inner
 * class, so it reads and writes the adapter's selectionMode and calls its toggle directly.
 */
package im.rivers.client.sharedmedia.document;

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
import im.rivers.client.binding.SharedMediaItemBindingBase;
import im.rivers.client.chat.MessageSelectListener;
import im.rivers.client.sharedmedia.item.MediaItemClickHandler;
import im.rivers.client.sharedmedia.item.MediaItemViewModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder> {

  private MessageSelectListener selectListener;
  /**
   * Each bind reads this to set the row's selected state, and the holder's click handlers read it
   * to decide whether a tap toggles selection.
   */
  private boolean selectionMode = false;
  private List<Message2> messages = new ArrayList<>();
  /**
   * Only selected positions are kept here, each mapped to true. Unselecting removes the key rather
   * than storing false, so the map's size is the count of selected rows.
   */
  private LinkedHashMap<Integer, Boolean> selectedPositions = new LinkedHashMap<>();
  // To track the order of selections
  private LinkedHashMap<Integer, Integer> selectionOrder = new LinkedHashMap<>();

  @Override
  public void onBindViewHolder(final DocumentViewHolder viewHolder, final int position) {
    bindItem(viewHolder, position);
  }

  @Override
  public DocumentViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    return inflateViewHolder(parent, viewType);
  }

  /**
   * The row is inflated without being attached, because the RecyclerView attaches it itself.
   * viewType plays no part in the inflation.
   */
  public DocumentViewHolder inflateViewHolder(final ViewGroup viewGroup, final int viewType) {
    SharedMediaItemBindingBase binding = DataBindingUtil.inflate(
        LayoutInflater.from(viewGroup.getContext()),
        R.layout.document_fragment,
        viewGroup,
        false);
    return new DocumentViewHolder(binding);
  }

  public void bindItem(DocumentViewHolder holder, int position) {

    Message2 message = messages.get(position);
    // Unselected positions get empty text, so a reused view never keeps an old number.
    holder.binding.selectionSequence.setText(selectionOrder.get(position) != null ? selectionOrder.get(position) + "" : "");
    holder.bindMessage(message);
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

  public void setSelectListener(MessageSelectListener selectListener) {
    this.selectListener = selectListener;
  }

  /**
   * Both branches call selectListener, so it has to be set before any row can be tapped in
   * selection mode. Unselecting the last selected row also turns selectionMode off, so later taps
   * stop toggling.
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
      // The number is the count after the put, so rows are numbered in tap order: selecting
      // positions 5, 2 and 7 gives them 1, 2 and 3.
      selectionOrder.put(position, selectedPositions.size());
      sequenceNumberView.setText(selectedPositions.size() + "");
    } else {
      removeSelectionOrder(position);
    }
    // Every row is refreshed because removing one number can renumber rows other than the tapped
    // one.
    notifyDataSetChanged();
  }

  public void removeSelectionOrder(int removePosition) {
    // A position with no number maps to -1, and that case changes nothing.
    int removeOrder = selectionOrder.get(removePosition) != null ? selectionOrder.get(removePosition) : -1;
    if (removeOrder != -1) {
      // Remove the position from the order of selection
      selectionOrder.remove(removePosition);
      // Recalculate the numbers for all subsequent selected items
      shiftSelectionOrders(removeOrder);
    }
  }

  /**
   * Only numbers above the removed one drop by one, which keeps them running from 1 with no gap.
   * Continuing the example, unselecting position 2 (number 2) leaves position 5 at 1 and moves
   * position 7 from 3 to 2.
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

  /**
   * unselects everything and changes selectionStatus to 'not Selecting'
   */
  public void clearSelection(RecyclerView recyclerView) {
    // This must run before selectedPositions is cleared, because it walks those positions to reset
    // the visible rows.
    unhighlightSelected(recyclerView);
    selectionMode = false;
    if (selectListener != null) {
      selectListener.onMessageSelectionStartedStatusChanged(selectionMode);
    }
    selectedPositions.clear();
    selectionOrder.clear();
    // Rebinding every row also clears the numbers and selected state of rows that had no holder on
    // screen.
    notifyDataSetChanged();
  }

  private void unhighlightSelected(RecyclerView recyclerView) {
    // findViewHolderForAdapterPosition returns null for a position with no laid-out holder, such
    // as a row scrolled off screen. Such positions are only logged here.
    for (Integer position : selectedPositions.keySet()) {
      DocumentViewHolder viewHolder =
          (DocumentViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
      if (viewHolder != null) {
        unhighlight(viewHolder.binding.getRoot());
        viewHolder.binding.cbSelected.setChecked(false);
      } else {
        Log2.error("unselectAll", "unselectAll: DocumentFragmentViewHolder can't be null");
      }
    }
  }

  public void setSelectionMode(boolean selectionMode) {
    this.selectionMode = selectionMode;
  }

  @Override
  public int getItemViewType(int position) {
    // Each position gets its own view type, and RecyclerView pools holders by type, so a holder is
    // only reused for the same position.
    return position;
  }


  public class DocumentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, MediaItemClickHandler {
    private SharedMediaItemBindingBase binding;

    public DocumentViewHolder(SharedMediaItemBindingBase binding) {
      super(binding.getRoot());
      this.binding = binding;
    }

    public void bindMessage(Message2 message) {
      binding.setSelected(selectionMode);
      // The first bind creates the item view model with this holder as its click handler. Later
      // binds update that model in place.
      if (binding.getItem() == null) {
        binding.setItem(new MediaItemViewModel(message, this));
      } else {
        binding.getItem().setItem(message, this);
      }
    }

    @Override
    public boolean onItemClick(View view) {
      if (selectionMode) {
        onClick(view);
      }
      return selectionMode;
    }

    @Override
    public boolean onItemLongClick(View view) {
      // This starts selection mode without selecting the pressed row, and always returns false.
      selectionMode = true;
      if (selectListener != null) {
        selectListener.onMessageSelectionStartedStatusChanged(selectionMode);
      }
      return false;
    }

    @Override
    public void onClick(View view) {
      if (selectionMode) {
        // getAdapterPosition is the row's current index into messages and into both selection
        // maps.
        toggleSelection(getAdapterPosition(), view, binding.selectionSequence, binding.cbSelected);
      }
    }
  }


}
