/*
 * Generic list adapter that renders each item of a list into a row built from one layout id.
 * getView obtains a ViewHolder for that layout and calls the subclass's convert with the item at
 * that position, so setContentView must be called before rows are drawn.
 */
package com.torbelor.cdtourist.mergepark.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torbelor.cdtourist.mergepark.utils.ViewHolder;

import java.util.List;

/** 自定义公共的适配器 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected List<T> datas;
    protected Context context;
    protected int viewId;

    public CommonAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    public int getCount() {
        // A null list yields zero rows.
        return datas != null ? datas.size() : 0;
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends to the current list, or adopts the given list itself when none is held; it does not
     * notify the view, so callers must refresh it.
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

    public void setContentView(int viewId) {
        this.viewId = viewId;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(context, viewId, position);
        convert(viewHolder, datas.get(position));
        return viewHolder.getView();
    }

    public abstract void convert(ViewHolder viewHolder, T item);

}
