/*
 * The outcome of a connection attempt; a failure carries a BleException with a numeric code and a
 * message.
 */
package com.lorretra.sdk.callback;

import com.lorretra.sdk.exception.BleException;

/**
 * 连接回调：通知打开后 onConnectSuccess（主线程）
 */
public interface BleConnectCallback {
    void onConnectSuccess();

    void onConnectFailure(BleException exception);
}
