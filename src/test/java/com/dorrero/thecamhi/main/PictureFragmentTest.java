/*
 * Hosts PictureFragment over two cameras: A, with picture files on external storage and registered
 * with 16821, and B, with neither. Local mode shows each uid with a picture count, opens
 * LocalPictureActivity for a camera with pictures and toasts for one without. Online mode shows
 * connection state and colour, connects on the first tap, offers sharing on the next and opens
 * PicOnlineActivity after that. A camera's dev_level or password tip turns the tap into a popup or
 * dialog instead.
 */
package com.dorrero.thecamhi.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrero.R;
import com.dorrero.thecamhi.activity.LocalPictureActivity;
import com.dorrero.thecamhi.activity.PicOnlineActivity;
import com.dorrero.thecamhi.activity.setting.AliveSettingActivity;
import com.dorrero.thecamhi.bean.HiDataValue;
import com.dorrero.thecamhi.bean.MyCamera;
import com.hichip.sim.SimulatedCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** The pictures tab on a camera with pictures (A) and one without (B), in both modes. */
@RunWith(RobolectricTestRunner.class)
public class PictureFragmentTest {
    private static final String A = "PICT-000001-AAAAA", B = "PICT-000002-AAAAA";
    private Activity host;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        SimulatedCamera.clear();
        HiDataValue.CameraList.clear();
        SimulatedCamera.register(A, "pw123456", false, false, 16821);
        SimulatedCamera.register(B, "pw123456", false, false);
        HiDataValue.CameraList.add(new MyCamera("A", A, "pw123456"));
        HiDataValue.CameraList.add(new MyCamera("B", B, "pw123456"));
        File root = Environment.getExternalStorageDirectory();
        // A gets three files in Snapshot, two jpg and one png, and one jpg in SnapshotLoad; the
        // local row for A is expected to show (3).
        for (String name : new String[]{"Snapshot/" + A + "/1.jpg", "Snapshot/" + A + "/2.jpg",
                "Snapshot/" + A + "/3.png", "SnapshotLoad/" + A + "/4.jpg"}) {
            File file = new File(root, name);
            file.getParentFile().mkdirs();
            assertTrue(file.createNewFile());
        }
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow makes the fragment's list available right after this line.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new PictureFragment()).commitNow();
        list = host.findViewById(R.id.picture_fragment_camera_list);
        shadowOf(list).populateItems();
    }

    private String text(int row, int id) {
        // Rows are rebuilt before every read, so the text reflects the adapter's latest state.
        shadowOf(list).populateItems();
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private String started() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Null when nothing was started; otherwise the class name and uid extra joined by a space,
        // which keeps each assertion to one comparison.
        return intent == null ? null : intent.getComponent().getClassName() + " " + intent.getStringExtra("uid");
    }

    @Test
    public void localModeCountsJpgsAndOpensOnlyACameraWithPictures() throws Exception {
        // a Snapshot path that cannot be listed counts as no pictures
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Snapshot/" + B).createNewFile());
        assertEquals(A + "(3)", text(0, R.id.txt_video_camera_uid));
        assertEquals(B + "(0)", text(1, R.id.txt_video_camera_uid));

        shadowOf(list).performItemClick(0);
        assertEquals(LocalPictureActivity.class.getName() + " " + A, started());
        shadowOf(list).performItemClick(1);
        // B's count of 0 blocks the open, and a toast says there are no pictures.
        assertNull(started());
        assertEquals(host.getString(R.string.tips_no_picture), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlineModeConnectsThenSharesTipThenOpensOnlinePictures() throws Exception {
        // Granted before switching to online mode, which both online tests go through.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.findViewById(R.id.rb_pic_online).performClick();
        assertEquals(A, text(0, R.id.txt_video_camera_uid));
        assertEquals("Disconnected", text(0, R.id.txt_video_camera_state));
        assertEquals(host.getColor(R.color.color_disconnected), ((TextView) list.getChildAt(0)
                .findViewById(R.id.txt_video_camera_state)).getCurrentTextColor());
        // B's row hides iv_video_back as INVISIBLE, which keeps its layout space.
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.iv_video_back).getVisibility());

        // The first tap connects; A's state turns Online and its colour changes from
        // color_disconnected to color_login.
        shadowOf(list).performItemClick(0);
        MainScreenTest.await(() -> "Online".equals(text(0, R.id.txt_video_camera_state)));
        assertEquals(host.getColor(R.color.color_login), ((TextView) list.getChildAt(0)
                .findViewById(R.id.txt_video_camera_state)).getCurrentTextColor());

        // The first tap on a logged-in camera offers sharing once; its button opens the settings.
        shadowOf(list).performItemClick(0);
        assertNull(started());
        Dialog share = ShadowDialog.getLatestDialog();
        ArrayList<View> button = new ArrayList<>();
        share.getWindow().getDecorView().findViewsWithText(button, host.getString(R.string.dialog_toshare), View.FIND_VIEWS_WITH_TEXT);
        button.get(button.size() - 1).performClick(); // the message also says "share"
        Intent settings = shadowOf(host).getNextStartedActivity();
        assertEquals(AliveSettingActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen is asked to share through the sharedev extra set to 1.
        assertEquals(1, settings.getIntExtra("sharedev", 0));

        // With the share offer already made, the third tap opens A's online pictures.
        shadowOf(list).performItemClick(0);
        assertEquals(PicOnlineActivity.class.getName() + " " + A, started());
        HiDataValue.CameraList.get(0).disconnect(1);
    }

    @Test
    public void onlineTapOnALoggedInCameraShowsBindFailOrPasswordTipInstead() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.findViewById(R.id.rb_pic_online).performClick();
        MyCamera camera = HiDataValue.CameraList.get(0);
        camera.connect();
        // Waits for state 4, which the row shows as Online, before any tap.
        MainScreenTest.await(() -> camera.getConnectState() == 4);

        // dev_level 31 gives a popup with share_del alone, its second line GONE; level 11 gives
        // bindfail_content1 instead.
        camera.setDev_level(31);
        shadowOf(list).performItemClick(0);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(host.getString(R.string.share_del), ((TextView) popup.findViewById(R.id.tv_content1)).getText().toString());
        assertEquals(View.GONE, popup.findViewById(R.id.tv_content2).getVisibility());
        camera.setDev_level(11);
        shadowOf(list).performItemClick(0);
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(host.getString(R.string.bindfail_content1), ((TextView) popup.findViewById(R.id.tv_content1)).getText().toString());

        camera.setDev_level(1);
        // At level 1 with the password tip flag set, the tap shows a dialog instead.
        camera.setShowPasswordTip(true);
        shadowOf(list).performItemClick(0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // This is the test's first started() call, so null shows that none of the three taps
        // opened a screen.
        assertNull(started());
        camera.disconnect(1);
    }
}
