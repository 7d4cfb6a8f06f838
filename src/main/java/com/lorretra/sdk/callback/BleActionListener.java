package com.lorretra.sdk.callback;

/**
 * 手表动作（830 挂断、831 接听、900/902 测量结束/开始 ...），extra 为 Integer
 */
public interface BleActionListener {
    void onAction(int actionType, Object extra);
}
