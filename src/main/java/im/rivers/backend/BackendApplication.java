package im.rivers.backend;

import android.app.Application;

/**
 * This application class gives a static reference to Application instance
 */
public class BackendApplication extends Application {
    private static BackendApplication instance;

    /**
     * Returns null until onCreate has run; set once per process.
     */
    public static BackendApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate so code that reads it sees an initialised Application.
        instance = this;
    }
}
