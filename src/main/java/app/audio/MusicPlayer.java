/*
 * Wraps a single MediaPlayer. Both play methods build a new player from their source and hand it
 * to start, which releases any old one through stop, prepares synchronously, starts it and
 * notifies the listener. pause, resume and stop act on whatever player is current, and stop also
 * clears the recorded path. Failures while loading or preparing are swallowed, and no exception
 * reaches the caller.
 */
package app.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * Plays one piece of music at a time, from a raw resource or a file path, and tells its listener
 * when it starts, pauses and ends.
 */
public class MusicPlayer {
    public interface PlayerListener {
        void onPlayStarted();

        void onPlayPaused();

        void onPlayCompleted();
    }

    public final Context context;
    public MediaPlayer player;
    public PlayerListener listener;
    /** The file playing or paused, or null. */
    public String currentPath;

    public MusicPlayer(Context context) {
        this.context = context;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void play(int rawResId, boolean loop) {
        // A raw resource has no path, so after success currentPath stays null, as the stop inside
        // start left it; any failure before start leaves the previous player playing.
        try (AssetFileDescriptor file = context.getResources().openRawResourceFd(rawResId)) {
            MediaPlayer next = new MediaPlayer();
            next.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            start(next, loop);
        } catch (Exception ignored) {
        }
    }

    public void play(String path, boolean loop) {
        try {
            MediaPlayer next = new MediaPlayer();
            try {
                next.setDataSource(path);
            } catch (Exception e) {
                // The rejected player never reached start, so it is released here; the rethrow
                // skips start and the outer catch swallows it.
                next.release();
                throw e;
            }
            start(next, loop);
            // Recorded only after start, whose stop call clears currentPath.
            currentPath = path;
        } catch (Exception ignored) {
        }
    }

    public void start(MediaPlayer next, boolean loop) throws Exception {
        stop();
        player = next;
        player.setLooping(loop);
        player.setOnCompletionListener(mp -> {
            if (listener != null) {
                listener.onPlayCompleted();
            }
        });
        try {
            // prepare blocks until the source is ready; on failure stop releases this new player,
            // leaving player null.
            player.prepare();
            player.start();
        } catch (Exception e) {
            stop();
            throw e;
        }
        if (listener != null) {
            listener.onPlayStarted();
        }
    }

    public void setVolume(float left, float right) {
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            if (listener != null) {
                listener.onPlayPaused();
            }
        }
    }

    public void resume() {
        if (player != null && !player.isPlaying()) {
            player.start();
            if (listener != null) {
                listener.onPlayStarted();
            }
        }
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public void stop() {
        currentPath = null;
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
