/*
 * Detects the soft keyboard showing or hiding by checking the decor view's visible frame height on
 * every global layout pass and reporting the change to the listener. setListener makes an instance
 * that stays alive through the observer it registers. The first pass only records a baseline, and
 * later passes compare against it.
 */
package com.torbelor.cdtourist.mergepark.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出/收起监听：根据窗口可见区域高度的变化判断
 */
public class SoftKeyBoardListener {

    // 可见高度变化超过该值才认为是软键盘弹出或收起
    private static final int KEYBOARD_MIN_HEIGHT = 200;

    private View rootView;
    /**
     * 0 means no baseline yet.
     */
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    private SoftKeyBoardListener(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        this.listener = onSoftKeyBoardChangeListener;
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                // Uses the frame height, unlike AndroidBug5497Workaround, which uses the frame's
                // bottom.
                int visibleHeight = r.height();

                // 第一次记录初始高度
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                // Example with baseline 1800: a visible height of 1000 gives 800, so
                // keyBoardShow(800) and the baseline becomes 1000; returning to 1800 then gives
                // keyBoardHide(800). A change of 100 is ignored and the baseline stays, so small
                // shifts are measured against the old value.
                if (rootViewVisibleHeight - visibleHeight > KEYBOARD_MIN_HEIGHT) {
                    // 可见高度变小，软键盘弹出
                    listener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    rootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - rootViewVisibleHeight > KEYBOARD_MIN_HEIGHT) {
                    // 可见高度变大，软键盘收起
                    listener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        new SoftKeyBoardListener(activity, onSoftKeyBoardChangeListener);
    }

    /**
     * Both callbacks receive the change in visible height in pixels, not the keyboard's measured
     * size.
     */
    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
