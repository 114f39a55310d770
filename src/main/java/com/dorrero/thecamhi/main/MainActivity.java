/*
 * Opens the main screen: with no cached account it hands off to LoginActivity; otherwise it
 * fetches the account's devices, rebuilds HiDataValue.CameraList from them, saving each to the
 * database, and only then creates CameraFragment and PictureFragment, since the camera fragment
 * registers with the cameras present at its creation. The RadioGroup switches which of the two
 * fragments is visible while both stay added. When the activity is destroyed, every LiteOS
 * camera's query timer is cancelled and LiteosConnectService is started with its uid.
 */
package com.dorrero.thecamhi.main;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.dorrero.R;
import com.dorrero.thecamhi.bean.HiDataValue;
import com.dorrero.thecamhi.bean.MyCamera;
import com.dorrero.thecamhi.service.LiteosConnectService;
import com.dorrero.thecamhi.tmjl.LoginActivity;
import com.dorrero.thecamhi.tmjl.MyAccountActivity;
import com.dorrero.thecamhi.tmjl.VersionInfoActivity;
import com.dorrero.thecamhi.tmjl.bean.BindDevBean;
import com.dorrero.thecamhi.tmjl.bean.DevInfo;
import com.dorrero.thecamhi.tmjl.bean.ListAllUserDevBean;
import com.dorrero.thecamhi.tmjl.net.base.BaseEntity_T;
import com.dorrero.thecamhi.tmjl.net.base.BaseSubscriber;
import com.dorrero.thecamhi.tmjl.net.bean.LoginUserInfo;
import com.dorrero.thecamhi.tmjl.net.service.HttpRequestFactory;
import com.dorrero.thecamhi.tmjl.utils.DateUtils;
import com.dorrero.thecamhi.tmjl.utils.DevPswEncodeUtils;
import com.dorrero.thecamhi.tmjl.utils.ToastUtils;
import com.dorrero.thecamhi.utils.SharePreUtils;

/**
 * 主界面：摄像机列表与图片两个页面，账号与关于入口。未登录时转到登录界面。
 */
public class MainActivity extends HiActivity implements View.OnClickListener {
    private CameraFragment mCameraFragment;
    private PictureFragment mPictureFragment;
    private RadioGroup rg_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = SharePreUtils.getString("cache", this, "userAccount_num");
        // An empty value or the string "0" both count as logged out; returning before
        // setContentView leaves rg_main null, so nothing below may run.
        if (TextUtils.isEmpty(account) || "0".equals(account)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        findViewById(R.id.tv_my_account).setOnClickListener(this);
        findViewById(R.id.tv_about).setOnClickListener(this);
        rg_main = findViewById(R.id.rg_main);
        rg_main.setOnCheckedChangeListener((group, checkedId) -> showFragment());
        getDevList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A "login" type reloads the device list from the server; any other intent only recreates
        // the fragments over the current CameraList.
        if ("login".equals(intent.getStringExtra("type"))) {
            getDevList();
        } else {
            initFragments();
        }
    }

    /**
     * 获取账号下的设备，放入CameraList与数据库后再创建页面（页面在创建时向这些设备注册）
     */
    private void getDevList() {
        showjuHuaDialog();
        // The request carries the saved token, the fixed arguments "1" and "100", and the current
        // time formatted by DateUtils.
        String json = new Gson().toJson(new ListAllUserDevBean(LoginUserInfo.getInstance().getToken(this), "1", "100", DateUtils.getDate()));
        // bindToLifecycle disposes the subscription on the lifecycle event matching the one
        // current when it is made, for example onDestroy when made from onCreate; a reply after
        // that is dropped.
        HttpRequestFactory.getInstance().getDevList(json).compose(bindToLifecycle()).safeSubscribe(new BaseSubscriber<BaseEntity_T<DevInfo>>() {
            @Override
            protected void _onNext(BaseEntity_T<DevInfo> o) {
                dismissjuHuaDialog();
                // The list is cleared only on success, so on an error the fragments are rebuilt
                // over the previous cameras.
                HiDataValue.CameraList.clear();
                // A reply without a package or a device list leaves CameraList empty.
                if (o.getPackage() != null && o.getPackage().getDvInfos() != null) {
                    for (BindDevBean dev : o.getPackage().getDvInfos()) {
                        addCamera(dev);
                    }
                }
                initFragments();
            }

            @Override
            protected void _onError(String error_msg) {
                dismissjuHuaDialog();
                ToastUtils.show(error_msg);
                // The fragments are created on the error path too, so the screen is never left
                // without them.
                initFragments();
            }
        });
    }

    // Filter0为"1"表示LiteOS低功耗设备，Filter1为"1"表示4G设备
    private void addCamera(BindDevBean dev) {
        // The stored password is decoded with the device's UUID, and the camera is built with the
        // decoded value.
        String password = DevPswEncodeUtils.getDecodeDevPsw(dev.getUUID(), dev.getLoginPwd());
        MyCamera camera = new MyCamera(dev.getDeviceName(), dev.getUUID(), password);
        camera.mIsLiteOs = "1".equals(dev.getFilter0());
        camera.setIs_4G("1".equals(dev.getFilter1()));
        HiDataValue.CameraList.add(camera);
        camera.saveInDatabase(this);
    }

    private void initFragments() {
        mCameraFragment = new CameraFragment();
        mPictureFragment = new PictureFragment();
        // replace removes whatever fragments fl_main already holds, so a rebuild does not stack
        // old pages; the picture page is added hidden and the camera page stays visible.
        getFragmentManager().beginTransaction()
                .replace(R.id.fl_main, mCameraFragment)
                .add(R.id.fl_main, mPictureFragment)
                .hide(mPictureFragment)
                .commitAllowingStateLoss();
        // Selecting the camera tab keeps the RadioGroup in step with the visible page; if it
        // triggers showFragment, that only shows the camera page again.
        rg_main.check(R.id.rb_camera);
    }

    private void showFragment() {
        // Tab changes before the first initFragments are ignored.
        if (mCameraFragment == null) {
            return;
        }
        // Example: checking rb_picture shows mPictureFragment and hides mCameraFragment; any other
        // checked id shows the camera page.
        boolean picture = rg_main.getCheckedRadioButtonId() == R.id.rb_picture;
        Fragment show = picture ? mPictureFragment : mCameraFragment;
        Fragment hide = picture ? mCameraFragment : mPictureFragment;
        getFragmentManager().beginTransaction().hide(hide).show(show).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_my_account:
                startActivity(new Intent(this, MyAccountActivity.class));
                break;
            case R.id.tv_about:
                startActivity(new Intent(this, VersionInfoActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 主界面关闭时停止LiteOS设备的定时查询并断开其连接
        CameraFragment cameraFragment = new CameraFragment();
        for (MyCamera camera : HiDataValue.CameraList) {
            if (camera.getIsLiteOs()) {
                cameraFragment.cancelTimer(camera);
                startService(new Intent(this, LiteosConnectService.class).putExtra("uid", camera.getUid()));
            }
        }
    }
}
