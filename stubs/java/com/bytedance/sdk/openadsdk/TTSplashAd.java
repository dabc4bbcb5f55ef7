/*
 * Stand-in for the Pangle ad SDK (not served by any registry): the members the app calls. It
 * fills no ad: every load answers an error ("no ad", 20001) through the listener, on the main thread.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {
    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);
}
