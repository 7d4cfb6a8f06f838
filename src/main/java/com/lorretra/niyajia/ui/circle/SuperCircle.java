/*
 * Ring view that animates a colored arc over a grey circle, starting at the top.
 * setProgressWithAnim runs a ValueAnimator; each frame stores the value in mProgress and
 * invalidates, and onDraw reads mProgress to size the arc. onSizeChanged sizes the shared RectF
 * from the stroke width set by setRingWidth.
 */
package com.lorretra.niyajia.ui.circle;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 倒计时圆环: 进度在给定时间内从 0 走到目标值
 */
public class SuperCircle extends View {

    public static String TAG = "SuperCircle";

    private Paint mPaint;//外圆画笔
    private Paint mProgressPaint;//进度条画笔
    private RectF mRectF = new RectF();
    private int progressWidth;//进度条的宽度
    private float mProgress;//当前进度 0..1

    public SuperCircle(Context context) {
        super(context);
        initView();
    }

    public SuperCircle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SuperCircle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radius is inset by half the stroke so the stroke stays inside the view. For a
        // 200x100 view with an 8px ring, r = 50 - 4 = 46, so the rect runs 54..146 across and
        // 4..96 down.
        float r = Math.min(w, h) / 2f - progressWidth / 2f;
        mRectF.set(w / 2f - r, h / 2f - r, w / 2f + r, h / 2f + r);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(mRectF, 0, 360, false, mPaint);
        // Canvas arcs start at 3 o'clock, so -90 starts the arc at the top and sweeps clockwise;
        // progress 0.25 gives 90 degrees.
        canvas.drawArc(mRectF, -90, 360 * Math.min(mProgress, 1), false, mProgressPaint);
    }

    /**
     * 返回已开始的动画, 调用者可以改插值器或提前结束
     */
    public ValueAnimator setProgressWithAnim(float progress, long time) {
        // Always starts from 0, not from the current progress, so each call replays the fill.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, progress);
        valueAnimator.setDuration(time);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
        return valueAnimator;
    }

    private void initView() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#66d6d6d6"));
        mPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setColor(Color.parseColor("#73f1e0"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        setRingWidth(3);
    }

    /** 环宽, 单位 dp */
    protected void setRingWidth(float dip) {
        // mRectF is not recomputed here, so a width set after layout reaches the rect only at the
        // next size change.
        progressWidth = dipToPx(dip);
        mPaint.setStrokeWidth(progressWidth);
        mProgressPaint.setStrokeWidth(progressWidth);
    }

    private int dipToPx(float dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 3dp at density 2.75 gives 8.25 + 0.5 = 8.75, truncated to
        // 8px.
        return (int) (dip * density + (dip >= 0 ? 0.5f : -0.5f));
    }
}
