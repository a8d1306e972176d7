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
import im.rivers.client.testing.AddressBook;
import im.rivers.client.testing.AppDriver;
import im.rivers.client.testing.AppTest;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

/** The phone book's upload in chunks of the config's contact_chunk_size_to_upload (issues 3 and 6). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ContactUploadTest extends AppTest {

    @Before
    public void start() throws Exception {
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        app = AppDriver.start();
    }

    /** Five contacts with a chunk size of 2 go up as 2, 2 and 1 (in any order), and the server holds all five. */
    @Test
    public void phoneBookIsUploadedInChunks() throws Exception {
        app.servers.rest.setConfig("IR", "contact_chunk_size_to_upload", "2");
        for (int i = 1; i <= 5; i++) {
            AddressBook.save(app.activity.getContentResolver(), "Friend " + i, "+98912000000" + i);
        }
        app.signUpToHome("9121230030", "Sara");
        String me = SessionManager2.getInstance().getSession().getUsername();
        for (int i = 0; i < 50 && app.servers.rest.contactUploads(me).length() < "[2,2,1]".length(); i++) {
            app.settle(200);
        }
        int[] sizes = new Gson().fromJson(app.servers.rest.contactUploads(me), int[].class);
        Arrays.sort(sizes);
        assertArrayEquals(new int[] {1, 2, 2}, sizes);
        for (int i = 1; i <= 5; i++) {
            assertTrue(app.servers.rest.uploadedContacts(me).contains("\"name\":\"Friend " + i + "\""));
        }
    }
}
