package game;

/**
 * LevelTile.isBonus uses this to classify tile types.
 */
public class TileTypes {
	// Types 6, 7 and 8 are the special tiles.
	public static boolean isSpecialType(int t){
		return t == 8 || t == 6 || t == 7;
	}
}
