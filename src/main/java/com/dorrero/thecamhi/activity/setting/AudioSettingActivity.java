package com.dorrero.thecamhi.activity.setting;

import com.dorrero.R;
import com.dorrero.thecamhi.base.PlainActivity;

public class AudioSettingActivity extends PlainActivity {
    public AudioSettingActivity() {
        super(R.string.audio_setting);
    }
}
