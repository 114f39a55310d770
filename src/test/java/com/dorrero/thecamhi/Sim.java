package com.dorrero.thecamhi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrero.thecamhi.bean.*;
import com.dorrero.thecamhi.tmjl.bean.*;
import com.dorrero.thecamhi.tmjl.net.bean.LoginUserInfo;
import com.dorrero.thecamhi.tmjl.net.service.HttpRequestFactory;
import com.dorrero.thecamhi.tmjl.utils.*;
import com.google.gson.Gson;
import com.hichip.sim.SimulatedCamera;

import org.junit.Assert;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import server.*;

/** Test support: simulated cameras in the app's list, the account stand-in, a bounded wait. */
public final class Sim {
    public static final String ME = "13900000700";

    /** A fresh app state, logged in as ME. */
    public static void reset() {
        SimulatedCamera.clear();
        HiDataValue.CameraList.clear();
        HiDataValue.groupListSave.clear();
        HiDataValue.groupListUse.clear();
        HiDataValue.userAccount_num = ME;
        HiDataValue.mUsermd5str = MD5Utils.md5(ME);
    }

    public static MyCamera camera(String uid, String pw, boolean liteOs, int... commands) {
        SimulatedCamera.register(uid, pw, liteOs, false, commands);
        MyCamera camera = new MyCamera("cam", uid, pw);
        camera.mIsLiteOs = liteOs;
        HiDataValue.CameraList.add(camera);
        return camera;
    }

    public static void login(MyCamera camera) {
        camera.connect();
        await(() -> camera.getConnectState() == 4);
    }

    /** Runs the main looper (its clock moving on) until done, at most 10 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens a screen for the camera uid, as the main screen does ("sharedev" as PictureFragment gives it). */
    public static <T extends Activity> T open(Class<T> screen, String uid, int sharedev) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("uid", uid).putExtra("sharedev", sharedev);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the screen that activity starts; checks its class and "uid" (when uid given). */
    public static Intent started(Activity activity, Class<?> screen, String uid) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
        if (uid != null) {
            Assert.assertEquals(uid, next.getStringExtra("uid"));
        }
        return next;
    }

    /** Presses "sure" on the NiftyDialogBuilder shown last (title, message, then cancel and sure). */
    public static void confirm() {
        ViewGroup dialog = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) dialog.getChildAt(2)).getChildAt(1).performClick();
    }

    private static <T> T call(Observable<T> observable) {
        TestObserver<T> observer = observable.test();
        await(() -> observer.valueCount() > 0);
        return observer.values().get(0);
    }

    /** A new account on the stand-in holding the device; its token is the app's. */
    public static String account(String number, String uid) throws Exception {
        AccountServer server = SharedServer.get();
        HttpRequestFactory api = HttpRequestFactory.getInstance();
        call(api.getCode(new Gson().toJson(new GetCodeBean("Mobile", number, "Reg", DateUtils.getDate()))));
        String token = call(api.regs(new Gson().toJson(new RegsBean(TokenUtils.getToken(number), number, MD5Utils.md5("pw"),
                MD5Utils.md5("pw"), server.lastCheckCode(number), DateUtils.getDate())))).getPackage().getUserToken();
        server.addDevice(number, uid, "cam", "admin", "pw");
        LoginUserInfo.getInstance().setToken(token);
        return token;
    }

    public static int devices(String token) {
        return call(HttpRequestFactory.getInstance().getDevList(new Gson().toJson(
                new ListAllUserDevBean(token, "1", "20", DateUtils.getDate())))).getPackage().getTotalCount();
    }
}
