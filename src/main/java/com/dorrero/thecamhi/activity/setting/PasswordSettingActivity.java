package com.dorrero.thecamhi.activity.setting;

import com.dorrero.R;
import com.dorrero.thecamhi.base.PlainActivity;

public class PasswordSettingActivity extends PlainActivity {
    public PasswordSettingActivity() {
        super(R.string.camera_password);
    }
}
