package app.task;

/** Codes of the events sent on {@link ListenerHub}. */
public final class DialogEvent {
    public static final int ACTIVATE_MAIN = 2001;
    public static final int ACTIVITY_RESULT = 2002;
    public static final int ADS_RESULT = 2003;
    public static final int AD_REWARD = 2004;
    public static final int MARKET_REVIEW = 2005;
    public static final int PERMISSION_RESULT = 2006;
    public static final int PRIVACY_RESULT = 2007;
    public static final int REFRESH_PANEL = 2008;
    public static final int RESUME = 2009;
    public static final int SETTINGS = 2010;
    public static final int SPLASH_AD_FINISHED = 2011;
    public static final int STAT = 2012;
    public static final int UPDATE_PANEL = 2013;
}
