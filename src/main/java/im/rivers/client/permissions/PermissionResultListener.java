/*
 * Receives the granted and denied split when a request does not fully succeed.
 */
package im.rivers.client.permissions;

import java.util.List;

public interface PermissionResultListener {
  void onPermissionResults(int request, List<Permission> granted,
                           List<Permission> denied, OnAllGrantedListener callback);
}
