package app.iconstore;

import java.util.ArrayList;

/** One tab of emoji icons: 1 emoji, 2 animal, 3 love, 4 joke. */
public class Category {
    public final int id;
    public final ArrayList<DockItem> items = new ArrayList<>();

    public Category(int id) {
        this.id = id;
    }
}
