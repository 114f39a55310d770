/*
 * Exercises the path to and through the main screen: launching through splash to login,
 * registering and logging in against a local account server, and the camera list MainActivity
 * builds from the account's devices. It also covers CameraFragment's settings entry for each kind
 * of camera and its LiteOS query timer. Answers and camera states come from other threads, so
 * await pumps the main looper until a condition holds, and call waits for an Observable's first
 * result. setUp clears SimulatedCamera and CameraList so each test starts with no simulated
 * cameras and an empty list.
 */
package com.dorrero.thecamhi.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrero.R;
import com.dorrero.host.AppHost;
import com.dorrero.thecamhi.activity.setting.AliveSettingActivity;
import com.dorrero.thecamhi.base.DatabaseManager;
import com.dorrero.thecamhi.bean.HiDataValue;
import com.dorrero.thecamhi.bean.MyCamera;
import com.dorrero.thecamhi.liteos.OsAliveSettingActivity;
import com.dorrero.thecamhi.service.QueryDevStatusService;
import com.dorrero.thecamhi.tmjl.LoginActivity;
import com.dorrero.thecamhi.tmjl.bean.GetCodeBean;
import com.dorrero.thecamhi.tmjl.bean.RegsBean;
import com.dorrero.thecamhi.tmjl.net.service.HttpRequestFactory;
import com.dorrero.thecamhi.tmjl.utils.DateUtils;
import com.dorrero.thecamhi.tmjl.utils.DevPswEncodeUtils;
import com.dorrero.thecamhi.tmjl.utils.MD5Utils;
import com.dorrero.thecamhi.tmjl.utils.TokenUtils;
import com.google.gson.Gson;
import com.hichip.sim.SimulatedCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import server.AccountServer;
import server.SharedServer;

/** The main screen as the app reaches it: login, the account's cameras, their rows and LiteOS timers. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        SimulatedCamera.clear();
        HiDataValue.CameraList.clear();
    }

    /** Runs the main looper until the condition holds (answers and camera states arrive from other threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of idle plus a 10 ms sleep, about ten seconds, before the final
        // assertion fails the test.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T> void call(Observable<T> observable) throws InterruptedException {
        TestObserver<T> observer = observable.test();
        // test() subscribes at once; the wait ends on the first value or an error, and an error
        // then fails the test.
        await(() -> observer.valueCount() + observer.errorCount() > 0);
        observer.assertNoErrors();
    }

    @Test
    public void launcherReachesLoginThroughSplashAndMain() {
        // launch must return the splash screen, and settle must carry the app on to LoginActivity.
        AppHost host = new AppHost();
        assertTrue(host.launch() instanceof Splash1Activity);
        host.settle();

        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void loginListsTheAccountsCamerasAndATapLogsOneIn() throws Exception {
        AccountServer server = SharedServer.get();
        String number = "13900000021", psw = "abc12345", uid = "MAIN-000001-AAAAA";
        Gson gson = new Gson();
        HttpRequestFactory api = HttpRequestFactory.getInstance();
        // Requesting a Reg code makes the server hold a check code, which lastCheckCode reads back
        // for the registration.
        call(api.getCode(gson.toJson(new GetCodeBean("Mobile", number, "Reg", DateUtils.getDate()))));
        call(api.regs(gson.toJson(new RegsBean(TokenUtils.getToken(number), number, MD5Utils.md5(psw),
                MD5Utils.md5(psw), server.lastCheckCode(number), DateUtils.getDate()))));
        SimulatedCamera.register(uid, "cam12345", false, false);
        // The server is given only the encoded password; the getPassword assertion below shows the
        // app turns it back into cam12345.
        server.addDevice(number, uid, "Door", "admin", DevPswEncodeUtils.getEncodeDevPsw(uid, "cam12345"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(number);
        ((EditText) login.findViewById(R.id.et_psw)).setText(psw);
        login.findViewById(R.id.tv_confirm).performClick();
        await(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        // MainActivity is built from this exact intent, so the type extra "login" reaches it.
        assertEquals("login", next.getStringExtra("type"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        await(() -> main.findViewById(R.id.lv_camera) != null);
        assertEquals(1, HiDataValue.CameraList.size());
        MyCamera camera = HiDataValue.CameraList.get(0);
        assertEquals(uid, camera.getUid());
        assertEquals("cam12345", camera.getPassword());
        try (Cursor c = new DatabaseManager(main).getReadableDatabase()
                .rawQuery("SELECT nickname FROM device WHERE uid = ?", new String[]{uid})) {
            assertTrue(c.moveToFirst());
            assertEquals("Door", c.getString(0));
        }

        ListView list = main.findViewById(R.id.lv_camera);
        // Robolectric does not lay out ListView rows by itself; populateItems creates them from
        // the adapter so that getChildAt works.
        shadowOf(list).populateItems();
        assertEquals("Door", ((TextView) list.getChildAt(0).findViewById(R.id.tv_camera_name)).getText().toString());
        assertEquals("Disconnected", ((TextView) list.getChildAt(0).findViewById(R.id.tv_camera_state)).getText().toString());
        // The row tap starts the connection; the row is rebuilt on each poll until it reads
        // Online, which matches connect state 4.
        shadowOf(list).performItemClick(0);
        await(() -> {
            shadowOf(list).populateItems();
            return "Online".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_camera_state)).getText().toString());
        });
        assertEquals(4, camera.getConnectState());
        // Ends the session that the row tap opened.
        camera.disconnect(1);
    }

    /** Hosts a CameraFragment on the cameras now in CameraList. */
    private static ActivityController<Activity> cameraFragment() {
        // commitNow attaches the fragment synchronously, so its list exists when this returns; the
        // cameras must already be in CameraList.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        host.get().getFragmentManager().beginTransaction().add(android.R.id.content, new CameraFragment()).commitNow();
        return host;
    }

    @Test
    public void settingEntryOpensTheSettingsScreenOfTheCamerasKind() {
        MyCamera lite = new MyCamera("Lite", "MAIN-000002-AAAAA", "pw");
        lite.mIsLiteOs = true;
        HiDataValue.CameraList.add(lite);
        HiDataValue.CameraList.add(new MyCamera("Plain", "MAIN-000003-AAAAA", "pw"));
        Activity host = cameraFragment().get();
        ListView list = host.findViewById(R.id.lv_camera);
        shadowOf(list).populateItems();

        // Row order follows CameraList: row 0 is the LiteOS camera and row 1 the plain one.
        list.getChildAt(0).findViewById(R.id.iv_camera_setting).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(OsAliveSettingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(lite.getUid(), intent.getStringExtra("uid"));
        list.getChildAt(1).findViewById(R.id.iv_camera_setting).performClick();
        intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AliveSettingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("MAIN-000003-AAAAA", intent.getStringExtra("uid"));
        // A fresh CameraFragment can cancel the timer started by the hosted one, so the timers are
        // not held per instance.
        new CameraFragment().cancelTimer(lite);
    }

    @Test
    public void liteOsTimerQueriesEvery20sUntilCancelled() {
        MyCamera lite = new MyCamera("Lite", "MAIN-000004-AAAAA", "pw");
        lite.mIsLiteOs = true;
        HiDataValue.CameraList.add(lite);
        cameraFragment();
        CameraFragment other = new CameraFragment();
        // A new instance already reports the timer that the hosted fragment started for lite.
        assertTrue(other.getliteosTimerFlags(lite));

        // Nineteen seconds start nothing; the twentieth brings the first QueryDevStatusService
        // start for lite's uid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent query = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(QueryDevStatusService.class.getName(), query.getComponent().getClassName());
        assertEquals(lite.getUid(), query.getStringExtra("uid"));

        other.cancelTimer(lite);
        assertFalse(other.getliteosTimerFlags(lite));
        // After cancelTimer, forty more seconds, two full periods, start no query.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
