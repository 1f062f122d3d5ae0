/*
 * Runnable that ends a Bluetooth LE scan and answers a channel result with the devices collected
 * so far. Only kind 3 is accepted, and any other kind throws when run.
 */
package unnamed;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ScanStopper implements Runnable {
    private final BluetoothLeScanner scanner;
    private final ScanCallback callback;
    private final ChannelResult result;
    private final Map<?, ?> devices;
    private final int kind;

    public ScanStopper(BluetoothLeScanner scanner, ScanCallback callback, ChannelResult result, Map<?, ?> devices, int kind) {
        this.scanner = scanner;
        this.callback = callback;
        this.result = result;
        this.devices = devices;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 3) throw new IllegalStateException("kind " + kind);
        try {
            // If stopping throws a security or illegal-state error, the error is dropped so the
            // caller still gets an answer.
            scanner.stopScan(callback);
        } catch (SecurityException | IllegalStateException e) {
            // answered even when the adapter is off
        }
        // The copy is a new LinkedHashMap in the source map's iteration order, so later changes to
        // the shared map do not alter what was sent.
        result.success(new LinkedHashMap<>(devices));
    }
}
