/*
 * Unlocks the app with the stored gesture. initView loads the saved hash from CacheUtil under
 * "gesture_password", and each completed drawing is checked against it with
 * LockPatternUtil.checkPattern. A match closes this screen, while a mismatch shows the error
 * state, which is cleared after 600 ms. Back does not close the screen directly but goes through a
 * two-press exit.
 */
package com.torbelor.cdtourist.mergepark.activity;

import android.widget.TextView;
import android.widget.Toast;

import com.torbelor.cdtourist.mergepark.R;
import com.torbelor.cdtourist.mergepark.annotation.ActivityInject;
import com.torbelor.cdtourist.mergepark.app.AppManager;
import com.torbelor.cdtourist.mergepark.base.BaseActivity;
import com.torbelor.cdtourist.mergepark.enumerate.LoginStatus;
import com.torbelor.cdtourist.mergepark.utils.CacheUtil;
import com.torbelor.cdtourist.mergepark.utils.LockPatternUtil;
import com.torbelor.cdtourist.mergepark.view.LockPatternView;

import java.util.List;

/**
 * 手势登录页面
 */
@ActivityInject(contentViewId = R.layout.activity_gesture_login)
public class GestureLoginActivity extends BaseActivity implements LockPatternView.OnPatternListener {
    private LockPatternView lockPatternView;
    private TextView tipsTextView;
    private CacheUtil cacheUtil;
    private byte[] gesturePassword;
    /**
     * Time of the first back press in the current exit attempt; 0 means no attempt is pending.
     */
    private long preExit = 0;
    private static final long DELAYTIME = 600L;

    @Override
    public void findViewById() {
        lockPatternView = (LockPatternView) findViewById(R.id.gesture_login_lock_pattern_view);
        tipsTextView = (TextView) findViewById(R.id.gesture_login_tips);
    }

    @Override
    public void initView() {
        setToolbarCenterTitle(R.string.title_gesture_login);
        //获取缓存工具类实例
        cacheUtil = CacheUtil.get(this);
        // Read once here, so a pattern saved later while this screen is open is not seen.
        gesturePassword = cacheUtil.getAsBinary("gesture_password");
        lockPatternView.setOnPatternListener(this);
        updateStatus(LoginStatus.DEFAULT);
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public void onPatternStart() {
        // Cancels a pending clear from an earlier error so it does not erase the new stroke.
        lockPatternView.removePostClearPatternRunnable();
    }

    @Override
    public void onPatternComplete(List<LockPatternView.Cell> cells) {
        // A null cell list is ignored and leaves the status unchanged.
        if (cells != null) {
            if (LockPatternUtil.checkPattern(cells, gesturePassword)) {
                updateStatus(LoginStatus.CORRECT);
            } else {
                updateStatus(LoginStatus.ERROR);
            }
        }
    }

    /**
     * 更新手势解锁界面状态
     *
     * @param status
     */
    private void updateStatus(LoginStatus status) {
        //提示文字
        tipsTextView.setText(status.getStrId());
        tipsTextView.setTextColor(getResources().getColor(status.getColorId()));
        //手势设置
        switch (status) {
            case DEFAULT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case ERROR:
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                lockPatternView.postClearPatternRunnable(DELAYTIME);
                break;
            case CORRECT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                loginGestureSuccess();
                break;
        }
    }

    /**
     * 手势登录成功
     */
    private void loginGestureSuccess() {
        finish();
    }

    /**
     * 退出应用
     */
    private void exit() {
        // Example: a press at time t shows the toast. A second press before t + 3000 ms calls
        // AppExit and finishes. A second press at t + 4000 ms only resets preExit, with no toast,
        // so a third press starts over with the toast.
        if (preExit == 0) {
            preExit = System.currentTimeMillis();
            Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
        } else {
            if (System.currentTimeMillis() - preExit < 3 * 1000) {
                AppManager.getInstance().AppExit(this);
                finish();
            } else {
                preExit = 0;
            }
        }
    }
}
