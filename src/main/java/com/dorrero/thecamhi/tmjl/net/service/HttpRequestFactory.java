/*
 * Entry point for API calls. Each method takes a plain JSON string, encrypts it into a PostBean,
 * calls the matching ApiService method on the shared Retrofit service, and passes the resulting
 * Observable through the inherited transform. Replies are decrypted by the custom Gson converter,
 * so callers handle plain JSON in and plain objects out. The factory is a lazily created
 * double-checked singleton and keeps no per-call state.
 */
package com.dorrero.thecamhi.tmjl.net.service;

import com.dorrero.thecamhi.tmjl.bean.BindBackInfo;
import com.dorrero.thecamhi.tmjl.bean.BindDevBean;
import com.dorrero.thecamhi.tmjl.bean.CodeBackInfo;
import com.dorrero.thecamhi.tmjl.bean.DevInfo;
import com.dorrero.thecamhi.tmjl.bean.EmptyBean;
import com.dorrero.thecamhi.tmjl.bean.PostBean;
import com.dorrero.thecamhi.tmjl.bean.RegsBackInfo;
import com.dorrero.thecamhi.tmjl.bean.UserSearchBack;
import com.dorrero.thecamhi.tmjl.net.base.BaseEntity_T;
import com.dorrero.thecamhi.tmjl.net.helper.RetrofitHelper;
import com.dorrero.thecamhi.tmjl.net.repository.BaseRepository;
import com.dorrero.thecamhi.tmjl.utils.DesUtils;

import io.reactivex.Observable;

/**
 * Http请求工厂
 */
public class HttpRequestFactory extends BaseRepository {

    /**
     * volatile so that the double-checked lock in getInstance publishes only a fully constructed
     * instance.
     */
    private static volatile HttpRequestFactory instance;

    public static HttpRequestFactory getInstance() {
        if (instance == null) {
            synchronized (HttpRequestFactory.class) {
                if (instance == null) {
                    instance = new HttpRequestFactory();
                }
            }
        }
        return instance;
    }


    /**
     * Encrypts the whole request JSON with the same key string the response converter uses for
     * decryption, and wraps the ciphertext in the request body object.
     */
    private PostBean getEncodeValue(String json) {
        String Package = DesUtils.EncryptAsDoNet("CHANGEME",json);
        return new PostBean(Package);
    }

    /**
     * 登陆
     */
    public Observable<BaseEntity_T<RegsBackInfo>> userLogin(String data) {
        // The service is fetched on every call; the first request of the process also builds the
        // Retrofit client through RetrofitHelper.getInstance.
        return transform(RetrofitHelper.getInstance().getService().userLogin(getEncodeValue(data)));
    }

    /**
     * 验证码
     */
    public Observable<BaseEntity_T<CodeBackInfo>> getCode(String data) {
        return transform(RetrofitHelper.getInstance().getService().getCode(getEncodeValue(data)));
    }

    /**
     * 注册
     */
    public Observable<BaseEntity_T<RegsBackInfo>> regs(String data) {
        return transform(RetrofitHelper.getInstance().getService().regs(getEncodeValue(data)));
    }

    /**
     * 验证码改密码
     */
    public Observable<BaseEntity_T<EmptyBean>> resetPswByCode(String data) {
        return transform(RetrofitHelper.getInstance().getService().resetPswByCode(getEncodeValue(data)));
    }

    /**
     * 账号查询
     */
    public Observable<BaseEntity_T<UserSearchBack>> userSearch(String data) {
        return transform(RetrofitHelper.getInstance().getService().userSearch(getEncodeValue(data)));
    }

    /**
     * 改用户密码
     */
    public Observable<BaseEntity_T<EmptyBean>> resetUserPsw(String data) {
        return transform(RetrofitHelper.getInstance().getService().resetUserPsw(getEncodeValue(data)));
    }

    /**
     * 注销账号
     */
    public Observable<BaseEntity_T<EmptyBean>> deleteUser(String data) {
        // Uses the same encrypt, call and transform path as the other methods; only the endpoint
        // and the EmptyBean result type differ.
        return transform(RetrofitHelper.getInstance().getService().deleteUser(getEncodeValue(data)));
    }


    /**
     * 获取列表
     */
    public Observable<BaseEntity_T<DevInfo>> getDevList(String data) {
        // The device list reply is bound to DevInfo after the converter has decrypted its Package
        // field.
        return transform(RetrofitHelper.getInstance().getService().getDevList(getEncodeValue(data)));
    }


    /**
     * 绑定设备
     */
    public Observable<BaseEntity_T<BindBackInfo>> bindDev(String data) {
        // Binding returns BindBackInfo, so callers get data back, unlike unbind and update.
        return transform(RetrofitHelper.getInstance().getService().bindDev(getEncodeValue(data)));
    }

    /**
     * 解绑设备
     */
    public Observable<BaseEntity_T<EmptyBean>> unbindDev(String data) {
        return transform(RetrofitHelper.getInstance().getService().unbindDev(getEncodeValue(data)));
    }

    /**
     * 修改设备信息
     */
    public Observable<BaseEntity_T<EmptyBean>> editDevInfo(String data) {
        return transform(RetrofitHelper.getInstance().getService().editDevInfo(getEncodeValue(data)));
    }

    /**
     * 查询设备
     */
    public Observable<BaseEntity_T<BindDevBean>> queryDev(String data) {
        // Search results are bound to BindDevBean, which is a different type from the list call's
        // DevInfo.
        return transform(RetrofitHelper.getInstance().getService().queryDev(getEncodeValue(data)));
    }

}
