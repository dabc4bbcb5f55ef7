package app.permission;

/** The request code of the permissions asked for at start. */
public final class StartupCodes {
    public static final int STARTUP = 101;
}
