package com.dorrero.thecamhi.activity;

import com.dorrero.R;
import com.dorrero.thecamhi.base.PlainActivity;

public class PicOnlineActivity extends PlainActivity {
    public PicOnlineActivity() {
        super(R.string.pic_online_title);
    }
}
