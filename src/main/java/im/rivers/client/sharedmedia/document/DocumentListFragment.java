/*
 * Hosts the document list. Callers push messages, a select listener and a paging source into it.
 * It builds a DocumentAdapter and switches between the list and the empty-state view. Messages set
 * before the view exists are held and applied in onCreateView. Scrolling near the edge asks the
 * paging source for older history, and the results come back through appendMessages.
 */
package im.rivers.client.sharedmedia.document;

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
import im.rivers.client.binding.ListBindingBase;
import im.rivers.client.chat.MessageSelectListener;
import im.rivers.client.common.LinearScrollListener;

import java.util.ArrayList;
import java.util.List;

public class DocumentListFragment extends Fragment {

  /**
   * This stays null until setMessages is first called, which keeps updateVisibility from acting
   * before any data arrives.
   */
  private List<Message2> messages = null;
  private DocumentAdapter adapter;
  private ListBindingBase binding;
  private MessageSelectListener selectListener;
  private HistorySource pagingListener;

  public DocumentListFragment() {
    // Required empty public constructor
  }

  public static DocumentListFragment newInstance() {
    return new DocumentListFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Nothing happens until both the binding and a message list exist, which is why both
   * onCreateView and setMessages call this. Each non-empty update builds a new adapter, so
   * selections made in the previous one are not carried over.
   */
  private void updateVisibility() {
    if (binding != null && messages != null) {
      if (messages.size() > 0) {
        adapter = new DocumentAdapter();
        if (selectListener != null) {
          adapter.setSelectListener(selectListener);
        }
        binding.list.setAdapter(adapter);
        adapter.setMessages(messages);
        binding.list.setVisibility(View.VISIBLE);
        binding.noDocumentFound.setVisibility(View.GONE);
      } else {
        binding.list.setVisibility(View.GONE);
        binding.noDocumentFound.setVisibility(View.VISIBLE);
      }

    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, R.layout.document_list_fragment, container, false);
    // Messages given before the view was created are applied here.
    updateVisibility();
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
    binding.list.setLayoutManager(linearLayoutManager);
    binding.list.addOnScrollListener(new LinearScrollListener(linearLayoutManager) {
      @Override public void onEdgeStateChanged(boolean isInEdgeRegion) {
        // Paging is skipped while the list is hidden, as when no documents were found.
        // pagingListener must be set before the user scrolls.
        if (isInEdgeRegion && binding.list.getVisibility() == View.VISIBLE) {
          pagingListener.loadOlder();
        }
      }

      @Override public void onScrolledDown() {
        pagingListener.loadOlder();
      }
    });
    return binding.getRoot();
  }

  public void setMessages(List<Message2> messages) {
    this.messages = new ArrayList<>(messages);
    updateVisibility();
  }

  /**
   * The adapter exists only after setMessages with a non-empty list once the view is created, so
   * that call must come first.
   */
  public void appendMessages(List<Message2> more) {
    adapter.appendMessages(more);
  }

  public void setSelectListener(MessageSelectListener selectListener) {
    // The listener is stored so that an adapter created later receives it too.
    this.selectListener = selectListener;
    if (adapter != null) {
      adapter.setSelectListener(this.selectListener);
    }
  }

  /**
   * This does nothing while no adapter has been built.
   */
  public void clearSelection() {
    if (adapter != null) {
      adapter.clearSelection(binding.list);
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
