package app.task;

/** Codes of the actions sent on {@link MsgDispatcher}. */
public final class ActionType {
    public static final int ACTION_LOAD = 1001;
    public static final int ACTION_START = 1002;
    public static final int ACTION_STOP = 1003;
    public static final int APPS_CHANGED = 1004;
    public static final int BACKGROUND_UPDATED = 1005;
    public static final int DISMISS = 1006;
    public static final int FINISH = 1008;
    public static final int FINISH_ACTIVITY = 1009;
    public static final int ICON_CHANGED = 1010;
    public static final int LAUNCH_INFO = 1012;
    public static final int NETWORK_ERROR = 1014;
    public static final int OPEN_ABOUT = 1015;
    public static final int OPEN_AD = 1016;
    public static final int OPEN_FEEDBACK = 1017;
    public static final int OPEN_POLICY_PAGE = 1018;
    public static final int OPEN_SETTINGS = 1019;
    public static final int SAVE = 1020;
    public static final int SCHEDULE_PREFETCH = 1021;
    public static final int SHARE_TEXT = 1022;
    public static final int SHOW_PRIVACY = 1024;
    public static final int SHOW_SHARE = 1025;
    public static final int SHOW_SPLASH_AD = 1026;
    public static final int SHOW_TOOL_PANEL = 1027;
    public static final int SPLASH_AD_TIMEOUT = 1029;

    // One action under several names: exit is finishing the activity, a launch action carries a
    // LaunchInfo, and the ad SDKs' splash close ends the splash window.
    public static final int EXIT_APP = FINISH_ACTIVITY;
    public static final int LAUNCH_ACTION = LAUNCH_INFO;
    public static final int SPLASH = SPLASH_AD_TIMEOUT;
    public static final int SPLASH_CLOSE = SPLASH_AD_TIMEOUT;
    // The settings page's feedback row opens the feedback page, and its ad row the more-apps list.
    public static final int SHOW_FEEDBACK = OPEN_FEEDBACK;
    public static final int MORE_APPS = OPEN_AD;
}
