/*
 * Fetches the country config for the stored user, saves what comes back and announces the outcome
 * through a local broadcast. update makes a new instance for each call, and that instance passes
 * itself as the listener to RiversApi.fetchCountryConfig. Its handleSuccess or handleError then
 * sends either the updated broadcast or the failed one.
 */
package im.rivers.backend.Config;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.api.BaseApiListener;
import im.rivers.backend.api.RiversApi;
import im.rivers.backend.log.Log2;
import im.rivers.backend.util.CommonUtils;

public class ConfigUpdater extends BaseApiListener {
    private Context context;

    private ConfigUpdater(Context context) {
        this.context = context;

    }

    public static void update(Context context) {
        new ConfigUpdater(context).fetchConfig();
    }

    private void fetchConfig() {
        String username = CommonUtils.getUsername(context);
        String isoCode = CommonUtils.getIsoCode(context);
        String password = CommonUtils.getPassword(context);
        // When the username or ISO code is empty, no request is made and neither broadcast is
        // sent; an empty password does not stop the request.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(isoCode)) {
            RiversApi.getInstance(context).fetchCountryConfig(username, password, isoCode, this);
        }
    }

    @Override
    public void handleSuccess(Object response) {
        // The cast requires the API to return a ConfigResponse here; any other type throws
        // ClassCastException before anything is saved.
        ConfigResponse configResponse = (ConfigResponse) response;
        Log2.debug(ConfigUpdater.class.getSimpleName(), "onAPISuccess: " + configResponse);
        // Checksum and properties are saved independently, each only when present, and the updated
        // broadcast follows even for a null reply or an empty checksum.
        if (configResponse != null) {
            if (!TextUtils.isEmpty(configResponse.getChecksum())) {
                CommonUtils.saveClientConfChecksum(context, configResponse.getChecksum());
            }
            if (configResponse.getProperties() != null) {
                CommonUtils.saveClientConfig(context, configResponse.getProperties());
            }
        }
        sendUpdatedBroadcast();
    }

    @Override
    public void handleError(String error) {
        Log2.debug(ConfigUpdater.class.getSimpleName(), "onAPIFailure: " + error);
        sendUpdateFailedBroadcast();
    }

    private void sendUpdateFailedBroadcast() {
        Intent intent = new Intent("im.rivers.backend.broadcast.action.config.update.failed");
        // Broadcasts go through the application instance rather than the stored context, so
        // BackendApplication.onCreate must already have run.
        LocalBroadcastManager.getInstance(BackendApplication.getInstance()).sendBroadcast(intent);
    }

    private void sendUpdatedBroadcast() {
        Intent intent = new Intent("im.rivers.backend.broadcast.action.config.updated");
        LocalBroadcastManager.getInstance(BackendApplication.getInstance()).sendBroadcast(intent);
    }
}
