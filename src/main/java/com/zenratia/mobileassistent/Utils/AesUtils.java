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
        String ciphertext = Base64.getEncoder().encodeToString(ciphertextByte);
        return ciphertext;

    }
    public static String AESDecrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        //读到的base64数据  解码到原始数据
        byte[] ciphertextByte = cipher.doFinal(java.util.Base64.getDecoder().decode(data));
        String ciphertext = new String(ciphertextByte);
        return ciphertext;
    }
}
