package com.dorrero.thecamhi.activity.setting;

import com.dorrero.R;
import com.dorrero.thecamhi.base.PlainActivity;

public class FtpSettingActivity extends PlainActivity {
    public FtpSettingActivity() {
        super(R.string.ftp_setting);
    }
}
