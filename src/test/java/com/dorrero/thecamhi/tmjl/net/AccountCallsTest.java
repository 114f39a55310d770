/*
 * Calls HttpRequestFactory directly against the AccountServer from SharedServer, through the real
 * request converter and its DES envelope. The tests cover register then login, the error code for
 * a wrong password, and a later login making an earlier token useless. await subscribes once and
 * runs the main looper, which the answers are observed on, until a value or an error arrives or 10
 * s pass. It rethrows the first error, so tests can catch the typed exceptions the factory
 * produces. register asks for a check code and reads it back from server.lastCheckCode before
 * calling regs.
 */
package com.dorrero.thecamhi.tmjl.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrero.thecamhi.tmjl.bean.DevInfo;
import com.dorrero.thecamhi.tmjl.bean.GetCodeBean;
import com.dorrero.thecamhi.tmjl.bean.ListAllUserDevBean;
import com.dorrero.thecamhi.tmjl.bean.LoginBean;
import com.dorrero.thecamhi.tmjl.bean.RegsBackInfo;
import com.dorrero.thecamhi.tmjl.bean.RegsBean;
import com.dorrero.thecamhi.tmjl.net.base.BaseEntity_T;
import com.dorrero.thecamhi.tmjl.net.exception.BaseErrorException;
import com.dorrero.thecamhi.tmjl.net.exception.LoginException;
import com.dorrero.thecamhi.tmjl.net.service.HttpRequestFactory;
import com.dorrero.thecamhi.tmjl.utils.DateUtils;
import com.dorrero.thecamhi.tmjl.utils.MD5Utils;
import com.dorrero.thecamhi.tmjl.utils.TokenUtils;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AccountServer;
import server.SharedServer;

/** HttpRequestFactory through the real converter and DES envelope against the account stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountCallsTest {
    /**
     * Set once per class in startServer.
     */
    private static AccountServer server;
    private final Gson gson = new Gson();

    @BeforeClass
    public static void startServer() throws Exception {
        server = SharedServer.get();
    }

    /** Waits for the one answer, running the main looper that transform observes on. */
    private static <T> T await(Observable<T> observable) throws Throwable {
        TestObserver<T> observer = observable.test();
        long end = System.currentTimeMillis() + 10000;
        // Stops on the first value, the first error or the 10 s limit. On timeout with nothing
        // received, the valueCount assertion below fails with 0.
        while (observer.valueCount() == 0 && observer.errorCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        if (observer.errorCount() > 0) {
            // The error is thrown as it is, so callers can catch BaseErrorException or
            // LoginException by type.
            throw observer.errors().get(0);
        }
        assertEquals(1, observer.valueCount());
        return observer.values().get(0);
    }

    private void register(String number, String psw) throws Throwable {
        HttpRequestFactory api = HttpRequestFactory.getInstance();
        await(api.getCode(gson.toJson(new GetCodeBean("Mobile", number, "Reg", DateUtils.getDate()))));
        // The check code the server issued for this number, which regs needs.
        String code = server.lastCheckCode(number);
        await(api.regs(gson.toJson(new RegsBean(TokenUtils.getToken(number), number, MD5Utils.md5(psw),
                MD5Utils.md5(psw), code, DateUtils.getDate()))));
    }

    private BaseEntity_T<RegsBackInfo> login(String number, String psw) throws Throwable {
        return await(HttpRequestFactory.getInstance().userLogin(
                gson.toJson(new LoginBean(number, MD5Utils.md5(psw), DateUtils.getDate()))));
    }

    @Test
    public void registeredUserLogsIn() throws Throwable {
        register("13800000001", "abc12345");
        // A successful login returns the user name and a non-empty token in its package.
        RegsBackInfo info = login("13800000001", "abc12345").getPackage();
        assertEquals("13800000001", info.getUserName());
        assertFalse(info.getUserToken().isEmpty());
    }

    @Test
    public void wrongPasswordFailsWithServerCode() throws Throwable {
        register("13800000002", "abc12345");
        try {
            login("13800000002", "abc123456");
            fail();
        } catch (BaseErrorException e) {
            // The server's wrong-password code reaches the caller as the exception's error code,
            // together with a non-empty message.
            assertEquals(AccountServer.CODE_WRONG_PASSWORD, e.getErrorCode());
            assertFalse(e.getMessage().isEmpty());
        }
    }

    @Test
    public void tokenOfAnEarlierLoginIsNoLongerValid() throws Throwable {
        register("13800000003", "abc12345");
        // Two logins in a row; only the token from the second is expected to stay valid.
        String oldToken = login("13800000003", "abc12345").getPackage().getUserToken();
        String newToken = login("13800000003", "abc12345").getPackage().getUserToken();
        // The device is added on the server side, so the newer token lists exactly this one
        // device.
        server.addDevice("13800000003", "HXAA-000001-ABCDE", "Door", "admin", "pw");

        DevInfo list = await(HttpRequestFactory.getInstance().getDevList(
                gson.toJson(new ListAllUserDevBean(newToken, "1", "20", DateUtils.getDate())))).getPackage();
        assertEquals(1, list.getTotalCount());
        assertEquals("HXAA-000001-ABCDE", list.getDvInfos().get(0).getUUID());
        try {
            // The same listing with the older token fails with LoginException.
            await(HttpRequestFactory.getInstance().getDevList(
                    gson.toJson(new ListAllUserDevBean(oldToken, "1", "20", DateUtils.getDate()))));
            fail();
        } catch (LoginException expected) {
        }
    }
}
