package im.rivers.backend.api;

public interface ApiListener<T> {

    /**
     * this callback is called on main thread.
     * @param result response returned by the server
     */
    void onSuccess(T result);

    /**
     * Receives failures, including connection errors, on the main thread.
     */
    void onError(ApiException error);
}
