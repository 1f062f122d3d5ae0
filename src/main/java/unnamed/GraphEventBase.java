/*
 * Base for events that carry a fixed name set at construction.
 */
package unnamed;

public abstract class GraphEventBase {
    public final String name;

    protected GraphEventBase(String name) {
        this.name = name;
    }
}
