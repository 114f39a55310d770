/*
 * Opens the plain title-bar screen titled with rf_devices for one camera.
 */
package com.dorrero.hichip.activity.RF;

import com.dorrero.R;
import com.dorrero.thecamhi.base.PlainActivity;

public class RFActivity extends PlainActivity {
    public RFActivity() {
        super(R.string.rf_devices);
    }
}
