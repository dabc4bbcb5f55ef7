package format;

/**
 * Represents the various styles for names.
 */
public enum NameStyle {
    FULL(),
    FULL_STANDALONE(),
    SHORT(),
    SHORT_STANDALONE(),
    NARROW(),
    NARROW_STANDALONE();

    NameStyle() {
    }

    // Maps a standalone style to its non-standalone counterpart.
    public NameStyle toFormat() {
        NameStyle[] nameStyles = values();
        int index = ordinal();
        // Clearing the low bit maps each odd ordinal to the entry before it, e.g. SHORT_STANDALONE
        // 3 to SHORT 2, so pairs must stay adjacent.
        int i = index & -2;
        return nameStyles[i];
    }
}
