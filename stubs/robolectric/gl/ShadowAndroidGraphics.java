/*
 * Hook of the GPU stand-in, for tests and the start command only: libGDX's Android graphics as
 * they are, but with no EGL (Robolectric has none): GL 2.0 is taken as present, and the surface's
 * GL is StandInGL20.
 */
package gl;

import android.view.Display;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureArray;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.GLVersion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Always reports GL ES 2.0 as present, where libGDX's own method asks EGL whether a config
 * supporting it exists.
 */
@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    @RealObject
    protected AndroidGraphics real;

    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    /** The display cutout's safe insets, or none while the window has no insets yet. */
    @Implementation
    protected void updateSafeAreaInsets() {
        int left = 0, top = 0, right = 0, bottom = 0;
        try {
            AndroidApplicationBase app = ReflectionHelpers.getField(real, "app");
            android.view.WindowInsets insets = app.getApplicationWindow().getDecorView().getRootWindowInsets();
            android.view.DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                left = cutout.getSafeInsetLeft();
                top = cutout.getSafeInsetTop();
                right = cutout.getSafeInsetRight();
                bottom = cutout.getSafeInsetBottom();
            }
        } catch (UnsupportedOperationException noWindow) {
            // A live wallpaper has no application window.
        }
        ReflectionHelpers.setField(real, "safeInsetLeft", left);
        ReflectionHelpers.setField(real, "safeInsetTop", top);
        ReflectionHelpers.setField(real, "safeInsetRight", right);
        ReflectionHelpers.setField(real, "safeInsetBottom", bottom);
    }

    /**
     * Both arguments go unused and the GL20 is always a StandInGL20 with a fixed version string,
     * where libGDX's own method builds its GL20 from the surface's context and reads the version
     * from it.
     */
    @Implementation
    protected void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GL20 gl20 = new StandInGL20();
        ReflectionHelpers.setField(real, "gl20", gl20);
        ReflectionHelpers.setField(real, "glVersion",
                new GLVersion(Application.ApplicationType.Android, "OpenGL ES 2.0 stand-in", "", ""));
        Gdx.gl = gl20;
        Gdx.gl20 = gl20;
        ReflectionHelpers.callInstanceMethod(real, "updatePpi");
        updateSafeAreaInsets();
        AndroidApplicationBase app = ReflectionHelpers.getField(real, "app");
        Mesh.invalidateAllMeshes(app);
        Texture.invalidateAllTextures(app);
        Cubemap.invalidateAllCubemaps(app);
        TextureArray.invalidateAllTextureArrays(app);
        ShaderProgram.invalidateAllShaderPrograms(app);
        FrameBuffer.invalidateAllFrameBuffers(app);
        Display display = app.getWindowManager().getDefaultDisplay();
        ReflectionHelpers.setField(real, "width", display.getWidth());
        ReflectionHelpers.setField(real, "height", display.getHeight());
        ReflectionHelpers.setField(real, "lastFrameTime", System.nanoTime());
    }
}
