/*
 * Wraps an app Context with a one-way volatile deleted flag; after delete, every checkNotDeleted
 * call on any thread throws IllegalStateException.
 */
package unnamed

import android.content.Context

class AppHandle(@JvmField val context: Context) {
    @Volatile
    private var deleted = false

    fun delete() {
        deleted = true
    }

    fun checkNotDeleted() = check(!deleted) { "App was deleted" }
}
