/*
 * Builds the bar in code: a back text, a title that takes all the width left between the two
 * sides, and a right text, centred vertically inside 12 dp padding. Both side texts start GONE and
 * report clicks through the single listener given to setNavigationBarButtonListener, each passing
 * the constant fixed when it was created. Screens set the title, show buttons and attach the
 * listener after inflating, as PlainActivity and LocalPictureActivity do. The right text can also
 * be changed, shown, hidden or read directly for further setup.
 */
package com.dorrero.thecamhi.base;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrero.R;

/**
 * The title bar of a screen: a back button (0), the title, and a text button on the right (4).
 * Each button is hidden until setButton shows it; a tap on it is passed to the listener with its
 * number, and the screen decides what it does.
 */
public class TitleView extends LinearLayout {
    public static final int NAVIGATION_BUTTON_LEFT = 0;
    public static final int NAVIGATION_BUTTON_RIGHT_TEXT = 4;

    private final TextView mBack;
    /**
     * Protected so TitleView2 can find the title's position and insert its text after it.
     */
    protected final TextView mTitle;
    private final TextView mRightText;
    /**
     * Null until a screen sets it; clicks before then are ignored.
     */
    private NavigationBarButtonListener mListener;

    public interface NavigationBarButtonListener {
        void OnNavigationButtonClick(int which);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp in pixels, e.g. 36 px at density 3.0, applied on all four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        mBack = button(NAVIGATION_BUTTON_LEFT);
        mBack.setText(R.string.back);
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTitle.setGravity(Gravity.CENTER);
        mRightText = button(NAVIGATION_BUTTON_RIGHT_TEXT);

        addView(mBack);
        // Width 0 with weight 1 lets the title take all the space the two side texts leave.
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mRightText);
    }

    /**
     * Each text view captures its own which, so one listener can tell the two apart.
     */
    private TextView button(final int which) {
        TextView button = new TextView(getContext());
        button.setTextColor(getResources().getColor(R.color.color_theme_blue));
        button.setVisibility(GONE);
        button.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.OnNavigationButtonClick(which);
            }
        });
        return button;
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    /**
     * Shows button 0 (back) or 4 (right text).
     */
    public void setButton(int which) {
        // Any value other than 0 or 4 changes nothing.
        if (which == NAVIGATION_BUTTON_LEFT) {
            mBack.setVisibility(VISIBLE);
        } else if (which == NAVIGATION_BUTTON_RIGHT_TEXT) {
            mRightText.setVisibility(VISIBLE);
        }
    }

    /**
     * Sets only the text; the view stays hidden until setButton(4) or setRightTextvis makes it
     * visible.
     */
    public void setRightText(int resId) {
        mRightText.setText(resId);
    }

    public TextView getRightText() {
        return mRightText;
    }

    /**
     * Takes the View constants VISIBLE, INVISIBLE or GONE, and can hide the text again after
     * setButton has shown it.
     */
    public void setRightTextvis(int visibility) {
        mRightText.setVisibility(visibility);
    }

    public void setNavigationBarButtonListener(NavigationBarButtonListener listener) {
        mListener = listener;
    }
}
