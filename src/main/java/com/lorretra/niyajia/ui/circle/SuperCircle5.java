/*
 * Countdown ring of SuperCircle with its ring width raised from 3dp to 6dp at construction.
 */
package com.lorretra.niyajia.ui.circle;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 搜索、连接圆环: 进度在给定时间内从 0 走到目标值, 环比倒计时圆环宽
 */
public class SuperCircle5 extends SuperCircle {

    public SuperCircle5(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRingWidth(6);
    }
}
