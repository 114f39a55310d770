/*
 * Checks the rules of the helpers that the account calls rest on. The mobile rule accepts an
 * 11-digit number starting with 1 and refuses 10 digits, a leading 2 or an empty string. The
 * account password rule refuses letters only, digits only and a single letter. md5 equals toMd5
 * applied twice and is 13 uppercase hex characters, and empty input gives an empty string. DES,
 * the device-password coding and tokens are checked by round trips and shape.
 */
package com.dorrero.thecamhi.tmjl.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the helpers that the account calls rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

    @Test
    public void formatRules() {
        assertTrue(FormatUtils.isMobile("13812345678"));
        assertFalse(FormatUtils.isMobile("1381234567"));
        assertFalse(FormatUtils.isMobile("23812345678"));
        assertFalse(FormatUtils.isMobile(""));

        assertTrue(FormatUtils.mAccount_Pwd("abc12345"));
        assertFalse(FormatUtils.mAccount_Pwd("abcdefgh"));
        assertFalse(FormatUtils.mAccount_Pwd("12345678"));
        assertFalse(FormatUtils.mAccount_Pwd("a"));

        assertTrue(FormatUtils.isEmail("a.b@example.com"));
        assertFalse(FormatUtils.isEmail("a.b.example.com"));
    }

    @Test
    public void md5IsToMd5TwiceAs13UpperHexChars() {
        String md5 = MD5Utils.md5("abc12345");
        assertEquals(MD5Utils.toMd5(MD5Utils.toMd5("abc12345")), md5);
        assertTrue(md5.matches("[0-9A-F]{13}"));
        assertEquals("", MD5Utils.md5(""));
    }

    @Test
    public void desRoundTrip() {
        String json = "{\"UserName\":\"13812345678\",\"UserEncodePwd\":\"0A1B2C3D4E5F6\"}";
        String sealed = DesUtils.EncryptAsDoNet("CHANGEME", json);
        // The sealed text must hold no newline and must differ from the input, and decrypting it
        // with the same key gives the JSON back.
        assertFalse(sealed.contains("\n"));
        assertNotEquals(json, sealed);
        assertEquals(json, DesUtils.DecryptDoNet("CHANGEME", sealed));
    }

    @Test
    public void tokensAre13CharsAndDiffer() {
        String a = TokenUtils.getToken("13812345678");
        assertEquals(13, a.length());
        // Two calls for the same number give different tokens, so a token is not fixed by the
        // number alone.
        assertNotEquals(a, TokenUtils.getToken("13812345678"));
    }

    @Test
    public void devicePasswordRoundTrip() {
        String sealed = DevPswEncodeUtils.getEncodeDevPsw("HXAA-000001-ABCDE", "admin123");
        assertNotEquals("admin123", sealed);
        // Decoding with the same uid restores the device password.
        assertEquals("admin123", DevPswEncodeUtils.getDecodeDevPsw("HXAA-000001-ABCDE", sealed));
    }
}
