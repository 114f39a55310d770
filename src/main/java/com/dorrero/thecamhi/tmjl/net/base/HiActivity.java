package com.dorrero.thecamhi.tmjl.net.base;

import android.os.Bundle;

/**
 * Base of the screens that give their layout: onCreate sets setLayoutId() as the content, then
 * calls init.
 */
public abstract class HiActivity extends com.dorrero.thecamhi.main.HiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        init(savedInstanceState);
    }

    /**
     * @return 布局资源id
     */
    protected abstract int setLayoutId();

    /**
     * 初始化界面，布局已设置
     */
    protected abstract void init(Bundle savedInstanceState);
}
