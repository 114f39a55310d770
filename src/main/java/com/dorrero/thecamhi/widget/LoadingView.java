/*
 * An indeterminate ProgressBar; only the attribute constructor exists, so it can be created from
 * layout XML but not from code with a context alone.
 */
package com.dorrero.thecamhi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A spinning wait indicator.
 */
public class LoadingView extends ProgressBar {
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
