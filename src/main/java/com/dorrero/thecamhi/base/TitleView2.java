/*
 * Adds a plain text view right after the title in the bar, filled by setTitlelet.
 */
package com.dorrero.thecamhi.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TitleView with a second, smaller text right after the title.
 */
public class TitleView2 extends TitleView {
    private final TextView mTitlelet;

    public TitleView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitlelet = new TextView(context);
        // The title sits at index 1 after the back text, so this inserts at index 2 and the right
        // text moves to 3.
        addView(mTitlelet, indexOfChild(mTitle) + 1);
    }

    public void setTitlelet(CharSequence text) {
        mTitlelet.setText(text);
    }
}
