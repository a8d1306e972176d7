/*
 * Shows a three-page onboarding carousel built from drawables and two string arrays, with a page
 * indicator bound to the pager. Tapping skip records the page the user left on, clears the
 * first-time flag and replaces this screen with SignupFragment. Tapping the condition text opens
 * the privacy policy in an external viewer. The back key goes through a yes/no exit dialog held in
 * exitDialog, and whether that field is null decides if a press is consumed. The status bar is
 * reset to colorPrimaryDark on skip and again when the view is destroyed.
 */
package im.rivers.client.guidedtour;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import im.rivers.backend.util.CommonUtils;
import im.rivers.backend.util.EventCategories;
import im.rivers.client.R;
import im.rivers.client.analytics.AnalyticsManager;
import im.rivers.client.binding.TourBindingBase;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.login.SignupFragment;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.UiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GuidedTourFragment extends BaseConnectionFragment implements View.OnClickListener {

    /**
     * Non-null only while the exit confirmation is pending; handleBackPressed uses this to tell a
     * first back press from the one the Yes button replays.
     */
    private AlertDialogBuilder exitDialog;
    private TourBindingBase binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(
                inflater, R.layout.guided_tour_fragment, container, false);
        binding.guideSkipButton.setOnClickListener(this);
        binding.conditionText.setOnClickListener(this);

        // The icons pair by index with the title and text arrays; fromArrays sizes the list by the
        // text array, so the other two need at least as many entries.
        int[] iconsResId = {R.drawable.intro_onboarding_step_1, R.drawable.intro_onboarding_step_2,
                R.drawable.intro_onboarding_step_3};
        ArrayList<GuidedTourItem> items = GuidedTourItem.fromArrays(
                iconsResId,
                getContext().getResources().getStringArray(R.array.new_onBoardingTitle),
                getContext().getResources().getStringArray(R.array.new_onBoardingText));

        GuidedTourPagerAdapter adapter = new GuidedTourPagerAdapter(items);
        binding.landingViewPager.setAdapter(adapter);
        binding.pageIndicator.setViewPager(binding.landingViewPager);

        return binding.getRoot();
    }

    @Override
    public void onClick(View view) {
        {
            switch (view.getId()) {
                case R.id.conditionTxt: {
                    // this will launch Policy page
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.messenger.example/privacy-policy/"));
                    startActivity(intent);
                }
                break;
                case R.id.guide_skip: {
                    Map<String, String> map = new HashMap<>();
                    // The indicator page is zero-based, so leaving on the second page sends "2"
                    // under "Exit".
                    map.put("Exit", String.valueOf(binding.pageIndicator.getCurrentPage() + 1));
                    AnalyticsManager.getInstance().dispatch(EventCategories.EventType.GUIDED_TOUR, map);
                    NavigationManager.getInstance().removeFragment(this);
                    CommonUtils.setFirstTime(getActivity(), false);
                    SignupFragment fragment = new SignupFragment();
                    NavigationManager.getInstance().replaceFragment(fragment, false);
                    // getActivity() can be null once the fragment is detached, hence the check
                    // before colouring the status bar.
                    if (getActivity() != null) {
                        UiHelper.setStatusBarColor(getActivity(), ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
                    }
                }
                break;
            }
        }
    }

    @Override
    public boolean handleBackPressed() {

        // First press: build and show the dialog and return true to consume it. A call while the
        // field is still set returns false and lets the back press through.
        if (exitDialog == null) {
            String msg = getString(R.string.close_application_confirmation);

            exitDialog = new AlertDialogBuilder(getActivity());
            exitDialog.setCancelOnTouchOutside(false);
            exitDialog.setMessage(msg);
            exitDialog.setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Replaying back while exitDialog is still set makes handleBackPressed return
                    // false, so the activity handles it; clearing the field first would reopen the
                    // dialog instead.
                    getActivity().onBackPressed();
                    exitDialog = null;
                }
            });

            exitDialog.setNegativeButton(getString(R.string.no), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the field means the next back press asks again.
                    exitDialog = null;
                }
            });

            exitDialog.show();

            return true;
        }

        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UiHelper.setStatusBarColor(getActivity(), ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
    }
}
