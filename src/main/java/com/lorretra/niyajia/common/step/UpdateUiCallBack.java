package com.lorretra.niyajia.common.step;

/**
 * 计步界面回调接口
 */
public interface UpdateUiCallBack {
    /**
     * ui界面更新时的回调
     */
    void updateUi();
}
