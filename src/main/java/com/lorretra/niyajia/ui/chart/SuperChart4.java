/*
 * Blood-pressure range chart: each entry is one rounded vertical stroke from the y of chartValue
 * to the y of chartValue2, placed at the centre of an equal-width slot. Values are scaled against
 * dataMax by getY, and anim, driven from 0 to 1 by setAnim, grows each stroke from its low end
 * toward its high end.
 */
package com.lorretra.niyajia.ui.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 血压柱状图: 每个点一根竖线, 从低压(chartValue)画到高压(chartValue2), 按 0..220 画在控件高度上
 */
public class SuperChart4 extends View {

    public static String TAG = "SuperChart4";

    private Paint mProgressPaint;
    private int mWidth;
    private int mHeight;
    private ArrayList<ChartData> mDataList = new ArrayList<>();
    private float dataMax = 220f;
    /**
     * Starts at 1 so strokes drawn before any animation are full length.
     */
    private float anim = 1;//动画执行百分比

    public SuperChart4(Context context) {
        super(context);
        initView();
    }

    public SuperChart4(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SuperChart4(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // The gradient spans the full height in view coordinates, so a stroke's colours depend on
        // where its ends sit, not on its length.
        mProgressPaint.setShader(new LinearGradient(0, mHeight, 0, 0, new int[]{
                Color.parseColor("#1bd0a4"), Color.parseColor("#fbda61"), Color.parseColor("#f76b1c")},
                null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = mDataList.size();
        if (size == 0) return;
        int pad = dipToPx(10);
        // 每根线占一格, 画在格子中间
        float space = (mWidth - 2f * pad) / size;
        for (int i = 0; i < size; i++) {
            ChartData data = mDataList.get(i);
            float x = pad + space * (i + 0.5f);
            float low = getY(data.chartValue);
            // Larger values get smaller y, so when chartValue2 exceeds chartValue the high end
            // sits above the low end and high - low is negative.
            float high = getY(data.chartValue2);
            // 动画从低压点向高压点伸长
            canvas.drawLine(x, low, x, low + (high - low) * anim, mProgressPaint);
        }
    }

    private float getY(int value) {
        int pad = dipToPx(10);
        // Values above dataMax are held at the top padding; height 240 px, pad 10 px, value 110
        // gives 240 - 10 - 220 * 0.5 = 120.
        return mHeight - pad - (mHeight - 2 * pad) * Math.min(value / dataMax, 1f);
    }

    public void setDataList(ArrayList<ChartData> dataList, boolean isAnim) {
        this.mDataList = dataList;
        // No path is prepared here, since every position is computed in onDraw from the current
        // size.
        setAnim(isAnim ? 1000 : 0);
    }

    public void setAnim(long time) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(time);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                anim = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
    }

    private void initView() {
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        // Round caps extend each stroke by half its width past both endpoints.
        mProgressPaint.setStrokeWidth(dipToPx(6));
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private int dipToPx(float dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * density + (dip >= 0 ? 0.5f : -0.5f));
    }
}
