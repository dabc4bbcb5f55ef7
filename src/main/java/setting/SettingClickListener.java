package setting;

/** A settings row was clicked; the id is the one the row was given. */
public interface SettingClickListener {
    void onSettingClick(int id);
}
