package app.codes;

/** Codes of the page and panel messages sent on {@link app.task.MsgDispatcher}. */
public final class MessageCodes {
    public static final int MSG_PICK_PHOTOS = 3001;
    public static final int OPEN_APPS = 3002;
    public static final int OPEN_EMOJI = 3003;
    public static final int OPEN_GAME = 3004;
    public static final int OPEN_PHOTOS = 3005;
    public static final int OPEN_PICKER = 3006;
    public static final int OPEN_SHORTCUT = 3007;
    public static final int OPEN_WALLPAPER = 3008;
    public static final int PHOTO_PREVIEW = 3009;
    public static final int SHOW_BACKGROUND_PICKER = 3010;
    public static final int SHOW_LEVEL_SELECT = 3011;
    public static final int SHOW_SHORTCUTS = 3013;
    public static final int START = 3014;
    public static final int START_LEVEL = 3015;

    // The main panel's game button opens the game's main menu.
    public static final int SHOW_MAIN_MENU = OPEN_GAME;
}
