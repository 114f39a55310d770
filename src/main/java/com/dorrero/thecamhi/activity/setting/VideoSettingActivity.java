package com.dorrero.thecamhi.activity.setting;

import com.dorrero.R;
import com.dorrero.thecamhi.base.PlainActivity;

public class VideoSettingActivity extends PlainActivity {
    public VideoSettingActivity() {
        super(R.string.video_setting);
    }
}
