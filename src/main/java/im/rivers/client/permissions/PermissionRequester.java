/*
 * Checks a list of permissions and asks the user for the missing ones, optionally explaining one
 * of them first with a rationale dialog. checkAndRequest stores the ungranted list as the
 * "permissions" extra on the activity's intent, and onRequestPermissionsResult reads that extra
 * back and removes it. The host activity must forward its permission results to
 * onRequestPermissionsResult for this to work. Full success goes to the OnAllGrantedListener, a
 * permission the system no longer offers a rationale for opens a settings dialog, and other
 * denials go to the PermissionResultListener. A request for WRITE_SETTINGS alone takes a separate
 * path through the system settings screen.
 */
package im.rivers.client.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import im.rivers.client.R;
import im.rivers.client.common.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides wrapper around call to {@link ActivityCompat#requestPermissions}
 *
 */
public class PermissionRequester {

  private Activity activity;
  private int requestCode;
  private List<Permission> permissions;
  private OnAllGrantedListener callback;
  private PermissionResultListener resultListener;
  /**
   * When false, checkAndRequest skips the rationale dialog and asks the system directly.
   */
  private boolean runtimeCheck = true;

  public PermissionRequester(Activity activity, int requestCode, List<Permission> permissions,
                             OnAllGrantedListener callback, PermissionResultListener resultListener) {
    this.activity = activity;
    this.requestCode = requestCode;
    this.permissions = permissions;
    this.callback = callback;
    this.resultListener = resultListener;
  }

  /**
   * execute all magic behind permission request
   * first check if permission granted & return,
   * then show rationale and last call
   * {@link ActivityCompat#requestPermissions}
   */
  public void checkAndRequest() {
    // WRITE_SETTINGS takes this path only when it is the sole entry in the list; in a longer list
    // it goes through the normal runtime request.
    if (permissions.size() == 1 && permissions.get(0).name.equalsIgnoreCase(Manifest.permission.WRITE_SETTINGS)) {
      requestWriteSettings();
    } else {
      // With nothing left to ask for, the callback runs at once and no extra is stored on the
      // intent.
      ArrayList<Permission> ungranted = filterUngranted(permissions, activity);

      if (ungranted.isEmpty()) {
        callback.onAllGranted();
        return;
      }
      // Permission objects are parcelled into the intent so the result handler can recover their
      // titles by name; the request itself only carries names.
      activity.getIntent().putParcelableArrayListExtra("permissions", ungranted);
      // The rationale dialog is tried only when runtimeCheck is on and the API level is M or
      // higher; if it is shown, its OK button sends the request instead.
      if (!runtimeCheck || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !showRationaleDialog(ungranted)) {
        requestPermissions(ungranted);
      }
    }
  }

  /**
   * The requestCode and permissions parameters shadow the fields, and it is the parameter
   * requestCode that reaches the result listener.
   */
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    ArrayList<Permission> requestedPermission = activity.getIntent().getParcelableArrayListExtra("permissions");
    if (requestedPermission == null || requestedPermission.isEmpty())
      return;

    // Removing the extra means a second delivery finds nothing and returns early.
    activity.getIntent().removeExtra("permissions");


    ArrayList<Permission> granted = new ArrayList<>();
    ArrayList<Permission> denied = new ArrayList<>();
    int i = 0;
    // An empty result array, which the platform delivers when the request is cancelled, counts
    // every requested permission as denied.
    if (grantResults.length == 0)
      denied.addAll(requestedPermission);
    // For example, names [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED] give granted
    // [CAMERA] and denied [RECORD_AUDIO], each mapped back to its stored Permission.
    for (; i < grantResults.length; ++i) {
      if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
        granted.add(findPermission(permissions[i], requestedPermission));
      } else {
        denied.add(findPermission(permissions[i], requestedPermission));
      }
    }

    if (denied.isEmpty()) {
      callback.onAllGranted();
    } else {
      // The first denied permission for which the system offers no rationale is treated as
      // permanently denied, and its title names the dialog.
      boolean permanentlyDenied = false;
      int j = 0;
      for ( ; j < denied.size(); ++j) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, denied.get(j).name)) {
          permanentlyDenied = true;
          break;
        }
      }

      if (permanentlyDenied) {
        showPermanentlyDeniedDialog(denied.get(j).title);
      } else {
        resultListener.onPermissionResults(requestCode, granted, denied, callback);
      }
    }
  }

  /**
   * On M and higher the grant is read with Settings.System.canWrite and, if missing, the per-app
   * write-settings screen is opened; below M the ordinary permission check and request are used.
   */
  private void requestWriteSettings() {

    boolean granted = false;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      granted = Settings.System.canWrite(activity.getApplicationContext());
    } else {
      granted = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
    }

    if (granted) {
      callback.onAllGranted();
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // This result returns through the activity's onActivityResult with requestCode, not
        // through onRequestPermissionsResult.
        activity.startActivityForResult(intent, requestCode);
      } else {
        ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.WRITE_SETTINGS }, requestCode);
      }
    }
  }

  private String[] toNames(List<Permission> permissions) {
    String[] names = new String[permissions.size()];
    for (int i = 0; i < names.length; ++i) {
      names[i] = permissions.get(i).name;
    }
    return names;
  }

  /**
   * Returns the first requested entry whose name matches exactly, or null when none does.
   */
  private Permission findPermission(String name, List<Permission> requested) {
    for (int i = 0; i < requested.size(); ++i) {
      if (TextUtils.equals(name, requested.get(i).name))
        return requested.get(i);
    }
    return null;
  }

  /**
   * Display dialog to user with rationale why this permission is needed
   *
   * @param requestedPermission - list of {@link Permission} after applying {@link #filterUngranted}
   * @return true if dialog was displayed, false otherwise
   */
  private boolean showRationaleDialog(final ArrayList<Permission> requestedPermission) {
    if (requestedPermission == null || requestedPermission.size() == 0)
      return false;
    boolean shouldShow = false;
    int i = 0;

    // Only the first permission that the system wants explained and that has both a title and a
    // rationale is shown; the others wait for the same request.
    for ( ; i < requestedPermission.size(); ++i) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(activity, requestedPermission.get(i).name)
          && !TextUtils.isEmpty(requestedPermission.get(i).title)
          && !TextUtils.isEmpty(requestedPermission.get(i).rationale)) {
        shouldShow = true;
        break;
      }
    }

    if (shouldShow) {
      final Permission permission = requestedPermission.get(i);
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      // The dialog cannot be dismissed, so one of its two buttons always decides what happens
      // next.
      builder.setCancelable(false);
      if (!TextUtils.isEmpty(permission.title))
        builder.setTitle(permission.title);
      if (!TextUtils.isEmpty(permission.rationale))
        builder.setMessage(permission.rationale);
      builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
          requestPermissions(requestedPermission);
        }
      });
      builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
          // Cancel reports every permission in the list as denied, with an empty granted list, and
          // never asks the system.
          resultListener.onPermissionResults(requestCode, new ArrayList<Permission>(), requestedPermission, callback);
        }
      });
      builder.create().show();
    }

    return shouldShow;
  }

  private void requestPermissions(ArrayList<Permission> requestedPermission) {
    String[] permissionsArr = toNames(requestedPermission);
    ActivityCompat.requestPermissions(activity, permissionsArr, requestCode);
  }

  /**
   * Returns the permissions not currently granted, in input order; a null context yields an empty
   * list.
   */
  private static ArrayList<Permission> filterUngranted(List<Permission> permissions, Context context) {
    ArrayList<Permission> ungranted = new ArrayList<>();
    for (int i = 0; context != null && i < permissions.size(); ++i) {
      if (ContextCompat.checkSelfPermission(context, permissions.get(i).name) != PackageManager.PERMISSION_GRANTED) {
        ungranted.add(permissions.get(i));
      }
    }
    return ungranted;
  }

  /**
   * True when filterUngranted finds nothing missing for the given context.
   */
  public static boolean allGranted(Context context, List<Permission> permissions) {
    return filterUngranted(permissions, context).isEmpty();
  }

  public static boolean isGranted(Context context, String permission) {
    return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
  }

  public void setRuntimeCheck(boolean runtimeCheck) {
    this.runtimeCheck = runtimeCheck;
  }

  /**
   * The argument is a permission title, inserted into the permission_denied_permanently string; OK
   * opens this app's details page in system settings.
   */
  private void showPermanentlyDeniedDialog(final String permission) {
    AlertDialogBuilder builder = new AlertDialogBuilder(activity);
    builder.setCancelable(false);
    builder.setTitle(activity.getString(R.string.permission_denied));
    builder.setMessage(String.format(activity.getString(R.string.permission_denied_permanently), permission));
    builder.setPositiveButton(activity.getString(R.string.ok), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + activity.getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(i, 4095);
      }
    });
    builder.show();
  }
}
