/*
 * Extends User with a session key, a did value, a temp flag and a FriendsManager that is created
 * with this user as its owner. A read/write lock guards the two avatar bitmaps. The getters take
 * the read lock, and setAvatarBitmapFromServer holds the write lock across both fetches, so
 * readers wait until both are done.
 */
package com.daldavel.hub.api.resource;

import android.graphics.Bitmap;

import com.daldavel.hub.httpclient.HttpClient;
import com.daldavel.hub.httpclient.RosemaryHttp;
import com.daldavel.hub.internal.CSHubInternal;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CurrentUser extends User {
	/**
	 * A non-fair lock that guards only the avatar bitmap fields; the session values and the temp
	 * flag are not guarded by it.
	 */
	private final ReadWriteLock rwLock = new ReentrantReadWriteLock(false);
	private final Lock readLock = rwLock.readLock();
	private final Lock writeLock = rwLock.writeLock();

	public String sessionkey;
	public String did;

	private boolean temp = false;
	private FriendsManager friendsManager;

	public CurrentUser() {
		initFriendsManager();
		// Both values start as empty strings rather than null.
		this.sessionkey = new String();
		this.did = new String();
	}

	public CurrentUser(boolean isTemp) {
		this.temp = isTemp;
		initFriendsManager();
		this.sessionkey = new String();
		this.did = new String();
	}

	private void initFriendsManager() {
		this.friendsManager = new FriendsManager(this);
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public CurrentUser getClone() {
		CurrentUser cloneUser = null;
		try {
			// If cloning is refused, the exception is swallowed and null is returned, so callers
			// have to check the result.
			cloneUser = (CurrentUser) this.clone();
		} catch (CloneNotSupportedException e) {
		}

		return cloneUser;
	}

	public FriendsManager getFriendsManager() {
		return friendsManager;
	}

	public Bitmap getPriavatarBitmap() {
		readLock.lock();
		try {
			return this.bmp_privavatar;
		} finally {
			readLock.unlock();
		}
	}

	public Bitmap getPubavatarBitmap() {
		readLock.lock();
		try {
			return this.bmp_pubavatar;
		} finally {
			readLock.unlock();
		}
	}

	public boolean isTemp() {
		return this.temp;
	}

	public void setAvatarBitmapFromServer() {
		writeLock.lock();
		try {
			CSHubInternal.log("mj", "setAvatarBitmapFromServer start");
			RosemaryHttp rosemary = HttpClient
					.getRosemaryHttp();
			// Any exception is swallowed. If the second fetch throws, the public bitmap already
			// holds its new value while the private one keeps its old value.
			this.bmp_pubavatar = rosemary.getCachedBitmap(this.pubavatar);
			this.bmp_privavatar = rosemary.getCachedBitmap(this.privavatar);
			CSHubInternal.log("mj", "setAvatarBitmapFromServer end");
		} catch (Exception ex) {
		} finally {
			writeLock.unlock();
		}
	}
}
