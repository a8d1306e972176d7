/*
 * Builds the call screen binding from an inflated view tree. mapBindings walks the tree once and
 * fills a 24-slot array, with slot 0 for the root and slots 1 to 23 following viewIdMap; the
 * private constructor then casts each slot into the base class fields. The layout declares no
 * variables, so setVariable and onFieldChange always return false, and a binding pass only clears
 * the dirty flag.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.R;

public class FragmentVideoCallBinding extends AbstractVideoCallBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Maps each view id to its slot in the bindings array; slot numbers must stay below the size
     * 24 passed to mapBindings and must match the indexes the private constructor reads.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.toolbar, 1);
        viewIdMap.put(R.id.back_button, 2);
        viewIdMap.put(R.id.app_title, 3);
        viewIdMap.put(R.id.toolbar_call_name, 4);
        viewIdMap.put(R.id.toolbar_participant_count, 5);
        viewIdMap.put(R.id.layout_icon, 6);
        viewIdMap.put(R.id.participants_icon, 7);
        viewIdMap.put(R.id.share_screen_icon, 8);
        viewIdMap.put(R.id.speaker_icon, 9);
        viewIdMap.put(R.id.gallery_layout, 10);
        viewIdMap.put(R.id.expanded_speaker_layout, 11);
        viewIdMap.put(R.id.p2p_layout, 12);
        viewIdMap.put(R.id.calling_layout, 13);
        viewIdMap.put(R.id.reconnecting_progress_bar, 14);
        viewIdMap.put(R.id.notification_bar, 15);
        viewIdMap.put(R.id.control_buttons_holder, 16);
        viewIdMap.put(R.id.control_buttons, 17);
        viewIdMap.put(R.id.switch_camera_icon, 18);
        viewIdMap.put(R.id.camera_icon, 19);
        viewIdMap.put(R.id.mic_icon, 20);
        viewIdMap.put(R.id.portrait_divider, 21);
        viewIdMap.put(R.id.landscape_divider, 22);
        viewIdMap.put(R.id.disconnect_icon, 23);
    }



    /**
     * Starts at -1 but is replaced by invalidateAll in the constructor; any non-zero value means a
     * binding pass is pending.
     */
    private long dirtyFlags = -1;

    public FragmentVideoCallBinding(DataBindingComponent bindingComponent, View root) {
        // 24 is the slot count: the root at index 0 plus the 23 mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24,
                includes, viewIdMap));
    }
    private FragmentVideoCallBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are declared because this layout observes no objects. Slot 3, mapped
        // from the app_title id, becomes titleLayout, and slot 0, the root, becomes rootLayout.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (im.rivers.client.videocall.callscreen.CallingViewLayout) bindings[13]
            , (android.widget.ImageView) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[17]
            , (androidx.cardview.widget.CardView) bindings[16]
            , (android.widget.ImageView) bindings[23]
            , (im.rivers.client.videocall.callscreen.layouts.SpeakerParticipantLayout) bindings[11]
            , (im.rivers.client.videocall.callscreen.layouts.GalleryParticipantLayout) bindings[10]
            , (android.view.View) bindings[22]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[20]
            , (im.rivers.client.videocall.callscreen.notificationbar.NotificationBarView) bindings[15]
            , (im.rivers.client.videocall.callscreen.layouts.P2PParticipantLayout) bindings[12]
            , (android.widget.ImageView) bindings[7]
            , (android.view.View) bindings[21]
            , (android.widget.ProgressBar) bindings[14]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[18]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        // Tags the root with its layout key; setRootTag then records this binding on the root view
        // so it can be found from the view later.
        this.rootLayout.setTag("layout/fragment_video_call_0");
        setRootTag(root);
        // Marks everything dirty and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because the layout has no variables; the lock pairs with the
                // read-and-clear in executeBindings.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from invalidateAll until executeBindings clears the flags.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the same lock means a flag raised by another thread after
            // the clear stays set for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
