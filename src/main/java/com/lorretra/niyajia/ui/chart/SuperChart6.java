/*
 * Draws a line chart of ChartData values as a hairline over an area filled with a vertical
 * three-colour gradient, revealed through a PathAnimator. setDataList and onSizeChanged each
 * rebuild the full path in mPath from mDataList, mWidth and mHeight, then start a new animator on
 * it. Each animator update copies its path into mAnimPath and sets curWidth, and onDraw closes a
 * copy of that path down to the bottom edge to fill it, then strokes the line on top. The gradient
 * depends on mHeight, so it is rebuilt on every size change.
 */
package com.lorretra.niyajia.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class SuperChart6 extends View {

    public static String TAG = "SuperChart6";

    private Paint mPaint;
    private Paint mProgressPaint;

    private int mWidth;
    private int mHeight;


    /**
     * 起初绘制颜色
     */
    private int mStartColor = Color.parseColor("#7FF3CE");
    /**
     * 结束绘制颜色
     */
    private int mEndColor = Color.parseColor("#FF8337");

    private ArrayList<ChartData> mDataList = new ArrayList<>();
    /**
     * Value mapped to the top: getPath puts a chartValue equal to this at y 10, and 0 at mHeight +
     * 10, just below the bottom edge.
     */
    private float dataMax = 10000f;

    /**
     * Rebuilt as a new object by each getPath call; every PathAnimator is built on whichever
     * instance is current at that moment.
     */
    private Path mPath = new Path();

    /**
     * 动画路径
     */
    private Path mAnimPath = new Path();
    /**
     * Scratch path reused by every onDraw for the closed fill area, so no Path is allocated per
     * frame.
     */
    private Path backgroundPath = new Path();


    private float progressWidth;

    private float curWidth;

    public SuperChart6(Context context) {
        super(context);
        initView();
    }

    public SuperChart6(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SuperChart6(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The measured size is whatever the superclass sets; the mode and size values read below
        // stay in locals.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int modeHeight = 0;
        int sizeHeight = 0;

        int modeWidth = 0;
        int sizeWidth = 0;

        // 获取X方向的模式和大小
        modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        sizeWidth = MeasureSpec.getSize(widthMeasureSpec);

        // 获取y方向的模式和大小
        modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged() called with: w = [" + w + "], h = [" + h + "], oldw = [" + oldw + "], oldh = [" + oldh + "]");


        // Size must be stored first, because calculateColor and getPath both read mWidth and
        // mHeight.
        mWidth = w;
        mHeight = h;
        calculateColor();
        getPath();
        setAnim(1000L);
    }

    private void getPath() {
        mPath = new Path();
        if (mDataList.size() > 0) {
            // Points are spread evenly across the full width. For example, width 300 with 4 points
            // gives 100, so x runs 0, 100, 200, 300. Before layout mWidth is 0, so every x is 0
            // until onSizeChanged rebuilds the path. A single point stays at x 0.
            float dotSpace = mDataList.size() > 1 ? mWidth / (mDataList.size() - 1f) : 0;
            // Y is inverted so larger values sit higher, with a 10 px downward offset: for mHeight
            // 200 and chartValue 2500, 200 × (1 − 0.25) + 10 = 160.
            mPath.moveTo(0, mHeight * (1 - mDataList.get(0).chartValue / dataMax) + 10);
            for (int i = 0; i < mDataList.size(); i++) {
                float dotHeight = mHeight * (1 - (mDataList.get(i).chartValue / dataMax)) + 10;
                mPath.lineTo(i * dotSpace, dotHeight);
            }
        }
    }

    private void calculateColor() {
        // Runs from the bottom (y mHeight) to the top (y 0), with the three colours evenly spaced
        // because positions is null.
        LinearGradient linearGradient = new LinearGradient(0, mHeight, 0, 0, new int[]
                {  Color.parseColor("#7FF3CE"), Color.parseColor("#ffd200"), Color.parseColor("#ff4f5c") , }, null, Shader.TileMode.REPEAT);
        mProgressPaint.setShader(linearGradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        backgroundPath.set(mAnimPath);
        if (mDataList.size() > 0) {
            // Drops from curWidth, where the animation has reached, to the bottom, then runs back
            // to x 0 so the area under the line is closed.
            backgroundPath.lineTo(curWidth, mHeight);
            Log.d(TAG, "onDraw() called with: curWidth = [" + curWidth + "]");
            backgroundPath.lineTo(0, mHeight);
            backgroundPath.close();
        }
        // The fill is drawn before the line so the line stays visible on top of it.
        canvas.drawPath(backgroundPath, mProgressPaint);
        canvas.drawPath(mAnimPath, mPaint);
    }


    public void setDataList(ArrayList<ChartData> dataList) {
        // Keeps the caller's list itself; a null list fails at size() in getPath.
        this.mDataList = dataList;
        getPath();
        setAnim(1000);
    }


    public void setAnim( long time) {
        // setAnim must follow getPath, since the animator takes whatever mPath holds now.
        PathAnimator pathAnimator = new PathAnimator(mPath);
        pathAnimator.setDuration(time);
        pathAnimator.addUpdateListener(new PathAnimator.PathAnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(float pathPrecent, Path path) {
                mAnimPath.set(path);
                // For a fraction of 0.5 on a 300 px view, the fill's right edge sits at x 150.
                curWidth = mWidth * pathPrecent;
                invalidate();
            }
        });
        pathAnimator.start();
    }

    private void initView() {
        progressWidth = dipToPx(6.0f);
        mPaint = new Paint(); // 初始化Paint
        mPaint.setAntiAlias(true); // 设置抗锯齿
        mPaint.setColor(Color.parseColor("#d6d6d6")); // 设置画笔颜色
        mPaint.setStyle(Paint.Style.STROKE); // 设置画笔风格
        // Width 0 gives a one-pixel hairline at any canvas scale.
        mPaint.setStrokeWidth(0f); // 设置画笔的宽度
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // Shared by the line and the fill so both round their joints by the same 16 px radius.
        PathEffect pathEffect = new CornerPathEffect(16);
        mPaint.setPathEffect(pathEffect);
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mProgressPaint.setStrokeWidth(dipToPx(1));
        mProgressPaint.setPathEffect(pathEffect);
    }


    private int dipToPx(float dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, away from zero for negatives; for density 1.5, 1 dip gives
        // 1.5 + 0.5 → 2.
        return (int) (dip * density + (dip >= 0 ? 0.5f : -0.5f));
    }

    private int spToPx(float spValue) {
        float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }


    //获取渐变某点颜色
    public int getColor(int mStartColor, int mEndColor, float radio) {

        int redStart = Color.red(mStartColor);
        int blueStart = Color.blue(mStartColor);
        int greenStart = Color.green(mStartColor);
        int redEnd = Color.red(mEndColor);
        int blueEnd = Color.blue(mEndColor);
        int greenEnd = Color.green(mEndColor);

        // Each channel is interpolated linearly and rounded by adding 0.5 before truncation: start
        // red 100, end red 200 and radio 0.25 give 100 + (25 + 0.5) → 125. Alpha is always 255.
        int red = (int) (redStart + ((redEnd - redStart) * radio + 0.5));
        int greed = (int) (greenStart + ((greenEnd - greenStart) * radio + 0.5));
        int blue = (int) (blueStart + ((blueEnd - blueStart) * radio + 0.5));
        return Color.argb(255, red, greed, blue);
    }

}
