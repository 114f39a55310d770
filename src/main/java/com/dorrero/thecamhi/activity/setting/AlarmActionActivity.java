package com.dorrero.thecamhi.activity.setting;

import com.dorrero.R;
import com.dorrero.thecamhi.base.PlainActivity;

public class AlarmActionActivity extends PlainActivity {
    public AlarmActionActivity() {
        super(R.string.alarm_action);
    }
}
