/*
 * Keeps the new account's password, email and username in HubConstant, then raises the
 * register-done event. Only the username and email are written to the log; the password is not.
 */
package com.daldavel.hub.activity;

import com.daldavel.hub.api.CSHubType;
import com.daldavel.hub.internal.CSHubInternal;

class JoinSaveCredentialsRunnable implements Runnable {
	final ActivityJoinAdditional activity;
	private final String password;
	private final String email;
	private final String username;
	
	JoinSaveCredentialsRunnable(ActivityJoinAdditional activity, String password, String email, String username) {
		this.activity = activity;
		this.password = password;
		this.email = email;
		this.username = username;
	}

	@Override
	public void run() {
		HubConstant.setJoinTempPassword(password);
		HubConstant.setJoinTempEmail(email);
		HubConstant.setJoinTempUsername(username);
		CSHubInternal
				.log("mj",
						new StringBuilder().append(
								"ActivityJoinAdditional username : ")
								.append(this.username).append(" email : ")
								.append(this.email).toString());
		// Posted last, so anything handling the event can already read the stored values.
		HubConstant.postHandlerForEventCallback(
				CSHubType.HubEventType.HubEventType_LoginRegisterDone);
	}
}
