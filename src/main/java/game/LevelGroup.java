/*
 * Groups levels under an index, with a size count kept apart from the list.
 */
package game;

import java.util.ArrayList;

public class LevelGroup {
    public int index;
    public int size;
    public ArrayList<GameLevel> levels = new ArrayList<>();
}
