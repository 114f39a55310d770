/*
 * Base activity that adds itself to the shared AppManager stack in onCreate and leaves it in
 * onDestroy, and owns one lazily created, non-cancelable ProgressDialog that subclasses show and
 * dismiss around slow work. Extending RxActivity gives subclasses bindToLifecycle().
 */
package com.dorrero.thecamhi.main;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.dorrero.thecamhi.tmjl.net.base.AppManager;
import com.trello.rxlifecycle2.components.RxActivity;

/**
 * Base of the screens: registers with AppManager while it lives, and shows a busy (菊花) dialog.
 */
public class HiActivity extends RxActivity {
    private ProgressDialog mJuHuaDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    /**
     * 显示等待对话框
     */
    public void showjuHuaDialog() {
        if (mJuHuaDialog == null) {
            mJuHuaDialog = new ProgressDialog(this);
            mJuHuaDialog.setCancelable(false);
        }
        // Not shown again while already visible, nor on a finishing activity, whose window may be
        // going away.
        if (!mJuHuaDialog.isShowing() && !isFinishing()) {
            mJuHuaDialog.show();
        }
    }

    /**
     * 关闭等待对话框
     */
    public void dismissjuHuaDialog() {
        if (mJuHuaDialog != null && mJuHuaDialog.isShowing()) {
            mJuHuaDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction so a still-showing dialog does not outlive its window.
        dismissjuHuaDialog();
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
