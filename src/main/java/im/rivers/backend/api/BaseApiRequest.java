/*
 * Runs one JSON request on a background thread and hands the result to an ApiListener on the main
 * thread. A subclass supplies buildRequest, usually with getDefaultHeaders() and buildRequestBody.
 * run() executes it on a client, Gson and header set shared by all instances, and parses a 2xx
 * body into the subclass's type argument. Any other outcome becomes an ApiException.
 */
package im.rivers.backend.api;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.Resources2;
import im.rivers.backend.log.Log2;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.TaskExecutor;

import java.lang.reflect.ParameterizedType;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class BaseApiRequest<T> implements ApiRequest<T> {

    /**
     * Read from app resources once at class load, so the application instance must exist before
     * this class is first used.
     */
    public final static String hostUrl = BackendApplication.getInstance().getString(Resources2.Strings.HOST_URL);

    /**
     * One client for every request: its pool keeps up to 5 idle connections for 2 minutes and
     * retries connection failures.
     */
    private static OkHttpClient client = new OkHttpClient().newBuilder()
            .connectionPool(new ConnectionPool(5, 2, TimeUnit.MINUTES))
            .retryOnConnectionFailure(true).build();
    private static Gson gson = new Gson();
    /**
     * Volatile because any thread's constructor replaces the whole set; the Headers object itself
     * is never changed.
     */
    private static volatile Headers defaultHeaders = new Headers.Builder()
            .add("Content-Type", "application/json; charset=UTF-8")
            .add("Accept", "application/json; charset=UTF-8")
            .build();

    private ApiListener<T> listener;
    private Call call;
    private long startTime;

    /**
     * Sets Basic authorization on the shared static headers from the current credentials each time
     * a request is constructed, and drops it when there are none.
     */
    protected BaseApiRequest() {
        String username = CommonUtils.getUsername(BackendApplication.getInstance());
        String password = CommonUtils.getPassword(BackendApplication.getInstance());
        // The lock makes read, remove, add and replace one step, so two requests built at once
        // keep both updates.
        synchronized (BaseApiRequest.class) {
            Headers.Builder builder = defaultHeaders.newBuilder().removeAll("Authorization");
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                // Example: user "a" and password "b" give "Basic YTpi"; if either is empty the
                // header is left out.
                builder.add("Authorization", "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP));
            }
            defaultHeaders = builder.build();
        }
    }

    /**
     * Does nothing before run() creates the call; afterwards it aborts the call and clears the
     * listener, so queued callbacks are skipped.
     */
    public final void cancel() {
        if (call != null) {
            call.cancel();
            listener = null;
        }
    }

    public final void execute(ApiListener<T> listener) {
        this.listener = listener;

        new Thread(this).start();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        try {
            startTime = System.currentTimeMillis();
            Request request = buildRequest();
            Log2.debug("ApiService", String.format("Executing %s : %s with request url %s", request.method().toUpperCase(), getClass().getSimpleName(), request.url().toString()));
            call = client.newCall(request);
            Response response = call.execute();

            if (response.isSuccessful()) {

                // The body can be consumed only once, so the string is kept for logging and
                // parsing.
                String data = response.body().string();
                Log2.debug("ApiService", String.format("Response(%d ms) for %s is %s", System.currentTimeMillis() - startTime, getClass().getSimpleName(), data));

                T resonse = parseResponse(data);

                notifySuccess(resonse);

            } else {
                try {
                    // Used only when both a code and a non-empty message arrive; an unreadable or
                    // partial body falls through.
                    ApiError apiError = gson.fromJson(response.body().string(), ApiError.class);

                    if (apiError != null) {
                        if (apiError.getErrorCode() != null && !TextUtils.isEmpty(apiError.getErrorMsg())) {
                            ApiException apiException = new ApiException(apiError);
                            notifyError(apiException);
                            return;
                        }
                    }
                } catch (Exception ex) {
                    //ignore
                }

                // Fallback: the HTTP code with its reason phrase, e.g. 404 with "Not Found", or a
                // localized unknown-error text.
                String message = response.message();
                if (TextUtils.isEmpty(message)) {
                    message = BackendApplication.getInstance().getString(Resources2.Strings.unknown_error);
                }
                notifyError(new ApiException(response.code(), message));
            }

        } catch (Exception ex) {
            // check for internet connection, if not, set no internet exception
            if (!CommonUtils.isConnected(BackendApplication.getInstance())) {
                // Build, network and parse failures all land here with code -1; with no connection
                // a localized message replaces the cause.
                notifyError(new ApiException(-1, BackendApplication.getInstance().getString(Resources2.Strings.no_internet)));
            } else {
                notifyError(new ApiException(-1, ex));
            }
        }
    }

    private void notifyError(final ApiException exception) {
        exception.printStackTrace();
        Log2.debug("ApiService",
                String.format("Error for '%s' is CODE=%d MESSAGE=%s",
                        getClass().getSimpleName(),
                        exception.getCode(),
                        exception.toString()));

        // Checked here and again inside the runnable, since cancel can clear the listener after
        // posting.
        if (listener == null) return;

        //raise error on main thread
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {

                if (listener == null) return;
                listener.onError(exception);
            }
        });
    }

    private void notifySuccess(final T result) {
        if (listener == null) return;

        //raise result on main thread
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                // Exceptions from onSuccess are logged, not rethrown on the main thread.
                try {
                    listener.onSuccess(result);
                } catch (Exception e) {
                    Log2.error("ApiService", "Exception in notifySuccess : " + android.util.Log.getStackTraceString(e));
                }
            }
        });
    }

    public static Headers getDefaultHeaders() {
        return defaultHeaders;
    }

    protected Gson getGson() {
        return gson;
    }

    protected RequestBody buildRequestBody(String json) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected T parseResponse(String data) {

        // Takes the direct superclass's type argument, so it works only for a class declared as
        // extends BaseApiRequest<SomeClass>; other shapes must override this.
        Class type = (Class) ((ParameterizedType)
                getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        return (T) gson.fromJson(data, type);
    }
}
