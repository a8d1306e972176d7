/*
 * Hosts the media picker's tabs: an album list and a video list, or only the album list in the
 * mode without video. Creating the view asks for storage permission. When every permission is
 * granted, the pager adapter and tabs are built; a denial shows a dialog whose OK button leaves
 * the screen. The MediaResultListener given to a factory method is passed to each tab fragment,
 * together with the hide-caption flag in the two-tab mode. Factories set the listener directly on
 * the instance, and only the two flags go into the arguments Bundle.
 */
package im.rivers.client.file;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import im.rivers.client.MainActivity;
import im.rivers.client.R;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.permissions.OnAllGrantedListener;
import im.rivers.client.permissions.Permission;
import im.rivers.client.permissions.PermissionResultListener;

import java.util.List;

public class GalleryFragment extends BaseConnectionFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FragmentManager fragmentManager;
    private AlertDialog noAccessDialog;
    /**
     * Set by the factory methods and handed to the tab fragments unchanged.
     */
    private MediaResultListener callback;

    /**
     * Filled from the gallery tab titles in onCreateView, then replaced by the avatar titles in
     * avatar mode after the adapter is built.
     */
    String tabTitles[];
    private boolean avatarMode = false;
    private boolean hideCaption = false;

    public static GalleryFragment newInstance(MediaResultListener callback) {
        // Equivalent to newInstanceWithCaption with hideCaption false, so the video tab is
        // included.
        return newInstanceWithCaption(callback, false);
    }

    public static GalleryFragment newInstanceWithCaption(MediaResultListener callback, boolean hideCaption) {
        GalleryFragment f = new GalleryFragment();
        f.callback = callback;
        Bundle args = new Bundle();
        args.putBoolean("video_tab_required", true);
        args.putBoolean("hide_caption", hideCaption);
        f.setArguments(args);
        return f;
    }

    /**
     * Stores video_tab_required as false, which isAvatarMode reads as avatar mode. hide_caption is
     * not stored, so it reads as false.
     */
    public static GalleryFragment newInstanceWithoutVideo(MediaResultListener callback) {
        GalleryFragment f = new GalleryFragment();
        f.callback = callback;
        Bundle args = new Bundle();
        args.putBoolean("video_tab_required", false);
        f.setArguments(args);
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // The dialog is built before super.onCreate. It uses getContext and getString, so the
        // fragment must already be attached.
        buildNoAccessDialog();
        super.onCreate(savedInstanceState);

        // Both flags stay false when getArguments() is null.
        if (getArguments() != null) {
            avatarMode = isAvatarMode();
            hideCaption = getArguments().getBoolean("hide_caption", false);
        }
    }

    private boolean isAvatarMode() {
        // getBoolean defaults to false when the key is absent, so arguments without the key also
        // mean avatar mode. Example: the Bundle from newInstanceWithoutVideo holds false, which
        // gives true here.
        return !getArguments().getBoolean("video_tab_required");
    }

    private void buildNoAccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.allow_storage_permission_message)).setCancelable(false)
                .setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        // The null check covers a fragment that is already detached when OK is
                        // pressed.
                        if(getActivity() != null)
                            getActivity().onBackPressed();
                    }
                });
        noAccessDialog = builder.create();
        noAccessDialog.setTitle(getString(R.string.no_media_access));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gallery_fragment, container, false);
        tabTitles = getResources().getStringArray(R.array.galleryTabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.container);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        ImageView backButton = (ImageView) rootView.findViewById(R.id.back_button);
        // The cast assumes that the hosting context is a MainActivity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getContext()).onBackPressed();
            }
        });

        fragmentManager = getChildFragmentManager();
        // The tabs are built inside the permission callback, so viewPager and tabLayout must be
        // found before this call.
        checkMediaPermission();

        return rootView;
    }

    private void setupTabs() {
        // The adapter is filled using the default titles. In avatar mode, tabTitles is then
        // swapped for the avatar titles that the custom tab views display.
        setupAdapter();
        if(avatarMode) {
            tabTitles = getResources().getStringArray(R.array.avatarGalleryTabs);
        }
        // setupWithViewPager creates one tab per adapter page, which is one page in avatar mode.
        tabLayout.setupWithViewPager(viewPager);
        setupCustomTabsSafely();
    }

    private void setupAdapter() {
        TabPagerAdapter adapter = new TabPagerAdapter(fragmentManager);
        if(!avatarMode) {
            // In the two-tab mode both fragments receive hideCaption. Avatar mode uses the album
            // list's one-argument factory.
            adapter.addFragment(AlbumListFragment.newInstance(callback, hideCaption), tabTitles[0]);
            adapter.addFragment(VideoFragment.newInstance(callback, hideCaption), tabTitles[1]);
        }else{
            adapter.addFragment(AlbumListFragment.newInstance(callback), tabTitles[0]);
        }
        viewPager.setAdapter(adapter);
    }

    private void setupCustomTabsSafely() {
        try {
            setupCustomTabs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupCustomTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.getTabAt(i).setCustomView(createTabView(i));
        }
    }

    private View createTabView(int position) {
        // Inflated with no parent, using the layout inflater system service of the current
        // context.
        View tab = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_tab, null);

        bindTabTitle(tabTitles[position], tab);
        // The count label of the custom tab layout is always hidden here.
        hideTabCount(tab);

        return tab;
    }

    private void bindTabTitle(String title, View tab) {
        TextView titleView = (TextView) tab.findViewById(R.id.tv_title);
        titleView.setText(title);
    }

    private void hideTabCount(View tab) {
        TextView countView = (TextView) tab.findViewById(R.id.tv_count);
        countView.setVisibility(View.GONE);
    }

    private void checkMediaPermission() {
        // Request code 4 identifies this storage request. onAllGranted builds the tabs, and the
        // result listener shows the no-access dialog when at least one permission is denied.
        requestStoragePermission(4, new OnAllGrantedListener() {
            @Override
            public void onAllGranted() {
                setupTabs();
            }
        }, new PermissionResultListener() {
            @Override
            public void onPermissionResults(int requestCode, List<Permission> granted, List<Permission> denied,
                                            OnAllGrantedListener onAllGrantedListener) {
                if (denied.size() > 0) {
                    noAccessDialog.show();
                }
            }
        });
    }

}
