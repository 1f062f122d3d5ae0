/*
 * Gives access to an AnalyzedFrame through peek.
 */
package unnamed;

public interface ResolveSource {
    AnalyzedFrame peek();
}
