/*
 * Draws two horizontal gradient bars from the left edge along the vertical centre of the view,
 * each bar's length scaled from its value against a shared maximum of 220, followed by a
 * "value/value" label to their right. setProgress stores both values and starts a ValueAnimator
 * whose fraction multiplies both lengths on every redraw, so the bars grow together from zero.
 * draw reads the usable width and the gradient array that onSizeChanged fills.
 */
package com.lorretra.niyajia.ui.history;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class SuperLine4 extends View {

    public static String TAG = "SuperLine";

    private int mWidth, mHeight;//控件宽高
    private int mProgress, mProgress2;//记录进度
    private int progressWidth;//进度条的宽度
    private Paint mPaint;//外圆画笔
    private Paint mProgressPaint;//进度条画笔
    private TextPaint mTextPaint;//文字画笔
    /**
     * Shared divisor for both values; for example, 110 gives a ratio of 0.5.
     */
    private float dataMax = 220;//进度最大值
    /**
     * Fraction from 0 to 1 set by the animator; it starts at 1, so a redraw with no animation
     * running shows the full lengths.
     */
    private float anim = 1;//动画执行百分比
    private LinearGradient[] linearGradients;//渐变数组



    public SuperLine4(Context context) {
        super(context);
        initView();
    }

    public SuperLine4(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SuperLine4(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 当view大小改变的时候回调的方法 w: 当前的宽 h:当前的高 oldw：改变之前的宽 oldh：改变之前的高
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged() called with: w = [" + w + "], h = [" + h + "], oldw = [" + oldw + "], oldh = [" + oldh + "]");
        // Keeps 70dp free on the right for the label, which draw places 10dp past this width.
        mWidth = w - dipToPx(70);
        mHeight = h;
        calculateColor();
    }

    private void calculateColor() {
        // Both gradients run vertically, from the first colour at y = mHeight to the second at y =
        // 0, so the colour changes across the stroke thickness rather than along the bar.
        LinearGradient linearGradient = new LinearGradient(0, mHeight, 0, 0, new int[]{
                Color.parseColor("#1bd0a4"), Color.parseColor("#85ffe7")},
                null, Shader.TileMode.REPEAT);
        LinearGradient linearGradient2 = new LinearGradient(0, mHeight, 0, 0, new int[]{
                Color.parseColor("#f76b1c"), Color.parseColor("#fbda61")},
                null, Shader.TileMode.REPEAT);
        mProgressPaint.setShader(linearGradient);
        linearGradients = new LinearGradient[]{linearGradient, linearGradient2};
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Only the first value is checked here; when it is zero, nothing is drawn, not even the
        // second bar or the label.
        if (mProgress == 0){
            return;
        }
        float progress = mProgress / dataMax;//记录最终百分比
        // Clamping to the range 0.01 to 1 keeps a tiny non-zero value visible and stops values
        // above 220 from running into the label area; for example, mProgress 1 gives 0.0045, which
        // is raised to 0.01.
        if (progress < 0.01) progress = 0.01f;
        if (progress > 1) progress = 1;
        float progress2 = mProgress2 / dataMax;//记录最终百分比
        if (progress2 < 0.01) progress2 = 0.01f;
        if (progress2 > 1) progress2 = 1;
        // Example: mWidth 600, mProgress 110 and anim 0.5 give 600 * 0.5 * 0.5 = 150 px.
        int px = (int) (mWidth * progress * anim);
        int px2 = (int) (mWidth * progress2 * anim);

        // One paint serves both bars, so its shader is swapped before each line; the second bar is
        // painted over the first, and the first shows only where it is longer.
        mProgressPaint.setShader(linearGradients[0]);
        canvas.drawLine(0, mHeight / 2, px, mHeight / 2, mProgressPaint);
        mProgressPaint.setShader(linearGradients[1]);
        canvas.drawLine(0, mHeight / 2, px2, mHeight / 2, mProgressPaint);
        // The baseline sits 5dp below the centre line, which lines the 14sp text up roughly with
        // the bars.
        canvas.drawText(mProgress+"/"+mProgress2, mWidth + dipToPx(10), mHeight / 2 + dipToPx(5), mTextPaint);

    }

    /**
     * Called by all three constructors; mProgressPaint gets its shader later, in onSizeChanged.
     */
    private void initView() {
        progressWidth = dipToPx(8);
        /*初始化外圆画笔*/
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#d6d6d6"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(progressWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        /*初始化进度条画笔*/
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(progressWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(spToPx(14));
        mTextPaint.setTextAlign(Paint.Align.LEFT);

    }


    /**
     * 设置动画
     */
    public void setProgress(int progress, int progress2, long time) {
        mProgress = progress;
        mProgress2 = progress2;
        setAnim(time);
    }

    /**
     * Each call starts a new animator from 0 to 1; every frame stores the fraction in anim, and
     * invalidate() schedules draw.
     */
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

    private int dipToPx(float dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero; for example, 7dp at density 1.5 gives 10.5 + 0.5 = 11, while
        // a negative dip subtracts 0.5 before truncation.
        return (int) (dip * density + 0.5f * (dip >= 0 ? 1 : -1));
    }

    private int spToPx(float spValue) {
        final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        // Adds 0.5 before truncating to round; for example, 14sp at scaledDensity 2.0 gives 28.
        return (int) (spValue * fontScale + 0.5f);
    }


}
