/*
 * Narrows the timed scan to one device address, compared without regard to case. The first match
 * sets found, stops the scan through the Watch singleton and reports the device. found then makes
 * later results for that address be ignored, and it keeps onScanEnd from reporting a miss.
 */
package com.lorretra.sdk.scan;

import android.bluetooth.BluetoothDevice;

import com.lorretra.sdk.Watch;

/**
 * 按 MAC 找设备：找到即停止扫描并 onDeviceFound(true, device)；到时未找到 onDeviceFound(false, null)
 */
public abstract class TimeMacScanCallback extends TimeScanCallback {
    private final String mac;
    private boolean found;

    public TimeMacScanCallback(String mac, long timeoutMillis) {
        super(timeoutMillis, null);
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    @Override
    public void onFilterLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (!found && device.getAddress().equalsIgnoreCase(mac)) {
            // This is set before stopScan, so a result that arrives while the scan is stopping is
            // ignored.
            found = true;
            Watch.getInstance().stopScan(this);
            onDeviceFound(true, device);
        }
    }

    @Override
    public void onScanEnd() {
        if (!found) onDeviceFound(false, null);
    }

    public abstract void onDeviceFound(boolean found, BluetoothDevice device);
}
