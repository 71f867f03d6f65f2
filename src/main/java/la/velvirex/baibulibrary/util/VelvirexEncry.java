/*
 * Encrypts and decrypts strings with AES under a caller-supplied key and carries the ciphertext as
 * Base64 without line breaks.
 */
package la.velvirex.baibulibrary.util;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class VelvirexEncry {
	private static String ALGO = "AES";

	private static byte[] keyValue = "PLACEHOLDER_KEY".getBytes();

	public static void main(String[] arg) {
	}

	public static String encrypt(byte[] password, String Data) {
		// SecretKeySpec takes the bytes as given, so a key that is not 16, 24 or 32 bytes fails in
		// init and the method returns null.
		Key key = generateKey(password);
		String encryptedValue = "";
		try {
			Cipher c = Cipher.getInstance(ALGO);
			c.init(Cipher.ENCRYPT_MODE, key);
			// getBytes here and new String in decrypt both use the platform default charset, so
			// both sides must share it.
			byte[] encVal = c.doFinal(Data.getBytes());
			encryptedValue = Base64.encodeToString(encVal, Base64.NO_WRAP);
		} catch (Exception e) {
			encryptedValue = null;
			e.printStackTrace();
		}
		return encryptedValue;
	}

	public static String decrypt(byte[] password, String encryptedData) {
		Key key = generateKey(password);
		String decryptedValue = null;
		try {
			Cipher c = Cipher.getInstance(ALGO);
			c.init(Cipher.DECRYPT_MODE, key);
			byte[] decordedValue = Base64.decode(encryptedData, Base64.NO_WRAP);
			byte[] decValue = c.doFinal(decordedValue);
			decryptedValue = new String(decValue);
		} catch (Exception e) {
		}
		return decryptedValue;
	}

	private static Key generateKey() {
		Key key = new SecretKeySpec(keyValue, ALGO);
		return key;

	}

	private static Key generateKey(byte[] password) {
		Key key = new SecretKeySpec(password, ALGO);
		return key;

	}
}
