/*
 * A Robolectric test stores a pending text message with id m1. It then sends the upload library's
 * status broadcast for an upload with the same id, marked ERROR. After the main looper runs, it
 * expects the stored message's status to be ERROR. statusIntent builds that broadcast through the
 * library's own intent-making code.
 */
package im.rivers.client.services;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Parcel;

import im.rivers.backend.message.DeliveryStatus;
import im.rivers.backend.message.TextMessage;
import im.rivers.backend.storage.ChatTable;
import im.rivers.backend.storage.DatabaseHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** With no session, the upload service's status broadcast reaches the manifest receiver and updates the stored message. */
@RunWith(RobolectricTestRunner.class)
public class UploadStatusRulesTest {

    @Test
    public void failedUploadMarksItsMessageError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The library derives its broadcast action from this namespace, so it is set before any
        // intent is built.
        UploadService.NAMESPACE = context.getPackageName();
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        // The id m1 must equal the upload id below, because that id is what ties the broadcast to
        // this message.
        TextMessage message = new TextMessage("alice@chat.example", "m1");
        message.setStatus(DeliveryStatus.PENDING);
        ChatTable.insertMessage(db, message);

        Parcel parcel = Parcel.obtain();
        // The empty braces make an anonymous subclass; the Parcel round trip through CREATOR
        // yields a plain UploadInfo with id m1.
        new UploadInfo("m1") { }.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts at its first byte.
        parcel.setDataPosition(0);
        context.sendBroadcast(statusIntent("ERROR", UploadInfo.CREATOR.createFromParcel(parcel)));
        // Runs the pending main-looper work, so the receiver has handled the broadcast before the
        // assertion reads the database.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(DeliveryStatus.ERROR, ChatTable.getMessageById(db, "m1").getStatus());
    }

    /** The upload service's own intent; its BroadcastData is package-private, so it is made by reflection. */
    private static Intent statusIntent(String status, UploadInfo info) throws Exception {
        Class<?> type = Class.forName("net.gotev.uploadservice.BroadcastData");
        Class<?> statusType = Class.forName("net.gotev.uploadservice.BroadcastData$Status");
        Constructor<?> make = type.getDeclaredConstructor();
        make.setAccessible(true);
        Object data = make.newInstance();
        Method setStatus = type.getMethod("setStatus", statusType);
        Method setInfo = type.getMethod("setUploadInfo", UploadInfo.class);
        Method intent = type.getMethod("getIntent");
        setStatus.setAccessible(true);
        setInfo.setAccessible(true);
        intent.setAccessible(true);
        // The raw Class cast lets Enum.valueOf take an enum type known only at runtime. status
        // must name one of its constants, or valueOf throws IllegalArgumentException.
        setStatus.invoke(data, Enum.valueOf((Class) statusType, status));
        setInfo.invoke(data, info);
        return (Intent) intent.invoke(data);
    }
}
