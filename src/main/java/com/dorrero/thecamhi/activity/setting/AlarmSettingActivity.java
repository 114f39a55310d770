package com.dorrero.thecamhi.activity.setting;

import com.dorrero.R;
import com.dorrero.thecamhi.base.PlainActivity;

public class AlarmSettingActivity extends PlainActivity {
    public AlarmSettingActivity() {
        super(R.string.motion_detection);
    }
}
