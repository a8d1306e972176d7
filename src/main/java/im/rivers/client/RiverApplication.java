package im.rivers.client;

import android.content.Context;

import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

import androidx.work.Configuration;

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
 * WorkManager starts on its first use, from the configuration given here.
 */
public class RiverApplication extends BackendApplication implements Configuration.Provider {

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
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UploadService.NAMESPACE = getPackageName();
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
