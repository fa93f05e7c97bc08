/*
 * Popup as wide as its parent allows, whose three option views share one click listener.
 */
package com.torbelor.cdtourist.mergepark.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torbelor.cdtourist.mergepark.R;

/**
 * 选择图片弹窗：拍照、相册、取消。只由选项关闭，这样网页的文件回调总会得到答复
 */
public class PhotoPopupWindow extends PopupWindow {

    public PhotoPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_photo, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 三个选项的点击都交给listener，由它按view id区分
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        // Clicks do not dismiss the window here, so closing it is left to the listener; calling
        // this again replaces the listener on all three views.
        getContentView().findViewById(R.id.popup_photo_camera).setOnClickListener(listener);
        getContentView().findViewById(R.id.popup_photo_album).setOnClickListener(listener);
        getContentView().findViewById(R.id.popup_photo_cancel).setOnClickListener(listener);
    }
}
