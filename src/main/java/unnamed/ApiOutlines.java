/*
 * Package-private holder for the static prepareChannels method, callable without an instance.
 */
package unnamed;

final class ApiOutlines {
    static void prepareChannels() {
    }
}
