package com.hichip.callback;

import com.hichip.control.HiCamera;

/**
 * Stand-in for the camera SDK's session callback (the real SDK is not served). Both calls come on
 * the SDK's own background thread.
 */
public interface ICameraIOSessionCallback {

    /**
     * state: 0 disconnected, 1 connecting, 2 connected, 3 wrong password, 4 logged in.
     */
    void receiveSessionState(HiCamera camera, int state);

    /**
     * result 0 is success; data is the device's parameter block for a get command.
     */
    void receiveIOCtrlData(HiCamera camera, int command, byte[] data, int result);
}
