/*
 * Owns one XMPP connection for a user session: it builds the connection settings, registers ping,
 * connectivity and doze listeners, and starts the first connect from the constructor. A connect
 * runs on its own thread, and an atomic flag keeps a second connect from starting while one is in
 * flight. Results come back through the Smack ConnectionListener callbacks that this class
 * implements. A failure that is not a not_authorized SASL error goes to resetConnection, which
 * force-disconnects and, when the network is up and the session is in the background, schedules a
 * retry whose delay grows with the attempt count. State changes go out as local broadcasts, and
 * release stops all of it.
 */
package im.rivers.backend.session;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.PowerManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.R;
import im.rivers.backend.api.BaseApiListener;
import im.rivers.backend.api.RiversApi;
import im.rivers.backend.smack.SmackConfigurator;
import im.rivers.backend.log.Log2;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.NetworkUtils;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.backend.xmpp.RsmackDebugger;
import im.rivers.backend.xmpp.TlsSocketFactory;
import im.rivers.backend.xmpp.XmppConfig;
import im.rivers.backend.xmpp.XmppConnectionWrapper;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.sasl.SASLError;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smackx.iqlast.LastActivityManager;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionManager implements ConnectionListener, PingFailedListener {


    private final XmppConnectionWrapper connection;
    private final String host;
    private final int port = 8443;
    private SessionImpl session;
    private BroadcastReceiver connectivityReceiver;
    /**
     * Attempts since the last successful authentication, which sets it back to 0.
     * computeReconnectDelay reads it, so waits grow with repeated failures. A scheduled retry can
     * add two: one in connectIfNecessary and one in the timer task.
     */
    private AtomicInteger connectionAttempts = new AtomicInteger(0);

    /**
     * At most one delayed reconnect is pending at a time. resetConnection cancels any earlier
     * timer and task before scheduling another, and release cancels the timer.
     */
    private Timer reconnectTimer;
    private TimerTask reconnectTask;
    /** Set by release: a connect still in flight then neither retries nor reports its failure. */
    private volatile boolean released;

    /**
     * True from the moment a caller claims the connect in connectIfNecessary until doConnect ends,
     * either way. While it is true, no second connect thread starts.
     */
    private AtomicBoolean connecting = new AtomicBoolean(false);
    private Context context;
    /**
     * Becomes true after the first successful login and is never set back to false here. It is
     * volatile because a listener callback writes it while other threads read it.
     */
    private volatile boolean authenticated;
    private String tag = ConnectionManager.class.getSimpleName();

    /**
     * Building an instance already starts connecting on a background thread, so callbacks can
     * arrive before the caller has set up anything else that uses this manager.
     */
    public ConnectionManager(SessionImpl session, Context context) {
        this.session = session;
        this.context = context;
        // The host comes from app resources, and the port is fixed at 8443.
        host = context.getString(R.string.EJABBER_SERVER_HOST);
        Log2.debug(tag, "ConnectionManager init() START with HOST= " + host);

        XmppConfig.XmppConfigBuilder builder = XmppConfig.newBuilder();
        builder.setUsernameAndPassword(session.getUsername(), session.getPassword());
        // This is the same client resource that SessionImpl.getJid appends. An invalid value
        // throws an unchecked exception and aborts construction.
        builder.setResource(org.jxmpp.jid.parts.Resourcepart.fromOrThrowUnchecked(CommonUtils.getClientResource(context)));
        builder.setXmppDomain(org.jxmpp.jid.impl.JidCreate.domainBareFromOrThrowUnchecked("chat.example"));
        builder.setHost(host);
        builder.setPort(port);
        // Smack's own TLS negotiation is turned off, and sockets come from TlsSocketFactory
        // instead.
        builder.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        builder.setSocketFactory(TlsSocketFactory.createSocketFactory());
        if (CommonUtils.getClientConfig(context).isDebugEnabled()) {
                builder.setDebuggerFactory(connection -> new RsmackDebugger(connection));
        }
        builder.setCompressionEnabled(true);
        connection = new XmppConnectionWrapper(builder.createConfig());

        SmackConfigurator.configure();

        // Smack will not request the roster as part of login.
        Roster.getInstanceFor(connection).setRosterLoadedAtLogin(false);

        LastActivityManager.getInstanceFor(connection).enable();

        // Pings every 45 seconds. A failed ping reaches pingFailed, which resets the connection at
        // once.
        PingManager.getInstanceFor(connection).setPingInterval(45);
        PingManager.getInstanceFor(connection).registerPingFailedListener(this);
        // Smack's automatic reconnection is turned off by default, so reconnects come from this
        // class's resetConnection, connectivity receiver and connectIfNecessary paths.
        ReconnectionManager.setEnabledPerDefault(false);
        // The dozeReceiver field initializer and the instance initializer block run before this
        // constructor body, so both receivers are already built when they are registered here.
        context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        context.registerReceiver(dozeReceiver, new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));

        // Registers this instance so the connected, authenticated and closed callbacks below
        // receive events from the connection.
        addConnectionListener(this);
        connectIfNecessary();
        Log2.debug(tag, "ConnectionManager init() END");
    }


    public AbstractXMPPConnection getConnection() {
        return connection;
    }

    public boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * If a connect is already in flight, this returns at once. If the connection is already up, it
     * sends an async ping instead, and a failed ping goes through pingFailed to an immediate
     * reset. Otherwise it claims the connecting flag, broadcasts an action and starts doConnect on
     * a new thread.
     */
    @SuppressLint("DefaultLocale")
    void connectIfNecessary() {
        Log2.debug(tag, "connectIfNecessary() : " + connecting.get());
        if (connecting.get()) {
            return;
        }
        if (isConnected()) {
            PingManager.getInstanceFor(connection)
                    .pingAsync(connection.getXMPPServiceDomain())
                    .onError(this::onPingError);
            return;
        }
        // The count is taken before the claim below, so a caller that loses the race still adds an
        // attempt.
        connectionAttempts.incrementAndGet();

        // skip more connection if one is going on.
        if (!connecting.compareAndSet(false, true)) {
            return;
        }
        Log2.debug(tag, "Network Speed/Quality: " + NetworkUtils.getConnectionDescription(context));
        // After any login has succeeded on this manager, later attempts announce reconnecting
        // instead of connecting.
        String connMode = authenticated ? "im.rivers.backend.broadcast.action.xmpp.reconnecting" : "im.rivers.backend.broadcast.action.xmpp.connecting";

        Intent intent = new Intent(connMode);
        LocalBroadcastManager.getInstance(im.rivers.backend.BackendApplication.getInstance()).sendBroadcast(intent);


        // Connecting blocks, so it runs off the caller's thread, and this method returns before
        // the outcome is known.
        Thread t = new Thread(this::doConnect, "ConnectionManager");
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();
    }

    /**
     * Maps an async ping error to the same handling as a failed periodic ping; the exception
     * itself is dropped.
     */
    private void onPingError(Exception e) {
        pingFailed();
    }

    /**
     * Runs connect and then login on the same thread. The connecting flag is cleared on success
     * and on failure. A failure from either step goes to connectionClosedOnError, the same
     * handling as a dropped connection. Both timings start before connect, so the second log line
     * includes the connect time.
     */
    private void doConnect() {
        try {
            long startTime = System.currentTimeMillis();
            Log2.debug(tag, "START connect");
            connection.connect();
            Log2.debug(tag, String.format("CONNECTED, took= %.2f secs, START authorization", (System.currentTimeMillis() - startTime) / 1000f));
            connection.login();
            Log2.debug(tag, String.format("AUTHORIZED, took= %.2f secs", (System.currentTimeMillis() - startTime) / 1000f));
            connecting.compareAndSet(true, false);
        } catch (Exception e) {
            Log2.error(tag, String.format("connect(): THREAD: %s , ERROR: %s", Thread.currentThread().getName(), e));
            connecting.compareAndSet(true, false);
            connectionClosedOnError(e);
        }
    }

    /**
     * Synchronized, like release, so only one thread changes the timer fields at a time. It
     * force-disconnects first. With no network it only broadcasts no.network and leaves
     * reconnecting to the connectivity receiver. While the session is in the foreground, nothing
     * more happens. In the background it replaces any pending retry and connects either now
     * (immediate, from pingFailed) or after computeReconnectDelay (from connectionClosedOnError).
     */
    synchronized void resetConnection(boolean immediate) {
        Log2.debug(tag, "resetConnection(), resetConnectionAttemptsSoFar=" + connectionAttempts.get());
        connection.forceDisconnect();
        if (!CommonUtils.isConnected(BackendApplication.getInstance())) {
                LocalBroadcastManager.getInstance(im.rivers.backend.BackendApplication.getInstance()).sendBroadcast(new Intent("im.rivers.backend.broadcast.action.xmpp.no.network"));
        } else if (!session.isForeground()) {
            if (!CommonUtils.isConnected(BackendApplication.getInstance())) {
                    LocalBroadcastManager.getInstance(im.rivers.backend.BackendApplication.getInstance()).sendBroadcast(new Intent("im.rivers.backend.broadcast.action.xmpp.no.network"));
            } else {
                // Cancelling both the old timer and the old task keeps at most one retry pending.
                if (reconnectTimer != null) {
                    reconnectTimer.cancel();
                    reconnectTimer = null;
                }
                if (reconnectTask != null) {
                    reconnectTask.cancel();
                    reconnectTask = null;
                }

                if (immediate) {
                    connectIfNecessary();
                    connectionAttempts.incrementAndGet();
                } else {
                    if (!session.isForeground()) {
                        reconnectTimer = new Timer();
                        reconnectTask = new TimerTask() {
                            @Override
                            public void run() {
                                connectIfNecessary();
                                connectionAttempts.incrementAndGet();
                            }
                        };
                        int waitTime = computeReconnectDelay();
                        Log2.debug(tag, "resetConnection(), scheduled after =" + waitTime + " ms");
                        reconnectTimer.schedule(reconnectTask, waitTime);
                    }
                }
            }
        }
    }

    /**
     * The delay in ms is (attempts + a random 1 to 5) seconds. For example, 3 attempts and a draw
     * of 2 give (3 + 2) * 1000 = 5000 ms. A first retry after a working session has a count of 0
     * and waits 1 to 5 seconds.
     */
    private int computeReconnectDelay() {
        int randomSeconds = 0;
        // ThreadLocalRandom is used from API 21 on. Before that, a new Random gives the same 1 to
        // 5 range.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            randomSeconds = ThreadLocalRandom.current().nextInt(1, 6);
        } else {
            Random random = new Random();
            randomSeconds = random.nextInt(5) + 1;
        }
        return (connectionAttempts.get() + randomSeconds) * 1000;
    }


    /**
     * Registers the listener on the underlying connection; the constructor uses this to register
     * the manager itself.
     */
    public void addConnectionListener(ConnectionListener connectionListener) {
        connection.addConnectionListener(connectionListener);
    }

    /**
     * Smack calls this once the stream is up, before login, so connected is broadcast ahead of
     * authenticated.
     */
    @Override
    public void connected(XMPPConnection connection) {
        Intent intent = new Intent("im.rivers.backend.broadcast.action.xmpp.connected");
        LocalBroadcastManager.getInstance(im.rivers.backend.BackendApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Resets the attempt count, so the next retry delay starts from zero. sendUserInfo errors are
     * caught, so the authenticated broadcast goes out even if building the JSON fails. The resumed
     * flag is only logged.
     */
    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        connectionAttempts.set(0);
        authenticated = true;


        try {
            Log2.debug(tag, "authenticated with RESUME= " + resumed);
            sendUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent("im.rivers.backend.broadcast.action.xmpp.authenticated");
        LocalBroadcastManager.getInstance(im.rivers.backend.BackendApplication.getInstance()).sendBroadcast(intent);

    }

    /**
     * Sends username, country and display name only while the stored flag says the call is still
     * needed. getCountry here requires a non-null country on the session.
     */
    private void sendUserInfo() throws JSONException {
        String currentUser = session.getUsername();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("username", currentUser);
        jsonObject.put("country", session.getCountry());
        jsonObject.put("display_name", session.getDisplayName());
        if (CommonUtils.isCaptionApiNeedsToBeCalled(context)) {
            BaseApiListener baseApiListener = new BaseApiListener() {
                @Override
                public void handleSuccess(Object response) {
                    // Clearing the flag only on success means a failed send is tried again on the
                    // next authentication.
                    CommonUtils.saveCaptionApiNeedsCall(context, false);
                }

                @Override
                public void handleError(String failureReason) {
                    Log2.error(TAG, "onAPIFailure: Not able to update user info");
                }
            };

            RiversApi.getInstance(context).sendToSupport(baseApiListener, jsonObject, currentUser);
        }
    }

    /**
     * A normal close only broadcasts and schedules no retry.
     */
    @Override
    public void connectionClosed() {
        Log2.debug(tag, "connectionClosed");
        LocalBroadcastManager.getInstance(im.rivers.backend.BackendApplication.getInstance()).sendBroadcast(new Intent("im.rivers.backend.broadcast.action.xmpp.closed"));
    }

    /**
     * Handles both drops reported by Smack and failures from doConnect.
     */
    @Override
    public void connectionClosedOnError(Exception e) {
        Log2.debug(tag, String.format("connectionClosedOnError: THREAD: %s , ERROR: %s", Thread.currentThread().getName(), e));
        if (released) {
            return;
        }
        // A not_authorized SASL failure is passed to the session manager, and no retry is
        // scheduled.
        if (e instanceof SASLErrorException) {
            SASLError error = ((SASLErrorException) e).getSASLFailure().getSASLError();
            if (error == SASLError.not_authorized) {
                ((SessionManager2) SessionManager2.getInstance()).dispatchSessionChanged(true, true);
                return;
            }
        }

        // Any other error is broadcast, and a delayed retry follows through
        // resetConnection(false).
        LocalBroadcastManager.getInstance(im.rivers.backend.BackendApplication.getInstance()).sendBroadcast(new Intent("im.rivers.backend.broadcast.action.xmpp.error"));

        resetConnection(false);
    }

    /**
     * Acts only on API 23 (M) and later, for the idle-mode action. Entering idle broadcasts an
     * error and force-disconnects; leaving idle triggers nothing here.
     */
    @SuppressLint("NewApi")
    private BroadcastReceiver dozeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED.equals(intent.getAction())) {
                return;
            }
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean isIdle = powerManager.isDeviceIdleMode();
            Log2.debug(tag, "DOZE mode: " + isIdle);

            if (isIdle) {
                LocalBroadcastManager.getInstance(im.rivers.backend.BackendApplication.getInstance()).sendBroadcast(new Intent("im.rivers.backend.broadcast.action.xmpp.error"));
                connection.forceDisconnect();
            }
        }
    };

    {
        // The work runs on the executor rather than on the thread that calls onReceive. Repeated
        // broadcasts start at most one connect, because connectIfNecessary returns early while
        // connecting and only pings when already connected.
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                TaskExecutor.getInstance().runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        if (CommonUtils.isConnected(context)) {
                            Log2.debug(tag, "Network AVAILABLE");
                            connectIfNecessary();
                        }
                    }
                });
            }
        };
    }

    /**
     * Resets right away rather than after a delay. In the foreground, the reset only disconnects.
     */
    @Override
    public void pingFailed() {
        Log2.debug(tag, "PING failed, NOT_CONNECTED. ER= ");
        resetConnection(true);
    }

    /**
     * Receivers, the ping listener and a pending reconnect are removed before disconnecting so no
     * callback starts a reconnect during teardown. A second call throws from unregisterReceiver.
     */
    synchronized void release() {
        released = true;
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
        }
        context.unregisterReceiver(connectivityReceiver);
        context.unregisterReceiver(dozeReceiver);
        PingManager.getInstanceFor(connection).unregisterPingFailedListener(this);
        connection.releaseResources();
        connection.disconnect();
    }


}
