/*
 * Lets the user set an unlock pattern by drawing it twice. The first drawing of at least four
 * cells is kept in chosenPattern and shown on the indicator, and the second drawing must equal it.
 * On a match the pattern is hashed with LockPatternUtil and stored through CacheUtil under
 * "gesture_password", then a toast is shown and the screen closes. Skipping, or leaving by back or
 * the toolbar arrow while flag is 0, writes false to the "is_gusture" preference and posts event
 * 4641 with "0" before finishing. initView uses the views found in findViewById, so it must run
 * after it.
 */
package com.torbelor.cdtourist.mergepark.activity;

import android.view.View;
import android.widget.TextView;

import com.torbelor.cdtourist.mergepark.R;
import com.torbelor.cdtourist.mergepark.annotation.ActivityInject;
import com.torbelor.cdtourist.mergepark.base.BaseActivity;
import com.torbelor.cdtourist.mergepark.enumerate.CreateStatus;
import com.torbelor.cdtourist.mergepark.utils.CacheUtil;
import com.torbelor.cdtourist.mergepark.utils.LockPatternUtil;
import com.torbelor.cdtourist.mergepark.utils.Rxbus;
import com.torbelor.cdtourist.mergepark.utils.SpUtil;
import com.torbelor.cdtourist.mergepark.utils.ToastUtil;
import com.torbelor.cdtourist.mergepark.view.LockPatternIndicator;
import com.torbelor.cdtourist.mergepark.view.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建手势密码页面
 */
@ActivityInject(contentViewId = R.layout.activity_create_gesture, toolBarNavigationIcon = R.drawable.ic_back)
public class CreateGestureActivity extends BaseActivity implements LockPatternView.OnPatternListener {
    private LockPatternIndicator lockPatternIndicator;//密码指示View
    private LockPatternView lockPatternView;//手势解锁View
    private TextView tipsTextView;//提示文字View
    private TextView passTextView;//跳过View
    /**
     * Null until a valid first drawing is made, and never cleared afterwards, so after a failed
     * confirmation the next drawing is again checked against the same first pattern.
     */
    private List<LockPatternView.Cell> chosenPattern = null;//缓存手势设置密码
    private CacheUtil cacheUtil;//缓存管理
    private static final long DELAYTIME = 600L;//延迟时间
    /**
     * 为1时隐藏跳过按钮，为0时返回会关闭手势密码
     */
    private int flag;

    @Override
    public void findViewById() {
        tipsTextView = (TextView) findViewById(R.id.gesture_tips);
        passTextView = (TextView) findViewById(R.id.gesture_pass);
        lockPatternIndicator = (LockPatternIndicator) findViewById(R.id.gesture_lock_patter_indicator);
        lockPatternView = (LockPatternView) findViewById(R.id.gesture_lock_pattern_view);
    }

    @Override
    public void initView() {
        // A missing extra gives 0, so by default the skip button shows and backing out turns the
        // gesture preference off.
        flag = getIntent().getIntExtra("flag", 0);
        if (flag == 1) {
            passTextView.setVisibility(View.GONE);
        } else {
            passTextView.setVisibility(View.VISIBLE);
        }
        setToolbarCenterTitle(R.string.title_create_gesture);
        lockPatternView.setOnPatternListener(this);
        //获取缓存工具类实例
        cacheUtil = CacheUtil.get(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same reset as onBackPressed, so the toolbar arrow and the system back key leave
                // the same state.
                if (flag == 0) {
                    SpUtil.setBoolean("is_gusture", false);
                    Rxbus.getInstance().post(4641, "0");
                }
                finish();
            }
        });

    }

    /**
     * 跳过手势密码设置
     *
     * @param view
     */
    public void pass(View view) {
        SpUtil.setBoolean("is_gusture", false);
        Rxbus.getInstance().post(4641, "0");


        finish();
    }

    @Override
    public void onBackPressed() {
        if (flag == 0) {
            SpUtil.setBoolean("is_gusture", false);
            Rxbus.getInstance().post(4641, "0");
        }

        finish();
    }

    @Override
    public void onPatternStart() {
        // Cancels the delayed clear posted after a confirmation error, so it cannot wipe the
        // stroke now being drawn, and puts the grid back in the default display mode.
        lockPatternView.removePostClearPatternRunnable();
        lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
    }

    @Override
    public void onPatternComplete(List<LockPatternView.Cell> cells) {
        // Example: a first drawing of 3 cells gives LESSERROR and leaves chosenPattern null. A
        // first drawing of 5 cells is kept and the user is asked again, and the next drawing is
        // compared with those 5.
        if (chosenPattern == null && cells.size() >= 4) {
            // Copied so that the kept first pattern is a separate list from the one passed in.
            chosenPattern = new ArrayList<LockPatternView.Cell>(cells);
            updateStatus(CreateStatus.CORRECT, cells);
        } else if (chosenPattern == null && cells.size() < 4) {
            updateStatus(CreateStatus.LESSERROR, cells);
        }else if(chosenPattern != null) {
            // List.equals compares cell by cell in order, so the same cells drawn in another
            // order, or a different number of cells, count as a mismatch.
            if (chosenPattern.equals(cells)) {
                updateStatus(CreateStatus.CONFIRMCORRECT,cells);
            } else {
                updateStatus(CreateStatus.CONFIRMERROR,cells);
            }
        }
    }

    /**
     * 更新状态
     *
     * @param status
     * @param cells
     */
    private void updateStatus(CreateStatus status, List<LockPatternView.Cell> cells) {
        // Tip text and colour come from the status, and the switch then sets the grid for that
        // status.
        tipsTextView.setTextColor(getResources().getColor(status.getColorId()));
        tipsTextView.setText(status.getStrId());

        switch (status) {
            case DEFAULT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case CORRECT:
                //显示密码指示View
                updateLockPatternIndicator();
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case LESSERROR:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case CONFIRMERROR:
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                // The error display is cleared after DELAYTIME, 600 ms.
                lockPatternView.postClearPatternRunnable(DELAYTIME);
                break;
            case CONFIRMCORRECT:
                // Saved before setLockPatternSuccess, which finishes the activity.
                saveChosenPattern(cells);
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                setLockPatternSuccess();
                break;
        }
    }

    /**
     * 更新密码指示View
     */
    private void updateLockPatternIndicator() {
        // Guards against a call made before a first pattern has been kept.
        if (chosenPattern == null) {
            return;
        }
        //显示密码指示View
        lockPatternIndicator.setIndicator(chosenPattern);
    }

    /**
     * 设置手势解锁密码成功
     */
    private void setLockPatternSuccess() {
        ToastUtil.showToast(this, getResources().getString(R.string.lock_pattern_success));
        finish();
    }

    /**
     * 保存手势密码
     *
     * @param cells
     */
    private void saveChosenPattern(List<LockPatternView.Cell> cells) {
        //将手势密码转换为哈希数组
        byte[] bytes = LockPatternUtil.patternToHash(cells);
        //保存到缓存中
        cacheUtil.put("gesture_password", bytes);
    }
}
