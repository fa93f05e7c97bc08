/*
 * Keeps the content view sized to the visible window area while the soft keyboard is open, for
 * layouts that extend under the status bar. assistActivity creates an instance that stays alive
 * through the global-layout listener it registers on the first child of android.R.id.content. On
 * each layout pass the listener compares the bottom of the visible frame with the last value and,
 * when it changed, rewrites that child's height and requests a new layout. It must run after the
 * activity's content view is set, because the constructor reads child 0.
 */
package com.torbelor.cdtourist.mergepark.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏（布局延伸到状态栏下）时 adjustResize 不生效的问题：
 * 软键盘弹出时把内容布局的高度缩到可见区域，收起时恢复
 */
public class AndroidBug5497Workaround {

    /**
     * First child of android.R.id.content; its layout params are changed in place on every resize.
     */
    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always counts as a change and sets the height.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Quarter-of-root rule, for example with a root height of 1920: a visible bottom of
            // 1100 gives a difference of 820, which is more than 480, so the height becomes 1100;
            // a bottom of 1900 gives a difference of 20, so the height goes back to 1920.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 软键盘弹出
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // 软键盘收起
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            // Recording the new value stops the layout pass that requestLayout triggers from
            // resizing again while the frame stays the same.
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * 可见区域的底部；布局从屏幕顶部（状态栏下）开始，所以用bottom而不是高度
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
}
