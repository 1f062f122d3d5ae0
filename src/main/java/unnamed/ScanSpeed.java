/*
 * Two scan-rate modes for a scanner session; a session starts at NORMAL.
 */
package unnamed;

public enum ScanSpeed {
    NORMAL,
    UNRESTRICTED
}
