/*
 * Holds the file that backs a cache.
 */
package unnamed

import java.io.File

class FidCache(val file: File)
