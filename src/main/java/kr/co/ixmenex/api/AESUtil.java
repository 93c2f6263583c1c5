package kr.co.ixmenex.api;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reward protocol's encryption: AES/CBC/PKCS5Padding with a fresh random IV, under a 128-bit key
 * made from the protocol's passphrase and a key number by the given number of SHA-256 rounds. The
 * result holds the cipher text ("Value") and the IV ("IV"), both in Base64.
 */
public class AESUtil {
	private static final String PASSPHRASE = "ixmenex-cpe-reward:";

	/** The key for a key number and a number of rounds; the reward server makes the same to decrypt. */
	public static SecretKeySpec key(int keyNumber, int rounds) throws NoSuchAlgorithmException {
		MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
		byte[] key = (PASSPHRASE + keyNumber).getBytes(Charset.forName("UTF-8"));
		for (int i = 0; i < rounds; i++) {
			key = sha256.digest(key);
		}
		return new SecretKeySpec(key, 0, 16, "AES");
	}

	public static JSONObject encrypt(String text, int keyNumber, int rounds) throws InvalidKeyException, NoSuchAlgorithmException, InvalidParameterSpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key(keyNumber, rounds));
		byte[] iv = cipher.getParameters().getParameterSpec(IvParameterSpec.class).getIV();
		JSONObject result = new JSONObject();
		result.put("Value", Base64.encodeToString(cipher.doFinal(text.getBytes(Charset.forName("UTF-8"))), Base64.NO_WRAP));
		result.put("IV", Base64.encodeToString(iv, Base64.NO_WRAP));
		return result;
	}
}
