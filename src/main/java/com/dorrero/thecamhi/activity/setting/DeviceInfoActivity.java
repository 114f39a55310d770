package com.dorrero.thecamhi.activity.setting;

import com.dorrero.R;
import com.dorrero.thecamhi.base.PlainActivity;

public class DeviceInfoActivity extends PlainActivity {
    public DeviceInfoActivity() {
        super(R.string.title_equipment_information);
    }
}
