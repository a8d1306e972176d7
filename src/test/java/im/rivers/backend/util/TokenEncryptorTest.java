package im.rivers.backend.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The push token sent with the SMS code request: base64(salt20 | iv16 | ciphertext), decryptable
 * with the key derived from "{number}:12#$56&*90:{iso}:12#$56&*90:android".
 */
@RunWith(RobolectricTestRunner.class)
public class TokenEncryptorTest {

    private static String decrypt(String encrypted, String password) throws Exception {
        byte[] all = Base64.decode(encrypted, Base64.NO_WRAP);
        byte[] salt = Arrays.copyOfRange(all, 0, 20);
        byte[] iv = Arrays.copyOfRange(all, 20, 36);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 2, 256)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return new String(cipher.doFinal(Arrays.copyOfRange(all, 36, all.length)), "UTF-8");
    }

    @Test
    public void encryptedTokenDecryptsWithTheDocumentedPassword() throws Exception {
        TokenEncryptor encryptor = new TokenEncryptor("+15550100", "US");
        String first = encryptor.encrypt("push-token-123");
        String second = encryptor.encrypt("push-token-123");

        String password = "+15550100:12#$56&*90:US:12#$56&*90:android";
        assertEquals("push-token-123", decrypt(first, password));
        assertEquals("push-token-123", decrypt(second, password));
        // a fresh salt and IV each time
        assertNotEquals(first, second);
    }
}
