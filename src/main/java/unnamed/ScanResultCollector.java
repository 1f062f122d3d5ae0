/*
 * Collects BLE scan results into a map from device address to name. The name comes from the
 * device, or from the scan record when that lookup is denied or returns null; a device with no
 * name is stored as an empty string. Batched results take the same path, and a repeated address
 * overwrites its earlier entry.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import java.util.List;
import java.util.Map;

public final class ScanResultCollector extends ScanCallback {
    private final Map<String, String> devices;

    public ScanResultCollector(Map<String, String> devices) {
        this.devices = devices;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        BluetoothDevice device = result.getDevice();
        String name;
        try {
            name = device.getName();
        } catch (SecurityException e) {
            name = null;
        }
        if (name == null && result.getScanRecord() != null) name = result.getScanRecord().getDeviceName();
        devices.put(device.getAddress(), name == null ? "" : name);
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        for (ScanResult r : results) onScanResult(0, r);
    }
}
