/*
 * Wraps a request Observable so it subscribes on the IO scheduler, turns unsuccessful reply codes
 * into errors, and delivers results and errors on the main thread.
 */
package com.dorrero.thecamhi.tmjl.net.repository;

import com.dorrero.thecamhi.tmjl.net.base.BaseEntity_T;
import com.dorrero.thecamhi.tmjl.net.exception.BaseErrorException;
import com.dorrero.thecamhi.tmjl.net.exception.LoginException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 请求线程切换与返回码处理
 */
public class BaseRepository {
    /** 请求成功 */
    public static final int CODE_SUCCESS = 0;
    /** token失效 */
    public static final int CODE_TOKEN_INVALID = 8;

    /**
     * Example: a reply with code 0 passes through unchanged; code 8 becomes LoginException; code 3
     * becomes BaseErrorException(3, msg). The map runs before observeOn, so a thrown error reaches
     * the subscriber on the main thread like a result.
     */
    protected <T extends BaseEntity_T<?>> Observable<T> transform(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io())
                .map(entity -> {
                    // Checked before the general case, as 8 is also non-zero and would otherwise
                    // become a BaseErrorException.
                    if (entity.getCode() == CODE_TOKEN_INVALID) {
                        throw new LoginException(entity.getMsg());
                    }
                    if (entity.getCode() != CODE_SUCCESS) {
                        throw new BaseErrorException(entity.getCode(), entity.getMsg());
                    }
                    return entity;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
