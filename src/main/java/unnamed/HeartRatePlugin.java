/*
 * Connects to a Bluetooth LE heart rate strap and streams parsed readings to an event sink, and
 * also answers a scan method call. onListen resolves the address argument to a device, stores the
 * sink and opens a GATT connection that reports to gattCallback. parseHeartRateData turns raw
 * measurement bytes into a map that it posts to the main-thread handler. The scan call runs a
 * low-latency scan filtered by SERVICE_UUID and posts a ScanStopper to run after 6000 ms. onCancel
 * clears the sink and closes the connection.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class HeartRatePlugin implements MethodCallReceiver, EventStreamHandler {
    public static final UUID SERVICE_UUID = UUID.fromString("");
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("");
    public static final UUID DESCRIPTOR_UUID = UUID.fromString("");
    public final Context context;
    /**
     * Set by onListen and cleared by onCancel.
     */
    public EventStreamSink callback;
    /**
     * True only between a successful device lookup in onListen and the next onCancel.
     */
    public boolean connectRequested;
    public BluetoothGatt gatt;
    /**
     * Uses the main looper, so every posted reading, error and scan stopper runs on the main
     * thread.
     */
    public final Handler handler;
    public final HeartRateGattCallback gattCallback;

    public HeartRatePlugin(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.gattCallback = new HeartRateGattCallback(this);
    }

    /**
     * Reads a heart rate measurement; bit 0 of the flags selects a 16-bit value over an 8-bit one.
     */
    public static final void parseHeartRateData(HeartRatePlugin plugin, byte[] data) {
        // A measurement shorter than two bytes leaves hr at 0, and nothing is posted.
        int hr = 0;
        if ((data.length >= 2)) {
            int eightBit = 0;
            // eightBit is 1 when flag bit 0 is clear. For example, {0x00, 0x48} gives 72, while
            // {0x01, 0x48, 0x00} reads little-endian 0x0048, which is also 72.
            if (!((data[0] & 1) != 0)) {
                eightBit = 1;
            }
            if (eightBit != 0) {
                hr = (data[1] & 255);
            } else if ((data.length >= 3)) {
                hr = ((data[1] & 255) | ((data[2] & 255) << 8));
            } else {
                // A 16-bit flag with only two bytes yields 0, which the positive check below
                // drops.
                hr = 0;
            }
            // Only positive readings are posted, as a two-entry map of the current time in
            // milliseconds and the rate.
            if ((hr > 0)) {
                Map values = kotlin.collections.MapsKt.mapOf(new kotlin.Pair[]{
                    new kotlin.Pair("", System.currentTimeMillis()),
                    new kotlin.Pair("", hr)});
                plugin.handler.post(new DispatchTask(plugin, 8, values));
            }
        }
    }

    @Override
    public void onListen(Object arguments, EventStreamSink sink) {
        // A repeated listen first tears down the existing connection and sink through onCancel.
        if(gatt != null){
            onCancel();
        }
        // Any argument that is not a String counts as no address.
        String address = arguments instanceof String ? (String)arguments : null;
        BluetoothDevice device;
        if(address != null) {
            try {
                BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
                device = adapter != null ? adapter.getRemoteDevice(address) : null;
            } catch(IllegalArgumentException e) {
                device = null;
            }
        } else {
            device = null;
        }

        // The new sink is not stored in this case, so it receives only this error.
        if (device == null) {
            sink.error("no_device", "No heart rate strap " + address, null);
            return;
        }
        callback = sink;
        connectRequested = true;
        try {
            // Uses autoConnect true over the LE transport. A SecurityException is posted to the
            // handler instead of being thrown to the caller.
            gatt = device.connectGatt(context, true, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } catch(SecurityException e) {
            handler.post(new DispatchTask(this, 9, e));
        }
    }

    @Override
    public void onMethodCall(ChannelCall call, ChannelResult result){
        // Any method other than scan gets notImplemented.
        if(call.method.equals("scan")) {
            BluetoothManager btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

            BluetoothAdapter adapter = null;
            if (btManager != null) adapter = btManager.getAdapter();

            BluetoothLeScanner scanner = null;
            if (adapter != null) scanner = adapter.getBluetoothLeScanner();


            if (scanner != null) {
                boolean adapterEnabled = false;
                // Reads the enabled state from a freshly fetched adapter. A disabled adapter or a
                // missing scanner both report bluetooth_off.
                BluetoothManager btManager2 = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

                BluetoothAdapter adapter2 = null;
                if (btManager2 != null) adapter2 = btManager2.getAdapter();
                adapterEnabled = (adapter2 != null) && adapter2.isEnabled();

                if (adapterEnabled) {
                    Map devices = new LinkedHashMap<>();
                    ScanResultCollector callback = new ScanResultCollector(devices);

                    ParcelUuid serviceUuid = new ParcelUuid(SERVICE_UUID);
                    ScanFilter filter = new ScanFilter.Builder().setServiceUuid(serviceUuid).build();
                    ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();

                    try {
                        // A SecurityException here fails the result and skips posting the stopper.
                        scanner.startScan(kotlin.collections.CollectionsKt.listOf(filter), settings, callback);
                    } catch (SecurityException e) {
                        result.error("permission", e.getMessage(), null);
                        return;
                    }

                    // The result is not answered here; it goes to the ScanStopper, which runs 6000
                    // ms later.
                    handler.postDelayed(new ScanStopper(scanner, callback, result, devices, 3), 6000);
                } else {
                    result.error("bluetooth_off", "Bluetooth is off or missing", null);
                }
            } else {
                result.error("bluetooth_off", "Bluetooth is off or missing", null);
            }
        }else {
            result.notImplemented();
        }
    }
    @Override
    public void onCancel() {
        // State is cleared before close, so the plugin ends up reset even when close throws,
        // because that exception is swallowed.
        connectRequested = false;
        callback = null;
        try {
            BluetoothGatt g = gatt;
            if(g != null){
                g.close();
            }
        } catch(Exception ignored) {
        }
        gatt = null;
    }
}
