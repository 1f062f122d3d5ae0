/*
 * Declares an empty final class for client settings.
 */
package unnamed;

public final class ClientSettings {
}
