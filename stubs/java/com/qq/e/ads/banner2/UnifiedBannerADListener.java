/*
 * Stand-in for the Tencent GDT ad SDK (not served by any registry): the members the app calls.
 * It fills no ad: every load answers "no ad" (error 5004) through the listener, on the main thread.
 */
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onADReceive();

    void onNoAD(AdError error);

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();
}
