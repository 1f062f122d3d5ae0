/*
 * Drives a Bluetooth LE heart-rate connection through the platform GATT callbacks. A connected
 * state starts service discovery; a successful discovery looks up the plugin's service and
 * characteristic, turns on local notifications and writes the enable value to its descriptor; each
 * later notification from that characteristic is parsed by the plugin. Every step is skipped
 * unless plugin.connectRequested is set, and a SecurityException from a Bluetooth call is posted
 * to the plugin's handler as a DispatchTask.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;

public final class HeartRateGattCallback extends BluetoothGattCallback {
    private final HeartRatePlugin plugin;

    public HeartRateGattCallback(HeartRatePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (!plugin.connectRequested || newState != BluetoothProfile.STATE_CONNECTED) return;
        try {
            gatt.discoverServices();
        } catch (SecurityException e) {
            denied(e);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (!plugin.connectRequested || status != BluetoothGatt.GATT_SUCCESS) return;
        BluetoothGattService service = gatt.getService(HeartRatePlugin.SERVICE_UUID);
        BluetoothGattCharacteristic ch = service == null ? null : service.getCharacteristic(HeartRatePlugin.CHARACTERISTIC_UUID);
        // A missing service or characteristic ends setup quietly, with no error reported.
        if (ch == null) return;
        try {
            gatt.setCharacteristicNotification(ch, true);
            BluetoothGattDescriptor d = ch.getDescriptor(HeartRatePlugin.DESCRIPTOR_UUID);
            if (d == null) return;
            byte[] value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
            // From API 33 the value is passed in the write call; older releases need it set on the
            // descriptor first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                gatt.writeDescriptor(d, value);
            } else {
                d.setValue(value);
                gatt.writeDescriptor(d);
            }
        } catch (SecurityException e) {
            denied(e);
        }
    }

    // No super call: the base body hands on to the two-argument form, which would parse each beat twice.
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch, byte[] value) {
        if (plugin.connectRequested && HeartRatePlugin.CHARACTERISTIC_UUID.equals(ch.getUuid())) {
            HeartRatePlugin.parseHeartRateData(plugin, value);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
        // Forwards to the three-argument form with the characteristic's current value, so both
        // callback forms share one parse path.
        onCharacteristicChanged(gatt, ch, ch.getValue());
    }

    private void denied(SecurityException e) {
        plugin.handler.post(new DispatchTask(plugin, 9, e));
    }
}
