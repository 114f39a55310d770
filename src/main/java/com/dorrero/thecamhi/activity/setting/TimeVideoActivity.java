package com.dorrero.thecamhi.activity.setting;

import com.dorrero.R;
import com.dorrero.thecamhi.base.PlainActivity;

public class TimeVideoActivity extends PlainActivity {
    public TimeVideoActivity() {
        super(R.string.timing_video);
    }
}
