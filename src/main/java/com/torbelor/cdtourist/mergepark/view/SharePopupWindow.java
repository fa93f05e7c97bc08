/*
 * Shows a fixed five-item grid and reports the tapped position to a single OnItemClickListener;
 * the window itself neither shares nor dismisses on a click.
 */
package com.torbelor.cdtourist.mergepark.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torbelor.cdtourist.mergepark.R;
import com.torbelor.cdtourist.mergepark.adapter.CommonAdapter;
import com.torbelor.cdtourist.mergepark.utils.ViewHolder;

import java.util.Arrays;

/**
 * 分享弹窗：位置0-4依次为新浪微博、微信、朋友圈、QQ、QQ空间
 */
public class SharePopupWindow extends PopupWindow {
    private OnItemClickListener onItemClickListener;

    public SharePopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点击弹窗外部关闭
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        // List order defines the positions handed to the listener, so reordering these names
        // changes what each position means to callers.
        CommonAdapter<String> adapter = new CommonAdapter<String>(context, Arrays.asList("新浪微博", "微信", "朋友圈", "QQ", "QQ空间")) {
            @Override
            public void convert(ViewHolder viewHolder, String name) {
                ((TextView) viewHolder.getView().findViewById(R.id.item_share_name)).setText(name);
            }
        };
        // convert looks up item_share_name in each row, so the row layout set here must contain
        // that view.
        adapter.setContentView(R.layout.item_share);
        GridView gridView = (GridView) getContentView().findViewById(R.id.popup_share_grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is read on each click, so setOnItemClickListener must be called
                // before the grid can be tapped.
                onItemClickListener.onItemClick(position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
