/*
 * Non-swipeable window inflated from splash_ad_view whose container receives a banner from
 * AdsController. tryShowAd reports whether a banner was shown and, when none was, makes the
 * container invisible while keeping its layout space. clearAds empties the container and is called
 * by the controller before it drops the window.
 */
package app.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.galreria.ads.AdsController;

import com.galreria.framework.R;

import app.window.BaseWindow;
import app.window.DialogOwner;

@SuppressLint("ViewConstructor")
public class SplashAdView extends BaseWindow {

    public final FrameLayout adContainer;

    public SplashAdView(Context context, DialogOwner handler) {
        super(context, handler, true);
        setEnableSwipeGesture(false);
        View view = View.inflate(context, R.layout.splash_ad_view, null);
        adContainer = view.findViewById(R.id.layout_container_group);
        setContentView(view);
    }

    public boolean tryShowAd() {
        boolean result = AdsController.getInstance().showBanner(adContainer);
        if (!result) {
            adContainer.setVisibility(View.INVISIBLE);
        }
        return result;
    }

    public void clearAds() {
        adContainer.removeAllViews();
    }
}
