/*
 * Plays looping background music through a MusicPlayer and short effects through a SoundPool with
 * up to five streams. The pool exists only while effects are enabled in GameManager's settings.
 * loadSounds must run before the play methods have sample ids, and playSound rebuilds and reloads
 * the pool if it was released or never created. The effect and music switches are read again on
 * every call, so a changed setting applies from the next call.
 */
package app.dialog2;

import android.content.Context;
import android.media.SoundPool;

import app.audio.MusicPlayer;
import com.galreria.umeng.R;
import game.GameManager;

/**
 * 管理背景音乐与音效播放（使用 SoundPool）。
 */
public class SoundPlayer {

    public final Context context;
    /**
     * Null while effects are disabled, and again after release.
     */
    public SoundPool soundPool; // 可能会为空
    public final MusicPlayer vibrator;

    /**
     * These sample ids stay 0 until loadSounds has run.
     */
    public int clickSoundId;
    public int mergeSoundId;
    public int loseSoundId;
    public int winSoundId;
    public int swipeSoundId;

    public SoundPlayer(Context context) {
        this.context = context;
        this.vibrator = new MusicPlayer(context);
        initSoundPool();
    }

    /**
     * 初始化 SoundPool
     */
    public final void initSoundPool() {
        if (!GameManager.isEffectEnabled(context)) {
            return;
        }
        soundPool = new SoundPool.Builder().setMaxStreams(5).build();
    }

    public void release() {
        // Clearing the field lets playSound detect the release and rebuild the pool on its next
        // use.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * 加载音效列表
     */
    public void loadSounds() {
        if (soundPool == null) {
            initSoundPool();
        }
        // 再次检查
        if (!GameManager.isEffectEnabled(context)) {
            return;
        }
        // SoundPool.load returns at once and decodes in the background, so a sample may not be
        // playable right after this call.
        clickSoundId = soundPool.load(context, R.raw.click, 1);
        mergeSoundId = soundPool.load(context, R.raw.merge, 1);
        loseSoundId = soundPool.load(context, R.raw.lose, 1);
        winSoundId = soundPool.load(context, R.raw.win, 1);
        swipeSoundId = soundPool.load(context, R.raw.swipe, 1);
    }

    /**
     * 播放背景音乐
     */
    public void playBgm(boolean autoRestart) {
        if (autoRestart && GameManager.isMusicEnabled(context)) {
            // Starts the track looping, then sets both channels to 40% volume.
            vibrator.play(R.raw.background, true);
            vibrator.setVolume(0.4f, 0.4f);
        } else {
            vibrator.stop();
        }
    }

    /**
     * 统一播放音效（使用 SoundPool）
     */
    public final void playSound(int soundId) {
        if (!GameManager.isEffectEnabled(context)) {
            return;
        }
        // After release, or if the pool was never built, this rebuilds it and reloads all five
        // samples before playing.
        if (soundPool == null) {// 重新初始化
            loadSounds();
        }
        // Full volume on both channels, priority 1, no loop, normal rate.
        soundPool.play(soundId, 1, 1, 1, 0, 1f);
    }

    /**
     * 背景音乐
     */
    public void setBackgroundMusic(boolean play) {
        if (play && GameManager.isMusicEnabled(context)) {
            // Here the track is resumed or paused, whereas playBgm starts or stops it.
            vibrator.resume();
        } else {
            vibrator.pause();
        }
    }

    /**
     * 赢得游戏
     */
    public void playWin() {
        playSound(winSoundId);
    }

    /**
     * 输掉游戏
     */
    public void playLose() {
        playSound(loseSoundId);
    }

    /**
     * 点击音效
     */
    public void playClick() {
        playSound(clickSoundId);
    }

    /**
     * 合并音效
     */
    public void playMerge() {
        playSound(mergeSoundId);
    }

    /**
     * 滑动音效
     */
    public void playSwipe() {
        playSound(swipeSoundId);
    }

}
