/*
 * Fragment that shows shared media in a four-column grid, or an empty-state view when there is
 * none. The list is built by updateList, which is called from onCreateView and from setMedia. It
 * acts only once both the view binding and a media list exist, so either call order works. Each
 * build makes a fresh adapter, and reaching an edge or scrolling down asks the HistorySource for
 * newer items.
 */
package im.rivers.client.sharedmedia.media;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import im.rivers.backend.history.HistorySource;
import im.rivers.backend.log.Log2;
import im.rivers.backend.message.Message2;
import im.rivers.client.R;
import im.rivers.client.binding.MediaListBase;
import im.rivers.client.chat.MessageSelectListener;
import im.rivers.client.common.GridScrollListener;
import im.rivers.client.sharedmedia.list.SharedMediaAdapter;

import java.util.ArrayList;
import java.util.List;

public class MediaGridFragment extends Fragment {

    private MediaListBase binding;

    private HistorySource loadMoreListener;
    private List<Message2> mediaItems = null;
    private MessageSelectListener messageSelectListener;
    private SharedMediaAdapter adapter;
    private GridScrollListener scrollListener;
    /**
     * Passed to the adapter as its ordered flag, which goes on to the slide viewer.
     */
    private boolean includeOlder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.picvideoaudio_list_fragment, container, false);

        updateList();

        return binding.getRoot();
    }

    /**
     * Building a new adapter each time drops any earlier selection.
     */
    private void updateList() {
        if (binding != null && mediaItems != null) {
            if (mediaItems.size() > 0) {
                adapter = new SharedMediaAdapter(getContext());
                adapter.setOrdered(includeOlder);
                MediaGridLayoutManager mLayoutManager = new MediaGridLayoutManager(getActivity(), 4);
                // Stable ids let RecyclerView match rows by the message hashCode the adapter
                // returns from getItemId.
                adapter.setHasStableIds(true);
                if (messageSelectListener != null) adapter.setMessageSelectListener(messageSelectListener);
                binding.list.setAdapter(adapter);
                binding.list.setLayoutManager(mLayoutManager);
                // Removing the previous listener keeps repeated updates from stacking several
                // listeners that each call loadNewer.
                if (scrollListener != null) binding.list.removeOnScrollListener(scrollListener);
                scrollListener = new GridScrollListener(mLayoutManager) {

                    @Override
                    public void onEdgeStateChanged(boolean isOnEdge) {
                        // Edge events while the list is hidden are ignored, but scrolling down
                        // always calls loadNewer. loadMoreListener must be set before either
                        // event, since it is used without a null check.
                        if (isOnEdge && binding.list.getVisibility() == View.VISIBLE) {
                            Log2.debug(TAG, "PicVideoAudioFragment onScrolledBottom: ");
                            loadMoreListener.loadNewer();
                        }
                    }

                    @Override
                    public void onScrolledDown() {
                        loadMoreListener.loadNewer();
                        Log2.debug(TAG, "PicVideoAudioFragment onScrolledDown: ");
                    }
                };
                binding.list.addOnScrollListener(scrollListener);
                // Items go in after the adapter is attached; setItems copies the list.
                adapter.setItems(mediaItems);
                binding.list.setVisibility(View.VISIBLE);
                binding.noMediaFound.setVisibility(View.GONE);
            } else {
                binding.list.setVisibility(View.GONE);
                binding.noMediaFound.setVisibility(View.VISIBLE);
            }
        }

    }

    public void setMessageSelectListener(MessageSelectListener messageSelectListener) {
        this.messageSelectListener = messageSelectListener;

        if (adapter != null) {
            adapter.setMessageSelectListener(messageSelectListener);
        }
    }

    /**
     * This and setSelectionMode do nothing before an adapter exists.
     */
    public void clearSelection(){
        if(adapter != null){
            adapter.clearSelection(binding.list);
        }
    }

    public void setSelectionMode(boolean selectionMode) {
        if (adapter != null) {
            adapter.setSelectionMode(selectionMode);
        }
    }

    public void setLoadMoreListener(HistorySource oldest) {
        this.loadMoreListener = oldest;
    }

    /**
     * Copies the caller's list, then rebuilds the grid if the view already exists.
     */
    public void setMedia(List<Message2> media, boolean includeOlder) {
        this.mediaItems = new ArrayList<>(media);
        this.includeOlder = includeOlder;
        updateList();
    }

    /**
     * Needs an adapter, which exists only after a non-empty setMedia call with the view created.
     */
    public void appendMedia(List<Message2> newItems) {

        adapter.addItems(newItems);
    }

    /**
     * Enables predictive item animations for the grid.
     */
    class MediaGridLayoutManager extends GridLayoutManager {

        public MediaGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return true;
        }
    }
}
