package com.hichip.tools;

/**
 * Stand-in for the camera SDK's byte helpers (the real SDK is not served).
 */
public class Packet {

    /**
     * The text up to the first 0 byte.
     */
    public static String getString(byte[] data) {
        int len = 0;
        while (len < data.length && data[len] != 0) {
            len++;
        }
        return new String(data, 0, len);
    }

    /**
     * The first len bytes as upper-case hex pairs separated by spaces, e.g. "07 E8 0C".
     */
    public static String getHex(byte[] data, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len && i < data.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", data[i] & 0xff));
        }
        return sb.toString();
    }

    public static byte[] intToByteArray_Little(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }
}
