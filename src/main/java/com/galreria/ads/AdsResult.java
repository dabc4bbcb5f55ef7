/*
 * Outcome of one ad request, matched to its caller by requestCode; reset clears it to zero and
 * false for reuse.
 */
package com.galreria.ads;

import androidx.annotation.NonNull;

public class AdsResult {
    public boolean success;

    public boolean cancelled;

    public int requestCode;

    public void reset() {
        this.requestCode = 0;
        this.success = false;
        this.cancelled = false;
    }

    @NonNull
    @Override
    public String toString() {
        return "success:" + success + " requestCode:" + requestCode;
    }
}
