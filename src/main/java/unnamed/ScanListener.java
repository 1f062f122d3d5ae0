/*
 * Receives detected barcodes as a list, or an error message.
 */
package unnamed;

import java.util.List;

public interface ScanListener {
    void onDetected(List<?> barcodes);

    void onError(String message);
}
