/*
 * Runnable that carries an integer kind for Java callers and has an empty run body.
 */
package unnamed

class FocusResultRunnable(@JvmField val kind: Int) : Runnable {
    override fun run() {}
}
