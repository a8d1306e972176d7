package im.rivers.backend.contacts;

import android.provider.ContactsContract;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.util.CommonUtils;
import im.rivers.client.testing.AddressBook;
import im.rivers.client.testing.AppDriver;
import im.rivers.client.testing.AppTest;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

/** The phone book's upload in chunks of the config's contact_chunk_size_to_upload. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ContactUploadTest extends AppTest {

    @Before
    public void start() throws Exception {
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        app = AppDriver.start();
    }

    /**
     * Five contacts saved once the config (chunk size 2) is saved go up as 2, 2 and 1 (in any order), and the server
     * holds all five. The session's first upload races the config's reply (the app gives them no order), so the book
     * then holds one contact, which goes up alone whatever the size.
     */
    @Test
    public void phoneBookIsUploadedInChunks() throws Exception {
        app.servers.rest.setConfig("IR", "contact_chunk_size_to_upload", "2");
        AddressBook.save(app.activity.getContentResolver(), "Friend 0", "+989120000000");
        app.signUpToHome("9121230030", "Sara");
        String me = SessionManager2.getInstance().getSession().getUsername();
        app.waitUntil(() -> app.servers.rest.contactUploads(me).equals("[1]") && CommonUtils.getClientConfig(app.activity).getContactBatchSize() == 2);
        // Saved while the app's phone-book work waits for them, so its watcher finds the five new numbers at once.
        synchronized (SessionManager2.getInstance().getSession().getContacts()) {
            for (int i = 1; i <= 5; i++) {
                AddressBook.save(app.activity.getContentResolver(), "Friend " + i, "+98912000000" + i);
            }
        }
        app.waitUntil(() -> app.servers.rest.contactUploads(me).length() >= "[1,2,2,1]".length());
        int[] sizes = new Gson().fromJson(app.servers.rest.contactUploads(me), int[].class);
        Arrays.sort(sizes, 1, sizes.length);
        assertArrayEquals(new int[] {1, 1, 2, 2}, sizes);
        for (int i = 1; i <= 5; i++) {
            assertTrue(app.servers.rest.uploadedContacts(me).contains("\"name\":\"Friend " + i + "\""));
        }
    }
}
