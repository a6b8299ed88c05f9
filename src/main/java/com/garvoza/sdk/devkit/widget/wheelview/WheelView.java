/*
 * Shows five rows of adapter items around the current item, which sits in the middle row between
 * two divider lines. A vertical drag or a tap changes that item. Every selection change goes
 * through setCurrentItem, which wraps the index when cyclic and clamps it otherwise, then notifies
 * listeners and redraws. Row views come from the adapter and are cached in mItemViews, one per
 * visible row, so later draws can hand them back for reuse.
 */
package com.garvoza.sdk.devkit.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garvoza.sdk.devkit.widget.wheelview.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择：显示 5 行，拖动一行高度切换一项，点击某行选中该行
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    /**
     * Cached row view for each visible slot, passed back to the adapter as convertView and cleared
     * when the adapter changes.
     */
    private final View[] mItemViews = new View[VISIBLE_ITEMS];
    private final Paint mLinePaint = new Paint();
    private AbstractWheelTextAdapter mViewAdapter;
    private int mCurrentItem = 0;
    private boolean mCyclic = false;
    /**
     * Y position of the last whole-row step in a drag. It advances only by whole rows, so leftover
     * movement carries over.
     */
    private float mLastY;
    /**
     * Set once a drag has moved at least one row, so the following UP is not taken as a tap.
     */
    private boolean mMoved;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(Color.rgb(221, 221, 221));
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count > 0) {
            // With 10 items and cycling on, -1 becomes 9 and 12 becomes 2. Without cycling they
            // clamp to 0 and 9. With no items, the index is kept as given.
            index = mCyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
        }
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            // Iterates over a copy, so a listener may add listeners while being notified.
            for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public boolean isCyclic() {
        return mCyclic;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return mViewAdapter;
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        if (mViewAdapter != null) {
            mViewAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mViewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(mDataObserver);
        }
        for (int i = 0; i < VISIBLE_ITEMS; i++) {
            // Views built by the old adapter may lack the new adapter's text view id, so none are
            // reused.
            mItemViews[i] = null;
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private int getItemsCount() {
        return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
    }

    private int getItemHeight() {
        // Kept at least 1 so touch math never divides by zero before layout.
        return Math.max(1, getHeight() / VISIBLE_ITEMS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int row = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(row * 2, widthMeasureSpec), resolveSize(row * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        int itemHeight = getItemHeight();
        int center = VISIBLE_ITEMS / 2;
        for (int i = 0; i < VISIBLE_ITEMS && count > 0; i++) {
            // Row i shows the item i-2 away from the current one, which puts the current item in
            // row 2. In non-cyclic mode, rows past either end stay blank.
            int index = mCurrentItem + i - center;
            if (mCyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            View item = mViewAdapter.getItem(index, mItemViews[i], null);
            mItemViews[i] = item;
            // Row views are not attached to this view, so each one is measured and laid out at row
            // size by hand before it is drawn.
            item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, getWidth(), itemHeight);
            canvas.save();
            canvas.translate(0, i * itemHeight);
            item.draw(canvas);
            canvas.restore();
        }
        // The dividers frame the middle row. For a height of 500 they sit at y=200 and y=300.
        canvas.drawLine(0, center * itemHeight, getWidth(), center * itemHeight, mLinePaint);
        canvas.drawLine(0, (center + 1) * itemHeight, getWidth(), (center + 1) * itemHeight, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int itemHeight = getItemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mMoved = false;
                // Stops scrolling parents from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The cast truncates toward zero: dragging down 250 pixels with 100-pixel rows
                // gives 2 steps and leaves 50 pending. Dragging down moves to earlier items.
                int steps = (int) ((event.getY() - mLastY) / itemHeight);
                if (steps != 0) {
                    mMoved = true;
                    mLastY += steps * itemHeight;
                    setCurrentItem(mCurrentItem - steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Finds the tapped row relative to the middle: y=420 with 100-pixel rows gives
                // 4-2=2, which selects the item two further on.
                int row = (int) (event.getY() / itemHeight) - VISIBLE_ITEMS / 2;
                if (!mMoved && row != 0) {
                    setCurrentItem(mCurrentItem + row);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }
}
