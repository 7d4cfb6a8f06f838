package com.lorretra.niyajia.common.step;

/**
 * 计步回调接口
 */
public interface StepCountListener {
    /**
     * 计步总数变化时触发回调
     */
    void countStep();
}
