// Stands in for the Facebook SDK, a sign-in service this build does not reach: it answers the
// player's Facebook friends, a JSON array of {uid, name, pic_square}, as whoever runs the program
// hands them in (setFriends); by default the player has none.
package com.facebook.android;

public class Facebook {
	/** Gets a request's answer, on a worker thread. */
	public interface RequestListener {
		void onComplete(String response);
	}

	private static String friends = "[]";

	public static void setFriends(String json) {
		friends = json;
	}

	/** Lists the player's friends. */
	public void requestFriends(final RequestListener listener) {
		new Thread(new Runnable() {
			public void run() {
				listener.onComplete(friends);
			}
		}).start();
	}
}
