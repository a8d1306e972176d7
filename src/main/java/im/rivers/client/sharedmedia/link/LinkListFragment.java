/*
 * Hosts the link list. Callers supply messages, a select listener and a paging source. It builds a
 * LinkAdapter and switches between the list and the empty-state view. Messages set before the view
 * exists are held and applied in onCreateView. Scrolling into the edge region asks the paging
 * source for more links, which arrive through appendMessages.
 */
package im.rivers.client.sharedmedia.link;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import im.rivers.backend.history.HistorySource;
import im.rivers.backend.message.Message2;
import im.rivers.client.R;
import im.rivers.client.binding.RecyclerBaseBinding;
import im.rivers.client.chat.MessageSelectListener;
import im.rivers.client.common.LinearScrollListener;

import java.util.ArrayList;
import java.util.List;

public class LinkListFragment extends Fragment {

  /**
   * This stays null until setMessages is first called, so updateVisibility does nothing before
   * data arrives.
   */
  private List<Message2> messages = null;
  private LinkAdapter adapter;
  private RecyclerBaseBinding binding;
  private MessageSelectListener selectListener;
  private HistorySource pagingListener;

  public LinkListFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = DataBindingUtil
        .inflate(inflater, R.layout.link_list_fragment, container, false);
    // Messages set before the view existed are applied here.
    updateVisibility();
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    binding.recyclerView.setLayoutManager(layoutManager);
    binding.recyclerView.addOnScrollListener(new LinearScrollListener(layoutManager) {
      @Override public void onEdgeStateChanged(boolean isInEdgeRegion) {
        // Loading is skipped while the list is hidden, as when no links were found. pagingListener
        // must be set before the user scrolls.
        if (isInEdgeRegion && binding.recyclerView.getVisibility() == View.VISIBLE) {
          pagingListener.loadLinks();
        }
      }
    });

    return binding.getRoot();
  }

  /**
   * Nothing happens until both the binding and messages exist. Each non-empty update replaces the
   * adapter, so earlier selections are dropped. An empty list shows the no-link view instead.
   */
  private void updateVisibility() {
    if (binding != null && messages != null) {
      if (messages.size() > 0) {
        adapter = new LinkAdapter();
        if (selectListener != null) {
          adapter.setSelectListener(selectListener);
        }
        binding.recyclerView.setAdapter(adapter);
        adapter.setMessages(messages);
        binding.recyclerView.setVisibility(View.VISIBLE);
        binding.noLinkFound.setVisibility(View.GONE);
      } else {
        binding.recyclerView.setVisibility(View.GONE);
        binding.noLinkFound.setVisibility(View.VISIBLE);
      }

    }

  }

  public void setMessages(List<Message2> messages) {
    this.messages = new ArrayList<>(messages);
    updateVisibility();
  }

  /**
   * The adapter is only created by setMessages with a non-empty list after the view exists, so
   * that call must come first.
   */
  public void appendMessages(List<Message2> more) {
    adapter.appendMessages(more);
  }

  public void setSelectListener(MessageSelectListener selectListener) {
    // The listener is kept so that an adapter created later also receives it.
    this.selectListener = selectListener;
    if (adapter != null) {
      adapter.setSelectListener(this.selectListener);
    }
  }
  /**
   * This does nothing until an adapter has been built.
   */
  public void clearSelection() {
    if (adapter != null) {
      adapter.clearSelection(binding.recyclerView);
    }
  }

  public void setSelectionMode(boolean messageSelectionStarted) {
    if (adapter != null) {
      adapter.setSelectionMode(messageSelectionStarted);
    }
  }

  public void setPagingListener(HistorySource historySource) {
    this.pagingListener = historySource;
  }
}
