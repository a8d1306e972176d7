/*
 * Shows a fixed web page in a WebView. The screen inflates its layout, turns on DOM storage, and
 * sets the cache mode to LOAD_NO_CACHE, so each open loads the page from the network instead of a
 * cached copy.
 */
package im.rivers.client.settings;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import im.rivers.client.R;

public class PushNotificationHelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_notification_help);
        WebView webView = ((WebView) findViewById(R.id.webView_push_help));
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl("https://www.messenger.example/policy");
    }
}
