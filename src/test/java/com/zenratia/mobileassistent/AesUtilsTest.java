package com.zenratia.mobileassistent;

import static org.junit.Assert.assertEquals;

import com.zenratia.mobileassistent.Utils.AesUtils;

import org.junit.Test;

/** The QR login payload: what the centre encrypts, the app decrypts with the same key. */
public class AesUtilsTest {
    private static final String KEY = "AES_KEY_PLACEHLD";

    @Test
    public void decryptsWhatTheCentreEncrypts() throws Exception {
        String json = "{\"ip\":\"127.0.0.1\",\"token\":\"t-1\",\"channel\":\"c-1\"}";
        String cipher = AesUtils.AESEncrypt(json, KEY);
        assertEquals(json, AesUtils.AESDecrypt(cipher, KEY));
    }

    @Test(expected = Exception.class)
    public void textThatIsNoPayloadFails() throws Exception {
        AesUtils.AESDecrypt("not a qr payload", KEY);
    }
}
