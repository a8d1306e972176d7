/*
 * Checks that the authenticator service and the sync service each return a non-null binder from
 * onBind when given the intent action the system binds them with.
 */
package im.rivers.client.services;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import im.rivers.client.backgroundsync.AuthenticatorService;
import im.rivers.client.backgroundsync.SyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The system binds the account authenticator and the sync adapter through these services. */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncServicesTest {

    @Test
    public void authenticatorAndSyncAdapterBind() {
        // The controller's create() runs onCreate before onBind is called. The same action goes
        // both to the controller and to onBind.
        assertNotNull(Robolectric.buildService(AuthenticatorService.class,
                new Intent("android.accounts.AccountAuthenticator")).create().get()
                .onBind(new Intent("android.accounts.AccountAuthenticator")));
        assertNotNull(Robolectric.buildService(SyncService.class,
                new Intent("android.content.SyncAdapter")).create().get()
                .onBind(new Intent("android.content.SyncAdapter")));
    }
}
