/*
 * Tests that each camera service, started through Robolectric as an IntentService with a "uid"
 * extra, acts on the matching MyCamera in HiDataValue.CameraList, which is backed by a
 * SimulatedCamera. The camera helper registers the simulated device under the same uid and
 * password. It also attaches a session listener that appends every reported state to states, and
 * awaitStates polls that list. setUp empties both the simulator registry and the camera list, so a
 * uid from an earlier test never matches. The QueryDevStatusService test subscribes this object on
 * the default EventBus to collect the QueryBean posts.
 */
package com.dorrero.thecamhi.service;

import android.app.IntentService;
import android.content.Intent;

import com.dorrero.thecamhi.bean.HiDataValue;
import com.dorrero.thecamhi.bean.MyCamera;
import com.dorrero.thecamhi.bean.QueryBean;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.control.HiCamera;
import com.hichip.sim.SimulatedCamera;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Each service started as the host starts it, with the "uid" extra, on a simulated camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraServicesTest {

    /**
     * A copy-on-write list, so awaitStates can read and compare it while the session callback
     * appends to it.
     */
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    /**
     * Filled by onQuery, which has the default EventBus thread mode and so runs on the posting
     * thread; the query test reads it right after start returns.
     */
    private final List<QueryBean> queries = new ArrayList<>();

    @Before
    public void setUp() {
        SimulatedCamera.clear();
        HiDataValue.CameraList.clear();
    }

    /**
     * The password, LiteOS and 4G flags given to the simulator are the same ones set on the
     * MyCamera, so a connect attempt can match the registered device.
     */
    private MyCamera camera(String uid, boolean liteOs, boolean is4G) {
        SimulatedCamera.register(uid, "pw123456", liteOs, is4G);
        MyCamera camera = new MyCamera("cam", uid, "pw123456");
        camera.mIsLiteOs = liteOs;
        camera.setIs_4G(is4G);
        // Only session states are kept; the IO control callback is left empty.
        camera.registerIOSessionListener(new ICameraIOSessionCallback() {
            @Override
            public void receiveSessionState(HiCamera c, int state) {
                states.add(state);
            }

            @Override
            public void receiveIOCtrlData(HiCamera c, int command, byte[] data, int result) {
            }
        });
        // The services look the camera up here by uid; the query test shows that an unlisted uid
        // gets no post.
        HiDataValue.CameraList.add(camera);
        return camera;
    }

    /**
     * Runs create, handleIntent and destroy in turn on the test thread, so onHandleIntent has
     * returned before start does; anything the camera reports later arrives asynchronously, hence
     * awaitStates.
     */
    private static void start(Class<? extends IntentService> service, String uid) {
        Intent intent = new Intent().putExtra("uid", uid);
        Robolectric.buildIntentService(service, intent).create().handleIntent().destroy();
    }

    private void awaitStates(Integer... expected) throws InterruptedException {
        // Polls at most 500 times at 10 ms, about 5 s, and stops as soon as as many states as
        // expected have come in. The whole list is then compared, so a wrong order or an extra
        // state also fails. For example, awaitStates(1, 4) waits for two entries.
        for (int i = 0; i < 500 && states.size() < expected.length; i++) {
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList(expected), states);
    }

    @Test
    public void wakeUpDevServiceWakesAndLogsInLiteOsCamera() throws Exception {
        MyCamera camera = camera("LITE-000001-AAAAA", true, false);

        start(WakeUpDevService.class, camera.getUid());

        awaitStates(1, 4);
        assertEquals(4, camera.getConnectState());
        assertTrue(SimulatedCamera.get(camera.getUid()).isAwake());
    }

    @Test
    public void wakeUpDevServiceConnects4GCameraOverTheCellularLink() throws Exception {
        // The 4G camera answers only the three-argument connect, and is not woken.
        MyCamera camera = camera("LITE-000002-AAAAA", true, true);

        start(WakeUpDevService.class, camera.getUid());

        awaitStates(1, 4);
        assertFalse(SimulatedCamera.get(camera.getUid()).isAwake());
    }

    @Test
    public void liteosConnectServiceLetsTheCameraGo() throws Exception {
        MyCamera camera = camera("LITE-000003-AAAAA", true, false);
        start(WakeUpDevService.class, camera.getUid());
        awaitStates(1, 4);

        // states is not cleared between the two starts, so the expected list keeps the earlier 1
        // and 4 before the new 0.
        start(LiteosConnectService.class, camera.getUid());

        awaitStates(1, 4, 0);
        assertEquals(0, camera.getConnectState());
        assertFalse(SimulatedCamera.get(camera.getUid()).isAwake());
    }

    @Subscribe
    public void onQuery(QueryBean bean) {
        queries.add(bean);
    }

    @Test
    public void queryDevStatusServicePostsQueryBeanOnlyForAListedCamera() {
        MyCamera camera = camera("LITE-000004-AAAAA", true, false);
        // Unregistered in finally, so the default bus never keeps this test object after the test.
        EventBus.getDefault().register(this);
        try {
            // An unknown uid comes first, so the single bean counted next can only come from the
            // listed camera.
            start(QueryDevStatusService.class, "LITE-999999-ZZZZZ");
            assertTrue(queries.isEmpty());

            start(QueryDevStatusService.class, camera.getUid());
            assertEquals(1, queries.size());
            assertSame(camera, queries.get(0).getCamera());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
