/*
 * Base view that renders frames on its own thread into a transparent surface, with subclasses
 * supplying drawFrame. The render thread starts in the constructor but blocks until surfaceCreated
 * marks the surface ready, and surfaceDestroyed blocks it again. Each frame locks the holder's
 * canvas, draws and posts it. The thread then loops at once, waits sleepTime milliseconds, or,
 * with autoRender off, waits until the lock is notified. Detaching quits the thread, and attaching
 * again starts a new one.
 */
package com.galreria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Transparent SurfaceView whose frames are drawn on a dedicated render thread.
 */
public abstract class SurfaceViewBase extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Written by the surface callbacks on the UI thread and read by the render thread, hence
     * volatile.
     */
    public volatile SurfaceHolder holder;
    public RenderThread renderThread;
    /**
     * Pause in milliseconds between frames when autoRender is on; 0 renders frames back to back.
     */
    public int sleepTime = 0;
    /**
     * When false, the thread draws one frame and then waits for a notify on the lock.
     */
    public boolean autoRender = true;

    public SurfaceViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        holder = getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.addCallback(this);
        renderThread = new RenderThread();
        renderThread.start();
    }

    public SurfaceViewBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public abstract  void drawFrame(Canvas canvas);

    @Override
    public void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();
        } catch (Throwable ignore) {
        }
        // A thread quit on detach cannot be restarted, so a fresh one replaces it.
        if (!renderThread.isRunning()) {
            renderThread.quit();
            renderThread = new RenderThread();
            renderThread.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        renderThread.quit();
        try {
            // Waits at most 500 ms for the current frame to finish; the thread may still be
            // running when this returns.
            renderThread.join(500);
        } catch (Exception ignore) {
        }
        try {
            super.onDetachedFromWindow();
        } catch (Throwable ignore) {
        }
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public void setAutoRender(boolean autoRender) {
        this.autoRender = autoRender;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.holder = holder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        renderThread.setSurfaceReady(true);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = holder;
        renderThread.setSurfaceReady(false);
    }

    public static boolean isAutoRender(SurfaceViewBase view) {
        return view.autoRender;
    }

    public class RenderThread extends Thread {
        public volatile boolean running = true;
        public volatile boolean surfaceReady;
        public final Object lock = new Object();

        public void quit() {
            running = false;
            surfaceReady = false;
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        /**
         * Takes the lock to notify, so a call from surfaceDestroyed waits until any frame in
         * progress has been posted.
         */
        public void setSurfaceReady(boolean ready) {
            surfaceReady = ready;
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        @Override
        public void run() {
            while (running) {
                Canvas canvas = null;
                synchronized (lock) {
                    try {
                        // A single wait, not a loop. After any wakeup, readiness is checked again
                        // and the loop restarts if the surface is still not ready.
                        if (!surfaceReady) {
                            try {
                                lock.wait();
                            } catch (InterruptedException ignore) {
                            }
                        }
                        if (!surfaceReady) continue;
                        canvas = holder != null ? holder.lockCanvas() : null;
                        if (canvas != null) {
                            // drawFrame runs on this thread while holding the lock. Anything it
                            // throws is swallowed, and the canvas is still posted.
                            drawFrame(canvas);
                        }
                    } catch (Throwable ignore) {
                    } finally {
                        if (holder != null && canvas != null) {
                            try {
                                holder.unlockCanvasAndPost(canvas);
                            } catch (Throwable ignore) {
                            }
                        }
                    }
                    // wait releases the lock, which lets setSurfaceReady and quit get in between
                    // frames.
                    if (sleepTime > 0 || !isAutoRender(SurfaceViewBase.this)) {
                        try {
                            if (!isAutoRender(SurfaceViewBase.this)) {
                                lock.wait();
                            } else {
                                lock.wait(sleepTime);
                            }
                        } catch (InterruptedException ignore) {
                        }
                    }
                }
            }
        }

        public boolean isRunning() {
            return running;
        }
    }
}
