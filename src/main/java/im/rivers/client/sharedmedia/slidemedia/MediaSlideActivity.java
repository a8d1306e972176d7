/*
 * Full-screen pager that swipes through a set of media messages. start packs the paths, type names
 * and message ids into string-array extras, along with a start index and a p2p flag. onCreate
 * reads them back and installs a FragmentStatePagerAdapter that builds an ImageSlideFragment or a
 * VideoSlideFragment for each position from the type name. The base context is wrapped by
 * ViewPump, and its configuration passes through the calendar manager's text helper so locale
 * defaults apply.
 */
package im.rivers.client.sharedmedia.slidemedia;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.chat.MessageType;
import im.rivers.client.R;
import im.rivers.client.common.ScalePageTransformer;
import im.rivers.client.util.NavigationManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Arrays;
import java.util.List;

public class MediaSlideActivity extends AppCompatActivity {

    private MediaPagerAdapter adapter;
    private ViewPager pager;
    private List<String> filePaths;
    private List<String> fileTypes;
    private List<String> messageIds;
    private int itemCount;
    private int startIndex;
    private boolean isP2p = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_slide_activity);
        filePaths = Arrays.asList(getIntent().getStringArrayExtra("arg-file-path"));
        fileTypes = Arrays.asList(getIntent().getStringArrayExtra("arg-file-type"));
        startIndex = getIntent().getIntExtra("arg-index", 0);
        messageIds = Arrays.asList(getIntent().getStringArrayExtra("arg-message-ids"));
        isP2p = getIntent().getBooleanExtra("arg-is-p2p", false);

        // The page count follows the id list, so the type list must be at least as long, or
        // getItem fails with an index error.
        itemCount = messageIds.size();
        pager = findViewById(R.id.pager);
        pager.setPageTransformer(true, new ScalePageTransformer());
        adapter = new MediaPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // When the index extra is missing, the pager opens on the first page.
        pager.setCurrentItem(startIndex);
        // ViewPager raises limits below 1 to 1, so the page on each side of the current one stays
        // created.
        pager.setOffscreenPageLimit(0);
    }

    /**
     * The intent is launched from NavigationManager's current activity; context only names the
     * target component. The lists become arrays because onCreate reads string-array extras.
     */
    public static void start(Context context, List<String> fileList, List<String> typeList, int index, List<String> ids, boolean isP2P) {
        Intent intent = new Intent(context, MediaSlideActivity.class);
        String[] filePaths = new String[fileList.size()];
        fileList.toArray(filePaths);

        String[] types = new String[typeList.size()];
        typeList.toArray(types);

        String[] messageIds = new String[ids.size()];
        ids.toArray(messageIds);

        intent.putExtra("arg-file-path", filePaths);
        intent.putExtra("arg-file-type", types);
        intent.putExtra("arg-index", index);
        intent.putExtra("arg-message-ids", messageIds);

        intent.putExtra("arg-is-p2p", isP2P);

        NavigationManager.getActivity().startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        // This goes through the override below to apply locale defaults. It has to run here,
        // because ContextThemeWrapper refuses an override once its resources have been created.
        applyOverrideConfiguration(new Configuration());
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        super.applyOverrideConfiguration(CalendarManager.getInstance().getTextHelper().applyLocaleDefaults(overrideConfiguration));
    }

    private class MediaPagerAdapter extends FragmentStatePagerAdapter {

        public MediaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The stored type must be an exact MessageType constant name, or valueOf throws. Every
            // constant other than IMAGE gets a video page.
            if (MessageType.valueOf(fileTypes.get(position)) == MessageType.IMAGE) {
                return ImageSlideFragment.newInstance(messageIds.get(position), isP2p);
            } else {
                return VideoSlideFragment.newInstance(messageIds.get(position), isP2p);
            }
        }

        @Override
        public int getCount() {
            return itemCount;
        }
    }
}
