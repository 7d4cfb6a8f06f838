/*
 * Wraps one BluetoothGatt handle with a connection flag, a reconnect flag, and the device name and
 * MAC address read from the GATT's device at construction. Only the connection flag is atomic; the
 * other fields are plain and each setter replaces its field on its own.
 */
package com.lorretra.sdk;

import android.bluetooth.BluetoothGatt;

import java.util.concurrent.atomic.AtomicBoolean;

public class BluetoothLeDevice {
    private BluetoothGatt mBluetoothGatt;
    private AtomicBoolean isConnect;
    private boolean isReConnect;
    private String leDeviceName;
    private String leDeviceMac;

    public BluetoothLeDevice(BluetoothGatt gatt, boolean isReConnect) {
        // The connection flag starts false and changes only through setIsConnect.
        this.isConnect = new AtomicBoolean(false);
        this.mBluetoothGatt = gatt;
        this.isReConnect = isReConnect;
        // gatt must be non-null here, because its device is dereferenced for both name and
        // address.
        leDeviceName = gatt.getDevice().getName();
        leDeviceMac = gatt.getDevice().getAddress();
    }

    public BluetoothGatt getBluetoothGatt() {
        return mBluetoothGatt;
    }

    /**
     * Replacing the GATT does not refresh the stored name or MAC.
     */
    public void setBluetoothGatt(BluetoothGatt gatt) {
        mBluetoothGatt = gatt;
    }

    public boolean IsConnect() {
        return isConnect.get();
    }

    public void setIsConnect(boolean isConnect) {
        this.isConnect.set(isConnect);
    }

    public boolean isReConnect() {
        return this.isReConnect;
    }

    public void setReConnect(boolean reConnect) {
        this.isReConnect = reConnect;
    }

    public String getLeDeviceName() {
        return leDeviceName;
    }

    public void setLeDeviceName(String leDeviceName) {
        this.leDeviceName = leDeviceName;
    }

    public String getLeDeviceMac() {
        return leDeviceMac;
    }

    public void setLeDeviceMac(String leDeviceMac) {
        this.leDeviceMac = leDeviceMac;
    }
}
