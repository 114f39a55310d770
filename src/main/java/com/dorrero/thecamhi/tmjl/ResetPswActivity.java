/*
 * Lets a signed-in user change their password by entering the old one and a new one twice, with
 * the account shown read-only. init looks up the views, then sets the username input type. Tapping
 * the confirm text runs resetPsw, which checks the trimmed fields in a fixed order and stops with
 * a toast at the first failure. Otherwise it posts MD5 hashes of the three passwords plus a date
 * as JSON. Three eye buttons each flip their own flag to show or mask one password field, and on
 * success the camera list is cleared and the login screen is opened.
 */
package com.dorrero.thecamhi.tmjl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorrero.R;
import com.dorrero.thecamhi.base.TitleView;
import com.dorrero.thecamhi.bean.CamHiDefines;
import com.dorrero.thecamhi.bean.HiDataValue;
import com.dorrero.thecamhi.bean.MyCamera;
import com.dorrero.thecamhi.tmjl.bean.ChangeUserPswBean;
import com.dorrero.thecamhi.tmjl.bean.EmptyBean;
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

public class ResetPswActivity extends HiActivity {
    /**
     * Picks which username format resetPsw checks; initData sets it to "phone", and only "phone"
     * and "email" have a check in resetPsw.
     */
    private String usernameType = "";
    private EditText et_old_psw, et_new_psw, et_confirm_psw, et_username;
    private TextView tv_confirm;
    /**
     * Each flag records whether its password field (old, new, confirm, in that order) is shown as
     * plain text; all start false, meaning masked.
     */
    private boolean isshowpwd = false;
    private boolean isshowpwd2 = false;
    private boolean isshowpwd3 = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        // initView must run first because initData changes et_username, which is only looked up in
        // initView.
        initView();
        initData();
        setListener();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_reset_psw;
    }
    protected void initView() {
        TitleView title_top = findViewById(R.id.title_top);
        title_top.setTitle(getResources().getString(R.string.modify_psw));
        title_top.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        title_top.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                if (which == TitleView.NAVIGATION_BUTTON_LEFT) {
                    finish();
                }
            }
        });
        et_username = findViewById(R.id.et_username);
        et_old_psw = findViewById(R.id.et_old_psw);
        et_new_psw = findViewById(R.id.et_new_psw);
        et_confirm_psw = findViewById(R.id.et_confirm_psw);
        // The account comes from the stored login and cannot be edited, so the request is sent for
        // the signed-in account.
        et_username.setEnabled(false);
        et_username.setText(LoginUserInfo.getInstance().getUserAccount(this));
        tv_confirm = findViewById(R.id.tv_confirm);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPsw();
            }
        });
        Button bt_showpwd = findViewById(R.id.bt_showpwd);
        bt_showpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        // When the field is masked, switch to plain text and the open-eye icon;
                        // otherwise mask it again. The flag is flipped afterwards so the next tap
                        // reverses this one.
                        if (!isshowpwd){
                                bt_showpwd.setBackgroundResource(R.drawable.btneye);
                                et_old_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        } else {
                            bt_showpwd.setBackgroundResource(R.drawable.btneyeno);
                            et_old_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                        isshowpwd=!isshowpwd;
                        // Moves the cursor back to the end of the text after the transformation
                        // method is swapped.
                        et_old_psw.setSelection(et_old_psw.getText().length());
            }
        });
        Button bt_showpwd2 = findViewById(R.id.bt_showpwd2);
        bt_showpwd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        // Same toggle as for the old password, applied to the new-password field
                        // with its own flag.
                        if (!isshowpwd2){
                            bt_showpwd2.setBackgroundResource(R.drawable.btneye);
                            et_new_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        } else {
                            bt_showpwd2.setBackgroundResource(R.drawable.btneyeno);
                            et_new_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                        isshowpwd2=!isshowpwd2;
                        et_new_psw.setSelection(et_new_psw.getText().length());
            }
        });
        Button bt_showpwd3 = findViewById(R.id.bt_showpwd3);
        bt_showpwd3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        // Same toggle again, for the confirm field.
                        if (!isshowpwd3){
                            bt_showpwd3.setBackgroundResource(R.drawable.btneye);
                            et_confirm_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        } else {
                            bt_showpwd3.setBackgroundResource(R.drawable.btneyeno);
                            et_confirm_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                        isshowpwd3=!isshowpwd3;
                        et_confirm_psw.setSelection(et_confirm_psw.getText().length());
            }
        });
    }

    protected void initData() {
        // No other value is assigned to usernameType in this class, so resetPsw applies the
        // mobile-number check.
        usernameType = "phone";
        et_username.setInputType(InputType.TYPE_CLASS_PHONE);
        et_username.setHint(getString(R.string.login_hint));
    }

    protected void setListener() {

    }

    private void resetPsw() {
        // Fields are trimmed first, so a password with leading or trailing spaces is checked and
        // hashed without them.
        String username = et_username.getText().toString().trim();
        String oldPsw = et_old_psw.getText().toString().trim();
        String newPsw = et_new_psw.getText().toString().trim();
        String confirmPsw = et_confirm_psw.getText().toString().trim();

        // All four fields must be non-empty; if any is empty, only the not_empty_params toast in
        // the else branch is shown.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(newPsw) && !TextUtils.isEmpty(confirmPsw) && !TextUtils.isEmpty(oldPsw)) {
            if (!FormatUtils.isMobile(username) && usernameType.equals("phone")) {
                Toast.makeText(this, getString(R.string.not_right_mobile), Toast.LENGTH_LONG).show();
                return;
            } else if (!FormatUtils.isEmail(username) && usernameType.equals("email")) {
                Toast.makeText(this, getString(R.string.not_right_email), Toast.LENGTH_LONG).show();
                return;
            } else {
                // From here the first failed check shows its toast and returns, in this order: the
                // two new entries must match, old and new must each be at least 8 long, new must
                // be at most 24, then the format rule.
                if (!newPsw.equals(confirmPsw)) {
                    Toast.makeText(this, getString(R.string.tips_new_passwords_do_not_match), Toast.LENGTH_LONG).show();
                    return;
                }
                // Example: "Abcd1234" is 8 characters and passes both length checks, while a
                // 7-character old password stops here with psw_too_short8.
                if (oldPsw.length() < 8 || newPsw.length() < 8) {
                    Toast.makeText(this, getString(R.string.psw_too_short8), Toast.LENGTH_LONG).show();
                    return;
                }
                if (newPsw.length() > 24) {
                    Toast.makeText(this, getString(R.string.psw_too_long24), Toast.LENGTH_LONG).show();
                    return;
                }
                // confirmPsw equals newPsw by this point, so this format rule in effect checks the
                // new password.
                if(!FormatUtils.mAccount_Pwd(confirmPsw)){
                    Toast.makeText(this, getString(R.string.acount_userpwd), Toast.LENGTH_LONG).show();
                    return;
                }
                // The spinner shown here is dismissed in both callbacks; on success that happens
                // only after the delay.
                showjuHuaDialog();
                String date = DateUtils.getDate();
                // Only MD5 hashes of the passwords are put in the request, with confirmPsw hashed
                // and sent alongside newPsw, plus the date from DateUtils.
                ChangeUserPswBean bean = new ChangeUserPswBean(username, MD5Utils.md5(oldPsw),MD5Utils.md5(newPsw),MD5Utils.md5(confirmPsw),date);
                String str = new Gson().toJson(bean);
                LogUtils.iTag("==API_NETWORK_INFO","--------通过旧密码重置密码");
                // bindToLifecycle ties the request to the activity's lifecycle, so its callbacks
                // are dropped once that lifecycle ends.
                HttpRequestFactory.getInstance().resetUserPsw(str)
                        .compose(bindToLifecycle())
                        .safeSubscribe(new BaseSubscriber<BaseEntity_T<EmptyBean>>() {
                            @Override
                            protected void _onNext(BaseEntity_T<EmptyBean> emptyBase) {
                                // Waits 1500 ms, then opens the login screen, clears the in-memory
                                // camera list and hides the spinner.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(ResetPswActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        HiDataValue.CameraList.clear();
                                        dismissjuHuaDialog();
                                    }
                                }, 1500);
                            }

                            @Override
                            protected void _onError(String message) {
                                // The message from the error callback is shown as it is, and the
                                // form keeps its input for another try.
                                dismissjuHuaDialog();
                                ToastUtils.show(message);
                            }
                        });
            }
        } else {
            Toast.makeText(this, getString(R.string.not_empty_params), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Returns early when the push state is 1 or the camera reports no support for command 16691.
     * Otherwise it sends that command with an alarm token payload whose third value is whole hours
     * since the Unix epoch; for example, 7,200,000 ms gives 7,200 s, which is 2 hours.
     */
    private void sendUnRegister(MyCamera mCamera){
        if (mCamera.getPushState() == 1) {
            return;
        }
        boolean supported = mCamera.getCommandFunction(16691);
        if (!supported) {
            return;
        }
        mCamera.sendIOCtrl(16691, CamHiDefines.HI_P2P_ALARM_TOKEN_INFO.parseContent(0, mCamera.getPushState(),(int)((System.currentTimeMillis()/1000)/(3600)),0));
    }
}
