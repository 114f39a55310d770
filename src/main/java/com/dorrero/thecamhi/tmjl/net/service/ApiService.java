/*
 * Retrofit interface for the account and device endpoints. Each is a POST to an .aspx path
 * relative to the configured base URL. Every method takes a PostBean body, which
 * HttpRequestFactory fills with the encrypted request, and returns an RxJava Observable of
 * BaseEntity_T wrapping that endpoint's result type. EmptyBean is used where the reply carries no
 * specific payload type.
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

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 接口
 */
public interface ApiService {


    /**
     * 登录
     */
    @POST("UserLogin.aspx")
    Observable<BaseEntity_T<RegsBackInfo>> userLogin(@Body PostBean json);

    /**
     * 获取验证码
     */
    @POST("GetCheckCode.aspx")
    Observable<BaseEntity_T<CodeBackInfo>> getCode(@Body PostBean json);

    /**
     * 注册
     */
    @POST("UserReg.aspx")
    Observable<BaseEntity_T<RegsBackInfo>> regs(@Body PostBean json);

    /**
     * 验证码修改密码
     */
    @POST("ResetPwd.aspx")
    Observable<BaseEntity_T<EmptyBean>> resetPswByCode(@Body PostBean json);

    /**
     * 账号查询
     */
    @POST("UserSearch.aspx")
    Observable<BaseEntity_T<UserSearchBack>> userSearch(@Body PostBean json);

    /**
     * 修改账号密码
     */
    @POST("ChangePwd.aspx")
    Observable<BaseEntity_T<EmptyBean>> resetUserPsw(@Body PostBean json);

    /**
     * 注销用户接口
     */
    @POST("userdel.aspx")
    Observable<BaseEntity_T<EmptyBean>> deleteUser(@Body PostBean json);


    /**
     * 获取设备列表
     */
    @POST("DvList.aspx")
    Observable<BaseEntity_T<DevInfo>> getDevList(@Body PostBean json);

    /**
     * Device binding is parsed into BindBackInfo, while unbind and update use EmptyBean.
     */
    @POST("DvBind.aspx")
    Observable<BaseEntity_T<BindBackInfo>> bindDev(@Body PostBean json);

    @POST("DvUnBind.aspx")
    Observable<BaseEntity_T<EmptyBean>> unbindDev(@Body PostBean json);

    @POST("DvUpdate.aspx")
    Observable<BaseEntity_T<EmptyBean>> editDevInfo(@Body PostBean json);

    /**
     * Device search is parsed into BindDevBean, not the DevInfo used by the list call.
     */
    @POST("DvSearch.aspx")
    Observable<BaseEntity_T<BindDevBean>> queryDev(@Body PostBean json);


}
