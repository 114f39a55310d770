/*
 * Full-screen splash that opens MainActivity once the 2000 ms delay has passed and the activity is
 * resumed. isStatus ties together the delayed runnable, onResume and onPause, so whichever comes
 * second, the timer or a resume, starts MainActivity and finishes the splash. A launch flagged as
 * brought to front finishes at once without scheduling anything.
 */
package com.dorrero.thecamhi.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.dorrero.R;
import com.trello.rxlifecycle2.components.RxActivity;

public class Splash1Activity extends RxActivity {

    /**
     * Set by onResume and by a timer that finds the screen paused; cleared by onPause. If the
     * screen is paused at 1 s, it becomes false, the timer sets it true, and the next onResume
     * starts MainActivity.
     */
    private boolean isStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A launch that only brings the existing task to front closes the splash before the timer
        // is posted.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        initView();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startMainActivity();
            }
        }, 2000);
    }

    private void initView() {
    }

    private void startMainActivity() {
        // Starting here requires a prior onResume or timer to have set isStatus. Otherwise the
        // flag is left set for whichever of the two comes next.
        if (isStatus) {
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.in_from_right,
                    R.anim.out_to_left);
            finish();
        } else {
            isStatus = true;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };

    private void cancel() {
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        // Immersive flags are applied on every resume, before the start check.
        NavigationBarStatusBar(true);
        super.onResume();
        if (isStatus) {
            startMainActivity();
        }
        isStatus = true;
    }

    public void NavigationBarStatusBar(boolean important) {
        if (important) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                View v = this.getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN// hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isStatus = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending runnable so it cannot start MainActivity after the splash is
        // destroyed.
        cancel();
    }
}
