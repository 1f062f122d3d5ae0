/*
 * Checked exception with no message or cause, raised when a camera cannot be found.
 */
package unnamed;

public final class CameraMissingException extends Exception {}
