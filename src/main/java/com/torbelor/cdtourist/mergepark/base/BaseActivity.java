/*
 * Base for annotated activities. onCreate registers the activity with AppManager and sets the
 * status bar flags. It then reads @ActivityInject from the concrete class, inflates the layout,
 * and sets up the toolbar and its status-bar padding. After that it calls the subclass hook
 * findViewById, subscribes to global error messages, and finally calls initView. The subscriptions
 * are released in onDestroy, and permission results are forwarded to PermissionsManager.
 */
package com.torbelor.cdtourist.mergepark.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.anthonycr.grant.PermissionsManager;
import com.torbelor.cdtourist.mergepark.R;
import com.torbelor.cdtourist.mergepark.annotation.ActivityInject;
import com.torbelor.cdtourist.mergepark.app.AppManager;
import com.torbelor.cdtourist.mergepark.utils.AndroidBug5497Workaround;
import com.torbelor.cdtourist.mergepark.utils.Logger;
import com.torbelor.cdtourist.mergepark.utils.MeasureUtil;
import com.torbelor.cdtourist.mergepark.utils.Rxbus;
import com.torbelor.cdtourist.mergepark.utils.ToastUtil;
import com.torbelor.cdtourist.mergepark.view.PhotoPopupWindow;

import java.lang.reflect.Field;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Activity的基类
 */

public abstract class BaseActivity extends AppCompatActivity {

    public static final Logger logger = Logger.getLogger(); // 公用log类

    private int contentViewId;//布局文件
    private int toolBarTitle;//toolbar标题
    private int toolBarNavigationIcon;//左箭头样式

    /**
     * Both stay null when the layout lacks R.id.toolbar or R.id.toolbar_title.
     */
    protected Toolbar toolbar;//Toolbar自定义样式,带居中标题
    protected TextView titleTextView;
    protected PhotoPopupWindow photoPopupWindow;
    // 总线订阅，在onDestroy中取消
    protected final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //管理app中的activity
        AppManager.getInstance().addActivity(this);

        configStatusBar();

        //解析注解
        //只有当前activity被添加了@ActivityInject的注解才会执行
        if (getClass().isAnnotationPresent(ActivityInject.class)) {
            // getClass() is the concrete subclass. ActivityInject has no @Inherited, so an
            // annotation placed only on an intermediate base class is not found.
            ActivityInject activityInject = getClass().getAnnotation(ActivityInject.class);

            contentViewId = activityInject.contentViewId();
            toolBarTitle = activityInject.toolBarTitle();
            toolBarNavigationIcon = activityInject.toolBarNavigationIcon();
        } else {
            // Thrown after AppManager.addActivity has already registered this activity.
            throw new RuntimeException("there is a runtime exception,because activity has to annotation @ActivityInject");
        }

        // This must come before initToolbar, whose findViewById calls search the layout inflated
        // here.
        setContentView(contentViewId);

        initToolbar();

        // Relies on the toolbar field that initToolbar has just assigned.
        configToolbar();

        //activity软键盘适配activity
        AndroidBug5497Workaround.assistActivity(this);

        // The subclass finds its views here, before initView uses them.
        findViewById();

        //全局错误提示信息接收
        subscriptions.add(Rxbus.getInstance().register("request_error_message")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    // observeOn moves delivery to the main thread, which the toast needs.
                    @Override
                    public void call(String s) {
                        logger.i("----请求出现错误:"+s);
                        ToastUtil.showToast(BaseActivity.this,s);
                    }
                }));

        initView();
    }

    /**
     * 去除状态栏透明色
     */
    protected void configStatusBar(){
        //状态栏透明，布局延伸到状态栏下
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Lets content draw under the status bar. configToolbar adds padding to make up for this.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        //兼容nougat以上的版本
        if (Build.VERSION.SDK_INT >= 24) {
            // Reaches an internal DecorView field by reflection. Any failure is swallowed and
            // leaves the system's default tint.
            try {
                Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
            } catch (Exception e) {
            }
        }
    }

    /**
     * 初始化toolbar
     */
    private void initToolbar(){
        //绑定toolbar控件
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleTextView = (TextView) findViewById(R.id.toolbar_title);

        if (toolbar != null){
            // -1 means the annotation gave no title, so the toolbar keeps the title from its
            // layout.
            if (toolBarTitle != -1) {
                toolbar.setTitle(getString(toolBarTitle));
            }

            // After this call getSupportActionBar wraps this toolbar, which the following lines
            // rely on.
            setSupportActionBar(toolbar);

            //显示左侧导航箭头
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (toolBarNavigationIcon != -1){
                toolbar.setNavigationIcon(toolBarNavigationIcon);
            }else {
                // setDisplayHomeAsUpEnabled(true) shows the default up arrow; this clears it
                // unless the annotation supplies an icon.
                toolbar.setNavigationIcon(null);
            }

            //注册左侧箭头点击事件
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * 配置toolbar，适应statusBar
     */
    private void configToolbar(){
        //根据不同api进行设置状态栏
        if (toolbar != null) {
            if (Build.VERSION.SDK_INT >= 19){
                // Pads the top by the status bar height so the toolbar content sits below it, and
                // keeps the toolbar's own padding.
                toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + MeasureUtil.getStatusBarHeight(this),
                        toolbar.getPaddingRight(), toolbar.getPaddingBottom());
                // Example: with a 24px status bar, a 168px toolbar with 0 top padding becomes
                // 192px tall with 24px padding, so its content area stays 168px. This needs
                // params.height to be an exact pixel size.
                ViewGroup.LayoutParams params = toolbar.getLayoutParams();
                params.height += MeasureUtil.getStatusBarHeight(this);
                toolbar.setLayoutParams(params);
            }
        }
    }

    /**
     * 设置Toolbar中间的标题，需要在toolbar中使用，此时需要将toolbar中原来的标题隐藏
     */
    protected void setToolbarCenterTitle(int resid) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);//隐藏toolbar中原来的标题
            // Assumes the layout also contains R.id.toolbar_title.
            titleTextView.setText(resid);
        }
    }

    protected void setToolbarCenterTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);//隐藏toolbar中原来的标题
            titleTextView.setText(title);
        }
    }

    /**
     * 找到布局文件上的控件
     */
    public abstract void findViewById();

    /**
     * 初始化用户界面
     */
    public abstract void initView();

    protected void startActivity(Class clazz){
        // A null bundle adds no extras.
        this.startActivity(clazz,null);
    }

    protected void startActivity(Class clazz, Bundle bundle){
        Intent intent = new Intent(this,clazz);
        if (bundle != null){
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void startActivity(String action){
        this.startActivity(action,null);
    }

    protected void startActivity(String action, Bundle bundle){
        Intent intent = new Intent(action);
        if (bundle != null){
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing before super.onDestroy stops error toasts from reaching a destroyed
        // activity.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results so that requests made through PermissionsManager receive their
        // callbacks.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
