/*
 * Drives AliveSettingActivity under Robolectric against simulated cameras registered through Sim,
 * with each test starting from Sim.reset so the camera list, groups and logged-in account are
 * fresh. Tests open the screen with a uid and a sharedev extra and act on its views or public
 * methods. They then check the next started screen, toasts, camera fields, the simulated camera's
 * blocks, the database and the server's device count. Waiting goes through Sim.await, which
 * advances the main looper so that asynchronous camera replies are handled before the assertions
 * run.
 */
package com.dorrero.thecamhi.activity.setting;

import static com.dorrero.thecamhi.Sim.await;
import static com.dorrero.thecamhi.Sim.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.dorrero.R;
import com.dorrero.hichip.activity.RF.*;
import com.dorrero.hichip.activity.Share.ShareQRCodeActivity;
import com.dorrero.thecamhi.Sim;
import com.dorrero.thecamhi.base.*;
import com.dorrero.thecamhi.bean.*;
import com.dorrero.thecamhi.main.MainActivity;
import com.dorrero.thecamhi.tmjl.utils.MD5Utils;
import com.hichip.sim.SimulatedCamera;
import com.hichip.tools.Packet;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AliveSettingActivityTest {

    @Before
    public void setUp() {
        // HiDataValue lists are static and outlive a test, so without this reset a camera from an
        // earlier test would stay in CameraList and the delete test's isEmpty check would fail.
        Sim.reset();
    }

    private static AliveSettingActivity open(MyCamera camera, int sharedev) {
        return Sim.open(AliveSettingActivity.class, camera.getUid(), sharedev);
    }

    /**
     * Returns true only if every direct child of ll_parent is in the given state, so an empty
     * ll_parent counts as both enabled and disabled.
     */
    private static boolean rows(AliveSettingActivity activity, boolean enabled) {
        ViewGroup rows = activity.findViewById(R.id.ll_parent);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).isEnabled() != enabled) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void rowsFollowTheLoginState() {
        MyCamera camera = Sim.camera("ALIV-000001-AAAAA", "pw123456", false);
        // Built by hand rather than through Sim.open so the controller can pause and resume the
        // screen later; no sharedev extra is set here.
        ActivityController<AliveSettingActivity> screen = Robolectric.buildActivity(AliveSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AliveSettingActivity.class).putExtra("uid", camera.getUid())).setup();
        AliveSettingActivity activity = screen.get();
        // Before connect the camera is not logged in, so every row must start disabled.
        assertTrue(rows(activity, false));
        camera.connect();
        await(() -> rows(activity, true));
        camera.disconnect(1);
        await(() -> rows(activity, false));
        // logged in again while the screen was away: its rows are enabled on return
        screen.pause();
        // The login and its wait for state 4 happen while the screen is paused, and the check
        // after resume has no await, so onResume itself must re-enable the rows.
        Sim.login(camera);
        screen.resume();
        assertTrue(rows(activity, true));
    }

    @Test
    public void sharePopupKeepsTheListWhenTheNumberIsAlreadyShared() {
        MyCamera camera = Sim.camera("ALIV-000006-AAAAA", "pw123456", false, 16826);
        // Same format the share tests use: the current account's head and md5, then '|'-separated
        // shared numbers.
        String list = HiDataValue.mUserheadstr + HiDataValue.mUsermd5str + "|13800000011|";
        camera.setUser_bind(list);
        AliveSettingActivity activity = open(camera, 0);
        activity.Share_Dev_Dialog();
        // The popup opened by Share_Dev_Dialog is taken as the application's latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.et_username)).setText("13800000011");
        popup.getContentView().findViewById(R.id.tv_ok).performClick();
        Intent qr = started(activity, ShareQRCodeActivity.class, camera.getUid());
        assertEquals(MD5Utils.md5("13800000011"), qr.getStringExtra("share_username"));
        // Sharing a number already in the list still starts the QR screen with the number's md5,
        // but leaves the bind string as it was, with no duplicate appended.
        assertEquals(list, camera.getUser_bind());
    }

    @Test
    public void eachRowOpensItsScreenWithTheUid() {
        MyCamera camera = Sim.camera("ALIV-000002-AAAAA", "pw123456", false, 16826, 16814, 16795);
        AliveSettingActivity activity = open(camera, 0);
        // rows and screens are parallel arrays: the row at index i must start screens[i], so a new
        // row needs its screen at the same index; started consumes each intent so the next pass
        // sees only the next one.
        int[] rows = {R.id.modify_password, R.id.alarm_motion_detection, R.id.action_with_alarm, R.id.timing_video,
                R.id.audio_setup, R.id.video_settings, R.id.wifi_settings, R.id.sd_card_set, R.id.equipment_time_setting,
                R.id.mailbox_settings, R.id.ftp_settings, R.id.system_settings, R.id.equipment_information, R.id.tv_rf,
                R.id.iv_rf, R.id.action_human_alarm, R.id.fg_setting};
        Class<?>[] screens = {PasswordSettingActivity.class, AlarmSettingActivity.class, AlarmActionActivity.class,
                TimeVideoActivity.class, AudioSettingActivity.class, VideoSettingActivity.class, WifiSettingActivity.class,
                SDCardSettingActivity.class, TimeSettingActivity.class, EmailSettingActivity.class, FtpSettingActivity.class,
                SystemSettingActivity.class, DeviceInfoActivity.class, RFActivity.class, RFAlarmlog.class,
                AlarmHumanActivity.class, FourGInfoActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            started(activity, screens[i], camera.getUid());
        }
        // 16826: the FTP row; 16814: the cellular row, named 5G, in place of Wi-Fi
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ftp_settings).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.wifi_settings).getVisibility());
        assertEquals("5G settings", Sim.text(activity, R.id.fg_setting));
        // A camera registered with 16802 alone shows no FTP row and keeps the 4G label, the
        // contrast to the 16826 and 16814 camera above.
        AliveSettingActivity other = open(Sim.camera("ALIV-000003-AAAAA", "pw123456", false, 16802), 0);
        assertEquals(View.GONE, other.findViewById(R.id.ftp_settings).getVisibility());
        assertEquals("4G settings", Sim.text(other, R.id.fg_setting));
    }

    @Test
    public void shareTextBlinksForANewShareAndOpensByLevel() {
        MyCamera camera = Sim.camera("ALIV-000004-AAAAA", "pw123456", false);
        AliveSettingActivity activity = open(camera, 1);
        View share = ((TitleView) activity.findViewById(R.id.title_top)).getRightText();
        // idleFor steps add up: the text is invisible at 150 ms, visible at 350 ms and still
        // visible at 2350 ms, and isIdle then confirms that no blink callback is left pending.
        int[] at = {150, 200, 2000};
        int[] seen = {View.INVISIBLE, View.VISIBLE, View.VISIBLE};
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(at[i]));
            assertEquals(seen[i], share.getVisibility());
        }
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());

        share.performClick();
        started(activity, ShareDeviceActivity.class, camera.getUid());
        // Level 11 is the value ShareDeviceActivityTest expects for a camera shared by another
        // account; with it, the share text starts nothing and only shows the toast.
        camera.setDev_level(11);
        share.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("This camera was shared with you and cannot be shared again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteUnbindsClearsTheShareListThenRemovesTheCamera() throws Exception {
        String uid = "ALIV-000005-AAAAA";
        // Registers the number on the server, adds the uid to it and makes its token the app's, so
        // the unbind done by delete reaches this account.
        String token = Sim.account("13900000705", uid);
        MyCamera camera = Sim.camera(uid, "pw123456", false, 16746);
        // Seeds 732 zero bytes under 16747, read back through 16746, the same get/set pairing
        // ShareDeviceActivityTest uses.
        SimulatedCamera.get(uid).setBlock(16747, new byte[732]);
        Sim.login(camera);
        // Puts the camera in the device table so its removal shows up in the count at the end.
        camera.saveInDatabase(RuntimeEnvironment.getApplication());
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        // group 1 keeps another camera, group 2 holds only this one
        for (int id = 1; id <= 2; id++) {
            GroupBeanSave group = new GroupBeanSave(id, "g");
            group.getCameraArray()[0] = uid;
            group.getCameraArray()[1] = id == 1 ? "OTHER" : null;
            HiDataValue.groupListSave.add(group);
            db.getWritableDatabase().execSQL("INSERT INTO camera_group (group_id, uid0, uid1) VALUES (?, ?, ?)",
                    new Object[]{id, uid, group.getCameraArray()[1]});
        }

        AliveSettingActivity activity = open(camera, 0);
        activity.findViewById(R.id.dev_unaccountanddel).performClick();
        Sim.confirm();
        Intent main = started(activity, MainActivity.class, null);
        // CLEAR_TOP has to be set on the intent that returns to MainActivity.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // the list was cleared (732 layout: only the int 21 at 68) while still logged in, then the camera left
        byte[] cleared = new byte[732];
        System.arraycopy(Packet.intToByteArray_Little(21), 0, cleared, 68, 4);
        // The expected block is 732 zeros except the little-endian int 21 at bytes 68 to 71, with
        // no list text left.
        assertArrayEquals(cleared, SimulatedCamera.get(uid).getBlock(16746));
        await(() -> camera.getConnectState() == 0);
        assertTrue(HiDataValue.CameraList.isEmpty());
        assertEquals(1, HiDataValue.groupListSave.size());
        // Group 1 keeps OTHER with this uid's slot nulled, and group 2, which held only this
        // camera, is dropped.
        assertArrayEquals(new String[]{null, "OTHER", null, null}, HiDataValue.groupListSave.get(0).getCameraArray());
        Cursor rows = db.getReadableDatabase().rawQuery("SELECT (SELECT COUNT(*) FROM device), group_id, uid0 FROM camera_group", null);
        assertTrue(rows.moveToFirst());
        // The subquery repeats the device count on every row: 0 devices, group 1, uid0 null, and a
        // single row.
        assertEquals("0 1 null 1", rows.getInt(0) + " " + rows.getInt(1) + " " + rows.getString(2) + " " + rows.getCount());
        rows.close();
        // Waits because the server unbind is asynchronous; the token's device total must reach 0.
        await(() -> Sim.devices(token) == 0);
    }
}
