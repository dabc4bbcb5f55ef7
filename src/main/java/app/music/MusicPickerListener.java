package app.music;

/** Gets the picked music's path, or null when nothing was picked. */
public interface MusicPickerListener {
    void onMusicPicked(String path);
}
