/*
 * Declares an empty interface type for focus timeout sources.
 */
package unnamed;

public interface FocusTimeoutSource {
}
