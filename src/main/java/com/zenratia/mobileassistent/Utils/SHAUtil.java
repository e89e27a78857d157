package com.zenratia.mobileassistent.Utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 ("SHA") digest of a text's UTF-8 bytes as lowercase hex; the login sends passwords in
 * this form.
 */
public class SHAUtil {

    public static String shaEncode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime provides SHA-1.
            throw new IllegalStateException(e);
        }
    }
}
