/*
 * A PlainActivity screen built with the alarm_action string resource; it adds no behaviour of its
 * own.
 */
package com.dorrero.thecamhi.liteos;

import com.dorrero.R;
import com.dorrero.thecamhi.base.PlainActivity;

public class OsAlarmActionActivity extends PlainActivity {
    public OsAlarmActionActivity() {
        super(R.string.alarm_action);
    }
}
