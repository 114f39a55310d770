/*
 * Encrypts and decrypts a device login password through HiChipSDK's AES calls, using a key derived
 * from the device id. Both methods build the same key and pass the key and password bytes to the
 * SDK along with a 2048-byte output buffer. They then read the result back as a trimmed string.
 * Decoding therefore reverses encoding only for the same device id.
 */
package com.dorrero.thecamhi.tmjl.utils;

import com.hichip.sdk.HiChipSDK;
import com.dorrero.thecamhi.tmjl.net.utils.LogUtils;

/**
 * 设备登录密码加密工具类
 */
public class DevPswEncodeUtils {

    public static String getEncodeDevPsw(String devId,String tempPsw){
        LogUtils.d("加密----加密前的密码");
        //加密
        //---第一步拿到key
        StringBuilder stringBuilder = new StringBuilder().append(devId).append("camhit");
        // The key is the device id followed by the suffix, with hyphens stripped, e.g. "AB-12"
        // gives "AB12camhit".
        String key = stringBuilder.toString().replace("-","");
        LogUtils.d("加密----key");
        //----key和密码转成byte[]数组
        int length = 2048;
        byte[] keyBytes = key.getBytes();
        byte[] password = tempPsw.getBytes();
        byte[] encryptBytes = new byte[length];
        //---调用加密接口
        HiChipSDK.Aes_EncryptAndKey(keyBytes, keyBytes.length, password, password.length, encryptBytes);
        // The buffer starts zero-filled, and trim() drops the zero bytes after the result because
        // it removes every leading or trailing char at or below U+0020. It also removes real
        // trailing spaces.
        tempPsw = new String(encryptBytes).trim();
        LogUtils.d("加密----加密后的密码");
        return tempPsw;
    }
    public static String getDecodeDevPsw(String devId,String tempPsw){
        LogUtils.d("解密----原始设备加密密码");
        //解密
        //---第一步拿到key
        StringBuilder stringBuilder = new StringBuilder().append(devId).append("camhit");
        // Derived exactly as in getEncodeDevPsw; the two must stay identical for decoding to work.
        String key = stringBuilder.toString().replace("-","");
        LogUtils.d("加密----key");
        //----key和密码转成byte[]数组
        int length = 2048;
        byte[] keyBytes = key.getBytes();
        byte[] password = tempPsw.getBytes();
        byte[] encryptBytes = new byte[length];
        //---调用解密接口
        HiChipSDK.Aes_DecryptAndKey(keyBytes, keyBytes.length, password, password.length, encryptBytes);
        tempPsw = new String(encryptBytes).trim();
        LogUtils.d("解密----解密后的设备密码");
        return tempPsw;
    }
}
