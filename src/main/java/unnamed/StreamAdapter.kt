/*
 * Output stream that forwards writes and flushes to another stream; close only flushes and leaves
 * the wrapped stream open.
 */
package unnamed

import java.io.OutputStream

class StreamAdapter(@JvmField val out: OutputStream) : OutputStream() {
    override fun write(b: Int) = out.write(b)

    override fun write(b: ByteArray, off: Int, len: Int) = out.write(b, off, len)

    override fun flush() = out.flush()

    override fun close() = flush()
}
