/*
 * Ring view that draws a gradient arc clockwise from the top over a grey track, showing mProgress
 * clamped to 0..1. The sweep is also scaled by anim, which setAnim runs from 0 to 1 so the arc
 * grows in. setProgress stores the value first and then starts that animation. The gradient shader
 * is built in onSizeChanged from colors, so colors must be set before the view is first laid out.
 */
package com.lorretra.niyajia.ui.circle;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 睡眠圆环: 灰色底环上从顶部顺时针画进度, 进度超过 1 按整圈画
 */
public class SuperCircle2 extends View {

    public static String TAG = "SuperCircle2";

    private Paint mPaint;//外圆画笔
    private Paint mProgressPaint;//进度条画笔
    private RectF mRectF = new RectF();
    private int progressWidth;//进度条的宽度
    private float mProgress;//记录进度
    /**
     * Starts at 1 so a progress set before any animation is drawn in full.
     */
    private float anim = 1;//动画执行百分比
    protected int[] colors = {Color.parseColor("#9d8dfb"), Color.parseColor("#5b4ff5")};//进度渐变色

    public SuperCircle2(Context context) {
        super(context);
        initView();
    }

    public SuperCircle2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SuperCircle2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 取宽高中较小的一边画正圆, 居中
        float r = Math.min(w, h) / 2f - progressWidth / 2f;
        mRectF.set(w / 2f - r, h / 2f - r, w / 2f + r, h / 2f + r);
        // 渐变从顶部开始, 和进度的起点一致
        SweepGradient gradient = new SweepGradient(w / 2f, h / 2f, colors, null);
        Matrix matrix = new Matrix();
        matrix.setRotate(-90, w / 2f, h / 2f);
        gradient.setLocalMatrix(matrix);
        mProgressPaint.setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(mRectF, 0, 360, false, mPaint);
        // Clamp: 1.3 draws a full circle and -0.2 draws nothing.
        float progress = Math.min(Math.max(mProgress, 0), 1);
        // Example: progress 0.5 at anim 0.5 sweeps 360 * 0.5 * 0.5 = 90 degrees.
        canvas.drawArc(mRectF, -90, 360 * progress * anim, false, mProgressPaint);
    }

    public void setProgress(float progress, boolean isAnim) {
        mProgress = progress;
        // With isAnim false a zero-length animation still runs, so anim lands on 1 and the view is
        // invalidated.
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
