/*
 * Encrypts a token with AES in CBC mode. The key comes from PBKDF2 over a password built from the
 * device and cube ids. Each call draws a fresh 20-byte salt, so each call uses its own key. The
 * salt and the cipher's IV are packed ahead of the ciphertext, so one Base64 string holds all a
 * decryptor needs.
 */
package im.rivers.backend.util;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class TokenEncryptor
{
	private Cipher cipher;
	private SecureRandom random;
	private IvParameterSpec iv;
	private char[] passwordChars;

	public TokenEncryptor(String deviceId, String cubeId) throws NoSuchAlgorithmException, NoSuchPaddingException
	{
		random = new SecureRandom();

		// One Cipher instance is reused across calls and re-initialized on each encrypt, so a
		// single encryptor should not be shared between threads.
		cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
		iv = generateIv();

		final char[] passwordChars = buildPassword(deviceId, cubeId);

		this.passwordChars = passwordChars;
	}

	/**
	 * encrypts token and returns base 64 version of encrypted token
	 *
	 * @param token token to encrypt
	 *
	 * @return Base64 of the salt, the IV and the ciphertext
	 */
	public String encrypt(String token)
	{
		try
		{
			byte[] salt = new byte[20];
			SecureRandom random = new SecureRandom();
			random.nextBytes(salt);

			// Derives a 256-bit key from the password and this call's salt using 2 iterations.
			KeySpec spec = new PBEKeySpec(passwordChars, salt, 2, 256);

			SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");

			SecretKey secretKey = skf.generateSecret(spec);
			SecretKeySpec keySpec = new SecretKeySpec(secretKey.getEncoded(), "AES");

			// Initialized without an IV, so the cipher makes a random one-block IV, read back
			// below for the output.
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);

			//Get the IV
			final byte[] iv = cipher.getParameters().getParameterSpec(IvParameterSpec.class).getIV();

			//Get Ciphertext
			final byte[] cipherText = cipher.doFinal(token.getBytes("UTF-8"));

			// Prepend the salt and IV to the ciphertext
			final byte[] ivAndSaladText = new byte[salt.length + iv.length + cipherText.length];
			// Output is salt (20 bytes), IV (16 bytes), then ciphertext. A 10-byte token pads to
			// 16 cipher bytes, so 52 bytes in all before Base64.
			System.arraycopy(salt, 0, ivAndSaladText, 0, salt.length);
			System.arraycopy(iv, 0, ivAndSaladText, salt.length, iv.length);
			System.arraycopy(cipherText, 0, ivAndSaladText, salt.length + iv.length, cipherText.length);

			//bas64 encoding encrypted text
			final String encryptedToken = Base64.encodeToString(ivAndSaladText, Base64.NO_WRAP);

			return encryptedToken;
		}
		catch (Exception e)
		{
			// Any failure is rethrown as is, checked exceptions included, so callers of encrypt
			// are not forced to catch them.
			throw sneakyThrow(e);
		}
	}

	private IvParameterSpec generateIv()
	{
		byte[] iv = random.generateSeed(20);
		random.setSeed(iv);
		byte[] bytes = new byte[20];
		random.nextBytes(bytes);
		iv = bytes;

		this.iv = new IvParameterSpec(iv);

		return this.iv;
	}

	private char[] buildPassword(String deviceId, String cubeId)
	{
		StringBuilder generateKEY = new StringBuilder();
		generateKEY.append(deviceId);
		generateKEY.append(":12#$56&*90:");
		generateKEY.append(cubeId);
		generateKEY.append(":12#$56&*90:android");

		// The password joins the device id, a fixed separator, the cube id, and a fixed suffix.
		return generateKEY.toString().toCharArray();
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
