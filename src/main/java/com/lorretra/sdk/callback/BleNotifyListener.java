/*
 * Gets data the watch sends without being asked, as an untyped Object the listener must inspect.
 */
package com.lorretra.sdk.callback;

/**
 * 手表主动上报的数据（测量值 JSON、Uv、步数...）
 */
public interface BleNotifyListener {
    void onNotify(Object data);
}
