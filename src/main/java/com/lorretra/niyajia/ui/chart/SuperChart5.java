/*
 * Blood-oxygen line chart built on SuperChart3. It only sets the inherited value range and line
 * color, then passes each data list on with a true flag.
 */
package com.lorretra.niyajia.ui.chart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * 血氧折线图: 每个点是一次血氧(十分之一, 975 即 97.5%), 按 80%..100% 画在控件高度上, 线下填充渐变
 */
public class SuperChart5 extends SuperChart3 {

    public SuperChart5(Context context, AttributeSet attrs) {
        super(context, attrs);
        dataMax = 1000f;
        dataMin = 800f;
        color = Color.parseColor("#73f1e0");
    }

    public void setDataList(ArrayList<ChartData> dataList) {
        setDataList(dataList, true);
    }
}
