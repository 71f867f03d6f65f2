/*
 * Part of the stand-in backend (see ApiServer): encrypts buyer phone numbers the way the app's
 * CryptUtil decrypts them (AES with the key that the native stand-in, stubs/native/velvirex.c,
 * derives from CryptUtil's seed argument: FNV-1a 64 over its bytes, as 16 hex digits; Base64).
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PhoneCrypt {
    /** The argument CryptUtil hands the native library. */
    private static final String SEED = "CRYPT_SEED_PLACEHOLDER";

    static String key(String seed) {
        long h = 0xcbf29ce484222325L;
        for (byte b : seed.getBytes(StandardCharsets.UTF_8)) {
            h ^= b & 0xff;
            h *= 0x100000001b3L;
        }
        return String.format("%016x", h);
    }

    /** The number as the app receives it (null stays null). */
    public static String encrypt(String plain) {
        if (plain == null) return null;
        try {
            Cipher c = Cipher.getInstance("AES");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(SEED).getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
