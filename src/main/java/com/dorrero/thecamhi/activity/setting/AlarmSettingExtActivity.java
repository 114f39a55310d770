package com.dorrero.thecamhi.activity.setting;

import com.dorrero.R;
import com.dorrero.thecamhi.base.PlainActivity;

public class AlarmSettingExtActivity extends PlainActivity {
    public AlarmSettingExtActivity() {
        super(R.string.motion_detection_ext);
    }
}
