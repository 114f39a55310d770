package com.dorrero.thecamhi.activity.setting;

import com.dorrero.R;
import com.dorrero.thecamhi.base.PlainActivity;

public class TimeSettingActivity extends PlainActivity {
    public TimeSettingActivity() {
        super(R.string.time_setting);
    }
}
