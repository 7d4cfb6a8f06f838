/*
 * Line chart with a filled area. getPath maps each entry to a point spread evenly across the width
 * and scaled between dataMin and dataMax by getY, and setAnim feeds that path to a PathAnimator.
 * Each frame stores the revealed part in mAnimPath and curWidth, and onDraw closes that partial
 * line down to the bottom edge for the gradient fill before stroking the line on top. A size
 * change and setDataList both rebuild the path and restart the animation, since the positions
 * depend on the view size.
 */
package com.lorretra.niyajia.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 心率折线图: 每个点是一次心率, 按 0..200 画在控件高度上, 线下填充渐变
 */
public class SuperChart3 extends View {

    public static String TAG = "SuperChart3";

    private Paint mPaint;
    private Paint mProgressPaint;
    private int mWidth;
    private int mHeight;
    private ArrayList<ChartData> mDataList = new ArrayList<>();
    /**
     * Values outside dataMin..dataMax are clamped to the edges by getY.
     */
    protected float dataMax = 200f;
    protected float dataMin = 0f;
    protected int color = Color.parseColor("#ff4f5c");//线色, 填充由透明渐变到此色
    private Path mPath = new Path();
    private Path mAnimPath = new Path();
    /**
     * Reused on every frame so onDraw does not allocate a new Path.
     */
    private Path backgroundPath = new Path();
    /**
     * The x reached by the animated line, used as the right edge of the fill.
     */
    private float curWidth;

    public SuperChart3(Context context) {
        super(context);
        initView();
    }

    public SuperChart3(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SuperChart3(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        mPaint.setColor(color);
        // The bottom colour is the line colour with its alpha bits cleared, so the fill fades from
        // clear at the bottom to solid at the top.
        mProgressPaint.setShader(new LinearGradient(0, mHeight, 0, 0, new int[]{
                color & 0x00ffffff, color}, null, Shader.TileMode.CLAMP));
        // getY uses mHeight, so the path must be rebuilt after every resize.
        getPath();
        setAnim(1000);
    }

    private void getPath() {
        mPath = new Path();
        if (mDataList.size() > 0) {
            // A single point gets spacing 0 and only a moveTo, so no line is drawn; 5 points on
            // 400 px give points at x 0, 100, 200, 300 and 400.
            float dotSpace = mDataList.size() > 1 ? mWidth / (mDataList.size() - 1f) : 0;
            for (int i = 0; i < mDataList.size(); i++) {
                float y = getY(mDataList.get(i).chartValue);
                if (i == 0) mPath.moveTo(0, y);
                else mPath.lineTo(i * dotSpace, y);
            }
        }
    }

    /**
     * 上下各留 10dp, 超出范围的贴边画
     */
    private float getY(int value) {
        int pad = dipToPx(10);
        // Example: height 220 px, pad 10 px, value 100 gives 220 - 10 - 200 * 0.5 = 110.
        return mHeight - pad - (mHeight - 2 * pad) * Math.max(Math.min((value - dataMin) / (dataMax - dataMin), 1f), 0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.size() == 0) return;
        // set copies the animated path, so the lineTo and close calls below leave mAnimPath
        // unchanged.
        backgroundPath.set(mAnimPath);
        backgroundPath.lineTo(curWidth, mHeight);
        backgroundPath.lineTo(0, mHeight);
        backgroundPath.close();
        canvas.drawPath(backgroundPath, mProgressPaint);
        // The stroke is drawn after the fill so the line stays on top.
        canvas.drawPath(mAnimPath, mPaint);
    }

    public void setDataList(ArrayList<ChartData> dataList, boolean isAnim) {
        this.mDataList = dataList;
        // Called before the first layout, this builds the path at zero size; onSizeChanged
        // rebuilds it once the size is known.
        getPath();
        setAnim(isAnim ? 1000 : 0);
    }

    public void setAnim(long time) {
        // PathAnimator measures mPath right away, so mPath must already hold the current data.
        PathAnimator pathAnimator = new PathAnimator(mPath);
        pathAnimator.setDuration(time);
        pathAnimator.addUpdateListener(new PathAnimator.PathAnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(float pathPrecent, Path path) {
                mAnimPath.set(path);
                curWidth = mWidth * pathPrecent;
                invalidate();
            }
        });
        pathAnimator.start();
    }

    private void initView() {
        // The same corner effect on both paints keeps the fill's top edge matching the rounded
        // line.
        CornerPathEffect pathEffect = new CornerPathEffect(16);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dipToPx(2));
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setPathEffect(pathEffect);
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.FILL);
        mProgressPaint.setPathEffect(pathEffect);
    }

    private int dipToPx(float dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * density + (dip >= 0 ? 0.5f : -0.5f));
    }
}
