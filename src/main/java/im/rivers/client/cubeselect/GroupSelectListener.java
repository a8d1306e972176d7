/*
 * Callback taking the CubeGroup chosen from a list; GroupListAdapter implements it.
 */
package im.rivers.client.cubeselect;

public interface GroupSelectListener {
    void onGroupSelected(CubeGroup group);
}
