/*
 * Reads fixed-size fields from little-endian byte arrays. Each constructor goes through bytes, so
 * short or null input gives zero-filled fields instead of an exception.
 */
package com.dorrero.thecamhi.bean;

/**
 * LiteOS 设备的结构（小端）。
 */
public class OSCamHiDefines {

    static byte[] bytes(byte[] data, int offset, int len) {
        byte[] out = new byte[len];
        // If offset is at or past the end, or data is null, the result stays all zero; 2 bytes
        // read with len 4 give [d0, d1, 0, 0].
        if (data != null && data.length > offset) {
            System.arraycopy(data, offset, out, 0, Math.min(len, data.length - offset));
        }
        return out;
    }

    /**
     * 4G 信号强度，4 字节：u32SignalQuality。
     */
    public static class HI_P2P_S_SIGNAL_QUALITY {
        public int u32SignalQuality;

        public HI_P2P_S_SIGNAL_QUALITY(byte[] data) {
            byte[] b = bytes(data, 0, 4);
            // Assembles the value low byte first: bytes 0x10, 0, 0, 0 give 16. & 0xff stops sign
            // extension, and a top byte of 0x80 or above makes the int negative.
            u32SignalQuality = (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
        }
    }

    /**
     * 4G 模块版本，64 字节：sVersionNunber[64]。
     */
    public static class HI_P2P_S_VERSION_NO {
        public byte[] sVersionNunber;

        public HI_P2P_S_VERSION_NO(byte[] data) {
            // Always 64 bytes long, padded with zeros after whatever data held.
            sVersionNunber = bytes(data, 0, 64);
        }
    }

    /**
     * 云台配置，32 字节：sPtzVerNo[32]。
     */
    public static class HI_P2P_S_PTZ_CONFIG_PARAM {
        public byte[] sPtzVerNo;

        public HI_P2P_S_PTZ_CONFIG_PARAM(byte[] data) {
            sPtzVerNo = bytes(data, 0, 32);
        }
    }
}
