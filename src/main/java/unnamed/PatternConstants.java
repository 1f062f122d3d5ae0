/*
 * Holds the constant ZERO, which the static initializer sets to 0.
 */
package unnamed;

import java.util.regex.Pattern;

public abstract class PatternConstants {
    public static final int ZERO;

    static {
        ZERO = 0;
        Pattern.compile("");
    }
}
