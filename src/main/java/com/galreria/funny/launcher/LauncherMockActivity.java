/*
 * Activity that applies the same window setup as LauncherActivity (RGBA_8888 format, fullscreen
 * flag cleared, layout behind the system bars) and then finishes during onCreate, so it never
 * shows content of its own.
 */
package com.galreria.funny.launcher;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

public class LauncherMockActivity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Finishing inside onCreate makes Android go straight to onDestroy, with no onStart or
        // onResume.
        finish();
    }
}
