/*
 * Pairs a starting background path with an optional callback for the chosen result.
 */
package com.galreria.funny.settings;

public class BgPickResult {
    public String path;
    public ResultCallback callback;

    public interface ResultCallback {
        void onResult(String resultPath);
    }
}
