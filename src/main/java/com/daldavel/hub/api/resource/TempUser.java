package com.daldavel.hub.api.resource;

/**
 * The temporary (guest) account of this device, if one was made; none is made in this build, so
 * it reports none.
 */
public class TempUser {
	private static final TempUser instance = new TempUser();

	private String uniqueUserId;
	private boolean lock;

	public static TempUser getInstance() {
		return instance;
	}

	public boolean isExist() {
		return uniqueUserId != null;
	}

	public boolean isLock() {
		return lock;
	}

	public String getUniqueUserId() {
		return uniqueUserId;
	}
}
