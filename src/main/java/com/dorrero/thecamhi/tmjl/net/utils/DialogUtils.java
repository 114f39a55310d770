/*
 * A fluent builder around AlertDialog: the setters only store values, build() copies title,
 * message, cancelable flag and button texts into a new AlertDialog, and show() builds once if
 * needed before showing it. Button clicks read the listener fields when pressed, so listeners set
 * after build() still apply, while texts and flags set later do not until build() runs again.
 */
package com.dorrero.thecamhi.tmjl.net.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * 提示对话框：title/message 和一到两个按钮。build() 只创建对话框，show() 显示它。
 * com.dorrero.thecamhi.utils.DialogUtils is the same dialog under its other name.
 */
public class DialogUtils {
    private final Context mContext;
    private CharSequence mTitle;
    private CharSequence mMessage;
    private CharSequence mCancelText;
    private CharSequence mSureText;
    private View.OnClickListener mCancelListener;
    private View.OnClickListener mSureListener;
    /**
     * Defaults to true, so back closes the dialog unless setCancelable(false) is called before
     * build().
     */
    private boolean mCancelable = true;
    /**
     * Null until build(); show() relies on that to build lazily.
     */
    private AlertDialog mDialog;

    public DialogUtils(Context context) {
        mContext = context;
    }

    public DialogUtils title(CharSequence title) {
        mTitle = title;
        return this;
    }

    public DialogUtils message(CharSequence message) {
        mMessage = message;
        return this;
    }

    public DialogUtils cancelText(CharSequence cancelText) {
        mCancelText = cancelText;
        return this;
    }

    public DialogUtils sureText(CharSequence sureText) {
        mSureText = sureText;
        return this;
    }

    public DialogUtils setCancelOnClickListener(View.OnClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    public DialogUtils setSureOnClickListener(View.OnClickListener listener) {
        mSureListener = listener;
        return this;
    }

    public DialogUtils setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    /**
     * 创建对话框（不显示）。The cancel button shows only with a cancelText, the sure button only
     * with a sureText; either closes the dialog after its listener runs.
     */
    public DialogUtils build() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setMessage(mMessage)
                .setCancelable(mCancelable);
        if (mCancelText != null) {
            // The listener field is read when the button is pressed, not when the dialog is built.
            builder.setNegativeButton(mCancelText, (dialog, which) -> onButton(mCancelListener, which));
        }
        if (mSureText != null) {
            builder.setPositiveButton(mSureText, (dialog, which) -> onButton(mSureListener, which));
        }
        mDialog = builder.create();
        return this;
    }

    private void onButton(View.OnClickListener listener, int which) {
        if (listener != null) {
            // which is the AlertDialog button constant, so the listener receives the actual Button
            // view that was pressed.
            listener.onClick(mDialog.getButton(which));
        }
    }

    public void show() {
        if (mDialog == null) {
            // Built only the first time; later show() calls reuse that dialog, so build() must run
            // again to pick up changed texts.
            build();
        }
        mDialog.show();
    }
}
