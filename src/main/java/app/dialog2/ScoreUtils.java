/*
 * Pure scoring helpers: a cleared group scores its size times a per-tile rate that rises with
 * size, and level indexes from 5 up count as advanced.
 */
package app.dialog2;

/**
 * 计算分数
 */
public class ScoreUtils {

    public static int calculateScore(int size) {
        int score1;
        // Rates are 10 below 4 tiles, 13 for 4–6, 15 for 7–9 and 20 from 10; e.g. 5 tiles score 65
        // and 10 tiles score 200.
        if (size < 4) {
            score1 = 10; // minimum base score
        } else if (size < 7) {
            score1 = 13;
        } else if (size < 10) {
            score1 = 15;
        } else {
            score1 = 20; // high bonus score
        }
        return size * score1;
    }

    public static boolean isAdvancedLevel(int levelIndex) {
        return levelIndex >= 5;
    }
}
