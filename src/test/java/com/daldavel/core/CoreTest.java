/*
 * Checks four core utilities under Robolectric: the Base64 codec, the password cipher, the digest
 * helper and the common data store. Each test stands alone with fixed inputs.
 */
package com.daldavel.core;

import static org.junit.Assert.*;

import android.content.Context;

import com.daldavel.codec.Base64Codec;
import com.daldavel.core.crypto.CipherUtil;
import com.daldavel.core.crypto.DigestUtil;
import com.daldavel.core.storage.CommonDataStore;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	@Test
	public void base64CodecRoundTripsAndRejectsBadInput() throws Exception {
		// Five bytes is not a multiple of three, so the encoding ends in one '=' pad. The 0xfe and
		// 0xff bytes produce the '/' character.
		byte[] bytes = {0, 1, 2, (byte) 0xfe, (byte) 0xff};
		String text = Base64Codec.encode(bytes);
		assertEquals("AAEC/v8=", text);
		assertArrayEquals(bytes, Base64Codec.decode(text));
		try {
			// '*' is outside the alphabet, and any exception counts as the refusal.
			Base64Codec.decode("AB*D");
			fail("a character outside the alphabet is accepted");
		} catch (Exception expected) {
		}
	}

	@Test
	public void cipherUtilDecryptsOnlyWithThePassword() {
		byte[] source = "a secret line".getBytes(StandardCharsets.UTF_8);
		byte[] encrypted = CipherUtil.encrypt("AES", "pass", source);
		assertFalse(Arrays.equals(source, encrypted));
		assertArrayEquals(source, CipherUtil.decrypt("AES", "pass", encrypted));
		// With the wrong password the result only has to differ from the source, so a null result
		// also passes.
		assertFalse(Arrays.equals(source, CipherUtil.decrypt("AES", "other", encrypted)));
		assertArrayEquals(encrypted, CipherUtil.decodeString(CipherUtil.encodeToString(encrypted)));
	}

	@Test
	public void digestUtilGivesTheKnownVector() {
		// The standard MD5 of "abc", in lowercase hex.
		assertEquals("900150983cd24fb0d6963f7d28e17f72",
				DigestUtil.digestHex("abc".getBytes(StandardCharsets.US_ASCII), "MD5"));
	}

	@Test
	public void commonDataStoreLoadsWhatItSaved() {
		Context context = RuntimeEnvironment.getApplication();
		CommonDataStore.set("MacAddress", "00:11:22:33:44:55");
		CommonDataStore.save(context);
		// remove drops the entry from memory, and load then brings it back from what save wrote.
		CommonDataStore.remove("MacAddress");
		assertNull(CommonDataStore.get("MacAddress"));
		CommonDataStore.load(context);
		assertEquals("00:11:22:33:44:55", CommonDataStore.get("MacAddress"));
	}
}
