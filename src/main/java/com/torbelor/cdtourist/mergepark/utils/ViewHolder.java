/*
 * Wraps one freshly inflated row view and stores itself as that view's tag, so code holding the
 * view can get the holder back.
 */
package com.torbelor.cdtourist.mergepark.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * CommonAdapter 的行视图：每次按布局id新建一行
 */
public class ViewHolder {

    private final View convertView;

    private ViewHolder(Context context, int layoutId) {
        // Inflating with a null parent drops the layout_ attributes on the layout's root view.
        convertView = LayoutInflater.from(context).inflate(layoutId, null);
        convertView.setTag(this);
    }

    /**
     * position 由适配器传入，行视图不复用，所以与位置无关
     */
    public static ViewHolder getViewHolder(Context context, int layoutId, int position) {
        return new ViewHolder(context, layoutId);
    }

    public View getView() {
        return convertView;
    }
}
