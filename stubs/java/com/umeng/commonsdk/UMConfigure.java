/*
 * Stand-in for the Umeng analytics SDK (not served by any registry): it keeps what it was set up
 * with and sends nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static volatile String appKey;
    public static volatile String channel;
    public static volatile boolean processEvent;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
    }

    public static void setProcessEvent(boolean enable) {
        processEvent = enable;
    }
}
