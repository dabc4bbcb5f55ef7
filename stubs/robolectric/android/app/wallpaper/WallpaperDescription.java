/*
 * Stand-in for Android 16's WallpaperDescription, for tests only: Robolectric 4.18.1's
 * WallpaperManager shadow names this class, which the SDK 35 jar the tests run on lacks, so
 * WallpaperManager could not load. Nothing uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
