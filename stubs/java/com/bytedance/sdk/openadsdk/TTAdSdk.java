/*
 * Stand-in for the Pangle ad SDK (not served by any registry): the members the app calls. It
 * fills no ad: every load answers an error ("no ad", 20001) through the listener, on the main thread.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static volatile TTAdConfig config;
    public static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        config = adConfig;
        post(callback::success);
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
