/*
 * Drives the account screens end to end under Robolectric against the AccountServer from
 * SharedServer: login, register, forgotten password, my account, version info and the
 * expired-session path. The small helpers type into views, click, and wait by advancing the main
 * looper's clock through await; toastAfter, started and call all build on await. account creates a
 * user directly through HttpRequestFactory, using the check code the server last issued, so that
 * tests which are not about registering can skip the screens. State lives in static fields
 * (HiDataValue, HiSystemValue, SimulatedCamera) and in the server, so tearDown resets the statics.
 * Each test uses its own phone number, so the accounts on the server never collide.
 */
package com.dorrero.thecamhi.tmjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorrero.R;
import com.dorrero.thecamhi.activity.setting.LogManagementActivity;
import com.dorrero.thecamhi.base.CrashApplication;
import com.dorrero.thecamhi.base.DatabaseManager;
import com.dorrero.thecamhi.base.TitleView;
import com.dorrero.thecamhi.bean.HiDataValue;
import com.dorrero.thecamhi.bean.MyCamera;
import com.dorrero.thecamhi.main.MainActivity;
import com.dorrero.thecamhi.main.WebViewActivity;
import com.dorrero.thecamhi.tmjl.bean.GetCodeBean;
import com.dorrero.thecamhi.tmjl.bean.LoginBean;
import com.dorrero.thecamhi.tmjl.bean.RegsBean;
import com.dorrero.thecamhi.tmjl.net.base.AppManager;
import com.dorrero.thecamhi.tmjl.net.base.BaseSubscriber;
import com.dorrero.thecamhi.tmjl.net.exception.LoginException;
import com.dorrero.thecamhi.tmjl.net.service.HttpRequestFactory;
import com.dorrero.thecamhi.tmjl.utils.DateUtils;
import com.dorrero.thecamhi.tmjl.utils.MD5Utils;
import com.dorrero.thecamhi.tmjl.utils.TokenUtils;
import com.google.gson.Gson;
import com.hichip.sdk.HiChipSDK;
import com.hichip.sim.SimulatedCamera;
import com.hichip.system.HiSystemValue;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AccountServer;
import server.SharedServer;

/** The account jobs through the real screens, against the account stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Set once in startServer and read for the check codes it issued and for its error codes.
     */
    private static AccountServer server;
    private static final Gson gson = new Gson();
    /**
     * Every RegisterActivity that openRegister builds, so that tearDown can pause each one.
     */
    private final List<ActivityController<RegisterActivity>> registers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = SharedServer.get();
    }

    @After
    public void tearDown() throws InterruptedException {
        // onPause stops the check-code countdown, a timer thread that would outlive the test
        for (ActivityController<RegisterActivity> c : registers) {
            c.pause();
        }
        // A short wait, then draining the main looper, so work posted before the pause runs now
        // and not inside a later test.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        // These statics are set by the version-info, account and camera tests and would otherwise
        // carry over to the next test.
        HiSystemValue.DEBUG_MODE = false;
        HiDataValue.shareIsOpen = false;
        HiDataValue.CameraList.clear();
        SimulatedCamera.clear();
    }

    /** Runs the main looper (50 ms of its clock a step) until done, for at most 1000 steps. */
    private static void await(BooleanSupplier done) {
        // The condition is checked before each step, so one that is already true returns without
        // moving the clock. The assertion fails at step 1000, after 50 s of looper time. The 5 ms
        // real sleep lets background threads such as network calls progress, which advancing the
        // looper clock alone does not do.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static String toastAfter(Runnable action) {
        // The count is taken before the action, so a toast from an earlier step is never mistaken
        // for the answer.
        int shown = ShadowToast.shownToastCount();
        action.run();
        await(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next screen that {@code from} starts, waiting for it. */
    private static Intent started(Activity from, Class<?> screen) {
        // A one-element array, because the lambda can only assign into an effectively final
        // holder. Each getNextStartedActivity call consumes one recorded start, so repeated calls
        // to started see successive screens.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Subscribes with a TestObserver, waits for a value or an error, fails on any error and
     * returns the first value.
     */
    private static <T> T call(Observable<T> o) {
        TestObserver<T> t = o.test();
        await(() -> t.valueCount() + t.errorCount() > 0);
        t.assertNoErrors();
        return t.values().get(0);
    }

    /** An account made on the server, without the screens. */
    private static void account(String number, String psw) {
        HttpRequestFactory api = HttpRequestFactory.getInstance();
        // Asks for a "Reg" code first, because the regs call below needs the code the server has
        // just issued for this number.
        call(api.getCode(gson.toJson(new GetCodeBean("Mobile", number, "Reg", DateUtils.getDate()))));
        // The MD5 of the password is sent both as the password and as its confirmation.
        call(api.regs(gson.toJson(new RegsBean(TokenUtils.getToken(number), number, MD5Utils.md5(psw),
                MD5Utils.md5(psw), server.lastCheckCode(number), DateUtils.getDate()))));
    }

    private static LoginActivity typeLogin(String user, String psw) {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        type(a, R.id.et_username, user);
        type(a, R.id.et_psw, psw);
        return a;
    }

    /**
     * A refusal means a toast and no started screen; the toast text is returned so the caller can
     * match it to a message.
     */
    private static String loginRefused(String user, String psw) {
        LoginActivity a = typeLogin(user, psw);
        String toast = toastAfter(() -> click(a, R.id.tv_confirm));
        assertNull(shadowOf(a).getNextStartedActivity());
        return toast;
    }

    private static void loginOk(String user, String psw) {
        LoginActivity a = typeLogin(user, psw);
        click(a, R.id.tv_confirm);
        // Success means MainActivity starts with type "login".
        assertEquals("login", started(a, MainActivity.class).getStringExtra("type"));
    }

    private RegisterActivity openRegister(String type) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // "register" opens through the title bar's right text; any other type goes through the
        // forgotten-password link.
        if (type.equals("register")) {
            ((TitleView) login.findViewById(R.id.title_top)).getRightText().performClick();
        } else {
            click(login, R.id.tv_forget_psw);
        }
        Intent intent = started(login, RegisterActivity.class);
        assertEquals(type, intent.getStringExtra("type"));
        // Robolectric only records the started intent, so the RegisterActivity is built here from
        // that same intent.
        registers.add(Robolectric.buildActivity(RegisterActivity.class, intent).setup());
        return registers.get(registers.size() - 1).get();
    }

    private static String getCode(RegisterActivity reg, String number) {
        type(reg, R.id.et_username, number);
        // Returns the toast the get-code button produces: success, or a refusal such as an
        // existing or unknown number.
        return toastAfter(() -> click(reg, R.id.tv_get_code));
    }

    private static void fillRegister(RegisterActivity reg, String code, String psw) {
        type(reg, R.id.et_code, code);
        type(reg, R.id.et_psw, psw);
        type(reg, R.id.et_confirm_psw, psw);
    }

    @Test
    public void registerNewNumberSavesSessionAndOpensMain() {
        RegisterActivity reg = openRegister("register");
        // The agreement checkbox is visible in register mode; the reset mode hides it.
        assertTrue(reg.findViewById(R.id.cb_is_backstage).isShown());
        assertEquals(str(R.string.get_code_success), getCode(reg, "13755550001"));
        TextView getCode = reg.findViewById(R.id.tv_get_code);
        // the 120 s countdown has begun on the button
        await(() -> getCode.getText().toString().matches("1[01][0-9]"));
        // The button stays unclickable while the countdown runs.
        assertFalse(getCode.isClickable());

        fillRegister(reg, server.lastCheckCode("13755550001"), "abc12345");
        ((CheckBox) reg.findViewById(R.id.cb_is_backstage)).setChecked(true);
        click(reg, R.id.tv_confirm);
        assertEquals("login", started(reg, MainActivity.class).getStringExtra("type"));
        // Registering saves the number, the MD5 password, a token, a user id and the logged-in
        // flag in the "cache" preferences.
        SharedPreferences cache = reg.getSharedPreferences("cache", 0);
        assertEquals("13755550001", cache.getString("userAccount_num", null));
        assertEquals(MD5Utils.md5("abc12345"), cache.getString("accountPsw", null));
        assertFalse(cache.getString("HiuserToken", "").isEmpty());
        assertFalse(cache.getString("userId", "").isEmpty());
        assertTrue(cache.getBoolean("userAccountlogin", false));
        assertEquals("13755550001", HiDataValue.userAccount_num);
        // The new account can then log in through the login screen.
        loginOk("13755550001", "abc12345");
    }

    @Test
    public void registerRefusals() {
        account("13755550002", "abc12345");
        RegisterActivity reg = openRegister("register");
        // Asking for a code for a number that is already registered is refused with user_exsit.
        assertEquals(str(R.string.user_exsit), getCode(reg, "13755550002"));
        // Confirm with the agreement unchecked is refused before the code is looked at.
        assertEquals(str(R.string.checkboxhit), toastAfter(() -> click(reg, R.id.tv_confirm)));

        // A fresh number gets a code, but a different code is then submitted.
        getCode(reg, "13755550003");
        fillRegister(reg, "not-the-code", "abc12345");
        ((CheckBox) reg.findViewById(R.id.cb_is_backstage)).setChecked(true);
        // The server's error code is used as an index into net_error_msg to find the toast text.
        String[] net = reg.getResources().getStringArray(R.array.net_error_msg);
        assertEquals(net[AccountServer.CODE_WRONG_CHECK_CODE], toastAfter(() -> click(reg, R.id.tv_confirm)));
        // A refused registration starts no screen.
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void agreementLinksOpenWebView() {
        RegisterActivity reg = openRegister("register");
        click(reg, R.id.tv_user_agreement);
        Intent agreement = started(reg, WebViewActivity.class);
        // Each link starts WebViewActivity with a title extra and a webUrl extra.
        assertEquals(str(R.string.about_user_agreement), agreement.getStringExtra("title"));
        assertEquals("http://www.vendor.example/service_en.html", agreement.getStringExtra("webUrl"));
        click(reg, R.id.tv_privacy_agreement);
        Intent privacy = started(reg, WebViewActivity.class);
        assertEquals(str(R.string.about_user_privacy), privacy.getStringExtra("title"));
        assertEquals("http://www.vendor.example/privacy_en.html", privacy.getStringExtra("webUrl"));
    }

    @Test
    public void loginChecksAndWrongPassword() {
        account("13755550004", "abc12345");
        // Each row holds a user, a password and the expected message id: empty user, empty
        // password, bad mobile, 7 characters (too short), 25 characters (too long), letters only
        // and digits only.
        Object[][] cases = {
                {"", "abc12345", R.string.username_not_empty},
                {"13755550004", "", R.string.psw_not_empty},
                {"12345", "abc12345", R.string.not_right_mobile},
                {"13755550004", "abc1234", R.string.psw_too_short8},
                {"13755550004", "abc1234567890123456789012", R.string.psw_too_long24},
                {"13755550004", "abcdefgh", R.string.acount_userpwd},
                {"13755550004", "12345678", R.string.acount_userpwd},
        };
        for (Object[] c : cases) {
            // The user and password are joined into the assertion message, so a failure names the
            // row.
            assertEquals(c[0] + "/" + c[1], str((Integer) c[2]), loginRefused((String) c[0], (String) c[1]));
        }
        String[] net = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.net_error_msg);
        // A well-formed but wrong password is answered by the server, and its wrong-password code
        // picks the message from net_error_msg.
        assertEquals(net[AccountServer.CODE_WRONG_PASSWORD], loginRefused("13755550004", "abc12346"));
        loginOk("13755550004", "abc12345");
    }

    @Test
    public void forgotPasswordSetsNewPassword() {
        account("13755550005", "abc12345");
        RegisterActivity reg = openRegister("reset_psw");
        // In reset_psw mode the agreement checkbox is hidden.
        assertFalse(reg.findViewById(R.id.cb_is_backstage).isShown());
        // A number that was never registered is refused with user_not_regis.
        assertEquals(str(R.string.user_not_regis), getCode(reg, "13755550099"));
        assertEquals(str(R.string.get_code_success), getCode(reg, "13755550005"));
        fillRegister(reg, server.lastCheckCode("13755550005"), "new12345");
        assertEquals(str(R.string.modify_psw_success), toastAfter(() -> click(reg, R.id.tv_confirm)));
        // A successful reset toasts modify_psw_success and finishes the screen.
        assertTrue(reg.isFinishing());
        // Afterwards the old password is refused and only the new one logs in.
        loginRefused("13755550005", "abc12345");
        loginOk("13755550005", "new12345");
    }

    /**
     * Creates the account, logs in, and opens MyAccountActivity, whose title's third child shows
     * the number in parentheses.
     */
    private static MyAccountActivity myAccount(String number, String psw) {
        account(number, psw);
        loginOk(number, psw);
        MyAccountActivity a = Robolectric.setupActivity(MyAccountActivity.class);
        TitleView title = a.findViewById(R.id.title_top);
        assertEquals("(" + number + ")", ((TextView) title.getChildAt(2)).getText().toString());
        return a;
    }

    /**
     * Registers a simulated camera that is neither LiteOS nor 4G, stores it in the database
     * through the activity and in CameraList, connects, and waits for connect state 4.
     */
    private static MyCamera connectedCamera(Activity a, String uid) {
        SimulatedCamera.register(uid, "pw123456", false, false);
        MyCamera camera = new MyCamera("cam", uid, "pw123456");
        camera.saveInDatabase(a);
        HiDataValue.CameraList.add(camera);
        camera.connect();
        await(() -> camera.getConnectState() == 4);
        return camera;
    }

    private static void sure() {
        // The newest dialog must be showing; its positive button confirms the action.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void myAccountChangesPassword() {
        MyAccountActivity a = myAccount("13755550006", "abc12345");
        click(a, R.id.rl_reset_psw);
        ResetPswActivity reset = Robolectric.buildActivity(ResetPswActivity.class,
                started(a, ResetPswActivity.class)).setup().get();
        // The reset screen comes with the account number already filled in.
        assertEquals("13755550006", ((TextView) reset.findViewById(R.id.et_username)).getText().toString());
        type(reset, R.id.et_old_psw, "abc12345");
        type(reset, R.id.et_new_psw, "new12345");
        type(reset, R.id.et_confirm_psw, "new12345");
        click(reset, R.id.tv_confirm);
        // Changing the password sends the user back to LoginActivity.
        started(reset, LoginActivity.class);
        loginRefused("13755550006", "abc12345");
        loginOk("13755550006", "new12345");
    }

    @Test
    public void myAccountLogsOut() {
        MyAccountActivity a = myAccount("13755550007", "abc12345");
        MyCamera camera = connectedCamera(a, "ACCT-000007-AAAAA");
        click(a, R.id.tv_login_out);
        sure();
        // Logging out opens login, disconnects the camera to state 0 and empties CameraList. It
        // also stores "0" as the account number and removes the saved password.
        started(a, LoginActivity.class);
        await(() -> camera.getConnectState() == 0);
        assertTrue(HiDataValue.CameraList.isEmpty());
        assertEquals("0", a.getSharedPreferences("cache", 0).getString("userAccount_num", null));
        assertFalse(a.getSharedPreferences("cache", 0).contains("accountPsw"));
    }

    @Test
    public void myAccountDeletesAccount() {
        MyAccountActivity a = myAccount("13755550008", "abc12345");
        MyCamera camera = connectedCamera(a, "ACCT-000008-AAAAA");
        click(a, R.id.rl_delete_user);
        sure();
        started(a, LoginActivity.class);
        await(() -> camera.getConnectState() == 0);
        // The device row is removed on its own schedule, so the query is polled;
        // try-with-resources closes each cursor.
        await(() -> {
            try (Cursor c = new DatabaseManager(a).getReadableDatabase().rawQuery(
                    "SELECT uid FROM device WHERE uid = ?", new String[]{camera.getUid()})) {
                return c.getCount() == 0;
            }
        });
        // Deleting the account empties the whole "cache" preference file.
        assertTrue(a.getSharedPreferences("cache", 0).getAll().isEmpty());
        String[] net = a.getResources().getStringArray(R.array.net_error_msg);
        // A later login to the deleted account gets the server's no-account message.
        assertEquals(net[AccountServer.CODE_NO_ACCOUNT], loginRefused("13755550008", "abc12345"));
    }

    @Test
    public void versionInfoShowsVersionsAndOpensLogs() {
        ActivityController<VersionInfoActivity> c = Robolectric.buildActivity(VersionInfoActivity.class).setup();
        VersionInfoActivity a = c.get();
        TextView version = a.findViewById(R.id.app_version_tv);
        assertEquals("1.0", version.getText().toString());
        assertEquals(HiChipSDK.getSDKVersion(), ((TextView) a.findViewById(R.id.txt_SDK_version)).getText().toString());
        // Nine taps on the version leave sharing off; the tenth turns it on.
        for (int i = 0; i < 9; i++) {
            version.performClick();
        }
        assertFalse(HiDataValue.shareIsOpen);
        version.performClick();
        assertTrue(HiDataValue.shareIsOpen);

        TextView logs = ((TitleView) a.findViewById(R.id.title_top)).getRightText();
        assertEquals(View.GONE, logs.getVisibility());
        // Only ACTION_DOWN is sent and no UP, so the press stays held while the clock moves.
        version.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // After 4900 ms of press, no screen has started yet; 200 ms more, 5100 ms in total, opens
        // the log screen and turns DEBUG_MODE on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        started(a, LogManagementActivity.class);
        assertTrue(HiSystemValue.DEBUG_MODE);
        // The log button's visibility is updated on pause and resume, not at once.
        c.pause().resume();
        assertEquals(View.VISIBLE, logs.getVisibility());
        logs.performClick();
        started(a, LogManagementActivity.class);
        // A new VersionInfoActivity also shows the button, because DEBUG_MODE is a static that
        // persists until tearDown.
        VersionInfoActivity again = Robolectric.setupActivity(VersionInfoActivity.class);
        assertEquals(View.VISIBLE, ((TitleView) again.findViewById(R.id.title_top)).getRightText().getVisibility());
    }

    @Test
    public void expiredSessionShowsDialogThatOpensLogin() {
        account("13755550009", "abc12345");
        loginOk("13755550009", "abc12345");
        // a login elsewhere: the token this app holds is no longer valid
        call(HttpRequestFactory.getInstance().userLogin(gson.toJson(
                new LoginBean("13755550009", MD5Utils.md5("abc12345"), DateUtils.getDate()))));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Opening MainActivity makes a call with the stale token; the resulting dialog shows
        // login_timeout, and its negative button opens login.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(str(R.string.login_timeout), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        started(main, LoginActivity.class);

        // With no screen left, login opens from the application, in a new task.
        AppManager.getInstance().killAllActivity();
        // An anonymous subscriber with empty handlers, whose onError is fed a LoginException
        // directly.
        String toast = toastAfter(() -> new BaseSubscriber<Object>() {
            @Override protected void _onNext(Object o) {
            }

            @Override protected void _onError(String error_msg) {
            }
        }.onError(new LoginException("token")));
        assertEquals(str(R.string.login_timeout), toast);
        // With every activity killed, login is started from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void newStartKnowsTheAccount() {
        account("13755550010", "abc12345");
        loginOk("13755550010", "abc12345");
        // The statics are blanked and the application's onCreate is run again; it restores the
        // number and sets mUsermd5str to the MD5 of the number.
        HiDataValue.userAccount_num = "";
        HiDataValue.mUsermd5str = "";
        ((CrashApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals("13755550010", HiDataValue.userAccount_num);
        assertEquals(MD5Utils.md5("13755550010"), HiDataValue.mUsermd5str);
    }
}
