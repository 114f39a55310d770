/*
 * Writes one share list into a simulated camera in five block layouts and reads each one back
 * through its get command. Each reply call sends a command and takes the next callback from the
 * shared replies queue, so commands must go strictly one at a time. block builds the written
 * bytes; HiChipDefines reply structures parse the bytes read back, except for the 256-byte layout,
 * which is read as a plain string.
 */
package com.dorrero.thecamhi.activity.setting;

import com.dorrero.thecamhi.bean.HiDataValue;
import com.dorrero.thecamhi.bean.MyCamera;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;
import com.hichip.sim.SimulatedCamera;
import com.hichip.tools.Packet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * The share list written in each layout of ShareDeviceActivity.HiSendSetAccount is read back by
 * the reply structure its get command is parsed with.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareListBlocksTest {

    /**
     * Filled from the camera's callback threads and drained by the test thread; each entry is
     * {command, data, result}.
     */
    private final BlockingQueue<Object[]> replies = new LinkedBlockingQueue<>();

    private byte[] reply(MyCamera camera, int command, byte[] data) throws InterruptedException {
        camera.sendIOCtrl(command, data);
        // Waits at most five seconds; on timeout poll returns null and the next line ends the test
        // with a NullPointerException.
        Object[] reply = replies.poll(5, TimeUnit.SECONDS);
        assertEquals(command, reply[0]);
        assertEquals(0, reply[2]);
        return (byte[]) reply[1];
    }

    /**
     * The writer's layout: the int 21 at 68 (not in 256 and 976), the text at textAt.
     */
    private static byte[] block(int len, int textAt, String list) {
        byte[] data = new byte[len];
        // Only the 256- and 976-byte layouts skip the int. For block(732, 460, list), bytes 68 to
        // 71 hold 21 little-endian, the text starts at 460, and everything else stays zero.
        if (len != 256 && len != 976) {
            System.arraycopy(Packet.intToByteArray_Little(21), 0, data, 68, 4);
        }
        byte[] bt = list.getBytes();
        System.arraycopy(bt, 0, data, textAt, bt.length);
        return data;
    }

    @Test
    public void everyLayoutRoundTripsThroughTheCamera() throws Exception {
        SimulatedCamera.clear();
        // The five trailing numbers are the same five get commands read back below.
        SimulatedCamera.register("AAAA-000001-BBBBB", "pw", false, false, 16826, 16746, 16654, 28929, 16744);
        MyCamera camera = new MyCamera("cam", "AAAA-000001-BBBBB", "pw");
        camera.registerIOSessionListener(new ICameraIOSessionCallback() {
            @Override
            public void receiveSessionState(HiCamera c, int state) {
                // A session reaching state 4 queues a marker whose command, -1, matches no real
                // command, so connect can be waited on through the same queue.
                if (state == 4) {
                    replies.add(new Object[]{-1, null, 0});
                }
            }

            @Override
            public void receiveIOCtrlData(HiCamera c, int command, byte[] data, int result) {
                replies.add(new Object[]{command, data, result});
            }
        });
        camera.connect();
        // Consumes that marker; left in the queue, it would be taken by the first reply call and
        // fail its command check.
        replies.poll(5, TimeUnit.SECONDS);
        String list = HiDataValue.mUserheadstr + "0123456789abcdef0123456789abcdef|13800000000|";

        reply(camera, 16825, block(256, 0, list));
        assertEquals(list, Packet.getString(reply(camera, 16826, null)));

        reply(camera, 16747, block(732, 460, list));
        assertEquals(list, Packet.getString(new HiChipDefines.HI_P2P_S_FTP_PARAM_EXT_NEWPWD255_EXT(reply(camera, 16746, null)).strFilePath));

        reply(camera, 16655, block(476, 204, list));
        assertEquals(list, Packet.getString(new HiChipDefines.HI_P2P_S_FTP_PARAM_EXT(reply(camera, 16654, null)).strFilePath));

        reply(camera, 28930, block(456, 200, list));
        assertEquals(list, Packet.getString(new HiChipDefines.HI_P2P_S_FTP_PARAM(reply(camera, 28929, null)).strFilePath));

        reply(camera, 16745, block(976, 208, list));
        assertEquals(list, Packet.getString(new HiChipDefines.HI_P2P_S_EMAIL_PARAM_NEWPWD255_EXT(reply(camera, 16744, null)).strPasswd));
    }
}
