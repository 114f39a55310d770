/*
 * Runs one screen that either registers a new account or resets a password using a verification
 * code, depending on the "type" intent extra. init finds the views, then reads the mode and
 * rewrites titles and hints, then attaches the get-code listener. Tapping get-code checks the
 * entered account, asks the server whether that user exists, and requests a code only when the
 * mode allows it; a successful request starts a countdown on the button. Tapping confirm validates
 * the fields and password rules, hashes both passwords with MD5Utils.md5, and sends either a
 * register or a reset request. A successful registration stores the login state in shared
 * preferences, LoginUserInfo and HiDataValue, then opens MainActivity.
 */
package com.dorrero.thecamhi.tmjl;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorrero.R;
import com.dorrero.thecamhi.base.HiToast;
import com.dorrero.thecamhi.base.TitleView;
import com.dorrero.thecamhi.bean.HiDataValue;
import com.dorrero.thecamhi.main.MainActivity;
import com.dorrero.thecamhi.main.WebViewActivity;
import com.dorrero.thecamhi.tmjl.bean.CodeBackInfo;
import com.dorrero.thecamhi.tmjl.bean.EmptyBean;
import com.dorrero.thecamhi.tmjl.bean.GetCodeBean;
import com.dorrero.thecamhi.tmjl.bean.RegsBackInfo;
import com.dorrero.thecamhi.tmjl.bean.RegsBean;
import com.dorrero.thecamhi.tmjl.bean.ResetPswBean;
import com.dorrero.thecamhi.tmjl.bean.UserSearchBack;
import com.dorrero.thecamhi.tmjl.bean.UserSearchBean;
import com.dorrero.thecamhi.tmjl.net.base.BaseEntity_T;
import com.dorrero.thecamhi.tmjl.net.base.BaseSubscriber;
import com.dorrero.thecamhi.tmjl.net.base.HiActivity;
import com.dorrero.thecamhi.tmjl.net.bean.LoginUserInfo;
import com.dorrero.thecamhi.tmjl.net.service.HttpRequestFactory;
import com.dorrero.thecamhi.tmjl.net.utils.LogUtils;
import com.dorrero.thecamhi.tmjl.utils.DateUtils;
import com.dorrero.thecamhi.tmjl.utils.FormatUtils;
import com.dorrero.thecamhi.tmjl.utils.MD5Utils;
import com.dorrero.thecamhi.tmjl.utils.ToastUtils;
import com.dorrero.thecamhi.tmjl.utils.TokenUtils;
import com.dorrero.thecamhi.utils.SharePreUtils;
import com.dorrero.thecamhi.utils.SystemUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册/忘记密码
 */
public class RegisterActivity extends HiActivity implements View.OnClickListener {

    /**
     * checkType is "Mobile" in register mode and "" in reset mode, and gates the phone-number
     * format check on get-code; type holds the screen mode and defaults to "register" when the
     * extra is absent.
     */
    private String checkType = "", type;
    TitleView tv_title;
    private EditText et_username, et_psw, et_confirm_psw, et_code;
    Button tv_confirm;
    private CheckBox checkBox;
    private TextView tv_count_title, tv_get_code;
    private TimerTask mTask;
    private Timer mTimer;
    /**
     * Seconds left on the get-code countdown; it is put back to 120 when the countdown ends or the
     * activity pauses.
     */
    private int time = 120;
    /**
     * Operation name sent inside GetCodeBean: "Reg" unless getIntentData switches it to "GetPwd"
     * for reset mode.
     */
    private String OperateType = "Reg";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_register;
    }

    /**
     * initView has to run before getIntentData, because getIntentData writes to tv_title, the edit
     * texts and tv_confirm, which are only assigned in initView.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
        getIntentData();
        setListener();
    }

    /**
     * Only the exact value "reset_psw" switches to the reset layout; a missing extra becomes
     * "register", and any other value also gets the registration layout and checkbox row.
     */
    protected void getIntentData() {
        type = getIntent().getStringExtra("type");
        if (type == null) {
            type = "register";
        }
        if (type.equals("reset_psw")) {
            tv_title.setTitle(getResources().getString(R.string.modify_pwd));
            et_psw.setHint(getString(R.string.input_new_psw));
            et_confirm_psw.setHint(getString(R.string.input_new_psw_again));
            tv_confirm.setText(getString(R.string.sure));
            OperateType = "GetPwd";
            et_username.setHint(getString(R.string.login_hint2));
        } else {
            // Registration takes a phone number as the account, so the field switches to the phone
            // keypad and get-code enforces the mobile format.
            checkType = "Mobile";
            et_username.setInputType(InputType.TYPE_CLASS_PHONE);
            et_username.setHint(getString(R.string.not_regis_mobile));
            tv_count_title.setText("手机号:");
            // The agreement checkbox row is shown only in this branch, matching the confirm
            // handler, which requires the box to be ticked only outside reset mode.
            findViewById(R.id.ll_checkbox).setVisibility(View.VISIBLE);
        }
    }

    protected void initView() {
        tv_title = findViewById(R.id.title_top);
        // The register title set here is overwritten by getIntentData in reset mode, so it only
        // remains when the screen is registering.
        tv_title.setTitle(getResources().getString(R.string.register));
        tv_title.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        tv_title.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                if (which == TitleView.NAVIGATION_BUTTON_LEFT) {
                    finish();
                }
            }
        });
        et_username = findViewById(R.id.et_username);
        et_psw = findViewById(R.id.et_psw);
        et_confirm_psw = findViewById(R.id.et_confirm_psw);
        et_code = findViewById(R.id.et_code);
        tv_get_code = findViewById(R.id.tv_get_code);
        tv_count_title = findViewById(R.id.tv_count_title);

        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        // bt toggles visibility of the password field; isshowpwd false means the text is masked,
        // so the first tap shows plain text and swaps in the open-eye icon.
        final Button bt = findViewById(R.id.bt_showpwd);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isshowpwd) {
                    bt.setBackgroundResource(R.drawable.btneye);
                    et_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    bt.setBackgroundResource(R.drawable.btneyeno);
                    et_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                isshowpwd = !isshowpwd;
                // Puts the cursor back at the end of the text after the transformation method is
                // changed.
                et_psw.setSelection(et_psw.getText().length());
            }
        });
        // Same toggle for the confirm field, kept on its own flag isshowpwd2 so the two fields can
        // be shown or hidden separately.
        final Button bt2 = findViewById(R.id.bt_showpwd2);
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isshowpwd2) {
                    bt2.setBackgroundResource(R.drawable.btneye);
                    et_confirm_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    bt2.setBackgroundResource(R.drawable.btneyeno);
                    et_confirm_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                isshowpwd2 = !isshowpwd2;
                et_confirm_psw.setSelection(et_confirm_psw.getText().length());
            }
        });
        // The click listener has no effect; the checkbox state is read only through isChecked()
        // when confirm is tapped.
        checkBox = findViewById(R.id.cb_is_backstage);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.tv_privacy_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToPrivacy();
            }
        });
        findViewById(R.id.tv_user_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToAgreement();
            }
        });
    }

    protected void setListener() {
        tv_get_code.setOnClickListener(this);
    }

    /**
     * Instance fields are initialised before any listener can run, so their place below the
     * methods that use them does not matter.
     */
    private boolean isshowpwd = false;
    private boolean isshowpwd2 = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code:
                String mobile = et_username.getText().toString().trim();
                // The entered account is trimmed first, so input of only spaces counts as empty.
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.username_not_empty), Toast.LENGTH_LONG).show();
                    return;
                } else if (!FormatUtils.isMobile(mobile) && checkType.equals("Mobile")) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.not_right_mobile), Toast.LENGTH_LONG).show();
                    return;
                }
                // Forcing "Mobile" means the code request always asks for a mobile code, even in
                // reset mode.
                checkType = "Mobile";
                String codeParams = new Gson().toJson(new GetCodeBean(checkType, mobile, OperateType, DateUtils.getDate()));
                String params = new Gson().toJson(new UserSearchBean("UserName", mobile, DateUtils.getDate()));
                checkUserExist(params, codeParams);
                // codeParams is already serialized, so restoring the mode's checkType right after
                // the asynchronous call does not change the pending request.
                checkType = type.equals("reset_psw") ? "" : "Mobile";
                break;
            case R.id.tv_confirm:
                // The agreement box must be ticked for any mode other than "reset_psw".
                if (!type.equals("reset_psw") && !checkBox.isChecked()) {
                    HiToast.showToast(this, getString(R.string.checkboxhit));
                    return;
                }
                String account = et_username.getText().toString().trim();
                String psw = et_psw.getText().toString().trim();
                String confirmPsw = et_confirm_psw.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                String token = "";
                // The token is derived from the account by TokenUtils, and an empty token fails
                // the same empty-field check as the inputs.
                if (!TextUtils.isEmpty(account)) {
                    token = TokenUtils.getToken(account);
                }
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(account) || TextUtils.isEmpty(psw) || TextUtils.isEmpty(confirmPsw) || TextUtils.isEmpty(code)) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.not_empty_params), Toast.LENGTH_LONG).show();
                    return;
                }
                // Checks run in this order: matching passwords, then length 8 to 24 inclusive,
                // then the FormatUtils.mAccount_Pwd rule; for example "abc1234" (7 chars) stops at
                // the length check before the format rule is tried.
                if (!psw.equals(confirmPsw)) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.tips_new_passwords_do_not_match), Toast.LENGTH_LONG).show();
                    return;
                } else if (psw.length() < 8) {
                    // 对用户输入密码强度的简单验证，根据需求实现
                    Toast.makeText(RegisterActivity.this, getString(R.string.psw_too_short8), Toast.LENGTH_LONG).show();
                    return;
                } else if (psw.length() > 24) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.psw_too_long24), Toast.LENGTH_LONG).show();
                    return;
                } else if (!FormatUtils.mAccount_Pwd(psw)) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.acount_userpwd), Toast.LENGTH_LONG).show();
                    return;
                }
                // The loading dialog is shown once here, and each success and error callback of
                // either request dismisses it.
                showjuHuaDialog();
                // Only the exact value "register" registers; every other mode takes the reset
                // branch below.
                if (type.equals("register")) {
                    // Both the password and its confirmation are sent hashed, together with the
                    // code, the token and the current date.
                    RegsBean regsBean = new RegsBean(token, account, MD5Utils.md5(psw), MD5Utils.md5(confirmPsw), code, DateUtils.getDate());
                    String json = new Gson().toJson(regsBean);
                    LogUtils.iTag("==API_NETWORK_INFO", "--------注册\n  请求参数：" + account);
                    // bindToLifecycle ties the request to the activity, so callbacks here can use
                    // the views and finish the screen.
                    HttpRequestFactory.getInstance().regs(json).compose(bindToLifecycle()).safeSubscribe(new BaseSubscriber<BaseEntity_T<RegsBackInfo>>() {
                        @Override
                        protected void _onNext(BaseEntity_T<RegsBackInfo> response) {
                            dismissjuHuaDialog();
                            LogUtils.iTag("==API_NETWORK_INFO", "--------注册成功");
                            Toast.makeText(RegisterActivity.this, getString(R.string.register_success), Toast.LENGTH_LONG).show();
                            // The new user id, server token, account, hashed password and time are
                            // saved in the "cache" preferences, and the same values are copied
                            // into LoginUserInfo below.
                            SharePreUtils.putString("cache", RegisterActivity.this, "userId", "" + response.getPackage().getUserId());
                            SharePreUtils.putString("cache", RegisterActivity.this, "HiuserToken", response.getPackage().getToken());
                            SharePreUtils.putString("cache", RegisterActivity.this, "userAccount_num", account);
                            SharePreUtils.putString("cache", RegisterActivity.this, "accountPsw", MD5Utils.md5(psw));
                            SharePreUtils.putString("cache", RegisterActivity.this, "userAccountTime", DateUtils.getDate());
                            LoginUserInfo.getInstance().UserId = "" + response.getPackage().getUserId();
                            LoginUserInfo.getInstance().Token = response.getPackage().getToken();
                            LoginUserInfo.getInstance().UserAccount_num = account;
                            LoginUserInfo.getInstance().AccountPsw = MD5Utils.md5(psw);
                            HiDataValue.userAccount_num = account;
                            // mUsermd5str is set only for accounts longer than 10 characters; an
                            // 11-digit mobile number qualifies, a 10-character account does not.
                            if (HiDataValue.userAccount_num.length() > 10) {
                                HiDataValue.mUsermd5str = MD5Utils.md5(HiDataValue.userAccount_num);
                            }
                            // The login flag is set, MainActivity is opened with type "login", and
                            // finish removes this screen from the back stack.
                            SharePreUtils.putBoolean("cache", RegisterActivity.this, "userAccountlogin", true);
                            startActivity(new Intent(RegisterActivity.this, MainActivity.class).putExtra("type", "login"));
                            finish();
                        }

                        @Override
                        protected void _onError(String message) {
                            dismissjuHuaDialog();
                            ToastUtils.show(message);
                        }
                    });
                } else {//通过验证码重置密码
                    // The reset request carries no token, only the account, hashed passwords, code
                    // and date.
                    ResetPswBean resetPswBean = new ResetPswBean(account, MD5Utils.md5(psw), MD5Utils.md5(confirmPsw), code, DateUtils.getDate());
                    String json = new Gson().toJson(resetPswBean);
                    LogUtils.iTag("==API_NETWORK_INFO", "--------通过验证码重置密码\n  请求参数：" + account);
                    HttpRequestFactory.getInstance().resetPswByCode(json).compose(bindToLifecycle()).safeSubscribe(new BaseSubscriber<BaseEntity_T<EmptyBean>>() {
                        @Override
                        protected void _onNext(BaseEntity_T<EmptyBean> response) {
                            dismissjuHuaDialog();
                            Toast.makeText(RegisterActivity.this, getString(R.string.modify_psw_success), Toast.LENGTH_LONG).show();
                            // A successful reset stores nothing locally; it only closes the
                            // screen.
                            finish();
                        }

                        @Override
                        protected void _onError(String message) {
                            dismissjuHuaDialog();
                            ToastUtils.show(message);
                        }
                    });
                }
                break;
        }
    }

    /**
     * 查询用户是否已注册
     */
    private void checkUserExist(String params, String codeParams) {
        // The dialog opened here stays up while getCode runs and is dismissed in getCode's
        // callbacks, or here when the flow stops or fails.
        showjuHuaDialog();
        LogUtils.iTag("==API_NETWORK_INFO", "--------检查用户是否存在\n  请求参数：" + params);
        HttpRequestFactory.getInstance().userSearch(params).compose(bindToLifecycle()).safeSubscribe(new BaseSubscriber<BaseEntity_T<UserSearchBack>>() {
            @Override
            protected void _onNext(BaseEntity_T<UserSearchBack> response) {
                // Register mode stops when the user exists and requests a code when it does not;
                // reset mode does the reverse.
                if (response.getPackage().isIsExists()) {
                    if (type.equals("register")) {
                        dismissjuHuaDialog();
                        Toast.makeText(RegisterActivity.this, getString(R.string.user_exsit), Toast.LENGTH_LONG).show();
                    } else {
                        getCode(codeParams);
                    }
                } else {
                    if (type.equals("reset_psw")) {
                        dismissjuHuaDialog();
                        Toast.makeText(RegisterActivity.this, getString(R.string.user_not_regis), Toast.LENGTH_LONG).show();
                    } else {
                        getCode(codeParams);
                    }
                }
            }

            @Override
            protected void _onError(String message) {
                dismissjuHuaDialog();
                ToastUtils.show(message);
            }
        });
    }

    /**
     * Called only from checkUserExist, which has already shown the loading dialog; success starts
     * the countdown that locks the button.
     */
    private void getCode(String params) {
        LogUtils.iTag("==API_NETWORK_INFO", "--------获取验证码\n 请求参数：" + params);
        HttpRequestFactory.getInstance().getCode(params).compose(bindToLifecycle()).safeSubscribe(new BaseSubscriber<BaseEntity_T<CodeBackInfo>>() {
            @Override
            protected void _onNext(BaseEntity_T<CodeBackInfo> response) {
                dismissjuHuaDialog();
                Toast.makeText(RegisterActivity.this, getString(R.string.get_code_success), Toast.LENGTH_LONG).show();
                Log.e("==tedu", "_onNext: ");
                countdown();
            }

            @Override
            protected void _onError(String message) {
                dismissjuHuaDialog();
                ToastUtils.show(message);
            }
        });
    }

    @Override
    protected void onPause() {
        // Leaving the screen cancels any running countdown and re-enables the get-code button with
        // time back at 120, so on return a new code can be requested at once.
        super.onPause();
        //停止计时器
        runOnUiThread(() -> {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
                mTask = null;
            }
            tv_get_code.setTextColor(getResources().getColor(R.color.color_theme_blue));
            tv_get_code.setText(getString(R.string.getCode));
            tv_get_code.setClickable(true);
            time = 120;
        });
    }

    /**
     * Greys out and disables the get-code button, then starts a Timer that fires right away and
     * every 1000 ms after that; each tick posts its work to the UI thread because the Timer runs
     * on its own thread.
     */
    private void countdown() {
        Log.e("==tedu", "countdown: ");
        tv_get_code.setTextColor(getResources().getColor(R.color.gray));
        tv_get_code.setClickable(false);
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                Log.e("==tedu", "run: ");
                RegisterActivity.this.runOnUiThread(() -> {
                    // Tracing from time 120: the first tick shows 119, and later ticks count down
                    // to 1; the tick after that sees count 0, cancels the timer, restores the
                    // button and sets time back to 120.
                    int count = time - 1;
                    if (count <= 0) {
                        mTimer.cancel();
                        mTask = null;
                        mTimer = null;
                        tv_get_code.setTextColor(getResources().getColor(R.color.color_theme_blue));
                        tv_get_code.setText(getString(R.string.getCode));
                        tv_get_code.setClickable(true);
                        time = 120;
                    } else {
                        time--;
                        tv_get_code.setText("" + time);
                    }
                });
            }
        };
        mTimer.schedule(mTask, 0, 1000);
        Log.e("==tedu", "countdown: schedule");
    }

    /******************************************用户协议与隐私政策*****************************************************/
    public void jumpToAgreement() {
        // Opens the user agreement in WebViewActivity, passing a title and picking the Chinese or
        // English page with SystemUtils.isZh().
        Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
        intent.putExtra("title", getResources().getString(R.string.about_user_agreement));
        if (SystemUtils.isZh()) {
            intent.putExtra("webUrl", "http://www.vendor.example/service_ch.html");
        } else {
            intent.putExtra("webUrl", "http://www.vendor.example/service_en.html");
        }
        startActivity(intent);
    }

    public void jumpToPrivacy() {
        // Same as jumpToAgreement, but for the privacy policy page.
        Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
        intent.putExtra("title", getResources().getString(R.string.about_user_privacy));
        if (SystemUtils.isZh()) {
            //中文
            intent.putExtra("webUrl", "http://www.vendor.example/privacy_ch.html");
        } else {
            intent.putExtra("webUrl", "http://www.vendor.example/privacy_en.html");
        }
        startActivity(intent);
    }

}
