/*
 * Sleep bar chart: onDraw sums chartValue over the list, gives each entry a width in proportion to
 * its share, and draws a filled block whose height and colour depend on chartType. setDataList
 * swaps in the list, and setAnim drives anim from 0 to 1 so the blocks grow upward.
 */
package com.lorretra.niyajia.ui.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 睡眠图: 每段睡眠一块, 宽度按该段时长(chartValue)占总时长的比例, 高度和颜色按类型(1深睡 2浅睡 3清醒)
 */
public class SuperChart2 extends View {

    public static String TAG = "SuperChart2";

    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    private ArrayList<ChartData> mDataList = new ArrayList<>();
    /**
     * Starts at 1 so data drawn before any animation appears at full height.
     */
    private float anim = 1;//动画执行百分比
    /**
     * Indexed by chartType minus 1.
     */
    private int[] colors = {Color.parseColor("#5b4ff5"), Color.parseColor("#9d8dfb"), Color.parseColor("#ffd200")};

    public SuperChart2(Context context) {
        super(context);
        initView();
    }

    public SuperChart2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SuperChart2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int sum = 0;
        for (ChartData data : mDataList) sum += data.chartValue;
        // An empty list or all-zero values draw nothing, which also avoids dividing by zero below.
        if (sum == 0) return;
        float x = 0;
        for (ChartData data : mDataList) {
            // Example: values 60, 30 and 30 on a 600 px view give widths 300, 150 and 150.
            float w = mWidth * data.chartValue / (float) sum;
            int type = data.chartType;
            // Entries of any other type still take up their width, leaving a gap.
            if (type >= 1 && type <= 3) {
                // 深睡最高, 浅睡 2/3, 清醒 1/3
                float h = mHeight * (4 - type) / 3f * anim;
                mPaint.setColor(colors[type - 1]);
                // Blocks stand on the bottom edge; on a 300 px tall view a type 2 block is 200 px
                // at full animation.
                canvas.drawRect(x, mHeight - h, x + w, mHeight, mPaint);
            }
            x += w;
        }
    }

    public void setDataList(ArrayList<ChartData> dataList, boolean isAnim) {
        this.mDataList = dataList;
        // A zero duration still runs the animator, which jumps anim to its end value of 1.
        setAnim(isAnim ? 1000 : 0);
    }

    public void setAnim(long time) {
        // Each call creates a new animator and none is cancelled, so calls close together both
        // update anim.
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
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }
}
