/*
 * Shows the splash layout full screen for two seconds, then replaces itself with the guided tour.
 * The delay starts once the view exists; the full-screen flag is set when the activity is created
 * and cleared when the view is torn down.
 */
package im.rivers.client.splash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import im.rivers.backend.util.TaskExecutor;
import im.rivers.client.R;
import im.rivers.client.guidedtour.GuidedTourFragment;
import im.rivers.client.util.NavigationManager;

public class SplashFragment extends Fragment {
    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.splash_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After 2000 ms the tour replaces the current fragment through NavigationManager, and this
        // splash is removed explicitly.
        TaskExecutor.getInstance().executeDelayed(new Runnable() {
            @Override
            public void run() {
                GuidedTourFragment fragment = new GuidedTourFragment();
                NavigationManager.getInstance().replaceFragment(fragment, false);
                NavigationManager.getInstance().removeFragment(SplashFragment.this);
            }
        }, 2000);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Show the splash screen in full screen
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Clearing the flag pairs with onActivityCreated, so screens after the splash get the status
     * bar back.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Leave full screen again
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
