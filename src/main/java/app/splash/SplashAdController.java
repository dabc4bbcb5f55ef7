/*
 * Shows a splash ad window and ends it once roughly 1.5 seconds have passed since the last show
 * request, fading it out before removal. SHOW_SPLASH_AD is handled synchronously by showAd, which
 * records startTime and either reuses the current view or creates and shows one. A
 * SPLASH_AD_TIMEOUT message is rescheduled until 200 ms or less remain; then SPLASH_AD_FINISHED is
 * posted and the ad hidden. The fadingOut flag blocks a second hide during the fade and lets a
 * delayed fallback remove the view if the animation end does not arrive.
 */
package app.splash;

import android.os.Message;
import android.os.SystemClock;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import app.task.ActionType;
import app.task.DialogEvent;
import app.thread.ThreadUtils;
import app.window.BaseHandler;

public class SplashAdController extends BaseHandler {
    public SplashAdView adView;
    public long startTime;
    public boolean fadingOut;

    public SplashAdController() {
        fadingOut = false;
        registerMessage(ActionType.SPLASH_AD_TIMEOUT);
        registerMessage(ActionType.SHOW_SPLASH_AD);
    }

    private void dismissAfterFade() {
        if (fadingOut) {
            removeAd();
        }
    }

    @Override
    public Object handleMessageSync(Message msg) {
        if (ActionType.SHOW_SPLASH_AD == msg.what) {
            showAd();
        }
        return null;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ActionType.SPLASH_AD_TIMEOUT) {
            // Remaining time is 1500 ms minus the time since showAd; elapsed 1200 gives 300,
            // rescheduled for 300 ms, while elapsed 1350 gives 150, at or below the 200 ms cutoff,
            // so the ad finishes now.
            long showTime = 1500L - Math.abs((SystemClock.uptimeMillis() - startTime));
            if (showTime > 200L) {
                sendDelayedMessage((int) showTime);
            } else {
                notifyEvent(DialogEvent.SPLASH_AD_FINISHED);
                // arg1 0, as on every message built by sendDelayedMessage, means fade out; nonzero
                // removes at once.
                hideAd(msg.arg1 == 0);
            }
        }
    }

    public final void hideAd(boolean anim) {
        if (fadingOut) {
            return;
        }
        if (adView != null) {
            if (!anim) {
                removeAd();
            } else {
                AlphaAnimation myAnimation_Alpha = new AlphaAnimation(1.0f, 0.0f);
                myAnimation_Alpha.setDuration(400L);
                myAnimation_Alpha.setFillAfter(true);
                myAnimation_Alpha.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        removeAd();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // trigger the fade-out animation of the ad view
                if (adView != null) {
                    // Set before starting the animation so further hideAd calls during the fade
                    // return early.
                    fadingOut = true;
                    adView.startAnimation(myAnimation_Alpha);
                }
                // fallback: remove the ad if it is still fading out after the delay
                ThreadUtils.postToThreadDelayed(ThreadUtils.THREAD_TYPE_UI, () -> dismissAfterFade(), 500L);
            }
        }
    }

    public final void removeAd() {
        // Clearing fadingOut makes the delayed fallback do nothing once the animation end already
        // removed the ad, and lets a later hideAd run again.
        fadingOut = false;
        if (adView != null) {
            adView.clearAds();
            dialogs.remove(adView);
        }
        adView = null;
    }

    public final void sendDelayedMessage(int delaytime) {
        // Dropping any pending timeout first keeps a single timer, so a restart replaces it
        // instead of adding a second one.
        dispatcher.removeMessages(ActionType.SPLASH_AD_TIMEOUT);
        Message msg = Message.obtain();
        msg.what = ActionType.SPLASH_AD_TIMEOUT;
        dispatcher.sendDelayed(msg, delaytime);
    }

    public final void showAd() {
        startTime = SystemClock.uptimeMillis();
        if (adView != null) { // Already showing: just restart the timer.
            sendDelayedMessage(1500);
            return;
        }
        adView = new SplashAdView(context, this);

        showDialog(adView);
        // The timeout is scheduled here only when the new view shows no banner.
        if (!adView.tryShowAd()) {
            sendDelayedMessage(1500);
        }
    }
}
