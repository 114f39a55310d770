package com.dorrero.thecamhi.activity.setting;

import com.dorrero.R;
import com.dorrero.thecamhi.base.PlainActivity;

public class EmailSettingActivity extends PlainActivity {
    public EmailSettingActivity() {
        super(R.string.email_setting);
    }
}
