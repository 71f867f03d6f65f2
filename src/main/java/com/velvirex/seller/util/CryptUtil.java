/*
 * Encrypts and decrypts strings through VelvirexEncry with one static key, and hands back the
 * input unchanged whenever the library throws or returns null.
 */
package com.velvirex.seller.util;

import la.velvirex.app.baibuencrypt.VelvirexEngine;
import la.velvirex.baibulibrary.util.VelvirexEncry;

/**
 * 加密/解密
 */
public class CryptUtil {
    /**
     * Computed once when the class loads. Its bytes serve as the key for both directions, so both
     * methods depend on it staying the same.
     */
    private static String password = VelvirexEngine.getCrypt("CRYPT_SEED_PLACEHOLDER");

    /**
     * 解密，失败时返回原文
     *
     * @param encryptedMsg
     * @return
     */
    public static String deCrypt(String encryptedMsg) {
        // Callers cannot tell a failed decryption from plaintext, because both cases return the
        // input string.
        try {
            String messageAfterDecrypt = VelvirexEncry.decrypt(password.getBytes(), encryptedMsg);
            if (messageAfterDecrypt != null) {
                return messageAfterDecrypt;
            }
        } catch (Exception e) {
            return encryptedMsg;
        }
        return encryptedMsg;
    }

    /**
     * 加密，失败时返回原文
     *
     * @param content
     * @return
     */
    public static String enCrypt(String content) {
        try {
            String messageAfterEncrypt = VelvirexEncry.encrypt(password.getBytes(), content);
            if (messageAfterEncrypt != null) {
                return messageAfterEncrypt;
            }
        } catch (Exception e) {
            return content;
        }
        return content;
    }
}
