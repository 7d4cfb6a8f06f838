package com.lorretra.niyajia.common.step;

/**
 * 计步数值回调接口
 */

public interface StepValuePassListener {
    /**
     * 计步数数值变化时触发回调
     * @param stepValue 计步数
     */
    void stepChanged(int stepValue);
}
