/*
 * Sends each dispatched event to three analytics back ends: the Amplitude client, a Google
 * Analytics tracker and Firebase Analytics. Static setup records the application context that
 * getInstance requires, reads a stored preference that gates creation of the Google tracker, and
 * configures Amplitude and Firebase. dispatch works on a background task: it adds the stored link
 * source to the properties, logs to Amplitude, replays events saved in the database once a tracker
 * exists, then sends the new event to the tracker (or saves it as JSON while there is no tracker)
 * and to Firebase. onFailure attaches a user name to all three back ends.
 */
package im.rivers.client.analytics;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.amplitude.api.Amplitude;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import im.rivers.backend.chat.SendCallback;
import im.rivers.backend.log.Log2;
import im.rivers.backend.storage.DatabaseHelper;
import im.rivers.backend.storage.LoggerEventDao;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.EventCategories;
import im.rivers.backend.util.EventCategories.EventType;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.client.R;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs events to the analytics SDK, Google Analytics and Firebase.
 */
public class AnalyticsManager implements SendCallback {
    /**
     * Created lazily by getInstance under a class lock, and only after appContext is set.
     */
    private static AnalyticsManager instance = null;
    /**
     * Stays null until analyticsEnabled is true and initTracker runs; while it is null,
     * sendEventRecord saves events to the database instead of sending them.
     */
    private static Tracker tracker = null;
    private static FirebaseAnalytics firebaseAnalytics = null;
    private static Context appContext;
    /**
     * Mirrors the "can_initialize_google_analytics" preference; only initTracker(true) turns it
     * on, and that also writes the preference.
     */
    private static boolean analyticsEnabled = false;
    private final String tag = AnalyticsManager.class.getSimpleName();
    /**
     * Set by onFailure to the group referrer link for a new user, or to "" otherwise; dispatch
     * adds it to properties only when it is non-empty.
     */
    private String linkSource;
    /**
     * Writes EventRecord objects to the event store as JSON strings and reads them back for
     * replay.
     */
    private static Gson gson = new Gson();
    /**
     * Cleared at the start of the first flush that finds a tracker, so stored events are replayed
     * at most once per instance; volatile because background tasks read and write it.
     */
    private volatile boolean syncPending = true;

    /**
     * JSON form of an event kept in the database; eventName holds the EventType's toString text,
     * and getEventType maps it back through fromLabel, so both must agree on the label.
     */
    public class EventRecord {
        @SerializedName("eventName")
        private String eventName;
        @SerializedName("eventProperties")
        private Map<String, String> eventProperties;

        public EventRecord(EventType eventType, Map<String, String> eventProperties) {
            this.eventName = eventType.toString();
            this.eventProperties = eventProperties;
        }

        public EventType getEventType() {
            return EventType.fromLabel(eventName);
        }

        public Map<String, String> getEventProperties() {
            return eventProperties;
        }
    }

    /**
     * Needs an Application because foreground tracking is enabled here; initAndLogEvent, which has
     * only a Context, calls initialize and skips this step.
     */
    public static void init(Application application) {
        initialize(application);
        Amplitude.getInstance().enableForegroundTracking(application);
    }

    /**
     * appContext is set first because every later step uses it, and analyticsEnabled is read
     * before initTracker(false) so the tracker is built only if the preference was set by an
     * earlier run.
     */
    private static void initialize(Context context) {
        appContext = context.getApplicationContext();
        analyticsEnabled = CommonUtils.getPreferences(appContext)
                .getBoolean("can_initialize_google_analytics", false);
        initTracker(false);
        configureSdk();
        initFirebase();
    }

    private static void configureSdk() {
        String projectToken = "YOUR_ANALYTICS_API_KEY";
        Amplitude.getInstance().initialize(appContext, projectToken);
        // The Android id is used as the device id, so events from one device share an id across
        // installs of the SDK state.
        Amplitude.getInstance().setDeviceId(CommonUtils.getAndroidId(appContext));
        Amplitude.getInstance().trackSessionEvents(true);
        try {
            // Gives every user the property "os" = "android", matching the Firebase user property;
            // a JSONException from put is only printed.
            JSONObject superProperties = new JSONObject();
            superProperties.put("os", "android");
            Amplitude.getInstance().setUserProperties(superProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With true, the flag is turned on and stored before the check, so the tracker is created on
     * that call; with false, it is created only if the flag was already on. Once built, the
     * tracker is kept and later calls do nothing.
     */
    public static void initTracker(boolean isInitFlagSet) {
        if(isInitFlagSet){
            markGoogleInitialized();
        }
        if (tracker == null && analyticsEnabled) {
            tracker = GoogleAnalytics.getInstance(appContext).newTracker(R.xml.global_tracker);
        }
    }

    private static void markGoogleInitialized() {
        // The preference is written only on the change from false to true; apply saves it
        // asynchronously.
        if(!analyticsEnabled){
            analyticsEnabled = true;
            CommonUtils.getPreferences(appContext).edit()
                    .putBoolean("can_initialize_google_analytics", analyticsEnabled).apply();
        }
    }

    private static void initFirebase() {
        // The null check keeps a second initialize call from repeating the Firebase setup.
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
            firebaseAnalytics.setUserProperty("os", "android");
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        }
    }

    /**
     * Throws IllegalArgumentException until init or initAndLogEvent has set appContext.
     */
    public static AnalyticsManager getInstance() {
        if (appContext == null) {
            throw new IllegalArgumentException("This method can be used after initialization only");
        }

        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                if (instance == null) {
                    instance = new AnalyticsManager();
                }
            }
        }

        return instance;
    }

    @Override
    public void onFailure(String userName) {
        // A null or empty name leaves linkSource and all three user ids unchanged.
        if (!TextUtils.isEmpty(userName)) {
            linkSource =
                    CommonUtils.isNewUser(appContext) ? CommonUtils.getGroupReferrerLink(appContext) : "";

            setMixpanelUserId(userName);
            setGoogleUserId(userName);
            setFirebaseUserId(userName);
        }
    }

    private void setMixpanelUserId(String userName) {
        if (Amplitude.getInstance() != null) {
            Amplitude.getInstance().setUserId(userName);
        }
    }

    private void setGoogleUserId(String userName) {
        if (tracker != null) {
            // "&uid" is the Google Analytics user id field, so later hits from this tracker carry
            // the name.
            tracker.set("&uid", userName);
        }
    }

    private void setFirebaseUserId(String userName) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setUserId(userName);
        }
    }

    /**
     * Null properties log the bare event name; otherwise each pair is copied into a JSONObject. If
     * a put throws partway, the error is logged and the pairs copied so far are still sent, e.g.
     * {"screen":"chat"} becomes {"screen":"chat"}.
     */
    private void logMixpanelEvent(EventType eventType, Map<String, String> eventProperties) {
        if (Amplitude.getInstance() != null) {
            if (eventProperties == null) {
                Amplitude.getInstance().logEvent(eventType.toString());
            } else {
                JSONObject properties = new JSONObject();

                try {
                    for (String key : eventProperties.keySet()) {
                        properties.put(key, eventProperties.get(key));
                    }
                } catch (Exception e) {
                    Log2.error(tag, "logEvent: wrong data");
                }
                Amplitude.getInstance().logEvent(eventType.toString(), properties);
            }
        }
    }

    /**
     * The category comes from EventCategories.toCategory for the event type and the action is the
     * raw event name; non-null properties are added as hit fields through setAll.
     */
    private void sendEventRecord(EventRecord eventRecord) {
        if (tracker != null) {
            if (eventRecord.getEventProperties() == null) {
                tracker.send(
                        new HitBuilders.EventBuilder().setCategory(EventCategories.toCategory(eventRecord.getEventType()).toString()).setAction(eventRecord.eventName).build());
            } else {
                tracker
                        .send(
                                new HitBuilders.EventBuilder().setCategory(EventCategories.toCategory(eventRecord.getEventType()).toString()).
                                        setAction(eventRecord.eventName).setAll(eventRecord.getEventProperties()).build());
            }
        } else {
            // No tracker yet: keep the event until it can be sent
            SQLiteDatabase db = DatabaseHelper.getInstance(appContext).getWritableDatabase();
            LoggerEventDao.insert(db, gson.toJson(eventRecord));
        }
    }

    /**
     * Each stored JSON string is parsed and passed to sendEventRecord; since the tracker is
     * non-null here, those events are sent rather than saved again, and deleteAll then empties the
     * table.
     */
    private void flushStoredEvents() {
        if (tracker != null && syncPending) {
            syncPending = false;
            SQLiteDatabase db = DatabaseHelper.getInstance(appContext).getWritableDatabase();
            List<String> eventRecords = LoggerEventDao.getAll(db);
            for (String eventRecord : eventRecords) {
                sendEventRecord(gson.fromJson(eventRecord, EventRecord.class));
            }
            LoggerEventDao.deleteAll(db);
        }
    }

    /**
     * Firebase event names get spaces replaced by underscores, e.g. "Message Sent" becomes
     * "Message_Sent"; properties are copied as string extras.
     */
    private void logFirebaseEvent(EventType eventType, Map<String, String> eventProperties) {
        if (firebaseAnalytics != null) {
            if (eventProperties == null) {
                firebaseAnalytics.logEvent(eventType.toString().replace(" ", "_"), null);
            } else {
                Bundle bundleEventProperties = new Bundle();
                for (String key : eventProperties.keySet()) {
                    bundleEventProperties.putString(key, eventProperties.get(key));
                }

                firebaseAnalytics.logEvent(eventType.toString().replace(" ", "_"), bundleEventProperties);
            }
        }
    }

    /**
     * Returns at once; the work runs on the TaskExecutor background thread. link_source is put
     * into the caller's map itself, so a non-null map must be mutable.
     */
    @Override
    public void dispatch(EventType eventType, Map<String, String> eventProperties) {

        if ("riversProduction".equals("staging")) {
            return;
        }

        TaskExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(linkSource) && eventProperties != null) {
                    eventProperties.put("link_source", linkSource);
                }

                logMixpanelEvent(eventType, eventProperties);
                // Flushing before sending the new event lets older saved events reach the tracker
                // first.
                flushStoredEvents();
                sendEventRecord(new EventRecord(eventType, eventProperties));
                logFirebaseEvent(eventType, eventProperties);
            }
        });
    }

    /**
     * If nothing is initialized yet, sets up the SDKs from the given context and applies the
     * stored user name through onFailure before dispatching; foreground tracking is not enabled on
     * this path.
     */
    public void initAndLogEvent(Context context, EventType eventType, Map<String, String> eventProperties) {
        if (appContext == null) {
            initialize(context);
            onFailure(CommonUtils.getUsername(context));
        }
        dispatch(eventType, eventProperties);
    }
}
