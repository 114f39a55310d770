/*
 * Phone-number login screen. init() builds the views, the input defaults and the listeners, and
 * the confirm button runs login(). login() checks the input locally and then sends a JSON
 * LoginBean carrying the MD5 of the password and the current date to userLogin. On success, the
 * user id, token, account, hashed password and time go into the "cache" preferences, the
 * LoginUserInfo singleton and HiDataValue. It then opens MainActivity and finishes. The title's
 * right button and the forget link open RegisterActivity with type "register" or "reset_psw".
 */
package com.dorrero.thecamhi.tmjl;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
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
import com.dorrero.thecamhi.bean.HiDataValue;
import com.dorrero.thecamhi.main.MainActivity;
import com.dorrero.thecamhi.tmjl.bean.LoginBean;
import com.dorrero.thecamhi.tmjl.bean.RegsBackInfo;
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
import com.dorrero.thecamhi.utils.AppManager;
import com.dorrero.thecamhi.utils.SharePreUtils;

public class LoginActivity extends HiActivity {
    private TextView tv_forget_psw;

    private EditText et_username;

    private EditText et_psw;

    private TextView tv_register;
    private TextView tv_confirm;

    /**
     * initData sets this to "phone", and login() applies the mobile-format check only while it
     * equals "phone".
     */
    private String usernameType = "";
    /**
     * False means the password is masked; the eye button flips it after each click.
     */
    private boolean isshowpwd = false;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login;
    }

    @Override protected void init(Bundle savedInstanceState) {

            // The order matters: initData and setListener use fields that initView assigns with
            // findViewById. Running them first would hit null fields.
            initView();
            initData();
            setListener();
    }


    protected void initView() {

        TitleView title = findViewById(R.id.title_top);
        title.setTitle(getResources().getString(R.string.login));
        title.setButton(TitleView.NAVIGATION_BUTTON_RIGHT_TEXT);
        title.setRightText(R.string.register);
        title.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int buttonId) {
                // Only the right text button reacts; any other button id from the title bar is
                // ignored.
                if (buttonId == TitleView.NAVIGATION_BUTTON_RIGHT_TEXT){
                    toRegister("register");
                }
            }
        });

        tv_forget_psw = findViewById(R.id.tv_forget_psw);
        // setFlags replaces the whole flag set, which clears anti-aliasing, so anti-aliasing is
        // switched back on in the next step.
        tv_forget_psw.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        tv_forget_psw.getPaint().setAntiAlias(true);//抗锯齿

        et_username = findViewById(R.id.et_username);

        et_psw = findViewById(R.id.et_psw);

        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        final Button showpwd = findViewById(R.id.bt_showpwd);

        showpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the password is masked, show plain text with the open-eye icon; otherwise
                // mask it again with the closed-eye icon.
                if (isshowpwd ==false) {
                    showpwd.setBackgroundResource(R.drawable.btneye);
                    et_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    showpwd.setBackgroundResource(R.drawable.btneyeno);
                    et_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                isshowpwd = !isshowpwd;
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                et_psw.setSelection(et_psw.getText().length());
            }
        });
    }


    protected void initData() {
        usernameType = "phone";
        et_username.setInputType(InputType.TYPE_CLASS_PHONE);
        et_username.setHint(getString(R.string.login_hint));
        et_username.setHint(getString(R.string.login_hint2));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        et_username.setText("");
        et_psw.setText("");
    }

    @Override
    public void onBackPressed() {
        // Back finishes this screen and then calls AppManager's killAllActivity instead of using
        // the default back handling.
        this.finish();
        AppManager.getInstance().killAllActivity();
    }


    protected void setListener() {
        tv_forget_psw.setOnClickListener(v -> toRegister("reset_psw"));
    }

    /**
     * The "type" extra tells RegisterActivity which mode to open: "register" from the title button
     * or "reset_psw" from the forget link.
     */
    private void toRegister(String type){
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("type",type);
        startActivity(intent);
    }

    private void login() {
        // Both values are trimmed first, so a password typed as " abcdefg " counts as 7 characters
        // and fails the length check below.
        final String username = et_username.getText().toString().trim();
        final String psw = et_psw.getText().toString().trim();

        // The checks run in a fixed order: empty username, empty password, mobile format, minimum
        // length, maximum length, then character rules. The first failure shows a toast and
        // returns before any network call.
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(LoginActivity.this, getString(R.string.username_not_empty), Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(psw)) {
            Toast.makeText(LoginActivity.this, getString(R.string.psw_not_empty), Toast.LENGTH_LONG).show();
            return;
        }

        if (!FormatUtils.isMobile(username) && usernameType.equals("phone")) {
            Toast.makeText(LoginActivity.this, getString(R.string.not_right_mobile), Toast.LENGTH_LONG).show();
            return;
        }

        // The bounds are inclusive: 8 and 24 characters pass, while 7 gets psw_too_short8 and 25
        // gets psw_too_long24.
        if (psw.length() < 8) {
            Toast.makeText(LoginActivity.this, getString(R.string.psw_too_short8), Toast.LENGTH_LONG).show();
            return;
        }
        if (psw.length() >24) {
            Toast.makeText(LoginActivity.this, getString(R.string.psw_too_long24), Toast.LENGTH_LONG).show();
            return;
        }

        if (!FormatUtils.mAccount_Pwd(psw)) {
            Toast.makeText(LoginActivity.this, getString(R.string.acount_userpwd), Toast.LENGTH_LONG).show();
            return;
        }
        // The spinner appears only once every check has passed, and both the success and error
        // callbacks dismiss it.
        showjuHuaDialog();

        // The plain password is never put in the body; only its MD5 digest goes out, together with
        // DateUtils' current date.
        LoginBean loginBean = new LoginBean(username, MD5Utils.md5(psw), DateUtils.getDate());
        Gson gson = new Gson();
        String body = gson.toJson(loginBean);
        LogUtils.iTag("==API_NETWORK_INFO", "--------登录\n  请求参数：");
        // bindToLifecycle ties the request to this activity's lifecycle. safeSubscribe routes
        // results to _onNext or _onError.
        HttpRequestFactory.getInstance().userLogin(body)
                .compose(bindToLifecycle()).safeSubscribe(new BaseSubscriber<BaseEntity_T<RegsBackInfo>>() {
            @Override protected void _onNext(BaseEntity_T<RegsBackInfo> o) {
                dismissjuHuaDialog();
                LogUtils.iTag("==API_NETWORK_INFO", "--------登录成功");

                // The user id is concatenated with "" to turn it into a string. Every value goes
                // to the "cache" preference file, keyed by name, for later sessions.
                SharePreUtils.putString("cache", LoginActivity.this, "userId", "" + o.getPackage().getUserId());
                SharePreUtils.putString("cache", LoginActivity.this, "HiuserToken", o.getPackage().getUserToken());
                SharePreUtils.putString("cache", LoginActivity.this, "userAccount_num", username);
                SharePreUtils.putString("cache", LoginActivity.this, "accountPsw", MD5Utils.md5(psw));
                SharePreUtils.putString("cache", LoginActivity.this, "userAccountTime", DateUtils.getDate());

                // The same values are copied into the LoginUserInfo singleton so that code running
                // in this session can read them without going back to preferences.
                LoginUserInfo.getInstance().UserId = "" + o.getPackage().getUserId();
                LoginUserInfo.getInstance().Token = o.getPackage().getUserToken();
                LoginUserInfo.getInstance().UserAccount_num = username;
                LoginUserInfo.getInstance().AccountPsw = MD5Utils.md5(psw);
                HiDataValue.userAccount_num = username;
                // The account digest is set only for accounts longer than 10 characters; an
                // 11-digit mobile qualifies. A shorter account leaves mUsermd5str unchanged.
                if (HiDataValue.userAccount_num.length() >10){
                    HiDataValue.mUsermd5str = MD5Utils.md5(HiDataValue.userAccount_num);
                }
                // This flag is written after the credentials, so it is set only on a successful
                // login.
                SharePreUtils.putBoolean("cache", LoginActivity.this, "userAccountlogin", true);
                LoginActivity.this.startActivity( new Intent(LoginActivity.this, MainActivity.class).putExtra("type","login"));
                LogUtils.iTag("==API_NETWORK_INFO", username+"::"+ LoginUserInfo.getInstance().UserAccount_num + "--------登录" + "::"+DateUtils.getDate()+":::"+o.getPackage().getUserId());
               // Finishing after the start removes the login screen from the back stack behind
               // MainActivity.
               LoginActivity.this.finish();

            }

            @Override protected void _onError(String message) {
                // On failure nothing is stored and the fields keep their text. The server message
                // is shown as a toast, so the user can retry.
                LogUtils.iTag("==API_NETWORK_INFO", "--------登录\n  失败：" + message);

                dismissjuHuaDialog();
                ToastUtils.show(message);
            }
        });

    }
}
