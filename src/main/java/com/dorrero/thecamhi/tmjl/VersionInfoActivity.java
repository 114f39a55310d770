/*
 * Shows the app's version name and the HiChip SDK version on an about screen, with hidden gestures
 * on the version text. Tapping it ten to fifteen times, counted since the last onResume, sets the
 * global shareIsOpen flag. A five-second long press turns log control on, reveals the title's
 * right-hand log button and opens the log management screen. onResume sets that button's
 * visibility from the SDK debug mode.
 */
package com.dorrero.thecamhi.tmjl;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.hichip.sdk.HiChipSDK;
import com.hichip.system.HiSystemValue;
import com.dorrero.R;
import com.dorrero.thecamhi.activity.setting.LogManagementActivity;
import com.dorrero.thecamhi.base.HiTools;
import com.dorrero.thecamhi.base.TitleView;
import com.dorrero.thecamhi.bean.CamHiDefines;
import com.dorrero.thecamhi.bean.HiDataValue;
import com.dorrero.thecamhi.bean.MyCamera;
import com.dorrero.thecamhi.main.HiActivity;
import com.dorrero.thecamhi.service.LiteosConnectService;
import com.dorrero.thecamhi.utils.LongClickUtils;

public class VersionInfoActivity extends HiActivity {
    /**
     * Counts taps on the version text since the last resume; onResume resets it to 0.
     */
    private int mClickNum;
    private TitleView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_info);
        title = findViewById(R.id.title_top);
        title.setTitle(getResources().getString(R.string.about));
        // Both the right text button and the back button are set up; the right text starts hidden
        // and is shown later by the long press or by onResume in debug mode.
        title.setButton(TitleView.NAVIGATION_BUTTON_RIGHT_TEXT);
        title.setRightText(R.string.log_run);
        title.getRightText().setVisibility(View.GONE);
        title.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        title.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                switch (which) {
                    case TitleView.NAVIGATION_BUTTON_LEFT:
                        finish();
                        break;
                    case TitleView.NAVIGATION_BUTTON_RIGHT_TEXT:
                        startActivity(new Intent(VersionInfoActivity.this, LogManagementActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });

        // 获取当前应用的版本号
        PackageInfo packageInfo = null;
        PackageManager pm = this.getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(this.getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Falls back to a single space when the package lookup threw NameNotFoundException and
        // left packageInfo null.
        String versionName = " ";
        if(packageInfo!=null){
             versionName = packageInfo.versionName;
        }
        TextView app_version_tv = findViewById(R.id.app_version_tv);
        app_version_tv.setText(versionName);
        app_version_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickNum++;
                // Only taps 10 through 15 set the flag, and nothing in this class clears it, so
                // once set it stays true.
                if (mClickNum >= 10 && mClickNum <=15){
                    HiDataValue.shareIsOpen = true;
                }
            }
        });
        LongClickUtils.setLongClick(new Handler(), app_version_tv, 5*1000, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Acts only while the log button is hidden and returns false otherwise.
                if (title.getRightText().getVisibility() ==View.GONE){
                    HiTools.logControl(VersionInfoActivity.this,true);
                    isShowRightText(title,true);
                    startActivity(new Intent(VersionInfoActivity.this, LogManagementActivity.class));
                    return true;
                }
                return false;
            }
        });

        TextView txt_SDK_version= findViewById(R.id.txt_SDK_version);
        txt_SDK_version.setText(HiChipSDK.getSDKVersion());
    }
    /**
     * Same push-token command as in the password screen: it returns early for push state 1 or when
     * command 16691 is unsupported, and the third payload value is hours since the epoch.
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
    /**
     * Starts LiteosConnectService with the camera's uid passed in the "uid" extra.
     */
    private void disConnectDev(MyCamera camera) {
        Intent intent = new Intent(VersionInfoActivity.this, LiteosConnectService.class);
        intent.putExtra("uid", camera.getUid());
        startService(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        mClickNum = 0;
        // Outside debug mode the log button is hidden on every resume, undoing a reveal made by an
        // earlier long press.
        if (!HiSystemValue.DEBUG_MODE) {
            isShowRightText(title,false);
        } else {
            isShowRightText(title,true);
        }
    }

    /**
     * A null title view is ignored; true maps to VISIBLE and false to GONE.
     */
    private void isShowRightText(TitleView titleView,Boolean show){
        if (titleView!=null){
            titleView.getRightText().setVisibility(show?View.VISIBLE:View.GONE);
        }
    }
}
