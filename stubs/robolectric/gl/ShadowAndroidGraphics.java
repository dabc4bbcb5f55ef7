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

@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    @RealObject
    protected AndroidGraphics real;

    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    @Implementation
    protected void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GL20 gl20 = new StandInGL20();
        ReflectionHelpers.setField(real, "gl20", gl20);
        ReflectionHelpers.setField(real, "glVersion",
                new GLVersion(Application.ApplicationType.Android, "OpenGL ES 2.0 stand-in", "", ""));
        Gdx.gl = gl20;
        Gdx.gl20 = gl20;
        ReflectionHelpers.callInstanceMethod(real, "updatePpi");
        ReflectionHelpers.callInstanceMethod(real, "updateSafeAreaInsets");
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
