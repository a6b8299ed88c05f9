/*
 * Frame layout that shows either its own children or a single centred grey message. setStatus
 * hides every child except the message for any non-content status, and shows them again for the
 * content status. The message view is created on the first non-content status and reused after
 * that. Tapping it passes the current status to the listener.
 */
package com.garvoza.sdk.devkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 多状态布局：10001 显示内容，10004 加载失败（点击重试），10005 无数据
 */
public class MultiStateView extends FrameLayout {

    private static final int STATE_CONTENT = 10001;
    private static final int STATE_ERROR = 10004;
    private static final int STATE_EMPTY = 10005;

    /**
     * Starts in the content state; the message view doesn't exist until it is needed.
     */
    private int mStatus = STATE_CONTENT;
    private TextView mStateText;
    private OnClickStateListener mListener;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
        // Any status other than content creates the message view, including values other than the
        // two named ones.
        if (status != STATE_CONTENT && mStateText == null) {
            mStateText = new TextView(getContext());
            mStateText.setGravity(Gravity.CENTER);
            mStateText.setTextColor(Color.GRAY);
            mStateText.setOnClickListener(v -> {
                if (mListener != null) {
                    // mStatus is read at click time, so the listener gets the latest status.
                    mListener.onClickState(mStatus, v);
                }
            });
            // Added after the existing children, so it draws on top of them.
            addView(mStateText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mStateText) {
                // Every child except the message shares one visibility: VISIBLE for content, GONE
                // otherwise.
                child.setVisibility(status == STATE_CONTENT ? VISIBLE : GONE);
            }
        }
        if (mStateText != null) {
            mStateText.setVisibility(status == STATE_CONTENT ? GONE : VISIBLE);
            // Any status other than error shows the empty text, even while the message view is
            // hidden.
            mStateText.setText(status == STATE_ERROR ? "加载失败，点击重试" : "暂无数据");
        }
    }

    public void setOnClickStateListener(OnClickStateListener listener) {
        // Replaces any earlier listener; null stops clicks from being reported.
        mListener = listener;
    }

    public interface OnClickStateListener {
        void onClickState(int status, View view);
    }
}
