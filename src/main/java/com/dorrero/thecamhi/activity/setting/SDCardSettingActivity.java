package com.dorrero.thecamhi.activity.setting;

import com.dorrero.R;
import com.dorrero.thecamhi.base.PlainActivity;

public class SDCardSettingActivity extends PlainActivity {
    public SDCardSettingActivity() {
        super(R.string.sd_card);
    }
}
