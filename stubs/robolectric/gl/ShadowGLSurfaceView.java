/*
 * Hook of the GPU stand-in, for tests and the start command only: a GL surface without EGL. Its
 * render thread calls the renderer as Android's GLSurfaceView does (surface created and sized,
 * then a frame every 16 ms, with queued events run first), on a GL10 that answers every call with
 * nothing drawn (libGDX only sets the viewport through it; its drawing goes through StandInGL20).
 */
package gl;

import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {
    public GLSurfaceView.Renderer renderer;
    public final ArrayList<Runnable> events = new ArrayList<>();
    public Thread thread;
    public volatile boolean running;
    public volatile boolean paused;
    public volatile int width = 720;
    public volatile int height = 1280;
    public volatile boolean sizeChanged = true;
    public int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer r) {
        renderer = r;
    }

    @Implementation
    protected void setRenderMode(int mode) {
        renderMode = mode;
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    /**
     * Does nothing: loop draws every 16 ms whatever renderMode holds, where Android's
     * GLSurfaceView in RENDERMODE_WHEN_DIRTY draws only after this call.
     */
    @Implementation
    protected void requestRender() {
    }

    @Implementation
    protected void queueEvent(Runnable r) {
        synchronized (events) {
            events.add(r);
        }
    }

    @Implementation
    protected void surfaceCreated(SurfaceHolder holder) {
        Rect frame = holder == null ? null : holder.getSurfaceFrame();
        if (frame != null && frame.width() > 0) {
            width = frame.width();
            height = frame.height();
        }
        start();
    }

    @Implementation
    protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (w > 0 && h > 0) {
            width = w;
            height = h;
            sizeChanged = true;
        }
    }

    @Implementation
    protected void surfaceDestroyed(SurfaceHolder holder) {
        running = false;
    }

    /**
     * Only stops onDrawFrame calls: the thread, its surface and the queued events carry on, where
     * Android's GLSurfaceView releases its EGL surface while paused.
     */
    @Implementation
    protected void onPause() {
        paused = true;
    }

    @Implementation
    protected void onResume() {
        paused = false;
        start();
    }

    public synchronized void start() {
        if (renderer == null || (thread != null && thread.isAlive())) {
            return;
        }
        running = true;
        thread = new Thread(this::loop, "GLThread stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public void loop() {
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> noAnswer(method.getReturnType()));
        renderer.onSurfaceCreated(gl, null);
        while (running) {
            if (sizeChanged) {
                sizeChanged = false;
                renderer.onSurfaceChanged(gl, width, height);
            }
            ArrayList<Runnable> queued;
            synchronized (events) {
                queued = new ArrayList<>(events);
                events.clear();
            }
            for (Runnable event : queued) {
                event.run();
            }
            if (!paused) {
                renderer.onDrawFrame(gl);
            }
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** What the GL10 answers: zero, false, or its version string. */
    public static Object noAnswer(Class<?> type) {
        if (type == String.class) {
            return "OpenGL ES 2.0 stand-in";
        } else if (type == boolean.class) {
            return false;
        } else if (type == int.class) {
            return 0;
        } else if (type == float.class) {
            return 0f;
        }
        return null;
    }
}
