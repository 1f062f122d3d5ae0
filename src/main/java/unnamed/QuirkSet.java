/*
 * Looks up quirks by type: getQuirks returns a new list of every quirk that is an instance of the
 * class, subclasses included, and contains tests whether that list is non-empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class QuirkSet {
    private final List<?> quirks;

    public QuirkSet(List<?> quirks) {
        this.quirks = quirks;
    }

    public List<Object> getQuirks(Class<?> type) {
        List<Object> found = new ArrayList<>();
        for (Object quirk : quirks) {
            if (type.isInstance(quirk)) {
                found.add(quirk);
            }
        }
        return found;
    }

    public boolean contains(Class<?> type) {
        return !getQuirks(type).isEmpty();
    }
}
