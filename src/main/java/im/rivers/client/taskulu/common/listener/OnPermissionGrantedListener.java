/*
 * Declares one no-argument callback method, onGranted, for implementers to supply.
 */
package im.rivers.client.taskulu.common.listener;

public interface OnPermissionGrantedListener {
    void onGranted();
}
