/*
 * Builds a dialog entirely in code, with no window title: a vertical panel holding a bold title, a
 * padded message and a row of two equal-width buttons. Callers get an instance from getInstance,
 * chain the with and set methods to fill in text, click listeners and an entry effect, and then
 * call show. show displays the dialog first and then, only if an effect was set, plays it on the
 * content panel; without withEffect the dialog simply appears. Clicks go only to the listeners
 * passed in, and nothing in this class dismisses the dialog on a click.
 */
package com.dorrero.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrero.R;

/**
 * A dialog with a title, a message and two buttons (cancel, sure by default), shown with an
 * Effectstype.
 */
public class NiftyDialogBuilder extends Dialog {
    private final LinearLayout mContent;
    private final TextView mTitle;
    private final TextView mMessage;
    private final Button mButton1;
    private final Button mButton2;
    /**
     * Null until withEffect is called; show checks it before playing anything.
     */
    private Effectstype mEffect;

    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    private NiftyDialogBuilder(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp converted to pixels for the screen density, e.g. 32 px at density 2.0. The same
        // value pads the panel and spaces the message from the title and buttons.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setPadding(padding, padding, padding, padding);
        mTitle = new TextView(context);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mMessage = new TextView(context);
        // Only top and bottom padding, so the message lines up with the title at the panel's left
        // edge.
        mMessage.setPadding(0, padding, 0, padding);
        LinearLayout buttons = new LinearLayout(context);
        mButton1 = new Button(context);
        mButton1.setText(R.string.cancel);
        mButton2 = new Button(context);
        mButton2.setText(R.string.sure);
        // Width 0 with weight 1 on both buttons splits the row width evenly between them, whatever
        // their text length.
        buttons.addView(mButton1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mButton2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mContent.addView(mTitle);
        mContent.addView(mMessage);
        mContent.addView(buttons);
        setContentView(mContent);
    }

    public NiftyDialogBuilder withTitle(CharSequence title) {
        mTitle.setText(title);
        return this;
    }

    public NiftyDialogBuilder withMessage(CharSequence message) {
        mMessage.setText(message);
        return this;
    }

    public NiftyDialogBuilder withButton1Text(CharSequence text) {
        mButton1.setText(text);
        return this;
    }

    public NiftyDialogBuilder withButton2Text(CharSequence text) {
        mButton2.setText(text);
        return this;
    }

    public NiftyDialogBuilder withEffect(Effectstype effect) {
        mEffect = effect;
        return this;
    }

    public NiftyDialogBuilder setButton1Click(View.OnClickListener listener) {
        mButton1.setOnClickListener(listener);
        return this;
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener listener) {
        mButton2.setOnClickListener(listener);
        return this;
    }

    @Override
    public void show() {
        // The effect starts only after the dialog is on screen, and it animates the content panel
        // rather than the window.
        super.show();
        if (mEffect != null) {
            mEffect.start(mContent);
        }
    }
}
