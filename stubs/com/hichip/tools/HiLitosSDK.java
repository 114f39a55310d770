package com.hichip.tools;

import android.os.Handler;
import android.os.Looper;

import com.hichip.sim.SimulatedCamera;

/**
 * Stand-in for the camera SDK's LiteOS local HTTP client (the real SDK is not served). No network:
 * the phone is on the access point of a LiteOS camera, and the first registered LiteOS
 * SimulatedCamera answers; the address and port are not contacted. The answer is posted to the
 * main thread, where the callers touch their views.
 */
public class HiLitosSDK {

    public interface ILitosResult {
        void onReceiveLitosResult(String strHttpReturnData, int errType, int nCmd, String strErrMsg);
    }

    private final ILitosResult callback;

    public HiLitosSDK(ILitosResult callback) {
        this.callback = callback;
    }

    public void HttpRequest(String ip, int port, String path, int connectTimeout, int receiveTimeout) {
        String answer = null;
        for (SimulatedCamera device : SimulatedCamera.all()) {
            if (device.isLiteOs()) {
                answer = device.answerHttp(path);
                break;
            }
        }
        final String data = answer;
        new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveLitosResult(
                data, data != null ? 0 : -1, 0, data != null ? "" : "no answer from " + ip + ":" + port));
    }
}
