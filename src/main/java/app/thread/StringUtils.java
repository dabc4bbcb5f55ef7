/*
 * String helpers built around a separator-based splitter, which compareVersions uses to compare
 * dotted version strings numerically, field by field. The number parsers return a default instead
 * of throwing.
 */
package app.thread;

public class StringUtils {

	public static int compareVersions(String v1, String v2) {
		// Two blank or null versions are equal, and a blank version sorts below any non-blank one.
		if ((v1 == null && v2 == null) || (isBlank(v1) && isBlank(v2))) {
			return 0;
		}
		if (v2 == null || isBlank(v2)) {
			return 1;
		}
		if (v1 == null || isBlank(v1)) {
			return -1;
		}
		String[] ss1 = split(v1, ".");
		String[] ss2 = split(v2, ".");
		int n = Math.min(ss1.length, ss2.length);
		// The result is a difference, not just a sign. "1.10" against "1.9" gives 1, and a
		// non-numeric field parses as 0, so "1.a" equals "1.0". When all shared fields match, the
		// longer version wins, so "1.2" against "1.2.0" gives -1.
		for (int i = 0; i < n; i++) {
			int i1 = toInt(ss1[i]);
			int i2 = toInt(ss2[i]);
			if (i1 != i2) {
				return i1 - i2;
			}
		}
		return ss1.length - ss2.length;
	}

	/**
	 * Two passes over the same separator positions: the first counts tokens to size the array, the
	 * second fills it, so both loops must keep identical conditions. "a..b" gives ["a","","b"]
	 * with keepEmpty and ["a","b"] without, "a." with keepEmpty gives ["a",""], and
	 * whitespace-only input gives an empty array.
	 */
	public static String[] splitString(final String str, final String separator, boolean keepEmpty) {
		if (isBlank(str)) {
			return new String[0];
		}
		if (separator == null || separator.length() == 0) {
			return new String[] { str };
		}
		final int len = str.length();
		final int separatorLen = separator.length();
		int tokenCount = 0;
		int i = 0, start = 0;
		int end = str.indexOf(separator);
		while (end != -1 && end < len) {
			if (keepEmpty || (start != end)) {
				tokenCount++;
			}
			start = end + (end >= 0 ? separatorLen : 0);
			end = str.indexOf(separator, start);
		}
		if (keepEmpty || (start != len)) {
			tokenCount++;
		}
		final String[] ss = new String[tokenCount];
		start = 0; end = str.indexOf(separator);
		while (end != -1 && end < len) {
			if (keepEmpty || (start != end)) {
				ss[i++] = str.substring(start, end);
			}
			start = end + (end >= 0 ? separatorLen : 0);
			end = str.indexOf(separator, start);
		}
		if (keepEmpty || (start != len)) {
			// After the loop, i equals tokenCount - 1, so the last slot receives the text after
			// the final separator.
			ss[tokenCount - 1] = str.substring(start);
		}
		return ss;
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	public static float toFloat(String s) {
		return parseFloat(s, 0.0f);
	}

	/**
	 * Catches both null and malformed input.
	 */
	public static float parseFloat(String s, float defVal) {
		try {
			return Float.parseFloat(s);
		} catch (Exception e) {
			return defVal;
		}
	}

	public static int toInt(String s) {
		return parseInt(s, 0);
	}

	/**
	 * Integer.parseInt does not trim, so an input of " 5" returns defVal.
	 */
	public static int parseInt(String s, int defVal) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return defVal;
		}
	}

	public static String[] split(String line, String delimiter) {
		return splitString(line, delimiter, true);
	}
}
