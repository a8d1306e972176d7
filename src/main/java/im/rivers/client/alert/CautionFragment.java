/*
 * Shows a caution screen with a text naming the app, a swipeable pager of caution images with a
 * tab strip, a back button and a button into the system's battery settings. onCreateView inflates
 * the binding and fills in the text. onViewCreated runs after it, and it wires the buttons and
 * builds the pager from the image ids, so it relies on the binding that onCreateView set.
 */
package im.rivers.client.alert;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import im.rivers.client.R;
import im.rivers.client.binding.ToolbarTabsBaseBinding;
import im.rivers.client.util.UiNotifier;

import java.util.ArrayList;

public class CautionFragment extends Fragment {

    private ToolbarTabsBaseBinding binding;

    private CautionPagerAdapter pagerAdapter;

    /**
     * Each id becomes one pager page, in this order, so two entries give two pages and two tabs.
     */
    private int[] cautionImages = new int[]{R.drawable.caution_0, R.drawable.caution_1};

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.caution_fragment, container, false);
        // caution_desc is used as a format string, and the app name fills its placeholder.
        binding.cautionDesc.
                setText(String.format(getString(R.string.caution_desc), getString(R.string.app_name)));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupListeners();

        final ArrayList<CautionPage> cautionPages = CautionPage.fromResources(cautionImages);
        pagerAdapter = new CautionPagerAdapter(cautionPages);
        binding.viewPager.setAdapter(pagerAdapter);
        // Passing true makes the tab strip rebuild its tabs, one per page, whenever the adapter's
        // data changes.
        binding.tabLayout.setupWithViewPager(binding.viewPager, true);
    }

    private void setupListeners() {
        bindBackButton();
        bindSettingsButton();
    }

    private void bindSettingsButton() {
        binding.navToSettings.setOnClickListener(this::onSettingsClicked);
    }

    private void onSettingsClicked(View view) {
        // On API 23 and above, the system list of battery optimization exemptions opens directly.
        // Older devices go through UiNotifier instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            startActivity(intent);
        } else {
            UiNotifier.openBatterySettings();
        }
    }

    private void bindBackButton() {
        binding.backButton.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        getActivity().onBackPressed();
    }
}
