/*
 * Declares an empty marker interface for encoded messages.
 */
package unnamed;

public interface EncodedMessage {}
