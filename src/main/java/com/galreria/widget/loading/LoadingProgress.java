package com.galreria.widget.loading;

import android.content.Context;
import android.widget.ProgressBar;

/** The app's indeterminate spinner. */
public class LoadingProgress extends ProgressBar {

    public LoadingProgress(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
