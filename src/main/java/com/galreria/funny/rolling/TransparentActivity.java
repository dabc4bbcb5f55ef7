/*
 * Shows an invisible, title-less view that fills the window and finishes itself 400 ms after
 * creation, raising the calling thread to foreground priority in the meantime.
 */
package com.galreria.funny.rolling;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import app.config.WindowUtil;

public class TransparentActivity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        window.setFormat(PixelFormat.RGBA_8888);
        WindowUtil.setImmersiveStatusBarLight(window);
        // This changes the priority of the calling thread, the main thread here, and not just this
        // activity.
        Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
        View view = new View(this);
        view.setBackgroundColor(Color.TRANSPARENT);
        setContentView(view);
        // Posted on the view so that finish runs on the main thread after 400 ms. Nothing cancels
        // it.
        view.postDelayed(this::finish, 400);
    }
}
