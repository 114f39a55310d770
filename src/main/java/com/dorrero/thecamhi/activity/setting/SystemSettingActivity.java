package com.dorrero.thecamhi.activity.setting;

import com.dorrero.R;
import com.dorrero.thecamhi.base.PlainActivity;

public class SystemSettingActivity extends PlainActivity {
    public SystemSettingActivity() {
        super(R.string.system_setting);
    }
}
