/*
 * Writes a value to a stream; the value must be a byte array, or the cast throws.
 */
package unnamed

import java.io.OutputStream

object ValueWriter {
    fun writeTo(value: Any?, out: OutputStream) = out.write(value as ByteArray)
}
