package com.dorrero.thecamhi.base;

import android.os.Bundle;
import android.widget.TextView;

import com.dorrero.R;
import com.dorrero.thecamhi.tmjl.net.base.HiActivity;

/**
 * A screen that is only its title bar, for the camera whose uid the "uid" extra gives: its title,
 * a back button that closes it, and the uid.
 */
public abstract class PlainActivity extends HiActivity {
    private final int mTitleId;

    protected PlainActivity(int titleId) {
        mTitleId = titleId;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        TitleView title = findViewById(R.id.title_top);
        title.setTitle(getString(mTitleId));
        title.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        title.setNavigationBarButtonListener(which -> {
            if (which == 0) {
                finish();
            }
        });
        TextView uid = findViewById(R.id.plain_uid);
        uid.setText(getIntent().getStringExtra("uid"));
    }
}
