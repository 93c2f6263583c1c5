package kr.co.ixmenex.api;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Settings shared by the reward classes: the test flag set through IxmenexCpeReward.setIsTest, and
 * the Base64 form in which each field of a request is written.
 */
public class PrefInfos {
	public static boolean isTest = false;

	public static String encodeB64(String text) {
		return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}
}
