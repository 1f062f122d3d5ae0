/*
 * Function interface that turns one object into another.
 */
package unnamed;

public interface ValueTransform { Object applyVoid(Object value); }
