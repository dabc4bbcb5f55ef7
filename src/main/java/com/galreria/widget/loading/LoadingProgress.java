/*
 * A ProgressBar that every constructor leaves indeterminate; the one-argument constructor
 * delegates with null attributes.
 */
package com.galreria.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The app's indeterminate spinner. */
public class LoadingProgress extends ProgressBar {

    public LoadingProgress(Context context) {
        this(context, null);
    }

    public LoadingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
