/*
 * Supplies text rows to WheelView. Subclasses give the count and the text for an index, and
 * getItem puts that text into a row view that is either reused or inflated from mItemResourceId.
 * Observers registered by WheelView are told to redraw when notifyDataChangedEvent is called.
 */
package com.garvoza.sdk.devkit.widget.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * WheelView 的文本适配器：item 布局 + 其中显示文字的 TextView
 */
public abstract class AbstractWheelTextAdapter {

    private final Context mContext;
    private final List<DataSetObserver> mObservers = new ArrayList<>();
    private int mItemResourceId;
    private int mItemTextResourceId;

    protected AbstractWheelTextAdapter(Context context) {
        mContext = context;
    }

    public abstract CharSequence getItemText(int index);

    public abstract int getItemsCount();

    public void setItemResource(int itemResourceId) {
        mItemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        mItemTextResourceId = itemTextResourceId;
    }

    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(mItemResourceId, parent, false);
        // The row layout must contain a TextView with mItemTextResourceId, because the result is
        // used without a null check. Both ids must therefore be set before WheelView first draws.
        TextView text = view.findViewById(mItemTextResourceId);
        text.setText(getItemText(index));
        return view;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        mObservers.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservers.remove(observer);
    }

    public void notifyDataChangedEvent() {
        // Iterates over a copy, so an observer may unregister itself while being notified.
        for (DataSetObserver observer : new ArrayList<>(mObservers)) {
            observer.onChanged();
        }
    }
}
