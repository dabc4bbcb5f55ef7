/*
 * Hook of the wallpaper host, for tests and the start command only: Robolectric builds a
 * wallpaper engine without the system's side of it, so the engine says whether it is a preview
 * from here (a live wallpaper set on the home screen, unless a test says otherwise).
 */
package gl;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {
    public static volatile boolean preview;

    @Implementation
    protected boolean isPreview() {
        return preview;
    }
}
