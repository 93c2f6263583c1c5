/*
 * Sign-up field checks each return "00000" when the field passes and their own code otherwise; the
 * one-argument constructor turns codes 10001 to 10004 into their messages.
 */
package com.daldavel.hub.activity;

/**
 * A sign-up input or server check that failed: an error code ("00000" means none) and the message
 * to show.
 */
public class HubException extends Exception {
	private final String errorCode;
	private final String errorMessage;

	public HubException(String code) {
		// Any other code gets a generic text, e.g. "20005" gives "Error 20005".
		this(code, code.equals("10001") ? "Enter a valid email address."
				: code.equals("10002") ? "The password must be 4 to 20 characters."
				: code.equals("10003") ? "The nickname must be 2 to 20 letters, digits or _."
				: code.equals("10004") ? "Enter a valid age."
				: "Error " + code);
	}

	public HubException(String code, String msg) {
		super(msg);
		this.errorCode = code;
		this.errorMessage = msg;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public static String getErrorCodeWithEmail(String email) {
		return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "00000" : "10001";
	}

	public static String getErrorCodeWithPassword(String password) {
		return password != null && password.length() >= 4 && password.length() <= 20 ? "00000" : "10002";
	}

	public static String getErrorCodeWithUsername(String username) {
		// \w allows letters, digits and _, from 2 to 20 of them.
		return username != null && username.matches("\\w{2,20}") ? "00000" : "10003";
	}

	public static String getErrorCodeWithAge(String age) {
		// Matching 1 to 3 digits first keeps parseInt from throwing; "0" matches but fails the > 0
		// test.
		return age != null && age.matches("\\d{1,3}") && Integer.parseInt(age) > 0 ? "00000" : "10004";
	}
}
