package kr.co.ixmenex.api;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

/**
 * The UserInfo header of every reward request: the device id, model and OS version, encrypted as
 * the request body is (AESUtil, key 2, 50 rounds); its IV travels in the header "r".
 */
public class HeaderValueUserInfo {
	private final Context context;

	public HeaderValueUserInfo(Context context) {
		this.context = context;
	}

	public JSONObject httpParam() throws Exception {
		JSONObject info = new JSONObject();
		info.put("device_id", ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
		info.put("model", Build.MODEL);
		info.put("os_version", Build.VERSION.RELEASE);
		return AESUtil.encrypt(info.toString(), 2, 50);
	}
}
