/*
 * Generic list adapter: a subclass sets the row layout with setContentView and implements convert
 * to fill a ViewHolder for one item. getView builds the holder and calls convert for each
 * position.
 */
package com.torbelor.cdtourist.mergepark.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torbelor.cdtourist.mergepark.utils.ViewHolder;

import java.util.List;

/**
 * 公共adapter
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> datas;
    protected int viewId;
    public CommonAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends into the existing list, which may be the caller's list from the constructor. When
     * there is no list yet, it adopts the given one. A null argument is ignored.
     */
    public void add(List<T> datas) {
        if (this.datas != null) {
            if (datas != null) {
                this.datas.addAll(datas);
            }
        } else {
            this.datas = datas;
        }
    }

    public void setContentView(int itemViewId) {
        this.viewId = itemViewId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not passed on; the holder comes from the context, viewId and position
        // only, so setContentView must have been called first.
        ViewHolder viewHolder = ViewHolder.getViewHolder(context, viewId, position);
        T item = datas.get(position);
        convert(viewHolder, item);
        return viewHolder.getView();
    }

    public abstract void convert(ViewHolder viewHolder, T t);
}
