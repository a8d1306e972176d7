/*
 * Callback fired once every requested permission is found to be granted.
 */
package im.rivers.client.permissions;

public interface OnAllGrantedListener {
  void onAllGranted();
}
