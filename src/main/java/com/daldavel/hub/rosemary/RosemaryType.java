package com.daldavel.hub.rosemary;

/**
 * Codes sent to the hub server for friend types and for where a friend request comes from.
 */
public class RosemaryType {
	public enum FriendType {
		GameFriends("game_friends"), OtherFriends("other_friends");

		private final String code;

		FriendType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	public enum RequestFrom {
		HubSearch("hub_search"), AddressBook("address_book");

		private final String code;

		RequestFrom(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/** The entry with this code; HubSearch for an unknown or missing code. */
		public static RequestFrom getEnum(String code) {
			for (RequestFrom from : values()) {
				if (from.code.equals(code)) return from;
			}
			return HubSearch;
		}
	}
}
