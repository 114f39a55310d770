package com.hichip.push;

/**
 * Stand-in for the camera SDK's push binding (the real SDK is not served). No push service runs
 * here, so nothing creates one; it only holds the push server address a binding would give.
 */
public class HiPush {
    private final String pushServer;

    public HiPush(String pushServer) {
        this.pushServer = pushServer;
    }

    public String getPushServer() {
        return pushServer;
    }
}
