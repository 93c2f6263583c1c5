package kr.co.ixmenex.api;

import java.util.Map;

/** The RESULT_CODE of a reward server reply: positive when the server accepted the request. */
public class NetworkResult {
	private final int code;

	private NetworkResult(int code) {
		this.code = code;
	}

	public static NetworkResult fromMap(Map result) {
		return new NetworkResult(Integer.parseInt((String) result.get("RESULT_CODE")));
	}

	public int getCode() {
		return code;
	}
}
