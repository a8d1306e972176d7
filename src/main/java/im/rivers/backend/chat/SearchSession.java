/*
 * Tracks one keyword search over messages, either with a peer or within a group topic, pages
 * results from the server 100 at a time, and reports outcomes to a SearchObserver. The caller sets
 * the keyword with setQuery, then calls startSearch or startSearchInRange. Each call requests the
 * page starting at loadedCount, and the shared handleResponse adds that page's count to
 * loadedCount and appends its messages to the results list. clear() resets every counter and the
 * keyword and cancels the last request, so a fresh search starts again from offset zero.
 */
package im.rivers.backend.chat;

import im.rivers.backend.session.SessionManager2;
import android.os.Handler;
import android.text.TextUtils;

import im.rivers.backend.model.SearchMessageResponse;
import im.rivers.backend.api.BaseApiListener;
import im.rivers.backend.api.RiversApi;
import im.rivers.backend.k.api.RawUrlRequest;
import im.rivers.backend.session.SessionManager;

import java.util.ArrayList;

public class SearchSession {

    private int totalCount;
    private int loadedCount;
    /**
     * Accumulates each page's messages in arrival order; getResults hands out this same list, and
     * clear() empties it in place.
     */
    private ArrayList<SearchMessageResponse.SearchMessage> searchResults = new ArrayList<>();
    /**
     * Together with endOffset, this starts at -1, meaning no position has been chosen yet;
     * getSelectedPosition and getCurrentIndex expose the two fields.
     */
    private int startOffset;
    private int endOffset;
    private boolean loading;
    private boolean exhausted;
    private String keyword;
    /**
     * Holds only the most recent request; each search call replaces it, and clear() cancels it.
     */
    private RawUrlRequest currentRequest;

    public SearchSession() {
        startOffset = -1;
        endOffset = -1;
        totalCount = 0;
        loadedCount = 0;
        loading = false;
        exhausted = false;
        keyword = "";
    }

    public int getTotalCount() {
        return totalCount;
    }

    private void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getLoadedCount() {
        return loadedCount;
    }

    private void setLoadedCount(int loadedCount) {
        this.loadedCount = loadedCount;
    }

    public ArrayList<SearchMessageResponse.SearchMessage> getResults() {
        return searchResults;
    }

    public int getSelectedPosition() {
        return startOffset;
    }

    public void setSelectedPosition(int startOffset) {
        this.startOffset = startOffset;
    }

    public int getCurrentIndex() {
        return endOffset;
    }

    public void setCurrentIndex(int endOffset) {
        this.endOffset = endOffset;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isForward() {
        return exhausted;
    }

    public void setForward(boolean exhausted) {
        this.exhausted = exhausted;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setQuery(String keyword) {
        this.keyword = keyword;
    }

    public void clear() {
        startOffset = -1;
        endOffset = -1;
        searchResults.clear();
        totalCount = 0;
        loadedCount = 0;
        loading = false;
        exhausted = false;
        keyword = "";

        // Only the last issued request is cancelled; should its response arrive anyway,
        // handleResponse drops it because the keyword is now empty.
        if (currentRequest != null) {
            currentRequest.cancel();
        }
    }

    /**
     * Requests up to 100 matching peer messages starting at offset loadedCount; for example, after
     * a first page of 100, the next call asks from offset 100. needMove makes handleResponse
     * report the first match through onMessageFound instead of ending the loading state.
     */
    public synchronized void startSearch(String peerId, SearchObserver observer, boolean needMove) {
        setLoading(true);
        currentRequest = RiversApi.searchPeerMessages(SessionManager2.getInstance().getSession().getUsername(), peerId, getLoadedCount(), 100, getKeyword(), new BaseApiListener() {
            @Override
            public void handleSuccess(Object object) {
                if(object instanceof SearchMessageResponse){
                    SearchMessageResponse searchMessageResponse = (SearchMessageResponse) object;
                    handleResponse(searchMessageResponse, observer, needMove);
                }
            }

            @Override
            public void handleError(String message) {
                // The failure is reported 500 ms later through a Handler bound to the calling
                // thread's Looper, rather than directly inside the error callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        observer.onSearchFailed();
                    }
                }, 500);
            }
        });
    }

    private void handleResponse(SearchMessageResponse response, SearchObserver observer, boolean needMove){
        // clear() empties the keyword, so a response that lands after the session was cleared is
        // ignored and changes no state.
        if(TextUtils.isEmpty(getKeyword())){
            return;
        }
        setTotalCount(response.getTotalCount());
        // The running offset grows by this page's size: with 100 already loaded and 37 returned,
        // loadedCount becomes 137, and the next request starts there.
        setLoadedCount(response.getResponseCount() + getLoadedCount());
        // No matches at all, nothing loaded so far, or no message to move to is reported as a failure.
        if(getTotalCount() == 0 || getLoadedCount() == 0 || (needMove && response.getMessages() == null)){
            observer.onSearchFailed();
        }
        else {
            getResults().addAll(response.getMessages());
            // With needMove, the loading flag is left true after the first result is reported;
            // otherwise the page load ends here.
            if (needMove) {
                observer.onMessageFound(response.getMessages().get(0).getMessageId(),
                        response.getMessages().get(0).getTimeId());
            } else {
                setLoading(false);
            }
        }
    }

    /**
     * Pages through one group topic instead of a peer chat, sharing loadedCount, the keyword and
     * handleResponse with startSearch, so the two should not be mixed within one session.
     */
    public synchronized void startSearchInRange(SearchObserver observer, String groupId, String topicId, boolean needMove) {
        setLoading(true);
        currentRequest = RiversApi.searchTopicMessages(SessionManager2.getInstance().getSession().getUsername(), groupId, topicId, getLoadedCount(), 100, getKeyword(), new BaseApiListener() {
            @Override
            public void handleSuccess(Object object) {
                if(object instanceof SearchMessageResponse){
                    SearchMessageResponse searchMessageResponse = (SearchMessageResponse) object;
                    handleResponse(searchMessageResponse, observer, needMove);
                }
            }

            @Override
            public void handleError(String message) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        observer.onSearchFailed();
                    }
                }, 500);
            }
        });
    }
}
