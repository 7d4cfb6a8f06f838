/*
 * Adapts the platform ScanCallback into a filtered scan. onScanResult drops devices whose name
 * does not start with filterName and passes the rest to onFilterLeScan with the RSSI and the raw
 * advertisement bytes. The timeout is only stored and returned by getTimeoutMillis; nothing in
 * this class enforces it or calls onScanEnd.
 */
package com.lorretra.sdk.scan;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

/**
 * 限时扫描：扫描 timeoutMillis 后结束（onScanEnd）；filterName 非空时只报告名字以它开头的设备。
 * stopScan 提前结束时不回调 onScanEnd。
 */
public abstract class TimeScanCallback extends ScanCallback {
    private final long timeoutMillis;
    private final String filterName;

    public TimeScanCallback(long timeoutMillis, String filterName) {
        this.timeoutMillis = timeoutMillis;
        this.filterName = filterName;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        BluetoothDevice device = result.getDevice();
        String name = device.getName();
        // With a non-empty filter, a device that reports no name is skipped. A null or empty
        // filter lets every device through.
        if (filterName != null && !filterName.isEmpty() && (name == null || !name.startsWith(filterName))) return;
        // scanRecord is passed as null when the result carries no record.
        onFilterLeScan(device, result.getRssi(), result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
    }

    public abstract void onFilterLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);

    public abstract void onScanEnd();
}
