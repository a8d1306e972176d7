/*
 * Full-screen viewer for one photo, loaded with Glide from either a local file path or a URL
 * passed as an Intent extra. The static showFile and loadFile helpers start it for a result with
 * request code 108, from the activity that NavigationManager returns. Tapping the screen switches
 * between immersive mode and visible controls. When the viewer is opened with a file path, the
 * right icon returns that path as the result and closes the viewer.
 */
package im.rivers.client.file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.log.Log2;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.client.ImageLoader;
import com.bumptech.glide.RequestBuilder;
import im.rivers.client.R;
import im.rivers.client.binding.ZoomImageBinding;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.UiHelper;

import java.io.File;

public class PhotoPreviewActivity extends AppCompatActivity implements View.OnTouchListener {
    private ZoomImageBinding binding;
    /**
     * True while the system bars and the controls container should be visible. onTouch reads it to
     * pick the next state, and the delayed show task checks it too.
     */
    private boolean controlsVisible = Boolean.TRUE;

    public static void showFile(Context context, String path) {
        showFile(context, path, null);
    }

    /**
     * The context is used only to build the Intent, and the start goes through NavigationManager's
     * activity. Extras are merged after the path, so an extras bundle with a "file_path" key would
     * replace it.
     */
    public static void showFile(Context context, String path, Bundle extras) {
        if (context != null && !TextUtils.isEmpty(path)) {
            Intent intent = new Intent(context, PhotoPreviewActivity.class);
            intent.putExtra("file_path", path);
            if (extras != null) {
                intent.putExtras(extras);
            }
            NavigationManager.getActivity().startActivityForResult(intent, 108);
        } else {
            Log2.error(PhotoPreviewActivity.class.getSimpleName(),
                    "Seems path/context is null in show method");
        }
    }

    public static void loadFile(Context context, String url) {
        loadFile(context, url, null);
    }

    /**
     * Works like showFile, but the image is fetched from the URL stored under "file_url".
     */
    public static void loadFile(Context context, String url, Bundle extras) {
        if (context != null && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, PhotoPreviewActivity.class);
            intent.putExtra("file_url", url);
            if (extras != null) {
                intent.putExtras(extras);
            }
            NavigationManager.getActivity().startActivityForResult(intent, 108);
        } else {
            Log2.error(PhotoPreviewActivity.class.getSimpleName(),
                    "Seems url/context is null in load method");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setStatusBarColor(this,
                ContextCompat.getColor(this, R.color.black_transparent));
        binding = DataBindingUtil.setContentView(this, R.layout.activity_photo_preview);
        // The screen starts with controls visible, so the first tap hides them.
        showSystemUi();
        binding.getRoot().setOnTouchListener(this);
        binding.zoomImage.setOnTouchListener(this);
        Intent intent = getIntent();
        // Skipping the memory cache means each open decodes the bitmap again instead of reusing
        // one held in memory. Both callbacks only hide the progress bar and return false, which
        // leaves Glide to put the bitmap, or its failure handling, on the view as usual.
        RequestBuilder<Bitmap> bitmapRequestBuilder =
                ImageLoader.with(this)
                        .asBitmap()
                        .skipMemoryCache(true)
                        .listener(new com.bumptech.glide.request.RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e,
                                                        Object model,
                                                        com.bumptech.glide.request.target.Target<Bitmap> target,
                                                        boolean isFirstResource) {
                                binding.progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource,
                                                           Object model,
                                                           com.bumptech.glide.request.target.Target<Bitmap> target,
                                                           com.bumptech.glide.load.DataSource dataSource,
                                                           boolean isFirstResource) {
                                binding.progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        });
        // A file path wins when both extras are present, and with neither extra nothing is loaded.
        if (intent.hasExtra("file_path")) {
            bitmapRequestBuilder
                    .load(new File(intent.getStringExtra("file_path")));
            bitmapRequestBuilder
                    .into(binding.zoomImage);
        } else if (intent.hasExtra("file_url")) {
            bitmapRequestBuilder
                    .load(intent.getStringExtra("file_url"));
            bitmapRequestBuilder
                    .into(binding.zoomImage);
        }
        binding.leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The confirm icon appears only for file-path launches, since the result it returns
        // carries that path. INVISIBLE rather than GONE keeps its space in the layout.
        binding.rightIcon.setVisibility(intent.hasExtra("file_path")
                ? View.VISIBLE : View.INVISIBLE);
        binding.rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("FILE_PATH", getIntent().getStringExtra("file_path"));
                // The result code is 108, the same number as the request code, and the path goes
                // back under "FILE_PATH".
                setResult(108, data);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UiHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }

    /**
     * Enters immersive mode and hides the controls container at once.
     */
    @SuppressLint("InlinedApi")
    public void hideSystemUi() {
        // Each XOR below flips one flag of the current flags. In the state showSystemUi sets,
        // these flags are off, so each XOR turns on its flag: hidden navigation bar, hidden status
        // bar and sticky immersive mode.
        int newUiOptions = getWindow().getDecorView().getSystemUiVisibility();

        int stickyUiOptions = newUiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);

        controlsVisible = false;

        binding.container.setVisibility(View.GONE);
    }

    private void showSystemUi() {
        // These layout flags let the content lay out as if the bars were hidden, so showing or
        // hiding the bars does not resize the view.
        int newUiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);

        controlsVisible = true;
        // Controls reappear 150 ms later. The flag check skips this if a tap hid them again in
        // between.
        TaskExecutor.getInstance().executeDelayed(new Runnable() {
            @Override
            public void run() {
                if (controlsVisible) {
                    binding.container.setVisibility(View.VISIBLE);
                }
            }
        }, 150);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (controlsVisible) {
                hideSystemUi();
            } else {
                showSystemUi();
            }
        }
        // Returning false leaves the event unconsumed, so the touched view still gets its own
        // touch handling.
        return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(base));
        // An override configuration has to be applied before resources are first used, and
        // attachBaseContext is early enough. The empty Configuration passes through
        // applyOverrideConfiguration below, where it gets the locale defaults.
        applyOverrideConfiguration(new Configuration());
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        super.applyOverrideConfiguration(
                CalendarManager.getInstance().getTextHelper()
                        .applyLocaleDefaults(overrideConfiguration));
    }
}
