package app.task;

/** Codes of the events sent on {@link ListenerHub}. */
public final class DialogEvent {
    public static final int ACTIVATE_MAIN = 2001;
    public static final int ACTIVITY_RESULT = 2002;
    public static final int AD_REWARD = 2004;
    public static final int MARKET_REVIEW = 2005;
    public static final int PERMISSION_RESULT = 2006;
    public static final int REFRESH_PANEL = 2008;
    public static final int RESUME = 2009;
    public static final int SETTINGS = 2010;
    public static final int UPDATE_PANEL = 2013;

    // One event under several names: the privacy choice is the startup permission result, the
    // splash's end activates the main panel, and every ad channel reports its result as AD_REWARD.
    public static final int PRIVACY_RESULT = PERMISSION_RESULT;
    public static final int SPLASH_AD_FINISHED = ACTIVATE_MAIN;
    public static final int ADS_RESULT = AD_REWARD;
    public static final int STAT = AD_REWARD;
}
