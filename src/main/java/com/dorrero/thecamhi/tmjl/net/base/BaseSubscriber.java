/*
 * Abstract RxJava Observer that passes each value to a subclass's _onNext and turns every failure,
 * including exceptions thrown by _onNext, into a localized message for _onError. onError picks the
 * text by the throwable's type from two string-array resources. A LoginException skips _onError
 * and sends the user to the login screen instead.
 */
package com.dorrero.thecamhi.tmjl.net.base;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonSyntaxException;
import com.dorrero.R;
import com.dorrero.thecamhi.base.CrashApplication;
import com.dorrero.thecamhi.tmjl.LoginActivity;
import com.dorrero.thecamhi.tmjl.net.exception.BaseErrorException;
import com.dorrero.thecamhi.tmjl.net.exception.LoginException;
import com.dorrero.thecamhi.tmjl.net.utils.DialogUtils;
import com.dorrero.thecamhi.tmjl.net.utils.LogUtils;
import com.dorrero.thecamhi.tmjl.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public abstract class BaseSubscriber<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        // Exceptions thrown by _onNext are printed and handed to onError, so _onError runs.
        try {
            _onNext(t);
        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Both arrays are read on every error, and the indices below need local_error_msg to hold
        // at least six entries.
        String[] local_errors = CrashApplication.getInstance().getResources().getStringArray(R.array.local_error_msg);
        String[] net_errors = CrashApplication.getInstance().getResources().getStringArray(R.array.net_error_msg);
        String error_msg;
        if (e instanceof JsonSyntaxException) {
            error_msg = local_errors[0];
        } else if (e instanceof HttpException) {
            error_msg = local_errors[1];
        } else if (e instanceof UnknownHostException ||
                e instanceof ConnectException) {
            error_msg = local_errors[2];
        } else if (e instanceof NetworkErrorException) {
            error_msg = local_errors[3];
        } else if (e instanceof SocketException ||
                e instanceof SocketTimeoutException) {
            error_msg = local_errors[4];
        } else if (e instanceof BaseErrorException) {
            // The server code indexes net_errors directly. With five entries, code 3 gives
            // net_errors[3] and code 7 falls back to local_errors[5].
            int error_code = ((BaseErrorException)e).getErrorCode();
            if (error_code < net_errors.length) {
                error_msg = net_errors[error_code];
            } else {
                error_msg = local_errors[5];
            }
        }  else if (e instanceof LoginException) {
            // 未登录或token过期,跳至登录界面
            LoginTimeout();
            // Returning here means _onError is never called for this case.
            return;
        }else {
            // Unmatched types are logged with their message and get the generic local_errors[5]
            // text.
            LogUtils.eTag("==NETWORK_INFO", e.getMessage());
            error_msg = local_errors[5];
        }
        _onError(error_msg);
    }

    private void LoginTimeout() {
        Activity activity = AppManager.getInstance().currentActivity();
        // When an activity is in front, a non-cancelable dialog stays up until the confirm button
        // starts LoginActivity from that activity.
        if (activity!=null){
            DialogUtils dialogUtils = new DialogUtils(activity);
            dialogUtils.setCancelable(false);
            dialogUtils.title(CrashApplication.getInstance().getString(R.string.tip_hint))
                    .message(CrashApplication.getInstance().getString(R.string.login_timeout))
                    .cancelText(CrashApplication.getInstance().getString(R.string.confirm))
                    .setCancelOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, LoginActivity.class);
                            activity.startActivity(intent);
                        }
                    }).build().show();
        }else {
            Intent intent = new Intent(CrashApplication.getInstance(), LoginActivity.class);
            // The start comes from the application context, not from an activity, so Android
            // requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CrashApplication.getInstance().startActivity(intent);
            ToastUtils.show(CrashApplication.getInstance().getString(R.string.login_timeout));
            AppManager.getInstance().FinishAllNotLogin();
        }
    }

    @Override
    public void onComplete() {

    }

    protected abstract void _onNext(T t) throws Exception;
    /**
     * This receives only the resolved text, never the throwable.
     */
    protected abstract void _onError(String error_msg);
}
