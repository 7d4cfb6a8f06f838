/*
 * Ripple animation: start runs mCreateCircle, which records a timestamp every mSpeed ms and
 * reposts itself while running. onDraw turns each timestamp's age into a radius and alpha, drops
 * circles older than mDuration, and keeps redrawing about every 16 ms until none remain.
 */
package com.lorretra.niyajia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 水波纹: start 后每隔一段时间从中心放出一个圆, 圆向外扩散并逐渐透明, stop 后不再放出新圆
 */
public class WaveView extends View {

    private Paint mPaint;
    private long mDuration = 2000;//一个圆从出现到消失的时间
    private long mSpeed = 500;//放出新圆的间隔
    /**
     * Birth times in ms; onDraw removes each entry once it reaches mDuration.
     */
    private List<Long> mCircles = new ArrayList<>();//每个圆的出现时间
    private boolean isRunning;

    private Runnable mCreateCircle = new Runnable() {
        @Override
        public void run() {
            // Checked again here because a post may already be queued when stop runs.
            if (isRunning) {
                mCircles.add(System.currentTimeMillis());
                invalidate();
                // With a 2000 ms life and 500 ms spacing, about four circles are visible at once.
                postDelayed(mCreateCircle, mSpeed);
            }
        }
    };

    public WaveView(Context context) {
        super(context);
        initView();
    }

    public WaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(dipToPx(1));
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    public void start() {
        // The guard keeps a second start from launching a parallel chain of posts.
        if (!isRunning) {
            isRunning = true;
            mCreateCircle.run();
        }
    }

    public void stop() {
        isRunning = false;
        // Existing circles are not cleared; they finish expanding and fading.
        removeCallbacks(mCreateCircle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        // The base alpha from setColor is saved so each circle fades from it and the paint is
        // restored after the loop.
        int alpha = mPaint.getAlpha();
        long now = System.currentTimeMillis();
        Iterator<Long> iterator = mCircles.iterator();
        while (iterator.hasNext()) {
            // Example: a circle 1000 ms old gives percent 0.5, so half the maximum radius and half
            // the base alpha.
            float percent = (now - iterator.next()) / (float) mDuration;
            if (percent >= 1) {
                iterator.remove();
                continue;
            }
            // 半径随时间变大, 透明度随时间变小
            mPaint.setAlpha((int) (alpha * (1 - percent)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * percent, mPaint);
        }
        mPaint.setAlpha(alpha);
        // Redraws continue only while circles remain, so a stopped view goes idle once the last
        // one fades.
        if (mCircles.size() > 0) postInvalidateDelayed(16);
    }

    private int dipToPx(float dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 1 dp at density 2.75 gives 3 px.
        return (int) (dip * density + (dip >= 0 ? 0.5f : -0.5f));
    }
}
