package com.dorrero.thecamhi.activity.setting;

import com.dorrero.R;
import com.dorrero.thecamhi.base.PlainActivity;

public class WifiSettingActivity extends PlainActivity {
    public WifiSettingActivity() {
        super(R.string.wifi_setting);
    }
}
