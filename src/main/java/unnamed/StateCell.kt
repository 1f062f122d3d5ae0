/*
 * A single volatile slot, so a value set on one thread is visible to readers on other threads.
 */
package unnamed

class StateCell {
    @Volatile private var value: Any? = null

    fun current() = value

    fun set(value: Any?) {
        this.value = value
    }
}
