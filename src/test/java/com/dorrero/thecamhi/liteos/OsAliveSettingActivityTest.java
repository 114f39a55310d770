/*
 * Drives OsAliveSettingActivity against simulated LiteOS cameras whose 16744 block holds the
 * account's share list. The tests cover waking a sleeping camera through WakeUpDevService, the
 * three login outcomes that close the screen, unbinding and deleting a camera, and when the
 * phone's Wi-Fi SSID leads to AP run mode being set. Replies arrive on other threads, so checks
 * after an action poll through Sim.await instead of asserting once.
 */
package com.dorrero.thecamhi.liteos;

import static com.dorrero.thecamhi.Sim.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.*;
import android.net.wifi.*;
import android.os.Looper;
import android.view.*;

import com.dorrero.R;
import com.dorrero.hichip.activity.RF.RFActivity;
import com.dorrero.thecamhi.Sim;
import com.dorrero.thecamhi.activity.EditCameraActivity;
import com.dorrero.thecamhi.base.TitleView;
import com.dorrero.thecamhi.bean.*;
import com.dorrero.thecamhi.main.MainActivity;
import com.dorrero.thecamhi.service.WakeUpDevService;
import com.hichip.sim.SimulatedCamera;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class OsAliveSettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Sim.reset();
    }

    /** A LiteOS camera whose 16744 block holds this account's share list (it reports 16826 too). */
    private static MyCamera camera(String uid, String pw) {
        MyCamera camera = Sim.camera(uid, pw, true, 16744, 16826);
        // 976 bytes with the list at offset 208 is the layout ShareListBlocksTest reads as
        // strPasswd. Storing it under 16745 makes the 16744 read return it, as it does there.
        byte[] block = new byte[976];
        byte[] list = (HiDataValue.mUserheadstr + HiDataValue.mUsermd5str + "|").getBytes();
        System.arraycopy(list, 0, block, 208, list.length);
        SimulatedCamera.get(uid).setBlock(16745, block);
        return camera;
    }

    private static OsAliveSettingActivity open(MyCamera camera) {
        return Sim.open(OsAliveSettingActivity.class, camera.getUid(), 0);
    }

    private static boolean rowsEnabled(OsAliveSettingActivity activity) {
        ViewGroup rows = activity.findViewById(R.id.ll_parent);
        // Only the first and last rows are checked, standing in for the rows between them.
        return rows.getChildAt(0).isEnabled() && rows.getChildAt(rows.getChildCount() - 1).isEnabled();
    }

    @Test
    public void sleepingCameraIsWokenBehindTheLoadingViewAndItsListShowsTheShareText() {
        MyCamera camera = camera("OSAL-000001-AAAAA", "pw123456");
        OsAliveSettingActivity activity = open(camera);
        View loading = activity.findViewById(R.id.rl_loading);
        View share = ((TitleView) activity.findViewById(R.id.title_top)).getRightText();
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertFalse(rowsEnabled(activity));
        assertEquals(View.GONE, share.getVisibility());

        Intent wake = shadowOf(app).getNextStartedService();
        assertEquals(WakeUpDevService.class.getName(), wake.getComponent().getClassName());
        assertEquals(camera.getUid(), wake.getStringExtra("uid"));
        // Robolectric records started services without running them, so the test builds the
        // IntentService and handles the intent itself; this wakes the camera, and the screen's
        // waits then complete.
        Robolectric.buildIntentService(WakeUpDevService.class, wake).create().handleIntent();
        await(() -> loading.getVisibility() == View.GONE);
        assertTrue(rowsEnabled(activity));
        await(() -> share.getVisibility() == View.VISIBLE);
    }

    @Test
    public void loginExitsByLevelAndDefaultPasswordAndWrongPasswordOpensEdit() {
        MyCamera shared = camera("OSAL-000002-AAAAA", "pw123456");
        shared.setDev_level(11);
        MyCamera fresh = camera("OSAL-000003-AAAAA", "admin");
        MyCamera wrong = camera("OSAL-000004-AAAAA", "pw123456");
        // Registering the uid again with the password "other" means the pw123456 the app holds no
        // longer matches.
        SimulatedCamera.register(wrong.getUid(), "other", true, false);
        String[] toasts = {"This camera was shared with you and cannot be shared again",
                "The camera still has its default password. Please change it.", "Wrong camera password"};
        MyCamera[] cameras = {shared, fresh, wrong};
        // Each camera gets a fresh screen; after connect, the screen must finish and leave the
        // toast at the same index.
        for (int i = 0; i < 3; i++) {
            OsAliveSettingActivity activity = open(cameras[i]);
            cameras[i].connect();
            await(activity::isFinishing);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (cameras[i] == wrong) {
                // Only the wrong-password case also opens EditCameraActivity for that uid.
                Sim.started(activity, EditCameraActivity.class, wrong.getUid());
            }
        }
    }

    @Test
    public void deleteUnbindsClearsTheListAndRemovesTheCamera() throws Exception {
        String token = Sim.account("13900000706", "OSAL-000005-AAAAA");
        MyCamera camera = camera("OSAL-000005-AAAAA", "pw123456");
        Sim.login(camera);
        OsAliveSettingActivity activity = open(camera);
        activity.findViewById(R.id.tv_rf).performClick();
        Sim.started(activity, RFActivity.class, camera.getUid());
        activity.findViewById(R.id.iv_rf).performClick();
        Sim.started(activity, RFActivity.class, camera.getUid());
        activity.findViewById(R.id.dev_unaccountanddel).performClick();
        Sim.confirm();
        // Deleting goes back to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so activities above it
        // in the task are dropped.
        assertTrue((Sim.started(activity, MainActivity.class, null).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // An all-zero 976-byte block means the share list was wiped on the camera.
        assertArrayEquals(new byte[976], SimulatedCamera.get(camera.getUid()).getBlock(16744));
        assertFalse(HiDataValue.CameraList.contains(camera));
        // The unbind reaches the account server asynchronously, so the device count is polled
        // until it is 0.
        await(() -> Sim.devices(token) == 0);
    }

    /**
     * Makes the phone appear connected to Wi-Fi with the given SSID, through the shadows of
     * ConnectivityManager and WifiManager.
     */
    private void wifi(String ssid) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    @Test
    public void runModeIsSetOnlyOnTheCamerasOwnWifi() {
        MyCamera camera = camera("OSAL-000006-AAAAA", "pw123456");
        wifi("IPCAM");
        open(camera);
        wifi("IPCAM-999999");
        open(camera);
        // Draining the main looper lets any queued run-mode request finish, so the "0" below shows
        // that none was sent for these two SSIDs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", SimulatedCamera.get(camera.getUid()).getRunMode());

        // IPCAM-000006 carries the uid's middle part, 000006; IPCAM alone and IPCAM-999999 do not.
        wifi("IPCAM-000006");
        open(camera);
        await(camera::getIsAPRunMode);
        assertEquals("1", SimulatedCamera.get(camera.getUid()).getRunMode());
    }
}
