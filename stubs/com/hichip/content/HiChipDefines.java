package com.hichip.content;

import com.hichip.tools.Packet;

/**
 * Stand-in for the camera SDK's parameter structures (the real SDK is not served). Each one is read
 * from a device reply's bytes; a missing or short reply leaves the rest zero. Ints are
 * little-endian. The share-list offsets follow the writers in ShareDeviceActivity and
 * AliveSettingActivity (the int 21 at byte 68 of the FTP blocks is the FTP port).
 */
public class HiChipDefines {

    static byte[] bytes(byte[] data, int offset, int len) {
        byte[] out = new byte[len];
        if (data != null && data.length > offset) {
            System.arraycopy(data, offset, out, 0, Math.min(len, data.length - offset));
        }
        return out;
    }

    static int int32(byte[] data, int offset) {
        byte[] b = bytes(data, offset, 4);
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    /**
     * FTP parameters, 456 bytes: u32Port at 68, strFilePath[256] at 200.
     */
    public static class HI_P2P_S_FTP_PARAM {
        public byte[] strFilePath;

        public HI_P2P_S_FTP_PARAM(byte[] data) {
            strFilePath = bytes(data, 200, 256);
        }
    }

    /**
     * FTP parameters (ext), 476 bytes: u32Port at 68, strFilePath[256] at 204.
     */
    public static class HI_P2P_S_FTP_PARAM_EXT {
        public byte[] strFilePath;

        public HI_P2P_S_FTP_PARAM_EXT(byte[] data) {
            strFilePath = bytes(data, 204, 256);
        }
    }

    /**
     * FTP parameters with 255-byte password, 732 bytes: u32Port at 68, strFilePath[256] at 460.
     */
    public static class HI_P2P_S_FTP_PARAM_EXT_NEWPWD255_EXT {
        public byte[] strFilePath;

        public HI_P2P_S_FTP_PARAM_EXT_NEWPWD255_EXT(byte[] data) {
            strFilePath = bytes(data, 460, 256);
        }
    }

    /**
     * E-mail parameters with 255-byte password, 976 bytes: strPasswd[256] at 208.
     */
    public static class HI_P2P_S_EMAIL_PARAM_NEWPWD255_EXT {
        public byte[] strPasswd;

        public HI_P2P_S_EMAIL_PARAM_NEWPWD255_EXT(byte[] data) {
            strPasswd = bytes(data, 208, 256);
        }
    }

    /**
     * Network parameters, 128 bytes: strIPAddr, strNetMask, strGateWay, strFDNSIP, 32 bytes each.
     */
    public static class HI_P2P_S_NET_PARAM {
        public byte[] strIPAddr;
        public byte[] strNetMask;
        public byte[] strGateWay;
        public byte[] strFDNSIP;

        public HI_P2P_S_NET_PARAM(byte[] data) {
            strIPAddr = bytes(data, 0, 32);
            strNetMask = bytes(data, 32, 32);
            strGateWay = bytes(data, 64, 32);
            strFDNSIP = bytes(data, 96, 32);
        }
    }

    /**
     * Device information (ext), 376 bytes: aszSystemModel[64] at 0, aszSystemName[64] at 64,
     * aszSystemSoftVersion[64] at 128, u32NetType at 192, sUserNum at 196, the 8-byte firmware date
     * (year high, year low, month, day, 4 more) at 368.
     */
    public static class HI_P2P_GET_DEV_INFO_EXT {
        public byte[] aszSystemModel;
        public byte[] aszSystemName;
        public byte[] aszSystemSoftVersion;
        public int u32NetType;
        public int sUserNum;

        public HI_P2P_GET_DEV_INFO_EXT(byte[] data) {
            aszSystemModel = bytes(data, 0, 64);
            aszSystemName = bytes(data, 64, 64);
            aszSystemSoftVersion = bytes(data, 128, 64);
            u32NetType = int32(data, 192);
            sUserNum = int32(data, 196);
        }
    }

    /**
     * Device information, 72 bytes: u32NetType at 0, sUserNum at 4, strSoftVer[64] at 8.
     */
    public static class HI_P2P_S_DEV_INFO {
        public int u32NetType;
        public int sUserNum;
        public byte[] strSoftVer;

        public HI_P2P_S_DEV_INFO(byte[] data) {
            u32NetType = int32(data, 0);
            sUserNum = int32(data, 4);
            strSoftVer = bytes(data, 8, 64);
        }
    }

    /**
     * Vendor, 64 bytes: strProduct[64] at 0.
     */
    public static class HI_P2P_S_VENDOR {
        public byte[] strProduct;

        public HI_P2P_S_VENDOR(byte[] data) {
            strProduct = bytes(data, 0, 64);
        }
    }

    /**
     * Firmware download order, 132 bytes: u32Channel at 0, the 128-byte address at 4.
     */
    public static class HI_P2P_S_SET_DOWNLOAD {
        public static byte[] parseContent(int channel, byte[] url) {
            byte[] out = new byte[132];
            System.arraycopy(Packet.intToByteArray_Little(channel), 0, out, 0, 4);
            System.arraycopy(url, 0, out, 4, Math.min(url.length, 128));
            return out;
        }
    }
}
