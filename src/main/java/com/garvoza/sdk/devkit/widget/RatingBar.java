/*
 * Draws five stars, each filled in gold from the left by the part of the mark it covers, and sets
 * the mark to the whole star under a tap or drag. onSizeChanged builds one star outline around the
 * origin that onDraw reuses for every cell. setMark clamps every new mark into the range mMinMark
 * to COUNT.
 */
package com.garvoza.sdk.devkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五星评分，点击/滑动选择分数（不低于 minMark）
 */
public class RatingBar extends View {

    private static final int COUNT = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Star outline centred at (0,0), rebuilt on each size change and shared by all five cells.
     */
    private final Path mStar = new Path();
    private float mMinMark = 0f;
    private float mMark = 0f;
    private OnMarkChangeListener mListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getMinMark() {
        return mMinMark;
    }

    public void setMinMark(float minMark) {
        mMinMark = minMark;
    }

    public float getMark() {
        return mMark;
    }

    public void setMark(float mark) {
        // If mMinMark exceeds COUNT the result is mMinMark. No listener is called from here.
        mMark = Math.max(mMinMark, Math.min(COUNT, mark));
        invalidate();
    }

    public void setOnMarkChangeListener(OnMarkChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default size is 28 density-scaled pixels per star: five stars wide, one star tall.
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * COUNT, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Radius is 45% of the smaller of cell width and height: w=500, h=100 gives cells 100 wide
        // and r=45. The ten points alternate between r and 0.4r every 36 degrees, starting
        // straight up.
        float r = Math.min((float) w / COUNT, h) * 0.45f;
        mStar.reset();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI * i / 5 - Math.PI / 2;
            float len = i % 2 == 0 ? r : r * 0.4f;
            float x = (float) (len * Math.cos(angle));
            float y = (float) (len * Math.sin(angle));
            if (i == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / COUNT;
        float r = Math.min(cell, getHeight()) * 0.45f;
        for (int i = 0; i < COUNT; i++) {
            float cx = cell * i + cell / 2;
            // A mark of 2.5 fills stars 0 and 1 fully, star 2 by 0.5, and stars 3 and 4 not at
            // all.
            float fill = Math.max(0f, Math.min(1f, mMark - i));
            canvas.save();
            canvas.translate(cx, getHeight() / 2f);
            mPaint.setColor(Color.rgb(221, 221, 221));
            canvas.drawPath(mStar, mPaint);
            if (fill > 0) {
                // The clip is the left part of the star's bounding square, so r=45 and fill 0.5
                // span x from -45 to 0. restore removes both clip and translation before the next
                // star.
                canvas.clipRect(-r, -r, -r + 2 * r * fill, r);
                mPaint.setColor(Color.rgb(255, 204, 0));
                canvas.drawPath(mStar, mPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float old = mMark;
                // Rounds up to a whole star: x=230 on a 500-wide view gives 2.3, so the mark
                // becomes 3. A touch at or left of 0 falls to mMinMark after clamping.
                setMark((float) Math.ceil(event.getX() / getWidth() * COUNT));
                // The listener fires only when the mark actually changes.
                if (old != mMark && mListener != null) {
                    mListener.onMarkChange(mMark);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnMarkChangeListener {
        void onMarkChange(float mark);
    }
}
