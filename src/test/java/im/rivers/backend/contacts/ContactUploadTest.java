package im.rivers.backend.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import im.rivers.backend.session.SessionManager2;
import im.rivers.client.testing.AddressBook;
import im.rivers.client.testing.AppDriver;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

/** The phone book's upload in chunks of the config's contact_chunk_size_to_upload (issues 3 and 6). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ContactUploadTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        app = AppDriver.start();
    }

    @After
    public void stop() {
        app.stop();
    }

    /** Five contacts with a chunk size of 2 go up as 2, 2 and 1 (in any order), and the server holds all five. */
    @Test
    public void phoneBookIsUploadedInChunks() throws Exception {
        app.servers.rest.setConfig("IR", "contact_chunk_size_to_upload", "2");
        ContentResolver resolver = app.activity.getContentResolver();
        for (int i = 1; i <= 5; i++) {
            ContentValues values = new ContentValues();
            values.put(Data.RAW_CONTACT_ID, ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues())));
            values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            values.put(StructuredName.DISPLAY_NAME, "Friend " + i);
            resolver.insert(Data.CONTENT_URI, values);
            values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            values.put(Phone.NUMBER, "+98912000000" + i);
            resolver.insert(Data.CONTENT_URI, values);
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
