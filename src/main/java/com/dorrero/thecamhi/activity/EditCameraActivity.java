/*
 * Opens the plain title-bar screen titled with edit_camera for a given camera.
 */
package com.dorrero.thecamhi.activity;

import com.dorrero.R;
import com.dorrero.thecamhi.base.PlainActivity;

public class EditCameraActivity extends PlainActivity {
    public EditCameraActivity() {
        super(R.string.edit_camera);
    }
}
