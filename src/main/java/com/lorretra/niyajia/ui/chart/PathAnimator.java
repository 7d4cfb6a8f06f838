/*
 * Reveals a path from its start. A ValueAnimator runs from 0 to 1, and on each frame the fraction
 * is turned into a length along the path through PathMeasure; the leading segment of that length
 * is copied into a new Path, and both go to the listener.
 */
package com.lorretra.niyajia.ui.chart;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;

/**
 * 路径动画: 按进度截取路径的前一段, 每帧把进度和截取的路径交给监听者
 */
public class PathAnimator {

    private ValueAnimator mAnimator = ValueAnimator.ofFloat(0, 1);
    private PathMeasure mPathMeasure;
    private float mLength;

    public interface PathAnimatorUpdateListener {
        void onAnimationUpdate(float pathPrecent, Path path);
    }

    public PathAnimator(Path path) {
        mPathMeasure = new PathMeasure(path, false);
        mLength = mPathMeasure.getLength();
    }

    public void setDuration(long time) {
        mAnimator.setDuration(time);
    }

    /**
     * Each call adds one more listener to the same animator.
     */
    public void addUpdateListener(final PathAnimatorUpdateListener listener) {
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float precent = (float) animation.getAnimatedValue();
                Path path = new Path();
                // Example: a path 300 px long at fraction 0.4 yields its first 120 px;
                // startWithMoveTo true makes the copy begin with a move to that start.
                mPathMeasure.getSegment(0, mLength * precent, path, true);
                listener.onAnimationUpdate(precent, path);
            }
        });
    }

    public void start() {
        mAnimator.start();
    }
}
