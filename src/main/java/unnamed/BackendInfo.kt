/*
 * Treats any non-null backend info as supported and null as unsupported.
 */
package unnamed

object BackendInfo { fun isSupported(info: Any?) = info != null }
