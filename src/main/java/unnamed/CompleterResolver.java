/*
 * Closes something asynchronously against a given future completer, returning an untyped value.
 */
package unnamed;

public interface CompleterResolver {
    Object closeAsync(FutureCompleter completer);
}
