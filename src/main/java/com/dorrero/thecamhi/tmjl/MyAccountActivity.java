/*
 * Account screen with three actions: password reset, account deletion and logout. Logout and
 * deletion both require a confirmation dialog first. Both then snapshot the global
 * HiDataValue.CameraList into CameraList_copy and tear the cameras down on a background thread.
 * After that they reset the stored account number and, 1500 ms later on the main thread, open
 * LoginActivity and clear the global lists. Deletion runs its teardown only after the server
 * accepts the request, and it also removes each camera's database rows and share keys and the
 * saved device groups.
 */
package com.dorrero.thecamhi.tmjl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.google.gson.Gson;
import com.hichip.base.HiLog;
import com.dorrero.R;
import com.dorrero.thecamhi.base.DatabaseManager;
import com.dorrero.thecamhi.base.HiTools;
import com.dorrero.thecamhi.base.TitleView2;
import com.dorrero.thecamhi.bean.CamHiDefines;
import com.dorrero.thecamhi.bean.GroupBeanSave;
import com.dorrero.thecamhi.bean.HiDataValue;
import com.dorrero.thecamhi.bean.MyCamera;
import com.dorrero.thecamhi.tmjl.bean.EmptyBean;
import com.dorrero.thecamhi.tmjl.bean.UserdelBean;
import com.dorrero.thecamhi.tmjl.net.base.BaseEntity_T;
import com.dorrero.thecamhi.tmjl.net.base.BaseSubscriber;
import com.dorrero.thecamhi.tmjl.net.base.HiActivity;
import com.dorrero.thecamhi.tmjl.net.bean.LoginUserInfo;
import com.dorrero.thecamhi.tmjl.net.service.HttpRequestFactory;
import com.dorrero.thecamhi.tmjl.net.utils.DialogUtils;
import com.dorrero.thecamhi.tmjl.net.utils.LogUtils;
import com.dorrero.thecamhi.tmjl.utils.DateUtils;
import com.dorrero.thecamhi.tmjl.utils.ToastUtils;
import com.dorrero.thecamhi.utils.SharePreUtils;

public class MyAccountActivity extends HiActivity implements View.OnClickListener {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_account_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Setup only wires views; savedInstanceState is not read.
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen the same way as the left title button.
        finish();
    }

    private void initView() {
        TitleView2 title_top = findViewById(R.id.title_top);
        title_top.setTitle(getResources().getString(R.string.myoauth_account));
        // The title suffix shows the current in-memory account number, so an account number X
        // appears as "(X)".
        title_top.setTitlelet("(" + HiDataValue.userAccount_num + ")");
        title_top.setButton(TitleView2.NAVIGATION_BUTTON_LEFT);
        title_top.setNavigationBarButtonListener(new TitleView2.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                switch (which) {
                    case TitleView2.NAVIGATION_BUTTON_LEFT:
                        finish();
                        break;
                }
            }
        });

        // All three rows route to onClick, which dispatches on the view id.
        findViewById(R.id.rl_reset_psw).setOnClickListener(this);
        findViewById(R.id.rl_delete_user).setOnClickListener(this);
        findViewById(R.id.tv_login_out).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_reset_psw: {
                startActivity(new Intent(this, ResetPswActivity.class));
                break;
            }
            case R.id.rl_delete_user: {
                showWaring();
                break;
            }
            case R.id.tv_login_out:  //退出登录
                // Nothing happens until the user confirms; cancel just closes the dialog.
                DialogUtils builder = new DialogUtils(this)
                        .title(getString(R.string.tip_reminder))
                        .message(getString(R.string.login_out_hint))
                        .cancelText(getString(R.string.cancel))
                        .sureText(getString(R.string.sure))
                        .setSureOnClickListener((view) -> {
                            showjuHuaDialog();
                            // The copy lets the background loop iterate a list other than
                            // CameraList, which the delayed task below clears.
                            HiDataValue.CameraList_copy.clear();
                            HiDataValue.CameraList_copy.addAll(HiDataValue.CameraList);
                            HiLog.e("" + HiDataValue.CameraList_copy.size());
                            // The loop is not joined, so the code below runs while cameras are
                            // still disconnecting.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (MyCamera mCamera : HiDataValue.CameraList_copy) {
                                        HiLog.e(HiDataValue.CameraList_copy.size() + mCamera.uid);
                                        disConnectDev(mCamera);
                                    }
                                }
                            }).start();
                            // The account number is reset in memory and in "cache", and the saved
                            // password is removed, but the other "cache" keys stay (unlike
                            // deletion, which wipes the whole file).
                            HiDataValue.userAccount_num = "11";
                            SharePreUtils.putString("cache", this, "userAccount_num", "0");
                            SharePreUtils.removeKey("cache", this, "accountPsw");
                            // The 1500 ms delay is the only spacing between starting the
                            // disconnects and navigating. CameraList is cleared only after
                            // LoginActivity has been started.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent it = new Intent(MyAccountActivity.this, LoginActivity.class);
                                    startActivity(it);
                                    HiDataValue.CameraList.clear();
                                    dismissjuHuaDialog();
                                }
                            }, 1500);
                        }).build();
                builder.show();
                break;
        }
    }

    /**
     * LiteOs cameras get Wol_WakeUpStop before the disconnect; other cameras only get
     * disconnect(0).
     */
    final void disConnectDev(MyCamera mCamera) {
        if (mCamera.getIsLiteOs())
            mCamera.Wol_WakeUpStop();
        mCamera.disconnect(0);
    }

    private void sendUnRegister(MyCamera mCamera) {
        // The method returns early if the push state is already 1, or if the camera does not
        // report support for command 16691; only then is the IO control sent.
        if (mCamera.getPushState() == 1) //已经解绑
            return;
        if (!mCamera.getCommandFunction(16691))
            return; //固件还没有token功能
        // The time argument is whole hours since the epoch: for example, 3,600,000,000 ms / 1000 /
        // 3600 = 1000, with integer division dropping any remainder.
        mCamera.sendIOCtrl(16691, CamHiDefines.HI_P2P_ALARM_TOKEN_INFO.parseContent(0, mCamera.getPushState(), (int) (System.currentTimeMillis() / 1000 / 3600), 0));
    }

    /**
     * Shows the confirmation dialog; deleteUser runs only on the sure button.
     */
    private void showWaring() {
        DialogUtils builder = new DialogUtils(this)
                .title(getString(R.string.tip_reminder))
                .message(getString(R.string.login_delete_user_hint))
                .cancelText(getString(R.string.cancel))
                .sureText(getString(R.string.sure))
                .setSureOnClickListener((view) -> {
                    deleteUser();
                }).build();
        builder.show();
    }

    private void deleteUser() {
        showjuHuaDialog();
        Gson gson = new Gson();
        // The request body is the stored account, stored password and current date, serialized to
        // JSON by Gson.
        UserdelBean mUserdelBean = new UserdelBean(LoginUserInfo.getInstance().getUserAccount(this),
                LoginUserInfo.getInstance().getAccountPsw(this),
                DateUtils.getDate());
        String strUserDelBean = gson.toJson(mUserdelBean);
        LogUtils.iTag("==API_NETWORK_INFO", "--------注销用户");
        // bindToLifecycle ends the subscription with the activity lifecycle, so the callbacks
        // below do not run after this screen is torn down.
        HttpRequestFactory.getInstance().deleteUser(strUserDelBean)
                .compose(bindToLifecycle())
                .safeSubscribe(new BaseSubscriber<BaseEntity_T<EmptyBean>>() {
                    @Override
                    protected void _onNext(BaseEntity_T<EmptyBean> mEmptyBean) {
                        // Local teardown starts only after the server reports success.
                        HiDataValue.userAccount_num = "11";
                        SharePreUtils.putString("cache", MyAccountActivity.this, "userAccount_num", "0");
                        HiDataValue.CameraList_copy.clear();
                        HiDataValue.CameraList_copy.addAll(HiDataValue.CameraList);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (MyCamera mCamera : HiDataValue.CameraList_copy) {
                                    // For each camera, the order is: push unbind, share-key
                                    // removal, database delete, then sendUnRegister.
                                    // sendUnRegister comes before disConnectDev, so its IO control
                                    // is issued while the camera connection is still open.
                                    mCamera.bindPushState(false, bindPushResult);//解绑
                                    HiTools.removeAllShareKey(MyAccountActivity.this, mCamera);
                                    mCamera.deleteInDatabase(MyAccountActivity.this); //删除数据库
                                    sendUnRegister(mCamera);   //发送解绑
                                    disConnectDev(mCamera);
                                }
                            }
                        }).start();
                        LogUtils.iTag("==API_NETWORK_INFO", "--------注销用户2");
                        // Runs on the main thread right away, while groupListSave still holds the
                        // groups that the delayed task later clears.
                        Hi_delDevGroup();
                        LogUtils.iTag("==API_NETWORK_INFO", "--------注销用户3");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.iTag("==API_NETWORK_INFO", "--------注销用户4");
                                // Wipes every key in "cache", not just the account number and
                                // password as logout does.
                                SharePreUtils.deleteAllData("cache", MyAccountActivity.this);
                                Intent it = new Intent(MyAccountActivity.this, LoginActivity.class);
                                startActivity(it);
                                HiDataValue.CameraList.clear();
                                HiDataValue.groupListUse.clear();
                                HiDataValue.groupListSave.clear();
                                dismissjuHuaDialog();
                                LogUtils.iTag("==API_NETWORK_INFO", "--------注销用户5");
                            }
                        }, 1500);
                    }

                    @Override
                    protected void _onError(String message) {
                        dismissjuHuaDialog();
                        ToastUtils.show(message);
                    }
                });
    }

    /**
     * Handed to every camera's bindPushState during deletion. The deletion flow does not wait on
     * any of these callbacks.
     */
    private MyCamera.OnBindPushResult bindPushResult = new MyCamera.OnBindPushResult() {
        @Override
        public void onBindTokenIsNull(MyCamera mCamera, boolean isNull) {
        }

        @Override
        public void onBindSuccess(MyCamera mCamera) {
        }

        @Override
        public void onBindFail(MyCamera mCamera) {
        }

        @Override
        public void onUnBindSuccess(MyCamera mCamera) {
        }

        @Override
        public void onUnBindFail(MyCamera mCamera) {
        }
    };

    /**
     * Deletes each saved group from the database one by one, and an empty groupListSave deletes
     * nothing. The in-memory list itself is cleared later by deleteUser's delayed task.
     */
    private void Hi_delDevGroup() {
        DatabaseManager databaseManager = new DatabaseManager(this);
        for (GroupBeanSave group : HiDataValue.groupListSave) {
            databaseManager.deleteGroup(group);
        }
    }
}
