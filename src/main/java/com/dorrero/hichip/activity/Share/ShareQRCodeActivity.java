/*
 * Opens the plain title-bar screen titled with share_qrcode for a given camera.
 */
package com.dorrero.hichip.activity.Share;

import com.dorrero.R;
import com.dorrero.thecamhi.base.PlainActivity;

public class ShareQRCodeActivity extends PlainActivity {
    public ShareQRCodeActivity() {
        super(R.string.share_qrcode);
    }
}
