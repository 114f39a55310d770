/*
 * Packs values into fixed-size little-endian byte arrays, and holds a 32-byte address copied from
 * received bytes.
 */
package com.dorrero.thecamhi.bean;

import com.hichip.tools.Packet;

/**
 * 应用自己的设备结构（小端）。
 */
public class CamHiDefines {

    /**
     * 推送 token 信息，16 字节：u32Chn、u32SubId（推送状态）、u32Time（小时）、u32Type（1 注册，0 注销）。
     */
    public static class HI_P2P_ALARM_TOKEN_INFO {
        public static byte[] parseContent(int chn, int subId, int time, int type) {
            byte[] data = new byte[16];
            // Each int becomes 4 little-endian bytes through Packet, placed at offsets 0, 4, 8 and
            // 12.
            System.arraycopy(Packet.intToByteArray_Little(chn), 0, data, 0, 4);
            System.arraycopy(Packet.intToByteArray_Little(subId), 0, data, 4, 4);
            System.arraycopy(Packet.intToByteArray_Little(time), 0, data, 8, 4);
            System.arraycopy(Packet.intToByteArray_Little(type), 0, data, 12, 4);
            return data;
        }
    }

    /**
     * 报警推送地址，32 字节：szAlarmAddr[32]。
     */
    public static class HI_P2P_ALARM_ADDRESS {
        public byte[] szAlarmAddr = new byte[32];

        public HI_P2P_ALARM_ADDRESS(byte[] data) {
            if (data != null) {
                // Copies at most 32 bytes; shorter input leaves the rest 0, and null input leaves
                // all 32 zero.
                System.arraycopy(data, 0, szAlarmAddr, 0, Math.min(data.length, szAlarmAddr.length));
            }
        }

        public static byte[] parseContent(String address) {
            byte[] data = new byte[32];
            // getBytes uses the platform default charset, so the byte count can exceed the
            // character count.
            byte[] src = address.getBytes();
            // At most 31 bytes are copied, so the last byte always stays 0; a 40-byte address is
            // cut to its first 31.
            System.arraycopy(src, 0, data, 0, Math.min(src.length, data.length - 1));
            return data;
        }
    }
}
