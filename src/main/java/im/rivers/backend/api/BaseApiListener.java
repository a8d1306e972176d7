package im.rivers.backend.api;

/**
 * Adapts ApiListener to string errors. Subclasses get the exception's text, which prefers the
 * server's errorMsg.
 */
public abstract class BaseApiListener implements ApiListener {
    public final static String TAG = "a";

    public BaseApiListener() {
    }

    @Override
    public void onSuccess(Object o) {
        handleSuccess(o);
    }

    @Override
    public void onError(ApiException apiError) {
        // The hook runs before handleError, so it still sees the full exception.
        onBeforeError(apiError);

        String errorMessage = apiError.toString();

        handleError(errorMessage);
    }

    /**
     * Handle a api successfully success (called on main thread)
     *
     * @param o result
     */
    public abstract void handleSuccess(Object o);

    /**
     * Handle an api error
     * (will be called on main thread)
     *
     * @param errorMessage message to display as error
     */
    public abstract void handleError(String errorMessage);

    /**
     * Hook when the error returns from the api
     * (will be called on main thread)
     *
     * @param apiError error occured
     */
    public void onBeforeError(ApiException apiError) {
    }

}
