package im.rivers.client.backgroundsync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service that gives the system the binder of the AccountAuthenticator created in onCreate.
 */
public class AuthenticatorService extends Service {
    // Instance field that stores the authenticator object
    private AccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        // Create a new authenticator object
        authenticator = new AccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

}
