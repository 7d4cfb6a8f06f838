/*
 * Draws one horizontal bar with a left-to-right three-colour gradient, its length set by a value
 * against a maximum (10000 unless one is passed in), with an optional text label that trails the
 * bar's end. Either setProgress overload stores the value and runs a one-second ValueAnimator
 * whose fraction scales the bar on each redraw. onSizeChanged works out the usable width and
 * builds the gradient that the progress paint keeps for every draw.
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

public class SuperLine_uv extends View {

    public static String TAG = "SuperLine";

    private int mWidth, mHeight;//控件宽高
    private float mProgress;//记录进度
    private int progressWidth;//进度条的宽度
    private Paint mPaint;//外圆画笔
    private Paint mProgressPaint;//进度条画笔
    private TextPaint mTextPaint;//文字画笔
    /**
     * Divisor used by setProgress(int); setProgress(float, float) replaces it for every later
     * draw.
     */
    private float max = 10000;//进度最大值
    private float anim = 1;//动画执行百分比
    /**
     * Drawn after the bar's end; when it is null, only the bar is drawn.
     */
    private String itemUV_intensity;

    private int mStartColor = Color.parseColor("#73f7e3");
    private int mCenterColor = Color.parseColor("#ffd200");
    private int mEndColor = Color.parseColor("#ff4f5c");

    private boolean isFollow = false;//是否跟随


    public SuperLine_uv(Context context) {
        super(context);
        initView();
    }

    public SuperLine_uv(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SuperLine_uv(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    public void setItemUV_intensity(String itemUV_intensity) {
        this.itemUV_intensity = itemUV_intensity;
    }

    /**
     * 当view大小改变的时候回调的方法 w: 当前的宽 h:当前的高 oldw：改变之前的宽 oldh：改变之前的高
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged() called with: w = [" + w + "], h = [" + h + "], oldw = [" + oldw + "], oldh = [" + oldh + "]");

        // Leaves 55dp on the right for the label that follows the bar.
        mWidth = w - dipToPx(55);
        mHeight = h;
        calculateColor();
    }

    //计算渐变颜色
    private void calculateColor() {
        // The gradient spans from x = 0 to 10dp past the usable width, so bars of every length
        // share one colour scale: a short bar shows only the start colours, and a full bar ends at
        // mWidth + 5dp, just before the end colour.
        LinearGradient linearGradient = new LinearGradient(0, 0, mWidth + dipToPx(10), 0, new int[]{mStartColor, mCenterColor, mEndColor},
                null, Shader.TileMode.REPEAT);
        mProgressPaint.setShader(linearGradient);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // A zero value draws nothing, the label included.
        if (mProgress == 0) return;
        float progress = mProgress / max;//记录最终百分比

        // Clamps to the range 0.01 to 1; for example, with max 10000 a value of 50 gives 0.005,
        // which is raised to 0.01.
        if (progress < 0.01) progress = 0.01f;
        if (progress > 1) progress = 1;
        // The 5dp offset is scaled by anim along with the length; for example, mWidth 500,
        // progress 0.5, 5dp = 10 px and anim 1 give (250 + 10) * 1 = 260.
        int px = (int) ((mWidth * progress + dipToPx(5)) * anim);

        canvas.drawLine(dipToPx(5), mHeight / 2, px, mHeight / 2, mProgressPaint);
        if (itemUV_intensity == null) return;
        // x is 10dp past the bar end, so the label moves with the bar while it animates.
        canvas.drawText(itemUV_intensity, dipToPx(10) + px, mHeight / 2 + dipToPx(5), mTextPaint);
    }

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
    public void setProgress(int progress) {
        // Keeps the current max; the animation always lasts 1000 ms.
        mProgress = progress;
        setAnim(1000);
    }

    public void setProgress(float progress, float max) {
        mProgress = progress;
        this.max = max;
        setAnim(1000);
    }

    /**
     * Starts a new animator from 0 to 1; each frame stores the fraction in anim, and invalidate()
     * schedules draw.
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
        // Rounds half away from zero, so a negative dip subtracts 0.5 before truncation.
        return (int) (dip * density + 0.5f * (dip >= 0 ? 1 : -1));
    }

    private int spToPx(float spValue) {
        final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }


}
