package app.result;

/** Activity results that start something once the user is back. */
public final class ActivityRequests {
    /** Back from the live-wallpaper chooser. */
    public static final int DELAYED_LAUNCH = RequestCodes.liveWallpaper;
}
