/*
 * Same ring as SuperCircle2 with a three-color gradient, swapped in by the constructor before
 * onSizeChanged builds the shader.
 */
package com.lorretra.niyajia.ui.circle;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * 心率、血氧、紫外线圆环: 与睡眠圆环相同, 渐变从绿经黄到红
 */
public class SuperCircle3 extends SuperCircle2 {

    public SuperCircle3(Context context, AttributeSet attrs) {
        super(context, attrs);
        colors = new int[]{Color.parseColor("#7FF3CE"), Color.parseColor("#ffd200"), Color.parseColor("#ff4f5c")};
    }
}
