package com.hichip.system;

/**
 * Stand-in for the camera SDK's system switches (the real SDK is not served): DEBUG_MODE turns the
 * SDK's verbose log on.
 */
public class HiSystemValue {
    public static boolean DEBUG_MODE = false;
}
