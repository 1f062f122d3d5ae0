package unnamed;

public enum LazyThreadSafetyMode {
    SYNCHRONIZED,
    PUBLICATION,
    NONE;

    private static final EnumEntries ENTRIES = new EnumEntriesList(values());

    LazyThreadSafetyMode() {
    }
}
