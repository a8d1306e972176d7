package im.rivers.client;

import android.content.Context;

import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import net.gotev.uploadservice.UploadService;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.session.SessionManager2;
import im.rivers.client.analytics.AnalyticsManager;
import im.rivers.client.chat.MessageViewHolderFactory;
import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

/**
 * The app's Application: starts what the screens rely on before the first activity is created.
 */
public class RiverApplication extends BackendApplication {

    public static RiverApplication getInstance() {
        return (RiverApplication) BackendApplication.getInstance();
    }

    public static Context getContext() {
        return getInstance().getApplicationContext();
    }

    public static Context getAppContext() {
        return getContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UploadService.NAMESPACE = getPackageName();
        WorkManager.initialize(this, new Configuration.Builder().build());
        SessionManager2.init(this, getPackageName());
        CalendarManager.initDefault();
        AnalyticsManager.init(this);
        MessageViewHolderFactory.initialize(this);
        EmojiManager.install(new GoogleEmojiProvider());
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setDefaultFontPath(getString(R.string.font_book))
                        .build()))
                .build());
    }
}
