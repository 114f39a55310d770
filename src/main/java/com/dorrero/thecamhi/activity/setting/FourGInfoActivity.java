package com.dorrero.thecamhi.activity.setting;

import com.dorrero.R;
import com.dorrero.thecamhi.base.PlainActivity;

public class FourGInfoActivity extends PlainActivity {
    public FourGInfoActivity() {
        super(R.string.g4_set);
    }
}
