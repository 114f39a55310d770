/*
 * Opens the plain title-bar screen titled with rf_alarm_log for one camera.
 */
package com.dorrero.hichip.activity.RF;

import com.dorrero.R;
import com.dorrero.thecamhi.base.PlainActivity;

public class RFAlarmlog extends PlainActivity {
    public RFAlarmlog() {
        super(R.string.rf_alarm_log);
    }
}
