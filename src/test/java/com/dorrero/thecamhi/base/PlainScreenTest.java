/*
 * Checks that the string arrays the app indexes are long enough and that ToastUtils maps code 10
 * to its text. Then checks that AudioSettingActivity shows its title and the uid extra, and
 * finishes from the title bar's back view.
 */
package com.dorrero.thecamhi.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Resources;
import android.widget.TextView;

import com.dorrero.R;
import com.dorrero.thecamhi.activity.setting.AudioSettingActivity;
import com.dorrero.thecamhi.tmjl.utils.ToastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlainScreenTest {

    @Test
    public void messageArraysHoldEveryIndexTheCodeReads() {
        // Each array length is checked against the highest index its reader uses plus one: six for
        // local_error_msg, five for connect_state.
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // BaseSubscriber reads local_error_msg[0..5]; PictureFragment reads connect_state[0..4]
        assertTrue(res.getStringArray(R.array.local_error_msg).length >= 6);
        assertTrue(res.getStringArray(R.array.connect_state).length >= 5);
        // the account server's highest code, 10 (data error), shown through ToastUtils
        ToastUtils.show(10);
        assertEquals("Data error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plainScreenShowsItsTitleAndBackClosesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioSettingActivity.class)
                .putExtra("uid", "SIMU-000001-ABCDE");
        // setup() runs create, start, resume and visible, so the views and the intent's uid are in
        // place before the lookups.
        AudioSettingActivity activity = Robolectric.buildActivity(AudioSettingActivity.class, intent).setup().get();
        TitleView title = activity.findViewById(R.id.title_top);
        // children of the bar: back, title, right text
        assertEquals("Audio", ((TextView) title.getChildAt(1)).getText().toString());
        assertEquals("SIMU-000001-ABCDE", ((TextView) activity.findViewById(R.id.plain_uid)).getText().toString());
        title.getChildAt(0).performClick();
        // The back child must call finish; isFinishing reports that without the activity being
        // destroyed.
        assertTrue(activity.isFinishing());
    }
}
