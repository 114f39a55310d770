/*
 * Encrypts and decrypts text with DES in CBC mode with PKCS5 padding, and passes ciphertext around
 * as single-line Base64 strings. Both methods build the secret key and the IV from the same UTF-8
 * bytes of the caller's key. So a string made by EncryptAsDoNet decodes with DecryptDoNet only
 * under the identical key. Checked crypto and encoding failures are printed and turned into an
 * empty string instead of being thrown.
 */
package com.dorrero.thecamhi.tmjl.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加密
 */
public class DesUtils {
    /**
     * Public constant that callers can pass as the key; both methods take their key only through a
     * parameter.
     */
    public static final String desKey = "changeme";
    //加密
    public static String EncryptAsDoNet(String key, String trstring)
    {
        // The key bytes act as both DES key and IV. DESKeySpec needs at least 8 bytes and the CBC
        // IV must be exactly 8. A key of any other UTF-8 length therefore fails with a checked
        // exception, and the method returns "".
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF-8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(key.getBytes("UTF-8"));
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);//设置加密
            // The plaintext is converted with the platform default charset, not with UTF-8 like
            // the key.
            byte[] bytes = cipher.doFinal(trstring.getBytes());
            // Base64.DEFAULT wraps its output with line breaks; removing them gives one line.
            return new String(Base64.encode(bytes,Base64.DEFAULT)).replace("\n","");

        } catch (NoSuchAlgorithmException | NoSuchPaddingException | UnsupportedEncodingException |
                InvalidKeySpecException | InvalidKeyException | InvalidAlgorithmParameterException |
                BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
            return "";
        }
    }
    //解密
    public static String DecryptDoNet(String key, String trstring) {
        try {
            // The missing line breaks do not matter when decoding. Malformed Base64 raises
            // IllegalArgumentException, which the catch list below does not cover, so it
            // propagates to the caller.
            byte[] inputByte = Base64.decode(trstring.getBytes(),Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF-8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(key.getBytes("UTF-8"));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);//设置解密

            byte[] bytes = cipher.doFinal(inputByte);
            // Every backslash-quote pair in the decrypted text becomes a plain quote, e.g.
            // {\"a\":1} becomes {"a":1}.
            return new String(bytes).replace("\\\"","\"");

        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |
                UnsupportedEncodingException | InvalidKeySpecException |
                InvalidAlgorithmParameterException | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
            return "";
        }
    }
}
