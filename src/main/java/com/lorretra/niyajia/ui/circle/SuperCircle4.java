/*
 * Two concentric rings drawn clockwise from the top: the outer arc shows mProgress and the inner
 * arc shows mProgress2. Each is clamped to 0..1 and scaled by the shared anim factor. setProgress
 * stores both values and then runs setAnim, which moves anim from 0 to 1 and invalidates on every
 * frame. onSizeChanged computes both ring rects from the stroke width.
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
 * 血压双圆环: 外环画高压进度, 内环画低压进度, 超过 1 按整圈画
 */
public class SuperCircle4 extends View {

    public static String TAG = "SuperCircle4";

    private Paint mPaint;//底环画笔
    private Paint mProgressPaint;//进度条画笔
    private RectF mRectF = new RectF();
    private RectF mRectF2 = new RectF();
    private int progressWidth;//进度条的宽度
    /**
     * mProgress drives the outer ring and mProgress2 the inner one.
     */
    private float mProgress, mProgress2;//记录进度
    private float anim = 1;//动画执行百分比

    public SuperCircle4(Context context) {
        super(context);
        initView();
    }

    public SuperCircle4(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SuperCircle4(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float r = Math.min(w, h) / 2f - progressWidth / 2f;
        mRectF.set(w / 2f - r, h / 2f - r, w / 2f + r, h / 2f + r);
        // 内环比外环小两个线宽
        float r2 = r - progressWidth * 2;
        mRectF2.set(w / 2f - r2, h / 2f - r2, w / 2f + r2, h / 2f + r2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(mRectF, 0, 360, false, mPaint);
        canvas.drawArc(mRectF2, 0, 360, false, mPaint);
        // One paint serves both arcs, so its color must be set right before each drawArc. The grey
        // tracks use mPaint and are drawn first so the arcs sit on top.
        mProgressPaint.setColor(Color.parseColor("#f76b1c"));
        // Clamped like the inner arc: 1.2 draws a full circle and -0.3 draws nothing, before
        // scaling by anim.
        canvas.drawArc(mRectF, -90, 360 * Math.min(Math.max(mProgress, 0), 1) * anim, false, mProgressPaint);
        mProgressPaint.setColor(Color.parseColor("#1bd0a4"));
        canvas.drawArc(mRectF2, -90, 360 * Math.min(Math.max(mProgress2, 0), 1) * anim, false, mProgressPaint);
    }

    public void setProgress(float progress, float progress2, boolean isAnim) {
        mProgress = progress;
        mProgress2 = progress2;
        // A zero duration still runs the animator, so anim ends at 1 and both arcs redraw.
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
        progressWidth = dipToPx(8);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#d6d6d6"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(progressWidth);
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(progressWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private int dipToPx(float dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * density + (dip >= 0 ? 0.5f : -0.5f));
    }
}
