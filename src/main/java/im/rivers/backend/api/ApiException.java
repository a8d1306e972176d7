/*
 * Exception passed to ApiListener.onError. It is built either from a status code with a message or
 * cause, or from a server ApiError whose code and message win whenever they are present.
 */
package im.rivers.backend.api;

import android.text.TextUtils;

public class ApiException extends Exception {

    private int code;
    private ApiError apiError;

    public ApiException(int code, Throwable throwable) {
        super(throwable);
        this.code = code;
    }

    public ApiException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public ApiException(ApiError apiError) {
        this.apiError = apiError;
    }

    public int getCode() {
        // When built from an ApiError without a code, this falls back to the unset int field,
        // which is 0.
        if (apiError == null || apiError.getErrorCode() == null) {
            return code;
        }
        return apiError.getErrorCode();
    }

    public ApiError getApiError() {
        return apiError;
    }

    @Override
    public String getMessage() {
        if (apiError != null && !TextUtils.isEmpty(apiError.getErrorMsg())) {
            return apiError.getErrorMsg();
        }
        return super.getMessage();
    }

    @Override
    public String toString() {
        String message = getMessage();
        // Returns the bare message without the class name whenever one exists.
        return TextUtils.isEmpty(message) ? super.toString() : message;
    }

}
