/*
 * Base screen that runs a fixed setup sequence in onCreate. The sequence is window hook, layout
 * from setLayout, white status bar, AppManager registration, view binding, optional EventBus
 * registration, then the initView, getIntentData, initData and setListener hooks in that order.
 * onDestroy undoes the registrations, and isFastClick gives subclasses a shared 500 ms click
 * debounce.
 */
package com.dorrero.thecamhi.tmjl.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.githang.statusbar.StatusBarCompat;
import com.dorrero.thecamhi.tmjl.net.base.AppManager;
import com.dorrero.thecamhi.tmjl.utils.EventBusUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public abstract class BaseActivity extends RxAppCompatActivity {
    /**
     * Set to this in onCreate, so it is null before onCreate runs.
     */
    protected Activity mContext;
    /**
     * Time in ms of the last click isFastClick let through; it starts at 0, so the first call
     * returns false.
     */
    private long lastClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initWindow();
        // Views must exist before ButterKnife.bind below, and initWindow runs first because window
        // settings go before the content view.
        setContentView(setLayout());
        setStatusBarColor();
        AppManager.getInstance().addActivity(this);
        ButterKnife.bind(this);
        if (isRegisterEventBus())
            EventBusUtils.register(this);
        initView();
        getIntentData();
        initData();
        setListener();
    }

    /**
     * 在setContentView之前，进行window的一些设置
     */
    protected void initWindow() {

    }

    /**
     * 设置状态栏颜色为白色，图标为黑色
     */
    protected void setStatusBarColor() {
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFFFFF"),true);
    }

    /**
     * 设置layout资源
     *
     * @return 布局资源id
     */
    protected abstract int setLayout();

    protected void initView() {
        //初始化界面
    }

    protected void getIntentData() {
        //获取intent数据
    }

    protected void initData() {
        //初始化参数
    }

    protected void setListener() {
        //设置监听器
    }

    /**
     * 是否需要eventBus
     *
     */
    protected boolean isRegisterEventBus() {

        return false;
    }

    /**
     * 避免按钮快速点击
     *
     */
    protected boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        // Rejected clicks leave lastClick unchanged. With clicks at 1000, 1300 and 1600 ms, the
        // second returns true and the third false, since 1600 - 1000 = 600.
        if (currentTime - lastClick < 500) {
            return true;
        }
        lastClick = currentTime;
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isRegisterEventBus is called again here, so an override must return the same value as in
        // onCreate for register and unregister to pair up.
        if (isRegisterEventBus())
            EventBusUtils.unregister(this);
        AppManager.getInstance().removeActivity(this);
    }

    protected void doPrepare(){
    }

}
