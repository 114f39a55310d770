/*
 * Opens OsDeviceInfoActivity on a simulated LiteOS camera whose network, device, 4G and PTZ blocks
 * are filled by hand. It checks the fields shown and the online upgrade against a local account
 * server's firmware list. The update URL is pointed at that server through a system property
 * before each test, and the firmware version added there decides whether the upgrade dialog offers
 * new firmware or reports the device up to date.
 */
package com.dorrero.thecamhi.liteos;

import static com.dorrero.thecamhi.Sim.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorrero.R;
import com.dorrero.thecamhi.Sim;
import com.dorrero.thecamhi.bean.*;
import com.hichip.sim.SimulatedCamera;
import com.hichip.tools.Packet;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import server.*;

@RunWith(RobolectricTestRunner.class)
public class OsDeviceInfoActivityTest {
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        Sim.reset();
        server = SharedServer.get();
        // Set before any screen opens, so the upgrade check queries this server's /update/list.
        System.setProperty("dorrero.update_url", "http://127.0.0.1:" + server.getPort() + "/update/list");
    }

    private static void put(byte[] block, int at, String text) {
        // Copies text.length() bytes, which equals the byte count for the ASCII strings used here.
        System.arraycopy(text.getBytes(), 0, block, at, text.length());
    }

    /** A logged-in LiteOS camera answering with its network, device, 4G and PTZ blocks. */
    private static OsDeviceInfoActivity open(String uid, String version) {
        MyCamera camera = Sim.camera(uid, "pw123456", true, 16641, 16663, 65563, 65567, 65587, 18433);
        SimulatedCamera device = SimulatedCamera.get(uid);
        byte[] net = new byte[128];
        // Four strings at 32-byte steps; they show, in order, as IP address, subnet mask, gateway
        // and DNS.
        put(net, 0, "10.0.0.9");
        put(net, 32, "255.255.255.0");
        put(net, 64, "10.0.0.1");
        put(net, 96, "10.0.0.2");
        device.setBlock(16641, net);
        // The name at 64 and the model at 0 land in device_name_tv and device_type. Byte 192 set
        // to 1 is expected to show as Wi-Fi, and byte 196 as 2 user connections.
        byte[] info = new byte[376];
        put(info, 0, "IPC-L1");
        put(info, 64, "Door");
        put(info, 128, version);
        info[192] = 1;
        info[196] = 2;
        System.arraycopy(new byte[]{0x07, (byte) 0xE8, 12, 31, 1, 2, 3, 4}, 0, info, 368, 8);
        device.setBlock(16663, info);
        device.setBlock(65563, Packet.intToByteArray_Little(80));
        // Only the first line, EC200U, is expected in tv_4G_version.
        device.setBlock(65567, "EC200U\nbuild 7".getBytes());
        device.setBlock(65587, "PTZ-3".getBytes());
        Sim.login(camera);
        return Sim.open(OsDeviceInfoActivity.class, uid, 0);
    }

    private static String message(AlertDialog dialog) {
        // No dialog yet counts as an empty message, so await can poll before one appears.
        return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void fieldsFromRepliesThenNewerFirmwareIsSentToTheCamera() {
        server.addFirmware("V20.1.0.1.7", "http://127.0.0.1:" + server.getPort() + "/");
        OsDeviceInfoActivity activity = open("OSDI-000001-AAAAA", "V20.1.0.1.5");
        // 65587 (PTZ) is asked for last, on the 16663 reply
        await(() -> Sim.text(activity, R.id.tv_mic_date).endsWith("/PTZ-3"));
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.ip_address_tv, R.id.subnet_mask_tv, R.id.gateway_tv, R.id.dns_tv, R.id.device_name_tv,
                R.id.device_type, R.id.network_state_tv, R.id.user_connections_tv, R.id.software_version_tv,
                R.id.tv_mic_date, R.id.tv_single_quality, R.id.tv_4G_version}) {
            shown.append(Sim.text(activity, id)).append(',');
        }
        assertEquals("10.0.0.9,255.255.255.0,10.0.0.1,10.0.0.2,Door,IPC-L1,Wi-Fi,2,V20.1.0.1.5,2024123101020304/PTZ-3,80,EC200U,",
                shown.toString());

        activity.findViewById(R.id.tv_upgrade_online_settings).performClick();
        await(() -> message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("A new firmware"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MyCamera camera = HiDataValue.CameraList.get(0);
        // the reply to 18433 marks the camera as upgrading
        await(() -> camera.isSystemState == 3);
        // The order's text from offset 4 is the base URL given to addFirmware, followed by
        // firmware/V20.1.0.1.7.bin.
        byte[] order = SimulatedCamera.get(camera.getUid()).getBlock(18433);
        assertEquals("http://127.0.0.1:" + server.getPort() + "/firmware/V20.1.0.1.7.bin",
                Packet.getString(Arrays.copyOfRange(order, 4, order.length)));
    }

    @Test
    public void upToDateDeviceGetsTheNewestDialog() {
        server.addFirmware("V30.1.0.1.5", "http://127.0.0.1:" + server.getPort() + "/");
        OsDeviceInfoActivity activity = open("OSDI-000002-AAAAA", "V30.1.0.1.5");
        // Waits until the version is shown, so the upgrade click comes after the device info
        // reply.
        await(() -> Sim.text(activity, R.id.software_version_tv).length() > 0);
        activity.findViewById(R.id.tv_upgrade_online_settings).performClick();
        await(() -> message(ShadowAlertDialog.getLatestAlertDialog()).equals("The firmware is up to date"));
    }
}
