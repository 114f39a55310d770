/*
 * Checks how ShareDeviceActivity reads, edits and writes a share list kept in a simulated camera's
 * block, each test starting from Sim.reset. open seeds the block of a set command with
 * '|'-separated text, logs the camera in and starts the screen. names reads the displayed list
 * back from the adapter, and stored reads the camera's 16826 block as text. The tests cover five
 * block layouts, refused and accepted numbers, the ten-number limit, removal, a list owned by
 * another account, and a read that fails.
 */
package com.dorrero.thecamhi.activity.setting;

import static com.dorrero.thecamhi.Sim.await;
import static com.dorrero.thecamhi.Sim.started;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.*;

import com.dorrero.R;
import com.dorrero.hichip.activity.Share.ShareQRCodeActivity;
import com.dorrero.thecamhi.Sim;
import com.dorrero.thecamhi.bean.*;
import com.dorrero.thecamhi.main.MainActivity;
import com.dorrero.thecamhi.tmjl.utils.MD5Utils;
import com.hichip.sim.SimulatedCamera;
import com.hichip.tools.Packet;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** ShareDeviceActivity on a logged-in simulated camera, the list kept in the device's block. */
@RunWith(RobolectricTestRunner.class)
public class ShareDeviceActivityTest {
    private static final String A = "13800000011", B = "13800000012";
    private String head;

    @Before
    public void setUp() {
        Sim.reset();
        // Every list owned by ME begins with head; a list that begins otherwise is taken as
        // another account's, as listOfAnotherAccountMakesTheCameraSharedAndLeaves shows.
        head = HiDataValue.mUserheadstr + HiDataValue.mUsermd5str + "|";
    }

    /** A camera whose block (set command, length, text offset: the writer's layout) holds list. */
    private static ShareDeviceActivity open(String uid, int get, int set, int len, int at, String list) {
        // Only the 16744 layout registers a LiteOS camera.
        MyCamera camera = Sim.camera(uid, "pw123456", get == 16744, get);
        byte[] data = new byte[len];
        // The 256 and 976 layouts get no int; the other layouts get 21 at offset 68, the same int
        // the delete test expects in its 732-byte block.
        if (len != 256 && len != 976) {
            System.arraycopy(Packet.intToByteArray_Little(21), 0, data, 68, 4);
        }
        System.arraycopy(list.getBytes(), 0, data, at, list.length());
        SimulatedCamera.get(uid).setBlock(set, data);
        // Login comes before open so the screen's read reaches a connected camera;
        // failedReadLeavesForTheMainScreen skips both the seeding and the login.
        Sim.login(camera);
        return Sim.open(ShareDeviceActivity.class, uid, 0);
    }

    private static ShareDeviceActivity open(String uid, String list) {
        return open(uid, 16826, 16825, 256, 0, list);
    }

    /**
     * Builds each row from the adapter and appends its name and '|', so A and B give "A|B|" and an
     * empty list gives "", which the awaits treat as not loaded yet.
     */
    private static String names(ShareDeviceActivity activity) {
        ListView list = activity.findViewById(R.id.setting_share_list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_share_name)).getText()).append('|');
        }
        return names.toString();
    }

    private static String stored(String uid) {
        return Packet.getString(SimulatedCamera.get(uid).getBlock(16826));
    }

    private static void share(ShareDeviceActivity activity, String number) {
        ((EditText) activity.findViewById(R.id.et_username)).setText(number);
        activity.findViewById(R.id.share_Im_go1).performClick();
    }

    @Test
    public void listIsReadFromTheBlockOfTheSupportedCommand() {
        // get command, set command, block length, text offset
        int[][] layouts = {{16826, 16825, 256, 0}, {16746, 16747, 732, 460}, {16654, 16655, 476, 204},
                {28929, 28930, 456, 200}, {16744, 16745, 976, 208}};
        for (int[] l : layouts) {
            // The "abc" entry between A and B must not be shown: only A and B are expected, in
            // every layout.
            ShareDeviceActivity activity = open("SHAR-" + l[0] + "-AAAAA", l[0], l[1], l[2], l[3], head + A + "|abc|" + B + "|");
            await(() -> names(activity).length() > 0);
            assertEquals(A + "|" + B + "|", names(activity));
        }
        // A LiteOS camera keeps its list in 16744, also when it reports 16826.
        MyCamera lite = Sim.camera("SHAR-LITEOS-AAAAA", "pw123456", true, 16744, 16826);
        // The 976-byte block with text at 208, seeded under 16745, matches the 16744 row of
        // layouts.
        byte[] block = new byte[976];
        System.arraycopy((head + A + "|").getBytes(), 0, block, 208, head.length() + A.length() + 1);
        SimulatedCamera.get(lite.getUid()).setBlock(16745, block);
        Sim.login(lite);
        ShareDeviceActivity activity = Sim.open(ShareDeviceActivity.class, lite.getUid(), 0);
        await(() -> names(activity).length() > 0);
        assertEquals(A + "|", names(activity));
    }

    @Test
    public void shareRefusesBadNumbersThenWritesChecksAndShowsTheCode() {
        String uid = "SHAR-000001-AAAAA";
        ShareDeviceActivity activity = open(uid, head);
        // Waits until the camera's user_bind equals head, meaning the empty list has loaded,
        // before any share is tried.
        await(() -> HiDataValue.CameraList.get(0).getUser_bind().equals(head));
        String[][] refused = {{"", "Please enter the account"}, {"12345", "Not a valid mobile number"},
                {Sim.ME, "You cannot share a camera with yourself"}};
        for (String[] r : refused) {
            share(activity, r[0]);
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
        }
        share(activity, A);
        assertEquals(MD5Utils.md5(A), started(activity, ShareQRCodeActivity.class, uid).getStringExtra("share_username"));
        // An accepted number is appended after head with a trailing '|' and shows up at once in
        // the list.
        assertEquals(head + A + "|", stored(uid));
        assertEquals(A + "|", names(activity));
    }

    @Test
    public void eleventhNumberIsRefused() {
        // Adds ten 11-digit numbers, 13800000100 to 13800000109; each shows as 12 characters with
        // its '|', so a full list gives names a length of 120.
        StringBuilder ten = new StringBuilder(head);
        for (int i = 0; i < 10; i++) {
            ten.append("1380000010").append(i).append('|');
        }
        ShareDeviceActivity activity = open("SHAR-000002-AAAAA", ten.toString());
        await(() -> names(activity).length() == 120);
        share(activity, A);
        await(() -> "This camera is shared with as many accounts as it can be".equals(ShadowToast.getTextOfLatestToast()));
        // The refused eleventh number leaves the stored text exactly as seeded.
        assertEquals(ten.toString(), stored("SHAR-000002-AAAAA"));
    }

    @Test
    public void removingANumberWritesChecksAndRefreshes() {
        ShareDeviceActivity activity = open("SHAR-000003-AAAAA", head + A + "|" + B + "|");
        await(() -> names(activity).length() > 0);
        ListView list = activity.findViewById(R.id.setting_share_list);
        // Row 0 is A, so after the delete only B stays, both in the block and on screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_Imdel_go).performClick();
        await(() -> "Sharing stopped".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(head + B + "|", stored("SHAR-000003-AAAAA"));
        assertEquals(B + "|", names(activity));
    }

    @Test
    public void listOfAnotherAccountMakesTheCameraSharedAndLeaves() {
        ShareDeviceActivity activity = open("SHAR-000004-AAAAA", HiDataValue.mUserheadstr + MD5Utils.md5(A) + "|" + B + "|");
        started(activity, MainActivity.class, null);
        assertTrue(activity.isFinishing());
        // Finding another account's md5 in place of ME's sets the camera's level to 11 before the
        // screen leaves.
        assertEquals(11, HiDataValue.CameraList.get(0).getDev_level());
    }

    @Test
    public void failedReadLeavesForTheMainScreen() {
        // No block is seeded and the camera is never logged in, so the read fails and the screen
        // goes back to MainActivity with CLEAR_TOP.
        Sim.camera("SHAR-000005-AAAAA", "pw123456", false, 16826);
        ShareDeviceActivity activity = Sim.open(ShareDeviceActivity.class, "SHAR-000005-AAAAA", 0);
        Intent main = started(activity, MainActivity.class, null);
        assertTrue(activity.isFinishing() && (main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("Could not read the data from the camera", ShadowToast.getTextOfLatestToast());
    }
}
