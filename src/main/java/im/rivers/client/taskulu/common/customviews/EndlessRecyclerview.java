/*
 * RecyclerView that calls a load-more listener when scrolling nears the end of the list.
 * setLayoutManager accepts only a LinearLayoutManager and installs an EndlessScrollListener. That
 * listener's onLoadMore forwards to the listener given to setOnLoadMoreListener, calling its
 * onGranted. After a load is triggered, further triggers stay blocked until the caller passes
 * false to setLoading.
 */
package im.rivers.client.taskulu.common.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.client.taskulu.common.listener.OnPermissionGrantedListener;

public class EndlessRecyclerview extends RecyclerView {

    OnPermissionGrantedListener loadMoreListener;
    EndlessScrollListener scrollListener;
    public EndlessRecyclerview(Context context) {
        super(context);
    }

    public EndlessRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EndlessRecyclerview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setLayoutManager(LayoutManager layout)
    {
        // Other layout managers throw here, because onScrolled casts to LinearLayoutManager to
        // find the last visible position.
        if (!(layout instanceof LinearLayoutManager))
            throw new RuntimeException();

        scrollListener = new EndlessScrollListener(layout) {
            @Override
            public void onLoadMore() {
                if (loadMoreListener != null)
                    loadMoreListener.onGranted();
            }
        };

        addOnScrollListener(scrollListener);
        super.setLayoutManager(layout);
    }

    public void setOnLoadMoreListener(OnPermissionGrantedListener loadMoreListener)
    {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * scrollListener is only created in setLayoutManager, so calling this before it throws a
     * NullPointerException.
     */
    public void setLoading(boolean isLoading)
    {
        scrollListener.setLoading(isLoading);
    }


    public abstract class EndlessScrollListener extends OnScrollListener {

        private int visibleThreshold = 3;
        private int lastVisiblePosition;
        private int totalItemCount;
        private boolean loading;
        private LayoutManager layoutManager;

        public EndlessScrollListener(LayoutManager layoutManager)
        {
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            totalItemCount = layoutManager.getItemCount();
            lastVisiblePosition = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
            // Triggers when the last visible position is within visibleThreshold of the end. With
            // 20 items, position 17 gives 20 <= 20 and loads; position 16 gives 20 <= 19 and does
            // not.
            if (!loading && totalItemCount <= (lastVisiblePosition + visibleThreshold)) {
                onLoadMore();
                // This is set after onLoadMore returns, so a setLoading(false) made synchronously
                // inside the callback is overwritten.
                loading = true;
            }
        }

        public void setLoading(boolean loading)
        {
            this.loading = loading;
        }
        public abstract void onLoadMore();
    }
}
