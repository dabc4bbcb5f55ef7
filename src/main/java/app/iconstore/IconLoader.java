package app.iconstore;

import android.content.Context;

import java.util.HashMap;

/**
 * The emoji icons that ship as drawables named by their key: "emoji_" + category + "_" + number,
 * numbered from 1 within each category.
 */
public class IconLoader {
    public static final String[] PREFIXES = {"emoji_emoji_", "emoji_animal_", "emoji_love_", "emoji_joke_"};

    /** The drawable of a key, or 0 when none ships. */
    public static int getIconResId(Context context, String key) {
        if (key == null) {
            return 0;
        }
        return context.getResources().getIdentifier(key, "drawable", context.getPackageName());
    }

    /** Every shipped emoji, by category (1 to 4), each disabled and bound to no app until the store says otherwise. */
    public static HashMap<Integer, Category> loadIconMap(Context context) {
        HashMap<Integer, Category> map = new HashMap<>();
        for (int i = 0; i < PREFIXES.length; i++) {
            Category category = new Category(i + 1);
            for (int n = 1; ; n++) {
                String key = PREFIXES[i] + n;
                int resId = getIconResId(context, key);
                if (resId == 0) {
                    break;
                }
                DockItem item = new DockItem();
                item.key = key;
                item.iconResId = resId;
                category.items.add(item);
            }
            map.put(category.id, category);
        }
        return map;
    }
}
