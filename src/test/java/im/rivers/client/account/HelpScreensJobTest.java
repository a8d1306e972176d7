/*
 * Opens the push-notification help activity directly, because nothing in the app navigates to it,
 * and checks which URL its WebView loads.
 */
package im.rivers.client.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import im.rivers.client.R;
import im.rivers.client.settings.PushNotificationHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Screens nothing in the app opens: the push notification help page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HelpScreensJobTest {

    @Test
    public void pushHelpLoadsThePolicyPage() {
        // `setupActivity` runs the activity through create, start and resume, so the load request
        // has already reached the WebView's shadow.
        PushNotificationHelpActivity help = Robolectric.setupActivity(PushNotificationHelpActivity.class);
        WebView web = help.findViewById(R.id.webView_push_help);
        assertEquals("https://www.messenger.example/policy", shadowOf(web).getLastLoadedUrl());
    }
}
