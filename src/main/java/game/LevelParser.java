/*
 * Reads game level definitions from an XML asset with a pull parser. loadLevels opens the asset,
 * walks its elements and hands each level element to parseLevel. parseLevel consumes that
 * element's children and fills a GameLevel, using parseIntegerList and parseSkipList to turn
 * comma-separated text into lists. A level that fails to parse is dropped, and the result is
 * sorted by level number.
 */
package game;

import android.content.Context;

import util.CloseUtils;
import app.thread.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LevelParser {
	// Parses comma-delimited integer lists from level metadata.
	public static void parseIntegerList(String list,ArrayList<Integer> items){
		// A null list leaves items untouched; otherwise items is cleared and refilled, so earlier
		// contents are replaced.
		if(list == null)return;
		list = list.trim();
		String[] values = StringUtils.split(list, ",");
		items.clear();
		for(int i=0;i<values.length;i++){
			items.add(StringUtils.toInt(values[i]));
		}
	}
	public static void parseSkipList(String list,ArrayList<SkipRule> items){
		if(list == null)return;
		list = list.trim();
		String[] values = StringUtils.split(list,",");
		items.clear();
		// Values are read in pairs, block id then count; a trailing unpaired value is ignored, so
		// "3,2,5" yields one rule (3,2).
		for(int i=0;i+1<values.length;i+=2){
			SkipRule rule = new SkipRule();
			rule.blockId = StringUtils.toInt(values[i]);
			rule.count = StringUtils.toInt(values[i+1]);
			items.add(rule);
		}
	}
	public static GameLevel parseLevel(XmlPullParser parser){
		GameLevel level = new GameLevel();
		try {
			// The depth of the level's start tag marks where the element ends: an end tag at or
			// above it stops the loop and leaves the parser on the level's closing tag for the
			// caller.
			int depth = parser.getDepth();
			level.score = StringUtils.toInt(parser.getAttributeValue(null, "score"));
			level.level = StringUtils.toInt(parser.getAttributeValue(null, "level"));
			level.cellWidth = StringUtils.toInt(parser.getAttributeValue(null, "step"));
			int type;
			while((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if(type == XmlPullParser.END_TAG && parser.getDepth() <= depth)
					break;
				// End tags of children and text events are skipped, so only other events, such as
				// start tags, reach the name checks.
				if(type == XmlPullParser.END_TAG || type == XmlPullParser.TEXT)
					continue;
				String name = parser.getName();
				if("blockType".equals(name)) {
					// nextText reads the element's text and moves the parser to that element's end
					// tag.
					parseIntegerList(parser.nextText(), level.mineIndexes);
				}
				else if("targetType".equals(name)) {
					TargetSpec target = new TargetSpec();
					target.number = StringUtils.toInt(parser.getAttributeValue(null, "number"));
					target.type = StringUtils.toInt(parser.getAttributeValue(null, "type"));
					level.cells.add(target);
				}
				else if("rowColumn".equals(name)) {
					// The column attribute feeds rows and the row attribute feeds cols, crossed as
					// written.
					level.rows = StringUtils.parseInt(parser.getAttributeValue(null, "column"), 9);
					level.cols = StringUtils.parseInt(parser.getAttributeValue(null, "row"), 9);
				}
				else if("skip".equals(name)) {
					parseSkipList(parser.nextText(), level.items);
				}
				else if("map".equals(name)) {
				level.floor = StringUtils.toInt(parser.getAttributeValue(null, "id"));
					level.scaleX = StringUtils.toFloat(parser.getAttributeValue(null, "posX"));
					level.scaleY = StringUtils.toFloat(parser.getAttributeValue(null, "posY"));
				}
			}
		}catch(Exception e)
		{
			// Any error discards the whole level, and loadLevels skips a null result.
			return null;
		}
		return level;
	}
	/** Loads levels from the bundled normal-mode XML asset, sorted by level number. */
	public static ArrayList<GameLevel> loadLevels(Context context){
		ArrayList<GameLevel> list = new ArrayList<GameLevel>();
		// A missing or unreadable asset yields an empty list rather than an error.
		InputStream input = openAsset(context, "game/game_level_normal.xml");
		if(input == null)return list;
		XmlPullParser parser;
		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(input, "UTF-8");
		} catch (Exception e) {
			// The stream is closed here because this path returns before the try/finally below.
			CloseUtils.closeQuietly(input);
			return list;
		}
		// The depth is read before any event, so the loop scans the whole document and picks up
		// level elements wherever they sit.
		int depth=parser.getDepth();
		try{
			int type;
			while((type = parser.next()) != XmlPullParser.END_DOCUMENT)
			{
				if(type == XmlPullParser.END_TAG && parser.getDepth() <= depth)
					break;
				if(type == XmlPullParser.END_TAG || type == XmlPullParser.TEXT)continue;
				String name = parser.getName();
				// Level tags match case-insensitively, unlike the child tag names checked in
				// parseLevel.
				if("level".equalsIgnoreCase(name))
				{
					GameLevel level = parseLevel(parser);
					if(level != null)list.add(level);
				}
			}
		}catch(Exception e){
		}
		finally{
			// The stream is closed on every way out of the loop, including a parse error; levels
			// read before the error are kept and still sorted.
			CloseUtils.closeQuietly(input);
		}
		// Collections.sort is stable, so levels with equal numbers keep their file order.
		Collections.sort(list,new Comparator<GameLevel>() {
			public int compare(GameLevel arg0, GameLevel arg1) {
				if(arg0.level > arg1.level)
					return 1;
				else if(arg0.level < arg1.level)
					return -1;
				return 0;
			}
		});
		return list;
	}
	public static InputStream openAsset(Context context,String name){
		try {
			return context.getAssets().open(name);
		} catch (Exception e) {
			return null;
		}
	}
}
