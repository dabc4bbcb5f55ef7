/*
 * Shows one photo full screen and lets the user make it the launcher background. The photo arrives
 * as a Uri or String extra read through ActivityLauncher. It is loaded at display size and handed
 * to showBitmap, which closes the activity if no bitmap comes back. Tapping the photo toggles the
 * set and close buttons. On pause a finishRunnable is posted on photoView for 1500 ms later.
 * Resuming or finishing removes it, so the viewer only closes itself if it stays in the background
 * that long. The activity registers itself with ActivityLauncher while it is alive.
 */
package com.galreria.funny.rolling;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.galreria.photo.view.PhotoView;

import app.config.WindowUtil;
import app.image.DownsampleStrategy;
import app.image.ImageRequestBuilder;
import app.iconstore.LauncherStore;
import app.thread.ScreenInfo;
import app.thread.ToastUtils;
import app.wallpaper.listener.ActivityLauncher;

public class PhotoShowActivity extends Activity {

    /**
     * Starts true. Each photo tap flips it and sets both buttons to VISIBLE or INVISIBLE to match.
     */
    public boolean controlsVisible = true;
    public PhotoView photoView;

    /**
     * Kept as one instance so that removeCallbacks can find and cancel exactly the runnable posted
     * earlier.
     */
    public final Runnable finishRunnable = this::finishSafely;

    private void toggleControls(View saveButton, View closeButton, View photoData, float x, float y) {
        controlsVisible = !controlsVisible;
        int visibility = controlsVisible ? View.VISIBLE : View.INVISIBLE;
        saveButton.setVisibility(visibility);
        closeButton.setVisibility(visibility);
    }

    @Override
    public void finish() {
        // Removes any pending auto-finish first, so the posted runnable cannot call finish a
        // second time.
        cancelAutoFinish();
        super.finish();
    }

    /**
     * Removing before posting keeps at most one finish pending. For example, two pauses 1000 ms
     * apart close the viewer 1500 ms after the second one. Nothing is posted while photoView is
     * still null, which is the case when onCreate returned early.
     */
    public final void scheduleAutoFinish() {
        if (photoView != null) {
            photoView.removeCallbacks(finishRunnable);
            photoView.postDelayed(finishRunnable, 1500);
        }
    }

    public final void cancelAutoFinish() {
        if (photoView != null) {
            photoView.removeCallbacks(finishRunnable);
        }
    }

    private void showBitmap(Bitmap bitmap) {
        // A null bitmap means the load produced nothing, so the viewer closes instead of showing
        // an empty view.
        if (bitmap != null) {
            photoView.setImageBitmap(bitmap);
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        window.setFormat(PixelFormat.RGBA_8888);

        WindowUtil.setImmersiveStatusBarLight(window);

        final Object photoPath = ActivityLauncher.getPhotoPathExtra(getIntent());
        if (photoPath == null) {
            finish();
            return;
        }

        // Any extra that is neither a Uri nor a String also closes the activity, before any layout
        // is set.
        if (!(photoPath instanceof Uri) && !(photoPath instanceof String)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_show_image);

        View titleBar = findViewById(R.id.title_bar);

        // In immersive mode the title bar is pushed below the status bar by adding the status bar
        // height to its top margin.
        if (WindowUtil.isImmersive()) {
            ((ViewGroup.MarginLayoutParams) titleBar.getLayoutParams()).topMargin += WindowUtil.getStatusBarHeight(this);
        }

        View closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoShowActivity.this.finish();
            }
        });

        View setButton = findViewById(R.id.btn_set);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The background is always stored as a String, so a Uri is saved in its string
                // form.
                String path;
                if (photoPath instanceof Uri) {
                    path = photoPath.toString();
                } else {
                    path = (String) photoPath;
                }
                // The path is stored before the change is announced, so anything reacting to the
                // broadcast can read the new value.
                LauncherStore.setBackgroundPath(getApplicationContext(), path);
                ActivityLauncher.sendBackgroundChanged(getApplicationContext());
                ToastUtils.showToastById(PhotoShowActivity.this, R.string.setting_success);
            }
        });

        photoView = findViewById(R.id.photo_view);
        photoView.setOnViewTapListener((view, x, y) ->
                toggleControls(setButton, closeButton, view, x, y));

        ImageRequestBuilder<Bitmap> builder = new ImageRequestBuilder<>(Bitmap.class);
        // Decodes at the display size without keeping the aspect ratio, then delivers the result
        // to showBitmap.
        builder
                .overrideSize(ScreenInfo.displayWidth, ScreenInfo.displayHeight)
                .setFullDiskCache(false)
                .setSkipMemoryCache(false)
                .setPreserveAspectRatio(false)
                .setScaleStrategy(DownsampleStrategy.CLOSE_TO)
                .setModel(photoPath)
                .intoCallback(this::showBitmap);

        ActivityLauncher.setCurrentActivity(this);
    }

    @Override
    public void onDestroy() {
        ActivityLauncher.clearCurrentActivity();
        super.onDestroy();
    }

    /**
     * Runs from a posted callback, so any Throwable thrown by finish is swallowed here.
     */
    private void finishSafely() {
        try {
            finish();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Close the viewer shortly after it leaves the foreground
        scheduleAutoFinish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back before the 1500 ms delay ends cancels the pending close.
        cancelAutoFinish();
    }
}
