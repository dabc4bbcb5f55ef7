package indicator;

/** What a seek bar's label shows: nothing, its text, the progress, or the value whole or exact. */
public enum ValueIndicator {
    Null,
    Text,
    Progress,
    ValueInteger,
    Value
}
