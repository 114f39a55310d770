package com.dorrero.thecamhi.activity.setting;

import com.dorrero.R;
import com.dorrero.thecamhi.base.PlainActivity;

public class LogManagementActivity extends PlainActivity {
    public LogManagementActivity() {
        super(R.string.log_run);
    }
}
