package com.zenratia.mobileassistent.Utils;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密和解密
 */
public class AesUtils {
    public static String AESEncrypt(String data, String key) throws Exception{
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(),"AES");
        cipher.init(Cipher.ENCRYPT_MODE,secretKeySpec);
        byte[] ciphertextByte = cipher.doFinal(data.getBytes());
        return Base64.getEncoder().encodeToString(ciphertextByte);

    }
    public static String AESDecrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        //读到的base64数据  解码到原始数据
        byte[] plaintextByte = cipher.doFinal(Base64.getDecoder().decode(data));
        return new String(plaintextByte);
    }
}
