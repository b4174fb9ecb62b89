/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding and returns it Base64-encoded, using
 * the secret's bytes as both the key and the IV.
 */
package support;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {

    public static String encrypt(String secret, String content) {
        byte[] result = null;
        try {
            Key key = createKey(secret);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV must be 16 bytes and the key 16, 24 or 32, so only a 16-byte secret satisfies
            // both; any other length makes init throw and the result empty.
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(secret.getBytes()));
            result = cipher.doFinal(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any failure the empty byte array encodes to an empty string.
        if (result == null) result = new byte[0];
        // trim removes the trailing newline that Base64.DEFAULT appends.
        return new String(Base64.encode(result, Base64.DEFAULT)).trim();
    }

    private static Key createKey(String secret) throws Exception {
        try {
            byte[] data = secret.getBytes();
            return new SecretKeySpec(data, "AES");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
}
