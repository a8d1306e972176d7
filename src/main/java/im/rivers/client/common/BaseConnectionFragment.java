/*
 * Base fragment that ties together three concerns for its subclasses: the hosting activity's
 * bookkeeping of attached fragments, XMPP connection status, and runtime permission requests. On
 * attach it requires the activity to implement FragmentBackHandler and hands itself over. It then
 * subscribes one receiver to nine local broadcast actions, and on detach it reverses both steps.
 * Connection broadcasts and onResume both end in the overridable hooks onConnected and
 * onDisconnected, and the current SessionManager2 session decides which one runs. Permission
 * helpers build Permission objects and keep one PermissionRequester until handlePermissionResult
 * hands it the result. Static helpers show a dialog when the network is down or the user is not
 * logged in.
 */
package im.rivers.client.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import im.rivers.backend.log.Log2;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.xmpp.ConnectionStatusBroadcastReceiver;
import im.rivers.client.R;
import im.rivers.client.permissions.OnAllGrantedListener;
import im.rivers.client.permissions.Permission;
import im.rivers.client.permissions.PermissionRequester;
import im.rivers.client.permissions.PermissionResultListener;
import im.rivers.client.util.UiHelper;

import java.util.Arrays;
import java.util.List;

/**
 * Subclasses get the connection hooks, the permission helpers and handleBackPressed; any activity
 * that hosts one must implement FragmentBackHandler or attaching fails.
 */
public class BaseConnectionFragment extends Fragment {

    /**
     * The hosting activity receives each instance once in onAttach and again in onDetach.
     */
    public interface FragmentBackHandler {
        void attachFragment(BaseConnectionFragment fragment);

        void detachFragment(BaseConnectionFragment fragment);
    }

    /**
     * Taken from the runtime class, so log lines name the concrete subclass rather than this base
     * class.
     */
    private final String tag = getClass().getSimpleName();
    /**
     * Holds at most one pending request. Each requestPermissions call replaces it, and
     * handlePermissionResult clears it after forwarding a result, so only the latest request
     * receives results.
     */
    private PermissionRequester permissionRequester;
    /**
     * Read only by the connection receiver, which dismisses it when a connected or authenticated
     * broadcast arrives while it is showing.
     */
    private AlertDialogBuilder connectingDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The check runs before the cast on the next line, so a host without the interface fails
        // with this explicit message.
        if (!(getActivity() instanceof FragmentBackHandler)) {
            throw new ClassCastException("Hosting activity must implement FragmentBackHandler interface");
        }
        ((FragmentBackHandler) getActivity()).attachFragment(this);

        // Registered on attach and removed on detach, so connection broadcasts reach the fragment
        // for as long as it is attached, including while it is paused.
        registerConnectionReceiver();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        ((FragmentBackHandler) getActivity()).detachFragment(this);

        // One unregisterReceiver call drops every registration of this receiver object, so all
        // nine filters added in registerConnectionReceiver go away together.
        unregisterConnectionReceiver();
    }

    /**
     * Each action gets its own IntentFilter, so the same receiver is registered nine times. Each
     * action string must match a case label in onReceive exactly, or that broadcast is received
     * and then ignored.
     */
    private void registerConnectionReceiver() {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(connectionReceiver, new IntentFilter("im.rivers.backend.broadcast.action.xmpp.connecting"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(connectionReceiver, new IntentFilter("im.rivers.backend.broadcast.action.xmpp.connected"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(connectionReceiver, new IntentFilter("im.rivers.backend.broadcast.action.xmpp.authenticated"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(connectionReceiver, new IntentFilter("im.rivers.backend.broadcast.action.xmpp.closed"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(connectionReceiver, new IntentFilter("im.rivers.backend.broadcast.action.xmpp.error"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(connectionReceiver, new IntentFilter("im.rivers.backend.broadcast.action.xmpp.disconnected"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(connectionReceiver, new IntentFilter("im.rivers.backend.broadcast.action.xmpp.no.network"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(connectionReceiver, new IntentFilter("im.rivers.backend.broadcast.action.xmpp.reconnecting"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(connectionReceiver, new IntentFilter("im.rivers.backend.broadcast.action.xmpp.restart.required"));
    }

    private void unregisterConnectionReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(connectionReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the session on every resume, so the hooks run with the current state without
        // waiting for the next broadcast.
        onConnecting();
    }

    //  xmpp state

    private ConnectionStatusBroadcastReceiver connectionReceiver = new ConnectionStatusBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Lets the base receiver do its own handling before this fragment maps the action to a
            // hook.
            super.onReceive(context, intent);
            Log2.debug(tag, "ConnectionStatusBroadcastReceiver onReceive: ");
            // Read once per broadcast and may be null. A null session makes the disconnected text
            // below use the not-authenticated variant.
            UserSession session = SessionManager2.getInstance().getSession();
            String action = intent.getAction();
            // Any action without a case here, if registered, falls through with no effect.
            switch (action) {
                case "im.rivers.backend.broadcast.action.xmpp.connecting":
                    onConnecting();
                    break;
                case "im.rivers.backend.broadcast.action.xmpp.connected":
                // Connected and authenticated lead to the same outcome: onConnected runs, then the
                // connecting dialog is dismissed if it is showing.
                case "im.rivers.backend.broadcast.action.xmpp.authenticated":
                    onConnected();
                    if (connectingDialog != null) {
                        if (connectingDialog.isShowing()) {
                            connectingDialog.dismiss();
                        }
                    }
                    break;
                case "im.rivers.backend.broadcast.action.xmpp.disconnected":
                case "im.rivers.backend.broadcast.action.xmpp.restart.required":
                case "im.rivers.backend.broadcast.action.xmpp.closed":
                case "im.rivers.backend.broadcast.action.xmpp.error":
                case "im.rivers.backend.broadcast.action.xmpp.no.network":
                    // The status text depends only on whether the session is authenticated.
                    // Example: a closed broadcast with an authenticated session passes true; with
                    // no session it passes false.
                    onDisconnected(UiHelper.getConnectionStatusText(session != null && session.isAuthenticated()));
                    break;
                case "im.rivers.backend.broadcast.action.xmpp.reconnecting":
                    // Reconnecting always passes true, whatever the session state.
                    onDisconnected(UiHelper.getConnectionStatusText(true));
                    break;
            }
        }
    };

    /**
     * Without a session neither hook runs. A connected session calls onConnected; any other
     * session calls onDisconnected with text picked by its authenticated flag.
     */
    protected void onConnecting() {
        UserSession session = SessionManager2.getInstance().getSession();
        if (session != null) {
            if (session.isConnected()) {
                onConnected();
            } else {
                onDisconnected(UiHelper.getConnectionStatusText(session != null && session.isAuthenticated()));
            }
        }
    }

    /**
     * Default only logs; subclasses override it to react to the status text.
     */
    protected void onDisconnected(String msg) {
        Log2.debug(tag, "*************** XMPP onDisconnected: " + msg);
    }

    /**
     * Default only logs; subclasses override it to react to a connection.
     */
    protected void onConnected() {
        Log2.debug(tag, "*************** XMPP onConnected: ");
    }

    //  permission

    protected OnAllGrantedListener permissionCallback = () -> {
        //callback on all permissions granted
    };

    /**
     * Same as the five-argument overload with runtimeCheck set to true.
     */
    public void requestPermissions(int requestCode, List<Permission> permissions, OnAllGrantedListener onAllGrantedListener, PermissionResultListener permissionResultListener) {
        requestPermissions(requestCode, permissions, onAllGrantedListener, permissionResultListener, true);
    }

    /**
     * Wraps the single permission in a fixed-size one-element list.
     */
    public void requestPermissions(int requestCode, Permission permission, OnAllGrantedListener onAllGrantedListener, PermissionResultListener permissionResultListener, boolean runtimeCheck) {
        requestPermissions(requestCode, Arrays.asList(permission), onAllGrantedListener, permissionResultListener, runtimeCheck);
    }

    /**
     * Binds a new requester to the host activity, so the fragment must be attached. Any requester
     * still pending is replaced, and the check-and-request step starts right away.
     */
    public void requestPermissions(int requestCode, List<Permission> permissions, OnAllGrantedListener onAllGrantedListener, PermissionResultListener permissionResultListener, boolean runtimeCheck) {
        permissionRequester = new PermissionRequester(getActivity(), requestCode, permissions, onAllGrantedListener, permissionResultListener);
        permissionRequester.setRuntimeCheck(runtimeCheck);
        permissionRequester.checkAndRequest();
    }

    /**
     * Forwards the result to the pending requester whatever the request code, then clears it so
     * that requester is not called twice. It returns true only when a requester was pending;
     * otherwise nothing happens and it returns false.
     */
    public final boolean handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionRequester != null) {
            permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
            permissionRequester = null;
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (permissionRequester != null) {
            // Logging happens only when a request is pending, the code is 4095 and the result is
            // RESULT_OK; every other result is ignored here.
            if (requestCode == 4095) {
                if (resultCode == Activity.RESULT_OK) {
                    Log2.debug(tag, "******************** onActivityResult() data=" + data);
                }
            }
        }
    }

    /**
     * Uses the host activity as the dialog context.
     */
    public boolean hasInternet() {
        return checkInternet(getActivity());
    }

    /**
     * Returns at once. When offline it shows a non-dismissible dialog and returns false without
     * waiting for the OK tap, whose handler does nothing beyond closing the dialog.
     */
    public static boolean checkInternet(Context context) {
        if (CommonUtils.isConnected(context)) {
            return true;
        } else {
            String title = context.getString(R.string.no_internet);
            String msg = context.getString(R.string.check_your_internet);

            AlertDialogBuilder builder = new AlertDialogBuilder(context);
            builder.setDismissible(false);
            builder.setTitleText(title);
            builder.setMessageText(msg);
            builder.setPositiveButton(context.getString(R.string.ok), v -> {
                // do nothing
            });
            builder.show();

            return false;
        }
    }

    /**
     * Checks login state through CommonUtils.isLoggedIn, not the network. Unlike checkInternet,
     * this dialog keeps the builder's default dismissible setting.
     */
    public static boolean checkAppConnected(Context context) {
        if (!CommonUtils.isLoggedIn()) {
            AlertDialogBuilder builder = new AlertDialogBuilder(context);
            builder.setTitleText(context.getString(R.string.oops));
            builder.setMessageText(context.getString(R.string.app_not_connected));
            builder.setPositiveButton(context.getString(R.string.ok), v -> {
                // do nothing
            });
            builder.show();

            return false;
        } else {
            return true;
        }
    }

    /**
     * Declared final so subclasses cannot intercept results here. It only passes them to the
     * framework, and results reach the requester through handlePermissionResult.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

//  New Permission Management

    public void requestContactsPermission(int requestCode, OnAllGrantedListener onAllGrantedListener, PermissionResultListener permissionResultListener) {
        // The message resource is a format string that receives the app name.
        String msg = getString(R.string.msg_permission_contacts);
        Permission PERMISSION_CONTACTS = new Permission(getString(R.string.contact_access_required), String.format(msg, getString(R.string.app_name)), Manifest.permission.READ_CONTACTS);
        // If the permission is already granted, no requester is created and the given listener
        // runs directly, or nothing runs when it is null. When a request is needed, a null
        // listener becomes permissionCallback and a null result listener becomes an empty one, so
        // the requester always gets non-null callbacks. runtimeCheck is false here.
        if (!PermissionRequester.allGranted(getActivity(), Arrays.asList(PERMISSION_CONTACTS))) {
            requestPermissions(
                    requestCode,
                    PERMISSION_CONTACTS,
                    onAllGrantedListener == null ? permissionCallback : onAllGrantedListener,
                    permissionResultListener == null ? new PermissionResultListener() {
                        @Override
                        public void onPermissionResults(int requestCode, List<Permission> unallowed, List<Permission> unasked, @NonNull OnAllGrantedListener onAllGrantedListener) {

                        }
                    } : permissionResultListener,
                    false);
        } else {
            // On this branch a null listener is skipped rather than replaced by
            // permissionCallback.
            if (onAllGrantedListener != null) {
                onAllGrantedListener.onAllGranted();
            }
        }
    }

    public void requestStoragePermission(int requestCode, OnAllGrantedListener onAllGrantedListener, PermissionResultListener permissionResultListener) {
        // Both storage permissions share this title and the same formatted message, and they are
        // checked and requested together as one request.
        String PERMISSION_REDATIONAL = getString(R.string.storage_permissions);
        String msg = getString(R.string.msg_permission_storage);
        List<Permission> PERMISSION_STORAGES = Arrays.asList(
                new Permission(PERMISSION_REDATIONAL, String.format(msg, getString(R.string.app_name)), Manifest.permission.WRITE_EXTERNAL_STORAGE),
                new Permission(PERMISSION_REDATIONAL, String.format(msg, getString(R.string.app_name)), Manifest.permission.READ_EXTERNAL_STORAGE));
        // Counts as granted only when both write and read storage are granted; otherwise both go
        // into a single request with runtimeCheck false.
        if (!PermissionRequester.allGranted(getActivity(), PERMISSION_STORAGES)) {
            requestPermissions(
                    requestCode,
                    PERMISSION_STORAGES,
                    onAllGrantedListener == null ? permissionCallback : onAllGrantedListener,
                    permissionResultListener == null ? new PermissionResultListener() {
                        @Override
                        public void onPermissionResults(int requestCode, List<Permission> unallowed, List<Permission> unasked, @NonNull OnAllGrantedListener onAllGrantedListener) {

                        }
                    } : permissionResultListener,
                    false);
        } else {
            if (onAllGrantedListener != null) {
                onAllGrantedListener.onAllGranted();
            }
        }
    }


    /**
     * Takes no listeners: it uses request code 123, permissionCallback and an empty result
     * listener. When the permission is already granted it does nothing.
     */
    public void requestPhoneStatePermission() {
        String msg = getString(R.string.msg_permission_phone_state);
        Permission PERMISSION_PHONE_STATE = new Permission(getString(R.string.phone_state_access_required), String.format(msg, getString(R.string.app_name)), Manifest.permission.READ_PHONE_STATE);
        if (!PermissionRequester.allGranted(getActivity(), Arrays.asList(PERMISSION_PHONE_STATE))) {
            requestPermissions(
                    123,
                    PERMISSION_PHONE_STATE,
                    permissionCallback,
                    new PermissionResultListener() {
                        @Override
                        public void onPermissionResults(int requestCode, List<Permission> unallowed, List<Permission> unasked, @NonNull OnAllGrantedListener onAllGrantedListener) {

                        }
                    },
                    false);
        }
    }

    /**
     * Microphone and camera go in one request with the fixed code 51. Unlike the contacts and
     * storage helpers, it passes runtimeCheck true.
     */
    public void requestCallPermissions(OnAllGrantedListener onAllGrantedListener, PermissionResultListener permissionResultListener) {
        List<Permission> permissions = Arrays.asList(
                new Permission(
                        getString(R.string.microphone),
                        String.format(getString(R.string.permission_request_for_call), getString(R.string.app_name)),
                        Manifest.permission.RECORD_AUDIO),
                new Permission(
                        getString(R.string.camera),
                        String.format(getString(R.string.permission_request_for_call), getString(R.string.app_name)),
                        Manifest.permission.CAMERA)
        );
        // Both permissions must already be granted to skip the request; then the given listener,
        // if any, runs directly.
        if (!PermissionRequester.allGranted(getActivity(), permissions)) {
            requestPermissions(
                    51,
                    permissions,
                    onAllGrantedListener == null ? permissionCallback : onAllGrantedListener,
                    permissionResultListener == null ? new PermissionResultListener() {
                        @Override
                        public void onPermissionResults(int requestCode, List<Permission> unallowed, List<Permission> unasked, @NonNull OnAllGrantedListener onAllGrantedListener) {

                        }
                    } : permissionResultListener,
                    true);
        } else {
            if (onAllGrantedListener != null) {
                onAllGrantedListener.onAllGranted();
            }
        }
    }

    /**
     * Acts only on SDK levels above P, when overlay drawing is not yet allowed and the user has
     * not tapped cancel on this dialog before. OK opens the system overlay settings for this
     * package; cancel records the denial through CommonUtils, so later calls show nothing.
     */
    protected void showOverlayPermissionDialog() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && !Settings.canDrawOverlays(getContext())) {
            if (!CommonUtils.isOverlayPermissionDenied(getContext())) {
                AlertDialogBuilder dialog = new AlertDialogBuilder(getContext());
                dialog.setCancelable(false);
                dialog.setDismissible(false);
                dialog.setMessageText(String.format(getString(R.string.enable_incoming_call_notification), getString(R.string.app_name)));
                dialog.setPositiveButton(getString(R.string.ok), v2 -> {
                    Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext().getPackageName()));
                    startActivity(myIntent);
                });
                dialog.setNegativeButton(getString(R.string.cancel), v2 -> {
                    CommonUtils.setOverlayPermissionDenied(getContext());
                    dialog.dismiss();
                });
                dialog.show();
            }
        }
    }

    /**
     * The default false leaves the back press unconsumed; subclasses override it to return true
     * when they handle it.
     */
    public boolean handleBackPressed() {
        return false;
    }
}
