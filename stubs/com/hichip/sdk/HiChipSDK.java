package com.hichip.sdk;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the camera SDK's entry class (the real SDK is not served). Its AES pair is real
 * AES-128 keyed by the MD5 of the key bytes; the cipher text is written into the output buffer as
 * Base64 text, so the caller's trim() gives it back as a string.
 */
public class HiChipSDK {

    public static String getSDKVersion() {
        return "stand-in 1.0";
    }

    public static int Aes_EncryptAndKey(byte[] key, int keyLen, byte[] in, int inLen, byte[] out) {
        return crypt(Cipher.ENCRYPT_MODE, key, keyLen, in, inLen, out);
    }

    public static int Aes_DecryptAndKey(byte[] key, int keyLen, byte[] in, int inLen, byte[] out) {
        return crypt(Cipher.DECRYPT_MODE, key, keyLen, in, inLen, out);
    }

    private static int crypt(int mode, byte[] key, int keyLen, byte[] in, int inLen, byte[] out) {
        try {
            byte[] aesKey = MessageDigest.getInstance("MD5").digest(Arrays.copyOf(key, keyLen));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(aesKey, "AES"));
            byte[] data = Arrays.copyOf(in, inLen);
            byte[] result = mode == Cipher.ENCRYPT_MODE
                    ? Base64.getEncoder().encode(cipher.doFinal(data))
                    : cipher.doFinal(Base64.getDecoder().decode(data));
            if (result.length > out.length) {
                return -1;
            }
            System.arraycopy(result, 0, out, 0, result.length);
            return result.length;
        } catch (Exception e) {
            return -1;
        }
    }
}
