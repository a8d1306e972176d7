/*
 * Contract for a request that builds its OkHttp Request and is itself runnable on a worker thread.
 */
package im.rivers.backend.api;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

import okhttp3.Request;

import org.json.JSONException;

public interface ApiRequest<T> extends Runnable {

    public Request buildRequest() throws NoSuchAlgorithmException,NoSuchPaddingException ,JSONException;
}
