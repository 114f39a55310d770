package com.dorrero.thecamhi.activity.setting;

import com.dorrero.R;
import com.dorrero.thecamhi.base.PlainActivity;

public class AlarmHumanActivity extends PlainActivity {
    public AlarmHumanActivity() {
        super(R.string.human_alarm);
    }
}
