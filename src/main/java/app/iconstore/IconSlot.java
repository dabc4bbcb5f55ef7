/*
 * Plain holder that groups a position with an app, photo, dock item and texture.
 */
package app.iconstore;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class IconSlot {
    public int position = 0;
    public AppEntry app;
    public IconPhoto photo;
    public DockItem emoji;
    public TextureRegion texture;
}
