/*
 * Keeps the current user's friends in two lists, game friends and other friends, and the pending
 * requests in both directions. It also holds the friend totals reported by the server and two
 * refresh flags that start true. setFriendsFromServer fills the friend lists from a web service
 * call while holding the write lock. The getters and setters take the matching lock only around
 * the field access. The getters return the lists themselves, so a caller that adds or removes
 * entries changes this manager's state directly.
 */
package com.daldavel.hub.api.resource;

import android.content.Context;

import com.daldavel.hub.api.async.AsyncFriendRequestList;
import com.daldavel.hub.api.asyncdelegate.AsyncDelegateFriendRequestList;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.rosemary.RosemaryWSFriend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FriendsManager {
	private final ReadWriteLock rwLock = new ReentrantReadWriteLock(false);
	private final Lock readLock = rwLock.readLock();
	private final Lock writeLock = rwLock.writeLock();

	private CurrentUser currentUser = null;
	/**
	 * Both flags start true; in this class they are only ever cleared and are never set back to
	 * true.
	 */
	private boolean needRefreshRequest = true;
	private boolean needRefreshFriends = true;

	/**
	 * These are the totals from the server reply, not the sizes of the lists held here.
	 */
	public int game_friends_count = 0;
	public int other_friends_count = 0;

	private ArrayList friendsOfGame;
	private ArrayList friendsOfOther;
	private ArrayList friendsOfRequestToYou;
	private ArrayList friendsOfRequestToMe;

	public FriendsManager(CurrentUser cu) {
		this.currentUser = cu;

		// All four lists start empty, so lookups and getters never see null unless a setter is
		// passed one.
		this.setFriendsOfGame(new ArrayList());
		this.setFriendsOfOther(new ArrayList());
		this.setFriendsOfRequestToYou(new ArrayList());
		this.setFriendsOfRequestToMe(new ArrayList());
	}

	public void attachFriends() {
		// This only clears the refresh flag; it loads no friends.
		if (this.needRefreshFriends == true)
			this.needRefreshFriends = false;
	}

	/**
	 * Returns the first user with an equal uid, searching game friends first, or null when neither
	 * list contains it.
	 */
	public User findUserByUID(String uid) {
		int size = this.friendsOfGame.size();
		User u = null;
		for (int i = 0; i < size; i++) {
			u = (User) this.friendsOfGame.get(i);

			if (u.uid.equals(uid))
				return u;
		}

		size = this.friendsOfOther.size();
		for (int i = 0; i < size; i++) {
			u = (User) this.friendsOfOther.get(i);

			if (u.uid.equals(uid))
				return u;
		}

		return null;
	}

	public void getFriendRequestList(AsyncDelegateFriendRequestList listener) {
		// The flag is cleared before the request starts, so it stays false even if the request
		// later fails.
		if (this.needRefreshRequest == true)
			this.needRefreshRequest = false;

		Context context = CSHubInternal.getInstance().getMainActivity().getBaseContext();

		// The result is delivered to the listener passed in, through the asynchronous request.
		AsyncFriendRequestList asyncfriendrequestlist = new AsyncFriendRequestList(
				context, listener);
		asyncfriendrequestlist.request(this.currentUser);
	}

	public ArrayList getFriendsOfGame() {
		readLock.lock();
		try {
			return friendsOfGame;
		} finally {
			readLock.unlock();
		}
	}

	public ArrayList getFriendsOfOther() {
		readLock.lock();
		try {
			return friendsOfOther;
		} finally {
			readLock.unlock();
		}
	}

	public ArrayList getFriendsOfRequestToMe() {
		readLock.lock();
		try {
			return friendsOfRequestToMe;
		} finally {
			readLock.unlock();
		}
	}

	public ArrayList getFriendsOfRequestToYou() {
		readLock.lock();
		try {
			return friendsOfRequestToYou;
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * Uses the same search order as findUserByUID: the game list first, then the other list.
	 */
	public Boolean isFriend(String uid) {
		int size = this.friendsOfGame.size();
		for (int i = 0; i < size; i++) {
			User u = (User) this.friendsOfGame.get(i);
			if (u.uid.equals(uid))
				return true;
		}

		size = this.friendsOfOther.size();
		for (int i = 0; i < size; i++) {
			User u = (User) this.friendsOfOther.get(i);
			if (u.uid.equals(uid))
				return true;
		}

		return false;
	}

	public boolean isNeedRefreshFriends() {
		return this.needRefreshFriends;
	}

	public boolean isNeedRefreshRequest() {
		return this.needRefreshRequest;
	}

	/**
	 * Checks only the requests-to-you list; isRequested checks the requests-to-me list.
	 */
	public Boolean isRequest(String uid) {
		int size = this.friendsOfRequestToYou.size();
		for (int i = 0; i < size; i++) {
			User u = (User) this.friendsOfRequestToYou.get(i);
			if (u.uid.equals(uid))
				return true;
		}

		return false;
	}

	public Boolean isRequested(String uid) {
		int size = this.friendsOfRequestToMe.size();
		for (int i = 0; i < size; i++) {
			User u = (User) this.friendsOfRequestToMe.get(i);
			if (u.uid.equals(uid))
				return true;
		}

		return false;
	}

	/**
	 * Removes only the first match, searching the game list first; returning right after the
	 * remove means the loop never runs on with the stale size.
	 */
	public boolean removeUserOfFriends(String uid) {
		int size = this.friendsOfGame.size();
		for (int i = 0; i < size; i++) {
			User u = (User) this.friendsOfGame.get(i);
			if (u.uid.equals(uid)) {
				this.friendsOfGame.remove(i);
				return true;
			}
		}

		size = this.friendsOfOther.size();
		for (int i = 0; i < size; i++) {
			User u = (User) this.friendsOfOther.get(i);
			if (u.uid.equals(uid)) {
				this.friendsOfOther.remove(i);
				return true;
			}
		}

		return false;
	}

	/** Returns false when the request or its reply fails. */
	public boolean setFriendsFromServer() {
		// ReentrantReadWriteLock lets the holder of the write lock also take the read lock, so the
		// getFriendsOfGame and getFriendsOfOther calls below do not block.
		writeLock.lock();
		try {
			RosemaryWSFriend friend = new RosemaryWSFriend();
			HashMap map = friend.friendList(this.currentUser,
					this.currentUser.uid, 3, 0, "both");
			// A missing or non-numeric count throws before the lists change, and false is returned.
			this.game_friends_count = Integer.valueOf((String) map
					.get("game_friends_count"));
			this.other_friends_count = Integer.valueOf((String) map
					.get("other_friends_count"));

			// If the friends entry is missing, the counts above stay updated, the lists are
			// unchanged and false is returned.
			ArrayList<User> list = (ArrayList<User>) map.get("friends");

			// The isFriend check keeps a second call from adding a known friend again. Friend
			// types other than the two checked are dropped.
			for (int i = 0; i < list.size(); i++) {
				if (isFriend(list.get(i).uid))
					continue;
				if (list.get(i).friendtype.equals("game_friends")) {
					// For a manager created by a CurrentUser, currentUser.getFriendsManager() is
					// this manager, so entries go into the lists held here.
					this.currentUser.getFriendsManager().getFriendsOfGame()
							.add(list.get(i));
				} else if (list.get(i).friendtype.equals("other_friends")) {
					this.currentUser.getFriendsManager().getFriendsOfOther()
							.add(list.get(i));
				}
			}
			return true;
		} catch (Exception ex) {
			return false;
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Replaces the list reference; the old list object is not cleared.
	 */
	public void setFriendsOfGame(ArrayList friends) {
		writeLock.lock();
		try {
			this.friendsOfGame = friends;
		} catch (Exception ex) {
		} finally {
			writeLock.unlock();
		}
	}

	public void setFriendsOfOther(ArrayList friends) {
		writeLock.lock();
		try {
			this.friendsOfOther = friends;
		} catch (Exception ex) {
		} finally {
			writeLock.unlock();
		}
	}

	public void setFriendsOfRequestToMe(ArrayList friends) {
		writeLock.lock();
		try {
			this.friendsOfRequestToMe = friends;
		} catch (Exception ex) {
		} finally {
			writeLock.unlock();
		}
	}

	public void setFriendsOfRequestToYou(ArrayList friends) {
		writeLock.lock();
		try {
			this.friendsOfRequestToYou = friends;
		} catch (Exception ex) {
		} finally {
			writeLock.unlock();
		}
	}
}
