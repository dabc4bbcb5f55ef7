/*
 * Carries an ad result: success flag, request code and dismissed flag; toString leaves out
 * dismissed.
 */
package com.galreria.ads;

/**
 * 广告结果
 */

public class AdsReward {
    public boolean success;
    public int requestCode;
    public boolean dismissed = false;

    @Override
    public String toString() {
        return "success:" + success + " requestCode:" + requestCode;
    }
}
