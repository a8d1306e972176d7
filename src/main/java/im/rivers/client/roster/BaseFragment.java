/*
 * Base for roster fragments. Subclasses supply content refresh and a search query. All of them
 * share a refresh step that dismisses the auto-start popup and clears notifications, and a bounce
 * animation helper.
 */
package im.rivers.client.roster;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import im.rivers.backend.notify.Refreshable;
import im.rivers.backend.util.CommonUtils;
import im.rivers.client.R;
import im.rivers.client.util.UiNotifier;

public abstract class BaseFragment extends Fragment implements Refreshable {
    public abstract void refreshContent();

    public void onVisibilityChanged(boolean show) {
    }

    public abstract void setQuery(String query);

    @Override
    public synchronized void refresh() {
        // Acts only when the popup is due and no push has been received. The popup is dismissed
        // first. Clearing notifications is then posted to the UI thread, and is skipped when the
        // fragment has no activity.
        if (CommonUtils.shouldShowAutoStartPopup(getContext()) && !CommonUtils.isPushReceived(getContext())) {
            CommonUtils.dismissAutoStartPopup(getContext());

            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiNotifier.clearNotifications();
                    }
                });
            }
        }
    }

    protected void startBounceAnimation(LinearLayout adClosedTabInfoLayout) {
        Animation anim = AnimationUtils.loadAnimation(adClosedTabInfoLayout.getContext(), R.anim.bounce_anim);
        adClosedTabInfoLayout.startAnimation(anim);
    }
}
