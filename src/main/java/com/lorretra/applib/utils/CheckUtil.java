/*
 * Validates Bluetooth addresses, checks for an active network connection, and converts between
 * metric and imperial units, rounding to whole numbers except for distance.
 */
package com.lorretra.applib.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 校验与单位换算（公制存储，英制只用于显示和选择）
 */
public class CheckUtil {
    private static final double CM_PER_IN = 2.54;
    private static final double LB_PER_KG = 2.2046226;
    private static final double MI_PER_KM = 0.6213712;

    /**
     * "AA:BB:CC:DD:EE:FF" 形式（大写）的蓝牙地址
     */
    public static boolean checkBluetoothAddress(String address) {
        return BluetoothAdapter.checkBluetoothAddress(address);
    }

    public static int cmToIn(int cm) {
        // Example: 170 cm / 2.54 = 66.93, which gives 67 in; inToCm(67) gives 170.18, which rounds
        // back to 170.
        return (int) Math.round(cm / CM_PER_IN);
    }

    public static int inToCm(double in) {
        return (int) Math.round(in * CM_PER_IN);
    }

    public static int kgToLb(int kg) {
        // Example: 70 kg gives 154.32, so 154 lb; lbToKg(154) gives 69.85, so 70.
        return (int) Math.round(kg * LB_PER_KG);
    }

    public static int lbToKg(double lb) {
        return (int) Math.round(lb / LB_PER_KG);
    }

    public static double kmToMi(double km) {
        return km * MI_PER_KM;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Returns false when there is no connectivity service, no active network, or a network
        // that is not connected.
        return info != null && info.isConnected();
    }
}
