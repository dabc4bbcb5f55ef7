/*
 * Holds one audio track's metadata, file path and picker selection state.
 */
package app.music;

public class MusicItem {
    public boolean selected;
    public String title;
    public String artist;
    public long duration;
    public long size;
    public String path;
}
