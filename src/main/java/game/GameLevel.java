/*
 * Holds one level's layout, required score and progress; objects built with initLists false carry
 * only saved results and have null lists.
 */
package game;

import java.util.ArrayList;

public class GameLevel {
    public int level;
    public int rows;
    public int cols;
    public int score;
    public int cellHeight;
    public int cellWidth;
    public LevelStatus status;
    public int stars;
    public int floor;
    public int kind;
    public int blockType;
    public float scaleX;
    public float scaleY;
    public final ArrayList<TargetSpec> cells;
    public final ArrayList<SkipRule> items;
    public final ArrayList<Integer> mineIndexes;

    public boolean isDefaultKind() {
        return kind == 0;
    }

    public GameLevel(boolean initLists) {
        this.status = LevelStatus.Unpassed;
        this.kind = 0;
        if (initLists) {
            this.mineIndexes = new ArrayList<>();
            this.cells = new ArrayList<>();
            this.items = new ArrayList<>();
        } else {
            this.cells = null;
            this.items = null;
            this.mineIndexes = null;
        }
    }

    /**
     * Only a non-default kind (kind != 0) derives score from the level number; a default-kind
     * level keeps the score it already had.
     */
    public void setLevel(int level) {
        this.level = level;
        if (isDefaultKind()) {
            return;
        }
        this.score = calcRequiredScore(level);
    }

    public GameLevel() {
        this(true);
    }

    public enum LevelStatus {
        Passed,
        Playing,
        Unpassed
    }

    /**
     * Sums 500 + 100 * (i / 2), using integer division, for i from 1 to level. Level 3 needs 500 +
     * 600 + 600 = 1700, and level 0 or below gives 0.
     */
    public static int calcRequiredScore(int level) {
        int sum = 0;
        for (int i = 1; i <= level; i++) {
            sum += 500 + 100 * (i / 2);
        }
        return sum;
    }

}
