/*
 * Runs the app's host activity. It sets up logging and the user session, sends launch, share,
 * notification and deep-link intents to fragments through NavigationManager, and reacts to call,
 * config and relogin events. In onCreate and onNewIntent, a logged-in intent that did not come
 * from the launcher goes to handleIntent, and any other intent goes to handleLaunchIntent.
 * Firebase dynamic links are read separately, and each is opened at once or kept in
 * pendingDeepLink until onUserInitialized, which also attaches the call listener. Background sync
 * work is scheduled when the activity pauses or is destroyed and cancelled when it resumes, and a
 * config broadcast runs a forced-upgrade check.
 */
package im.rivers.client;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.twilio.video.RemoteParticipant;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.Config.ClientConfigChangeReceiver;
import im.rivers.backend.api.RiversApi;
import im.rivers.backend.call.Call;
import im.rivers.backend.call.CallListener;
import im.rivers.backend.call.CallState;
import im.rivers.backend.call.P2pCall;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.log.FileLogger;
import im.rivers.backend.log.Log2;
import im.rivers.backend.log.LogcatPrinter;
import im.rivers.backend.message.MessageData;
import im.rivers.backend.model.CallMessageBody;
import im.rivers.backend.session.ConnectionRetryListener;
import im.rivers.backend.session.SessionManager;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Member;
import im.rivers.backend.topic.Message2;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.topic.TopicChatManager;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.client.analytics.AnalyticsManager;
import im.rivers.client.backgroundsync.BackgroundWorkManager;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.groupchat.addmembers.AddMembersFragment;
import im.rivers.client.groupchat.onboarding.CreateGroupFragment;
import im.rivers.client.groupchat.createtopic.CreateTopicFragment;
import im.rivers.client.groupchat.groupview.CubeInfoViewModel;
import im.rivers.client.groupchat.groupview.GroupSettingsFragment;
import im.rivers.client.groupchat.groupview.GroupViewFragment;
import im.rivers.client.groupchat.groupview.InviteGroupLinkFragment;
import im.rivers.client.groupchat.selecttopic.SelectTopicFragment;
import im.rivers.client.groupchat.selecttopic.SelectionDoneListener;
import im.rivers.client.groupchat.topic.TopicInfoViewModel;
import im.rivers.client.login.SignupFragment;
import im.rivers.client.profile.SelfProfileFragment;
import im.rivers.client.profile.UserProfileFragment;
import im.rivers.client.roster.RosterFragment;
import im.rivers.client.share.ShareFragment;
import im.rivers.client.splash.SplashFragment;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.NotificationHelper;
import im.rivers.client.util.UiNotifier;
import im.rivers.client.videocall.CallLauncher;
import im.rivers.client.videocall.VideoCallService;
import im.rivers.client.videocall.RingerFragment;
import im.rivers.client.videocall.callscreen.VideoCallFragment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Implements ConnectionRetryListener so the session manager can ask for a relogin through
 * onReconnectRequested. Implements UserInitializedListener so call tracking and pending deep links
 * start only once the session reports it is ready.
 */
public class MainActivity extends BaseActivity implements ConnectionRetryListener, UserInitializedListener {

    private static final String TAG = "MainActivity";

    /**
     * Set to false in onResume and to true in onPause. It is public and static, so code outside
     * the activity can read whether the activity is in the foreground.
     */
    public static boolean paused;
    /**
     * Holds a dynamic link with a screen parameter that arrived before the session was
     * initialized. onUserInitialized opens it once the session is ready.
     */
    private Uri pendingDeepLink;
    /**
     * Display size in pixels, read from the default display in onCreate and shared statically with
     * other classes.
     */
    public static int screenHeight;
    public static int screenWidth;
    /**
     * Receives client config update broadcasts
     */
    private ClientConfigChangeReceiver configChangeReceiver = new ClientConfigChangeReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            switch (intent.getAction()) {
                case "im.rivers.backend.broadcast.action.config.updated":
                    checkForcedUpgrade();
                    break;
                default:
                    break;
            }
            // LocalBroadcastManager unregisters by receiver, so this one call removes the receiver
            // from both of its filters.
            unregisterConfigReceivers();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstance) {
        // Logging is wired first so that the debug lines which follow already reach both logcat
        // and the file sink.
        setupLogger();
        Log2.debug(TAG, "onCreate: started ");
        // The metrics are stored before super.onCreate, so they are already set when any restored
        // fragment is created during that call.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        MainActivity.screenWidth = displayMetrics.widthPixels;
        MainActivity.screenHeight = displayMetrics.heightPixels;
        super.onCreate(savedInstance);

        // analytics dynamic links
        handleDynamicLink(getIntent());
        // Registered before the share-restart check, which unregisters the receiver again before
        // this instance finishes.
        registerConfigReceivers();
        // a share intent delivered to an instance that is not the task root restarts the activity
        if (!isTaskRoot() && !TextUtils.isEmpty(getIntent().getAction()) && ( getIntent().getAction().equals(Intent.ACTION_SEND) || getIntent().getAction().equals(Intent.ACTION_SEND_MULTIPLE))) {
            Log2.debug(TAG, "onCreate: " + getIntent());
            // The copy is made before force_killed is put on the old intent. The new instance
            // therefore starts without the flag, while this instance sees the flag in onDestroy
            // and skips the backend teardown.
            Intent restartIntent = new Intent(getIntent());
            getIntent().putExtra("force_killed", true);
            unregisterConfigReceivers();
            finish();
            startActivity(restartIntent);
            return;
        }

        setContentView(R.layout.activity_main);

        // NavigationManager and UiNotifier keep a reference to this activity. onDestroy releases
        // them, except when the instance was finished for a share restart.
        NavigationManager.setActivity(this);
        UiNotifier.init(this);

        NotificationHelper.cancelAllNotifications(MainActivity.this);

        SessionManager sessionManager = SessionManager2.getInstance();

        // Set before startSession, so the activity is already registered for relogin requests when
        // the session begins.
        sessionManager.setListener(this);
        if (SessionManager2.isLoggedIn()) {
            sessionManager.startSession();
            // If the session has already finished initializing, the callback runs directly;
            // otherwise it is queued on the session. Either way, onUserInitialized runs once for
            // this session.
            if (sessionManager.getSession().isInitialized()) {
                onUserInitialized(sessionManager.getSession());
            } else {
                sessionManager.getSession().addUserInitializedListener(this::onUserInitialized);
            }
            sessionManager.getSession().setEventHandler(AnalyticsManager.getInstance());
        }

        // When the activity is recreated, savedInstance is non-null and the fragment manager
        // restores the back stack itself, so no navigation is started here.
        if (savedInstance == null) {
            // intent from outside the launcher while the user is logged in
            if (!Intent.ACTION_MAIN.equals(getIntent().getAction()) && !"android.intent.action.VIEW".equals(getIntent().getAction())
                    && SessionManager2.isLoggedIn()) {
                handleIntent(getIntent(), false);
            } else {
                // Launcher and VIEW intents, and every intent while logged out, choose the base
                // screen instead of acting on the intent.
                handleLaunchIntent(getIntent());
            }
        }
        Log2.debug(TAG, "onCreate: end ");
    }

    /**
     * Log2 writes to the logcat printer, which passes each entry on to the file logger set as its
     * next link.
     */
    private void setupLogger() {
        LogcatPrinter logcatPrinter  = new LogcatPrinter();
        Log2.setSink(logcatPrinter);
        logcatPrinter.setNext(new FileLogger(getApplicationContext()));
    }

    /**
     * Reads a pending Firebase dynamic link from the intent
     */
    private void handleDynamicLink(Intent intent) {
        // The returned instance is not kept; the call only makes sure analytics exists before the
        // link lookup.
        FirebaseAnalytics.getInstance(this);
        // The listeners are bound to this activity, so the Tasks API drops them if the activity
        // stops before the lookup completes.
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent).addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
            @Override
            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                Uri deepLink = null;

                if (pendingDynamicLinkData != null) {
                    deepLink = pendingDynamicLinkData.getLink();
                }

                // There are three outcomes. A logged-in link with a screen parameter is opened now
                // or kept until the session is initialized. A logged-in link without one is
                // reported to the backend, URL-encoded, with the username. A link that arrives
                // while logged out is saved as the group referrer link.
                if (deepLink != null) {
                    if (SessionManager2.isLoggedIn()) {
                        try {
                            String deepLinkScreen = deepLink.getQueryParameter("screen");
                            if (!TextUtils.isEmpty(deepLinkScreen)) {
                                final UserSession session = SessionManager2.getInstance().getSession();
                                if (session != null && session.isInitialized()) {
                                    openDeepLink(deepLink);
                                } else {
                                    pendingDeepLink = deepLink;
                                }
                            } else {
                                RiversApi.reportDynamicLink(CommonUtils.getUsername(BackendApplication.getInstance()), URLEncoder.encode(deepLink.toString(), "UTF-8"));
                            }
                        } catch (Exception e) {
                            Log2.error("getDynamicLink: ", e.getMessage());
                        }
                    } else {
                        CommonUtils.saveGroupReferrerLink(getApplicationContext(), deepLink.toString());
                    }
                    Log2.debug(TAG, "getDynamicLink :   " + deepLink.toString());
                }
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log2.error(TAG, "getDynamicLink:onFailure", e);
            }
        });
    }

    @Override
    protected void onDestroy() {
        Log2.debug(TAG, "onDestroy called " + this);
        // Background sync is scheduled on every destroy, including the share-restart case.
        registerBackgroundManager();
        // force_killed is set only by the share-restart path in onCreate. On any other destroy,
        // navigation, notifier, session, API client, executor, config receiver and call service
        // are shut down here, in this order, before super.onDestroy.
        if (!getIntent().getBooleanExtra("force_killed", false)) {
            Log2.debug(TAG, "onDestroy: Since we haven't killed this instance of activity therefore we need to shut down every service");
            NavigationManager.getInstance().clearInstance();
            UiNotifier.release();
            SessionManager2.getInstance().endSession();
            RiversApi.getInstance(getApplicationContext()).clear();
            TaskExecutor.getInstance().shutdown();
            unregisterConfigReceivers();
            VideoCallService.stop(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only a press (ACTION_DOWN) of either volume key goes to handleVolumeKey. A release of
        // VOLUME_UP falls through the VOLUME_DOWN case into default, so every release reaches
        // super.dispatchKeyEvent.
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    return handleVolumeKey();
                }
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    return handleVolumeKey();
                }
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    private boolean handleVolumeKey() {
        // The press is consumed only while a RingerFragment is the current fragment. Otherwise
        // false is returned, and super is not called for that press.
        if (NavigationManager.getCurrentFragment() != null && NavigationManager.getCurrentFragment() instanceof RingerFragment) {
            ((RingerFragment) NavigationManager.getCurrentFragment()).onVolumeKeyPressed();

            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        Log2.debug(TAG, "onResume:");
        // Pending background sync is cancelled while the activity is in the foreground, and the
        // session is told it is in the foreground.
        unregisterBackgroundManager();
        paused = false;
        UserSession userSession = SessionManager2.getInstance().getSession();
        if (userSession != null) {
            userSession.onForeground();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log2.debug(TAG, "onPause: " + this);
        // The job is cancelled before it is enqueued again, so only one fresh periodic fetch is
        // pending while the activity is paused.
        unregisterBackgroundManager();
        registerBackgroundManager();
        paused = true;
        UserSession userSession = SessionManager2.getInstance().getSession();
        if (userSession != null) {
            userSession.onBackground();
        }
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log2.debug(TAG, "onNewIntent: " + intent);
        // Dynamic links are checked on every new intent. Other actions are handled only while
        // logged in, and the flag passed to handleIntent marks this as the onNewIntent path.
        handleDynamicLink(intent);
        if (SessionManager2.isLoggedIn()) {
            handleIntent(intent, true);
        }
    }

    private void unregisterBackgroundManager() {
        // Cancels all work with the fetch tag, then prunes finished work from WorkManager's
        // records.
        WorkManager.getInstance(this).cancelAllWorkByTag("offline_per_device_fetch");
        WorkManager.getInstance(this).pruneWork();
        Log2.debug(TAG, "unRegisterBackgroundManager: ");
    }

    private void registerBackgroundManager() {
        // No constraints are added, so the job does not wait for network or charging.
        Constraints constraints = new Constraints.Builder().build();
        // The job repeats every 900000 ms, which is 15 minutes, with a 5-minute flex window, so
        // each run falls in the last 5 minutes of its period. REPLACE keeps a single job under the
        // unique name.
        PeriodicWorkRequest periodicWorkRequest =
                new PeriodicWorkRequest.Builder(BackgroundWorkManager.class, 900000L, TimeUnit.MILLISECONDS, 5L, TimeUnit.MINUTES)
                        .addTag("offline_per_device_fetch")
                        .setConstraints(constraints)
                        .build();
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("offline_per_device_fetch", ExistingPeriodicWorkPolicy.REPLACE, periodicWorkRequest);
        Log2.debug(TAG, "registerBackgroundManager: ");
    }

    /**
     * Dispatches an intent delivered from outside the launcher
     */
    private boolean handleIntent(Intent intent, boolean doOnNewIntent) {
        Log2.debug(TAG, "handleIntent: " + this);
        // An intent with no action does nothing. The method returns true on every path, handled or
        // not.
        if (intent == null || intent.getAction() == null) {
            return true;
        }

        switch (intent.getAction()) {
            case Intent.ACTION_SEND:
                handleSendIntent(intent);
                break;
            case Intent.ACTION_SEND_MULTIPLE:
                handleSendMultipleIntent(intent);
                break;

            // action_ringer_key shows the incoming-call ringer, and action_on_going_call_key
            // returns to the running call through CallLauncher.
            case "action_ringer_key":
                handleRingerAction(intent);
                break;
            case "action_on_going_call_key":
                CallLauncher.returnToCall("Tap on Notification");
                break;
            case "action_user_most":
                // The roster is set as the base screen only if the fragment manager does not
                // already hold one. The url extra is then passed to NavigationManager either way.
                boolean ifRosterFragment = (getSupportFragmentManager().findFragmentByTag(RosterFragment.class.getSimpleName()) != null);
                if (!ifRosterFragment) {
                    NavigationManager.getInstance().replaceFragment(new RosterFragment(), false);
                }
                NavigationManager.handleUrl(intent.getStringExtra("url"));
                break;
            default:
                // Other actions are handled only when their extras contain action_key. Extras
                // without that key are ignored without logging; only a missing extras bundle is
                // logged.
                if(intent.getExtras() != null) {
                    if (intent.getExtras().containsKey("action_key")) {
                        handleActionKey(intent);
                    }
                } else {
                    Log2.debug(TAG, "handleIntent: NOT Handled");
                }
        }
        return true;

    }

    private void handleRingerAction(Intent intent) {
        // Returns early when a ringer is already the current fragment, so a repeated ringer intent
        // does not add a second one.
        if (NavigationManager.getCurrentFragment() != null && NavigationManager.getCurrentFragment() instanceof RingerFragment) {
            return;
        }

        String username = intent.getStringExtra("sender_user_name");
        String groupTopicJid = intent.getStringExtra("group_jid");
        String topicId = intent.getStringExtra("topic_id");
        RingerFragment ringerFragment = RingerFragment.newInstance(username, groupTopicJid, topicId);
        NavigationManager.getInstance().addFragment(ringerFragment, true);
    }

    /**
     * handle MainActivity launch intent
     */
    private void handleLaunchIntent(Intent intent) {
        // Base fragment handling
        if (CommonUtils.isFirstTime(this)) {
            // A first run shows the splash screen. Otherwise a logged-in user gets the roster plus
            // any url extra, and a logged-out user gets signup.
            NavigationManager.getInstance().replaceFragment(SplashFragment.newInstance(), false);
        } else if (SessionManager2.isLoggedIn()) {
            NavigationManager.getInstance().replaceFragment(new RosterFragment(), false);
            NavigationManager.handleUrl(intent.getStringExtra("url"));
        } else {
            SignupFragment signupFragment = new SignupFragment();
            NavigationManager.getInstance().replaceFragment(signupFragment, false);
        }
    }

    /**
     * should get multiple files from an intent
     */
    private void handleSendMultipleIntent(final Intent intent) {
        // A missing MIME type, or a missing stream list, shows the toast and shares nothing.
        if (intent.getType() == null) {
            Toast.makeText(this, "Unsupported content", Toast.LENGTH_SHORT).show();
            return;
        }
        // A call screen on the stack is popped, along with everything above it, before the share
        // screen is shown.
        NavigationManager.getInstance().popBackStackInclusive(VideoCallFragment.class.getSimpleName());

        final ArrayList<Parcelable> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (uris == null) {
            Toast.makeText(this, "Unsupported content", Toast.LENGTH_SHORT).show();
            return;
        }

        // More than 10 items opens a dialog offering to share only the first 10. With 12 items,
        // Yes shares items 0 to 9 and No drops the share. The dialog cannot be cancelled, so one
        // of the two buttons must be chosen.
        if (uris.size() > 10) {
            final AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setDialogCancelable(false);
            builder.setTitleText(getString(R.string.title_file_share_limit));
            builder.setMessageText(String.format(getString(R.string.msg_file_select_limit_confirm), 10, 10));
            builder.setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // subList is a view of uris. shareParcelables copies it into a new ArrayList
                    // before passing it to the share screen.
                    shareParcelables(intent, uris.subList(0, 10));
                }
            });
            builder.setNegativeButton(getString(R.string.no), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            builder.show();
        } else {
            shareParcelables(intent, uris);
        }
    }

    private void shareParcelables(Intent intent, List<Parcelable> uris) {
        // The MIME type comes from the intent as a whole, so every item is shared under one type.
        String mimeType = intent.getType();
        Log2.debug(TAG, "handleSendMultipleAction: type= " + mimeType + " uris=" + uris.size());
        sendParcelables(mimeType, new ArrayList<>(uris));
    }


    private void handleSendIntent(final Intent intent) {
        Log2.debug(TAG, "handleSendAction: ");
        final String mimeType = intent.getType();

        if (mimeType == null) {
            Toast.makeText(this, getString(R.string.unsupported_content), Toast.LENGTH_SHORT).show();
            return;
        }
        NavigationManager.getInstance().popBackStackInclusive(VideoCallFragment.class.getSimpleName());
        //text message
        if (mimeType.equals("text/plain") && !TextUtils.isEmpty(intent.getStringExtra(Intent.EXTRA_TEXT))) {
            sendText(mimeType, intent.getStringExtra(Intent.EXTRA_TEXT));

        } else if (mimeType.equals("text/x-vcard")) {
            //contacts vcard
            final Uri uri = (Uri) intent.getExtras().get(Intent.EXTRA_STREAM);
            // The vcard stream is read fully into a string. A null result shares nothing.
            final String vcard = CommonUtils.readUriAsString(this, uri);
            if (vcard != null) {
                //share vcard
                sendText(mimeType, vcard);
            }
        } else {
            //other content types
            final Parcelable uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

            // This branch also receives text/plain with an empty EXTRA_TEXT, which is then shared
            // as a stream if one is attached. A missing stream shares nothing.
            if (uri != null) {
                ArrayList<Parcelable> uris = new ArrayList<>();
                uris.add(uri);
                sendParcelables(mimeType, uris);
            }
        }
    }

    /**
     * sends multiple parcelables
     */

    private void sendParcelables(String mimeType, ArrayList<Parcelable> uris) {
        //remove previous sent selection fragment
        if (getSupportFragmentManager().findFragmentByTag(ShareFragment.class.getSimpleName()) != null) {
            // Any share screen already on the stack is popped, along with everything above it, so
            // only one share screen exists at a time.
            NavigationManager.getInstance().popBackStackInclusive(ShareFragment.class.getSimpleName());
        }
        ShareFragment shareFragment = ShareFragment.newInstanceFromUris(mimeType, uris);
        NavigationManager.getInstance().addFragment(shareFragment, true);
    }

    /**
     * shares text message
     */

    private void sendText(String mimeType, String text) {

        //remove previous sent selection fragment
        if (getSupportFragmentManager().findFragmentByTag(ShareFragment.class.getSimpleName()) != null) {
            NavigationManager.getInstance().popBackStackInclusive(ShareFragment.class.getSimpleName());
        }

        // Plain text goes to ShareFragment unchanged with the flag set to true. Vcard text is
        // flattened first and passed with the flag set to false. Any other type shows nothing.
        if (mimeType.equals("text/plain")) {
            ShareFragment shareFragment = ShareFragment.newInstanceFromText(mimeType, text, true);
            NavigationManager.getInstance().addFragment(shareFragment, true);
        } else if (mimeType.equals("text/x-vcard")) {
            // getting name from vcard data
            ArrayList<String> vcardLines = CommonUtils.parseVcardLines(text);
            // Only vcards parsed into more than one line are shared. Each line is followed by " :
            // ", so lines A and B become "A : B : ".
            if (vcardLines.size() > 1) {
                String vcard = "";
                for (String line : vcardLines) {
                    vcard = vcard + line;
                    vcard = vcard + " : ";
                }

                ShareFragment shareFragment = ShareFragment.newInstanceFromText(mimeType, vcard, false);
                NavigationManager.getInstance().addFragment(shareFragment, true);
            }
        }
    }

    /**
     * Handles request coming from  clicking notification
     */
    private void handleActionKey(Intent intent) {
        // A call screen on the stack is popped first, so the screen named by the notification is
        // not opened beneath it.
        NavigationManager.getInstance().popBackStackInclusive(VideoCallFragment.class.getSimpleName());

        String username = intent.getStringExtra("sender_user_name");
        String groupTopicJid = intent.getStringExtra("group_jid");
        String topicId = intent.getStringExtra("topic_id");

        // A missing sender shows the roster instead.
        if (TextUtils.isEmpty(username)) {
            // no username provided, show the roster
            NavigationManager.getInstance().replaceFragment(new RosterFragment(), false);
            return;
        }

        // A topic opens only when both the group jid and the topic id are present. If either is
        // missing, the one-to-one conversation with the username opens instead.
        if (!TextUtils.isEmpty(groupTopicJid) && !TextUtils.isEmpty(topicId)) {
            NavigationManager.getInstance().openTopic(groupTopicJid, topicId);
        } else {
            NavigationManager.getInstance().openConversation(username);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 108 and non-null data are used. Their FILE_PATH extra,
        // when present, is passed to NavigationManager.shareFile.
        if (requestCode == 108 && data != null) {
            String imageFilePath = data.getStringExtra("FILE_PATH");
            if (imageFilePath != null) {
                NavigationManager.shareFile(imageFilePath);
            }
        }
    }

    private void registerConfigReceivers() {
        // The same receiver is registered for the updated and the update-failed actions. The one
        // unregister call in unregisterConfigReceivers removes it from both.
        LocalBroadcastManager.getInstance(this).registerReceiver(configChangeReceiver, new IntentFilter("im.rivers.backend.broadcast.action.config.updated"));
        LocalBroadcastManager.getInstance(this).registerReceiver(configChangeReceiver, new IntentFilter("im.rivers.backend.broadcast.action.config.update.failed"));
    }

    private void unregisterConfigReceivers() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(configChangeReceiver);
    }

    private void checkForcedUpgrade() {
        // A missing or empty minimum version skips the check.
        final String clientVersion = CommonUtils.getClientConfig(this).getMinSupportedVersion();
        if (TextUtils.isEmpty(clientVersion)) {
            return;
        }
        // The versions are compared number by number: a minimum of "4.10.0" or "4.2.7" is above
        // "4.2.6" and shows the dialog, while "4.2.6" itself or an empty value does not.
        String[] app = "4.2.6".split("\\."), min = clientVersion.split("\\.");
        int order = 0;
        // The loop stops at the first part that differs. Missing parts count as 0, so a minimum of
        // "4.2" compares as 4.2.0 and does not show the dialog.
        for (int i = 0; order == 0 && i < Math.max(app.length, min.length); i++) {
            order = Integer.compare(i < app.length ? Integer.parseInt(app[i]) : 0, i < min.length ? Integer.parseInt(min[i]) : 0);
        }
        // order is negative only when the running version is below the minimum.
        final boolean showForcedUpgrade = order < 0;
        Log2.debug(TAG, "forcedUpgradeRequiredListener:" + clientVersion + "-4.2.6-" + showForcedUpgrade);
        if (showForcedUpgrade) {
            final AlertDialogBuilder builder = new AlertDialogBuilder(this);
            // The dialog cannot be cancelled. Update calls openPlayStore, and Kill app finishes
            // this activity.
            builder.setDialogCancelable(false);
            builder.setTitleText(getString(R.string.new_update));
            builder.setMessageText(getString(R.string.force_upgrade_comment));
            builder.setPositiveButton(getString(R.string.update), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationManager.getInstance().openPlayStore();
                }
            });
            builder.setNegativeButton(getString(R.string.kill_app), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            builder.show();
        }

    }

    @Override
    public void onReconnectRequested(boolean forceRelogin, boolean showDialog) {
        // A request without forceRelogin is ignored. With it, the app restarts, after a dialog if
        // showDialog is set.
        if (forceRelogin) {
            if (showDialog) {
                final AlertDialogBuilder builder = new AlertDialogBuilder(this);
                // The restart is tied to the dialog's dismissal rather than to the OK button,
                // whose handler is empty. Because the dialog is cancelable, closing it any way
                // restarts the app.
                builder.setDialogCancelable(true);
                builder.setTitleText(getString(R.string.login_required));
                builder.setMessageText(getString(R.string.login_required_message));
                builder.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        MainActivity.this.restartApp();
                    }
                });
                builder.show();
            } else {
                restartApp();
            }

        }
    }

    /**
     * Schedules a relaunch of the app and kills the current process
     */
    private void restartApp() {

        // FLAG_CANCEL_CURRENT cancels any existing matching pending intent before this one is made
        // for the package's launch intent.
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0,
                getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName()),
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The alarm is set 250 ms ahead, before the process is killed. The system alarm then
        // starts the launch intent in a new process, so the order of these two steps matters.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 250, mPendingIntent);

        android.os.Process.killProcess(android.os.Process.myPid());

    }

    @Override
    public void onUserInitialized(UserSession session) {
        // Calls are tracked only from this point on, because the call manager comes from the
        // initialized session.
        session.getCallManager().addCallListener(backendListener);
        // A link that handleDynamicLink kept while the session was still starting is opened now.
        if (pendingDeepLink != null) {
            openDeepLink(pendingDeepLink);
        }
    }

    private CallListener backendListener = new CallListener() {
        @Override
        public void onCallStateChanged(Call call, CallState state, Exception error) {
            // CONNECTING starts the video call service, and DISCONNECTED or FAILED stops it. Every
            // other state changes nothing here.
            if (state == CallState.CONNECTING) {
                VideoCallService.start(MainActivity.this);
            } else if (state == CallState.DISCONNECTED || state == CallState.FAILED) {
                VideoCallService.stop(MainActivity.this);
                // Leaves the call screen if it is on top, then shows the end screen of the call
                // that ended, only when it had participants.
                if (NavigationManager.getCurrentFragment() != null && NavigationManager.getCurrentFragment() instanceof VideoCallFragment) {
                    onBackPressed();
                }
                UserSession session = SessionManager2.getInstance().getSession();
                if (session != null && session.getCallManager() != null) {
                    Call newCall = session.getCallManager().getPreviousCall();
                    if (newCall != null && !newCall.getContacts().isEmpty()) {
                        NavigationManager.getInstance().openCallEnd(newCall);
                    }
                }
            }
        }

        @Override
        public void onParticipantConnected(RemoteParticipant remoteParticipant) {
        }

        @Override
        public void onParticipantDisconnected(RemoteParticipant remoteParticipant) {
            UserSession session = SessionManager2.getInstance().getSession();
            // screen share participants do not end a p2p call
            if (session != null && session.getCallManager() != null && session.getCallManager().getCurrentCall() instanceof P2pCall && !remoteParticipant.getIdentity().contains("-screen")) {
                session.getCallManager().endCall();
            }
        }

        @Override
        public void onParticipantReconnected(RemoteParticipant remoteParticipant) {
        }

        @Override
        public void onRemoteSignal(String senderId, CallMessageBody.SignalType type) {
            // A call coming in while the app is open rings as one a push brings, and names the
            // caller as the push does: once his profile is known (the call screen names him from
            // it). The cache calls his listeners again at each new one, so it rings once.
            if (type == CallMessageBody.SignalType.INITIATED) {
                // A one-element array lets the lambda change the flag, since a lambda can only
                // capture effectively final local variables.
                boolean[] rung = {false};
                SessionManager2.getInstance().getSession().getProfileCache().registerListener(senderId, profile -> {
                    if (rung[0]) return;
                    rung[0] = true;
                    MessageData call = new MessageData();
                    call.setUrl(senderId);
                    // The MessageData passed to showIncomingCall carries the sender id in its url
                    // field and the contact's name in its chat id field.
                    call.setChatId(SessionManager2.getInstance().getSession().getContacts().findContact(senderId).getName());
                    NotificationHelper.showIncomingCall(MainActivity.this, call);
                });
            }
        }
    };
    /**
     * Each constant name is the upper-case form of a screen query value that openDeepLink accepts.
     */
    private enum DeepLinkScreen {
        CREATE_CUBE,
        CUBE_INFO,
        ADD_CUBE_MEMBER,
        INVITE_CUBE_LINK,
        TOPIC_CHAT,
        CREATE_TOPIC,
        ADD_TOPIC_MEMBER,
        P2P_CHAT,
        USER_PROFILE
    }

    private void openDeepLink(Uri deepLink) {
        String screenName = deepLink.getQueryParameter("screen");
        if (!TextUtils.isEmpty(screenName)) {
            // The query value is upper-cased before matching, so "topic_chat" selects TOPIC_CHAT.
            // A name with no matching constant opens nothing.
            DeepLinkScreen screen;
            try {
                screen = DeepLinkScreen.valueOf(DeepLinkScreen.class, screenName.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                Log2.error(TAG, "openDeepLink: unknown screen " + screenName);
                return;
            }
            // groupJID, topicID and userID are read for every screen. Each case checks only the
            // values it needs and does nothing when they are empty.
            String cubeJid = deepLink.getQueryParameter("groupJID");
            String topicID = deepLink.getQueryParameter("topicID");
            String userJid = deepLink.getQueryParameter("userID");
            // openDeepLink is reached only with an initialized session, from handleDynamicLink or
            // onUserInitialized, so the session is used here without a null check.
            final UserSession session = SessionManager2.getInstance().getSession();

            switch (screen) {
                case CREATE_CUBE:
                    NavigationManager.getInstance().addFragment(CreateGroupFragment.newInstance("From DeepLink url"), true);
                    break;
                case ADD_CUBE_MEMBER:
                    if (!TextUtils.isEmpty(cubeJid)) {
                        // A null result from findGroup means the user is not in the cube. That
                        // case shows a message instead of a screen.
                        Topic topic = session.getGroupChatManager().findGroup(cubeJid);
                        if (topic != null) {
                            // Only an admin or the owner adds members to an admin-invite-only cube.
                            GroupManager cube = session.getGroupChatManager().getGroupManager(cubeJid);
                            if (!topic.getOpen() || cube.isAdmin() || cube.isOwner()) {
                                // The candidates are the user's friends minus the cube's current
                                // members. The selectable count is the configured maximum minus
                                // the member count: with a maximum of 50 and 12 members, 38 can be
                                // picked.
                                final ArrayList<Contact> contacts = new ArrayList<>(session.getContacts().getFriends());
                                List<Member> members = session.getGroupChatManager().getGroupManager(cubeJid).getMembers();
                                // Selecting the cube makes it the current group, which
                                // groupChatListener reads when the picker returns.
                                session.getGroupChatManager().selectGroup(cubeJid);
                                for (Member memberAdd : members) {
                                    contacts.remove(memberAdd.getContact());
                                }
                                AddMembersFragment addMembersFragment = AddMembersFragment.newInstance(contacts, CommonUtils.getClientConfig(this).getMaxGroupMembers() - members.size(), groupChatListener);
                                addMembersFragment.setGroupJid(cubeJid);
                                addMembersFragment.setAllowPhoneBookContacts(true);
                                addMembersFragment.setSource("From DeepLink url");
                                NavigationManager.getInstance().addFragment(addMembersFragment, true);
                            } else {
                                showMessageDialog(null, getString(R.string.add_cube_member_permission_required));
                            }
                        } else {
                            showMessageDialog(null, getString(R.string.you_are_not_part_of_cube));
                        }
                    }
                    break;
                case INVITE_CUBE_LINK:
                    if (!TextUtils.isEmpty(cubeJid)) {
                        Topic topic = session.getGroupChatManager().findGroup(cubeJid);
                        if (topic != null) {
                            GroupManager cube = session.getGroupChatManager().getGroupManager(cubeJid);
                            // The same permission check as for adding members decides whether the
                            // invite-link screen opens. New members are invited with the MEMBER
                            // role.
                            if (!topic.getOpen() || cube.isAdmin() || cube.isOwner()) {
                                NavigationManager.getInstance().addFragment(InviteGroupLinkFragment.newInstance(cubeJid, Member.Role.MEMBER, "From DeepLink url"), true);
                            } else {
                                showMessageDialog(null, getString(R.string.add_cube_member_permission_required));
                            }
                        } else {
                            showMessageDialog(null, getString(R.string.you_are_not_part_of_cube));
                        }
                    }
                    break;
                case CUBE_INFO:
                    if (!TextUtils.isEmpty(cubeJid)) {
                        Topic topic = session.getGroupChatManager().findGroup(cubeJid);
                        if (topic != null) {
                            // Group settings open only when isParticipant is false for the cube.
                            // Otherwise the user is asked to get permission from an admin.
                            if (!topic.isParticipant()) {
                                NavigationManager.getInstance().addFragment(GroupSettingsFragment.newInstance(cubeJid), true);
                            } else {
                                showMessageDialog(null, getString(R.string.ask_admin_for_permission));
                            }
                        } else {
                            showMessageDialog(null, getString(R.string.you_are_not_part_of_cube));
                        }
                    }
                    break;
                case CREATE_TOPIC:
                    if (!TextUtils.isEmpty(cubeJid)) {
                        Topic topic = session.getGroupChatManager().findGroup(cubeJid);
                        if (topic != null) {
                            // A topic can be created only by a user who is not a guest of the cube
                            // and for whom isParticipant is false. The cube is selected before the
                            // create screen opens.
                            if (!session.getGroupChatManager().getGroupManager(cubeJid).isGuest(session.getUsername()) && !topic.isParticipant()) {
                                session.getGroupChatManager().selectGroup(cubeJid);
                                NavigationManager.getInstance().addFragment(CreateTopicFragment.newInstance(cubeJid, "From DeepLink url"), true);
                            } else {
                                showMessageDialog(null, getString(R.string.ask_admin_for_permission));
                            }
                        } else {
                            showMessageDialog(null, getString(R.string.you_are_not_part_of_cube));
                        }
                    }
                    break;
                case ADD_TOPIC_MEMBER:
                    if (!TextUtils.isEmpty(cubeJid) && !TextUtils.isEmpty(topicID)) {
                        Topic topic = session.getGroupChatManager().findGroup(cubeJid);
                        if (topic != null) {
                            GroupManager cube = session.getGroupChatManager().getGroupManager(cubeJid);
                            // The topic must exist in the cube, and the current user must not be a
                            // guest.
                            if (cube.findTopic(topicID) != null && !cube.isGuest(session.getUsername())) {
                                // The candidates are the cube's members not yet in the topic.
                                ArrayList<Contact> contacts = new ArrayList<>();
                                List<String> inTopic = topicMemberIds(cube, topicID);
                                for (Member member : cube.getMembers()) {
                                    if (!inTopic.contains(member.getMemberId())) {
                                        contacts.add(member.getContact());
                                    }
                                }
                                // When no candidates are left, a dialog naming the topic is shown
                                // instead of an empty picker.
                                if (contacts.isEmpty()) {
                                    showMessageDialog(getString(R.string.no_member_available),
                                            String.format(getString(R.string.msg_no_member_available),
                                                    getString(R.string.topic)));

                                } else {
                                    // The cube is selected and its topic opened before the picker
                                    // appears, so groupChatListener finds them when members are
                                    // chosen. The limit equals the candidate count, so every
                                    // candidate can be chosen.
                                    session.getGroupChatManager().selectGroup(cubeJid);
                                    session.getGroupChatManager().getCurrentGroup().openTopic(topicID);
                                    AddMembersFragment addMembersFragment = AddMembersFragment.newInstance(contacts, contacts.size(), groupChatListener);
                                    NavigationManager.getInstance().addFragment(addMembersFragment, true);
                                }
                            } else {
                                showMessageDialog(null, getString(R.string.ask_admin_for_permission));
                            }
                        } else {
                            showMessageDialog(null, getString(R.string.you_are_not_part_of_cube));
                        }
                    }
                    break;
                case TOPIC_CHAT:
                    if (!TextUtils.isEmpty(cubeJid) && !TextUtils.isEmpty(topicID)) {
                        Topic topic = session.getGroupChatManager().findGroup(cubeJid);
                        if (topic != null) {
                            GroupManager cube = session.getGroupChatManager().getGroupManager(cubeJid);
                            Message2 message = cube.findTopic(topicID);
                            // The checks run left to right. findTopic must succeed before
                            // topicMemberIds opens the topic, then the username must be among the
                            // topic's member ids, and isParticipant must be false.
                            if (message != null && topicMemberIds(cube, topicID).contains(session.getUsername()) && !topic.isParticipant()) {
                                NavigationManager.getInstance().openTopic(cubeJid, topicID);
                            } else {
                                showMessageDialog(null, getString(R.string.ask_admin_for_permission));
                            }
                        } else {
                            showMessageDialog(null, getString(R.string.you_are_not_part_of_cube));
                        }
                    }
                    break;
                case P2P_CHAT:
                    if (!TextUtils.isEmpty(userJid)) {
                        NavigationManager.getInstance().openConversation(userJid);
                    }
                    break;
                case USER_PROFILE:
                    if (!TextUtils.isEmpty(userJid)) {
                        // The user's own id opens the self profile, and any other id opens that
                        // user's profile.
                        if (userJid.equals(session.getUserId())) {
                            NavigationManager.getInstance().addFragment(SelfProfileFragment.newInstance(userJid), true);
                        } else {
                            NavigationManager.getInstance().addFragment(UserProfileFragment.newInstance(userJid), true);
                        }
                    }
                    break;
            }
        }
    }

    /** The member ids of a cube's topic, as its chat session holds them. */
    private static List<String> topicMemberIds(GroupManager cube, String topicId) {
        List<String> ids = new ArrayList<>();
        // The member list is reached through cube.openTopic, so collecting the ids also calls
        // openTopic on the cube for that topic.
        for (Member member : cube.openTopic(topicId).getMembers()) {
            ids.add(member.getMemberId());
        }
        return ids;
    }

    /**
     * Receives the picker's result for members added from a deep link. Which path runs depends on
     * whether the current group has an active topic session.
     */
    private AddMembersFragment.MembersCallback groupChatListener = new AddMembersFragment.MembersCallback() {
        @Override
        public void onMembersSelected(List<Contact> members, List<Contact> ghosts) {
            UserSession session = SessionManager2.getInstance().getSession();
            if (session != null) {
                // With no session, no group chat manager or no current group, the selection is
                // dropped without any change.
                if (session.getGroupChatManager() == null) {
                    return;
                }
                GroupManager groupManager = session.getGroupChatManager().getCurrentGroup();
                if (groupManager != null) {
                    TopicChatManager topicChatManager = groupManager.getActiveSession();
                    // No active topic session means members go to the cube. If members were
                    // chosen, the user first picks topics in SelectTopicFragment; if none were
                    // chosen, the picker closes and the group view opens.
                    if (topicChatManager == null) {
                        if (!members.isEmpty()) {
                            ArrayList<Contact> groupMembers = new ArrayList<>(members);
                            ArrayList<Contact> ghostsCopy = new ArrayList<>(ghosts);
                            NavigationManager.getInstance().addFragment(SelectTopicFragment.newInstance(groupManager.getGroupJid(), groupMembers, ghostsCopy,
                                    false, false, new SelectionDoneListener() {
                                        @Override
                                        public void onSelectionDone(ArrayList<Contact> selectedMembers, ArrayList<Contact> defaultMembers, ArrayList<Message2> topics) {
                                            // Adds the chosen members to the cube together with
                                            // the topics picked, then replaces the topic picker
                                            // with the group view.
                                            CubeInfoViewModel.addMembersToCube(members, topics, "From DeepLink url", MainActivity.this);
                                            NavigationManager.getInstance().popBackStackInclusive(SelectTopicFragment.class.getSimpleName());
                                            NavigationManager.getInstance().addFragment(GroupViewFragment.newInstance(groupManager.getGroupJid()), true);
                                        }
                                    }), true);
                        } else {
                            NavigationManager.getInstance().popBackStackInclusive(AddMembersFragment.class.getSimpleName());
                            NavigationManager.getInstance().addFragment(GroupViewFragment.newInstance(groupManager.getGroupJid()), true);
                        }
                        // Contacts in ghosts are sent group invites whether or not any new
                        // members were chosen.
                        if (!ghosts.isEmpty()) {
                            CubeInfoViewModel.inviteGhostMembers(groupManager.getGroup(), ghosts, "From DeepLink url", MainActivity.this);
                        }

                    } else {
                        // With an active topic session, the chosen members go straight to that
                        // topic, and the member picker is replaced by the group view.
                        TopicInfoViewModel.addMembersToTopic(members, "From DeepLink url", MainActivity.this, topicChatManager);
                        NavigationManager.getInstance().popBackStackInclusive(AddMembersFragment.class.getSimpleName());
                        NavigationManager.getInstance().addFragment(GroupViewFragment.newInstance(groupManager.getGroupJid()), true);
                    }
                }
            }
        }
    };
    private void showMessageDialog(String title, String message) {
        final AlertDialogBuilder builder = new AlertDialogBuilder(this);
        // A null or empty title leaves the dialog without a title. The OK button has an empty
        // handler.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitleText(title);
        }
        builder.setMessageText(message);
        builder.setPositiveButton(getString(R.string.ok), v -> {
        });
        builder.show();
    }
}
