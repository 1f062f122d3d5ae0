/*
 * Mutable holder through which code reaches a scanner session; the field starts as null.
 */
package unnamed;

public final class ScannerHost {
    public ScannerSession session;
}
