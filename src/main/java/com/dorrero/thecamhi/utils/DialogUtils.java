package com.dorrero.thecamhi.utils;

import android.content.Context;

/**
 * The same dialog as com.dorrero.thecamhi.tmjl.net.utils.DialogUtils, under the name some screens
 * import.
 */
public class DialogUtils extends com.dorrero.thecamhi.tmjl.net.utils.DialogUtils {
    public DialogUtils(Context context) {
        super(context);
    }
}
