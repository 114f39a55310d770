/*
 * A PlainActivity screen built with the os_setting string resource; it adds no behaviour of its
 * own.
 */
package com.dorrero.thecamhi.liteos;

import com.dorrero.R;
import com.dorrero.thecamhi.base.PlainActivity;

public class OsSetActivity extends PlainActivity {
    public OsSetActivity() {
        super(R.string.os_setting);
    }
}
