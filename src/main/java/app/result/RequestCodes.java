package app.result;

/** Request codes of the activities and permissions the app asks for. */
public final class RequestCodes {
    public static final int STORAGE = 102;
    public static final int liveWallpaper = 103;
}
