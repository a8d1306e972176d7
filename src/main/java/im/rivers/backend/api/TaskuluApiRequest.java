/*
 * Second request base for another host that follows BaseApiRequest's flow: buildRequest from the
 * subclass, execution on a shared client and Gson, and results on the main thread. It differs in
 * several ways. execute uses TaskExecutor's background runner, timeouts are ten minutes and the
 * fixed headers are built once at class load. Error bodies are read as a status and error pair,
 * cancelled calls report nothing, and failures carry localized generic texts instead of the cause.
 */
package im.rivers.backend.api;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.Resources2;
import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.log.Log2;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.TaskExecutor;

import java.lang.reflect.ParameterizedType;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class TaskuluApiRequest<T> implements ApiRequest<T> {

    public final static String hostUrl = BackendApplication.getInstance().getString(Resources2.Strings.TASKULU_HOST_URL);
    /**
     * Ten-minute connect, read and write timeouts, so a stalled call can run far longer than with
     * BaseApiRequest's default client.
     */
    private static OkHttpClient client = new OkHttpClient()
            .newBuilder()
            .connectionPool(new ConnectionPool(5, 2, TimeUnit.MINUTES))
            .retryOnConnectionFailure(true)
            .connectTimeout(10, TimeUnit.MINUTES)
            .readTimeout(10, TimeUnit.MINUTES)
            .writeTimeout(10, TimeUnit.MINUTES)
            .build();
    private static Gson gson = new Gson();
    /**
     * Set once by the static block, then replaced whole by each constructor under the class lock.
     */
    private static volatile Headers defaultHeaders;

    static {
        // Stays empty if the package lookup throws; the header is still sent, with an empty value.
        String tmPlatform = "";
        try {
            String androidVersion = Build.VERSION.RELEASE;
            int apiLevel = Build.VERSION.SDK_INT;
            String packageName = BackendApplication.getInstance().getPackageName();
            PackageInfo pInfo = BackendApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            // Locale.US keeps the numbers in ASCII digits whatever the device locale. For example,
            // release "13" and API 33 start the value with "Android_13(33)".
            tmPlatform = String.format(Locale.US, "Android_%s(%d) - Waterway_%s(%d)", androidVersion, apiLevel,
                    pInfo.versionName, pInfo.versionCode);
        } catch (Exception ignored) {
        }

        // Computed once per process, so the time zone and language reflect the first use of this
        // class and do not follow later changes.
        defaultHeaders = new Headers.Builder()
                .add("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .add("Accept", "application/json; charset=UTF-8")
                .add("TM-Platform", tmPlatform)
                .add("TM-Time-Zone", TimeZone.getDefault().getID())
                .add("Accept-Language", CalendarManager.getInstance().getTextHelper().getLocaleTag())
                .add("TM-Version", "2")
                .build();
    }

    private ApiListener<T> listener;
    private Call call;
    private long startTime;

    /**
     * Authorization is set on the shared headers, as in BaseApiRequest. It is refreshed from the
     * current credentials each time a request is constructed.
     */
    protected TaskuluApiRequest() {
        String authorization = getAuthorizationHeader();
        synchronized (TaskuluApiRequest.class) {
            Headers.Builder builder = defaultHeaders.newBuilder().removeAll("Authorization");
            // An empty result from getAuthorizationHeader means no credentials, so the header is
            // only removed.
            if (authorization.length() > 0) {
                builder.add("Authorization", authorization);
            }
            defaultHeaders = builder.build();
        }
    }

    /**
     * A null or empty username or password gives an empty string; otherwise Basic credentials,
     * e.g. "a" and "b" give "Basic YTpi".
     */
    public static String getAuthorizationHeader() {
        String username = CommonUtils.getUsername(BackendApplication.getInstance());
        String password = CommonUtils.getPassword(BackendApplication.getInstance());
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            return "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP);
        } else {
            return "";
        }
    }

    /**
     * Cuts at the first '@', e.g. "x@y" gives "x". Text without '@' is returned unchanged, and
     * null throws.
     */
    protected String extractUsername(String originalUsername) {
        if (!originalUsername.contains("@")) {
            return originalUsername;
        }
        return originalUsername.substring(0, originalUsername.indexOf("@"));
    }

    /**
     * Runs on TaskExecutor's runInBackground rather than a new thread per request.
     */
    public final void execute(ApiListener<T> listener) {

        this.listener = listener;

        TaskExecutor.getInstance().runInBackground(this);

    }

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {

        try {
            startTime = System.currentTimeMillis();
            Request request = buildRequest();
            Log2.debug("TaskuluApiService", String.format("Executing %s : %s with request url %s", request.method().toUpperCase(), getClass().getSimpleName(), request.url().toString()));
            call = client.newCall(request);
            Response response = call.execute();

            if (response.isSuccessful()) {

                String data = response.body().string();
                Log2.debug("TaskuluApiService", String.format("Response(%d ms) for %s is %s", System.currentTimeMillis() - startTime, getClass().getSimpleName(), data));

                T resonse = parseResponse(data);

                notifySuccess(resonse);

            } else {
                try {
                    // An empty body makes Gson return null, and reading its fields then throws.
                    // That, like any parse failure, is caught and falls through to the status
                    // line.
                    ErrorResponse errorResponse = gson.fromJson(response.body().string(), ErrorResponse.class);
                    ApiError apiError = new ApiError();
                    apiError.setErrorMsg(errorResponse.error);
                    // Example: {"status":403,"error":"Forbidden"} yields an ApiException with code
                    // 403 and message "Forbidden". A missing status or an empty error uses the
                    // fallback.
                    apiError.setErrorCode(errorResponse.status);
                    if (apiError.getErrorCode() != null && !TextUtils.isEmpty(apiError.getErrorMsg())) {
                        ApiException apiException = new ApiException(apiError);
                        notifyError(apiException);
                        return;
                    }
                } catch (Exception ex) {
                    //ignore
                }

                // Fallback uses the HTTP code and reason phrase, or a localized unknown-error
                // text.
                String message = response.message();
                if (TextUtils.isEmpty(message)) {
                    message = BackendApplication.getInstance().getString(Resources2.Strings.unknown_error);
                }
                notifyError(new ApiException(response.code(), message));


            }

        } catch (Exception ex) {
            // A cancelled call throws here and ends with no callback; call is still null if
            // buildRequest threw.
            if (call != null && call.isCanceled()) {
                // request cancelled
            } else {
                // The original exception is dropped: the listener gets code -1 and a localized
                // connectivity or generic message.
                if (!CommonUtils.isConnected(BackendApplication.getInstance())) {
                    notifyError(new ApiException(-1, BackendApplication.getInstance().getResources().getString(Resources2.Strings.check_your_internet)));
                } else {
                    notifyError(new ApiException(-1, BackendApplication.getInstance().getResources().getString(Resources2.Strings.something_went_wrong)));
                }
            }
        }

    }

    private void notifyError(final ApiException exception) {
        exception.printStackTrace();
        Log2.debug("TaskuluApiService",
                String.format("Error for '%s' is CODE=%d MESSAGE=%s",
                        getClass().getSimpleName(),
                        exception.getCode(),
                        exception.toString()));

        // With no listener the error is only logged.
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
                // Unlike BaseApiRequest, exceptions thrown by onSuccess are not caught here and
                // propagate from the main-thread runnable.
                if (listener == null) return;

                listener.onSuccess(result);

            }
        });
    }

    protected Gson getGson() {
        return gson;
    }

    public static Headers getDefaultHeaders() {
        return defaultHeaders;
    }

    /**
     * Exposes the shared client so callers can issue calls with the same pool and timeouts.
     */
    public static OkHttpClient getClient() {
        return client;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected T parseResponse(String data) {
        // Reads the direct superclass's type argument, so a subclass must extend
        // TaskuluApiRequest<SomeClass> directly or override this.
        Class type = (Class) ((ParameterizedType)
                getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];

        return (T) gson.fromJson(data, type);
    }


    /**
     * Error body shape for this host: a numeric status and an error text, filled by Gson from
     * JSON.
     */
    class ErrorResponse {
        @SerializedName("status")
        @Expose
        private Integer status;
        @SerializedName("error")
        @Expose
        private String error;
    }
}
