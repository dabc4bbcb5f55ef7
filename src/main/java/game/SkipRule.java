package game;

/** Pair of values read from a level's skip list. */
public class SkipRule {
	/**
	 * Set from consecutive value pairs by LevelParser.parseSkipList.
	 */
	public int blockId;
	public int count;

	public SkipRule(){}
}
