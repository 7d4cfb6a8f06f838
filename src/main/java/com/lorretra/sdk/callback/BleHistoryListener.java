/*
 * Gets history records one call at a time, typed Object, so listeners cast them per data type.
 */
package com.lorretra.sdk.callback;

/**
 * 历史数据：每条记录一次
 */
public interface BleHistoryListener {
    void onHistory(Object data);
}
