/*
 * The outcome of a single command; data is typed Object, so callers cast it to that command's
 * reply.
 */
package com.lorretra.sdk.callback;

import com.lorretra.sdk.exception.BleException;

/**
 * 命令回调：手表应答后 onSuccess，拒绝、未连接或超时 onFailure（主线程）
 */
public interface BleCallback {
    void onSuccess(Object data);

    void onFailure(BleException exception);
}
