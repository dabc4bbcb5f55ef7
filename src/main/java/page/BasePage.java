package page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import app.window.BaseDialog;
import app.window.DialogOwner;

/**
 * A full page that fills the window with one view, and may name a part of it (its overlay) that
 * zooms in when the page shows.
 */
@SuppressLint("ViewConstructor")
public class BasePage extends BaseDialog {
    public View overlayView;

    public BasePage(Context context, DialogOwner owner) {
        super(context, owner);
    }

    public BasePage(Context context, DialogOwner owner, boolean fullScreen) {
        super(context, owner, fullScreen);
    }

    public void addFullScreenView(View view) {
        setContentView(view);
    }

    public void addOverlayView(View view) {
        overlayView = view;
    }

    public View getOverlayView() {
        return overlayView;
    }

    @Override
    public void onStateChanged(int newState) {
        super.onStateChanged(newState);
        View overlay = getOverlayView();
        if (newState == STATE_SHOWING && overlay != null) {
            Animation zoom = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            zoom.setDuration(250);
            overlay.startAnimation(zoom);
        }
    }
}
