/*
 * Runs the base application's startup through super.onCreate first, then initializes MediaLoader
 * with the application context.
 */
package com.galreria.funny;

import android.content.Context;

import com.galreria.framework.BaseApplication;

import media.MediaLoader;

/**
 * Application entry point.
 */
public class FunnyApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        // init MediaLoader
        MediaLoader.init(context);
    }
}
