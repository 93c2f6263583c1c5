/*
 * Sends an accept, cancel, deny or remove action for a friend request on a worker thread and
 * routes the reply by result code. "100" reports success, and for a remove it also drops the
 * opponent from the local FriendsManager. "300" means the opponent is already a friend, so the
 * task may start a profile fetch that FriendProfileAddCallback stores. "310" reports a request
 * that was cancelled before it could be accepted. Anything else goes to onFail.
 */
package com.daldavel.hub.api.async;

import com.daldavel.hub.api.CSHubType;
import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.rosemary.RosemaryWSFriend;
import com.daldavel.hub.util.Util;

import java.util.HashMap;

class AsyncFriendRequestActionTask implements Runnable {

	final AsyncFriendRequestAction owner;

	private final CSHubType.HubFriendRequestActionType type;
	private final CurrentUser user;
	private final String uid;

	AsyncFriendRequestActionTask(AsyncFriendRequestAction owner, CSHubType.HubFriendRequestActionType type, CurrentUser user, String uid) {
		this.owner = owner;
		this.type = type;
		this.user = user;
		this.uid = uid;
	}

	@Override
	public void run() {
		// The enum is mapped to the action word the server expects; for example, Deny becomes
		// "deny". Any other value ends with onFail(null, "210", "") and no network call.
		String actionType = "";
		if (type.equals(CSHubType.HubFriendRequestActionType.HubFriendRequestActionType_Accept)) {
			actionType = "accept";
		} else if (type.equals(CSHubType.HubFriendRequestActionType.HubFriendRequestActionType_Cancel)) {
			actionType = "cancel";
		} else if (type.equals(CSHubType.HubFriendRequestActionType.HubFriendRequestActionType_Deny)) {
			actionType = "deny";
		} else if (type.equals(CSHubType.HubFriendRequestActionType.HubFriendRequestActionType_Remove)) {
			actionType = "remove";
		} else {
			owner.callback.onFail(null, "210", "");
			return;
		}

		RosemaryWSFriend rc = new RosemaryWSFriend();
		HashMap<String, Object> result = rc.friendRequestAction(user, uid, actionType);

		if (result.containsKey("result") && ((String) result.get("result")).equals("100")) {
			String opponent_uid = (String) result.get("opponentuid");

			if (actionType.equals("remove")) {
				// The local removal result is only logged. onSuccess is called whether or not the
				// uid was found.
				final boolean result_remove = user.getFriendsManager().removeUserOfFriends(opponent_uid);
				if (result_remove) {
					CSHubInternal.log("mj", "삭제성공");
				} else {
					CSHubInternal.log("mj", "삭제실패");
				}
			}
			owner.callback.onSuccess(opponent_uid, type);
		} else if (result.containsKey("result") && ((String) result.get("result")).equals("300")) {
			String opponent_uid = (String) result.get("opponentuid");
			String friendtype = (String) result.get("friendtype");

			// 친구 요청이 왔지만 수락이 이미 된 경우에 친구 데이터 관리에 추가하는 코드
			if (user.getFriendsManager().isFriend(opponent_uid) == false) {
				// The profile is fetched only when isFriend does not already know the uid. The
				// offset and count of 0 ask for the profile fields, and FriendProfileAddCallback
				// adds the profile to the game or other list.
				FriendProfileAddCallback callback = new FriendProfileAddCallback(this, user);
				// The owner's context is handed on here, so it must still be set when this branch
				// runs.
				AsyncFriendProfile profile = new AsyncFriendProfile(owner.context, callback);
				profile.request(user, opponent_uid, 0, 0);
			}

			// This is called right after request returns, and does not wait for the profile
			// callback.
			owner.callback.onAlreadyAcceptBeforeCancel(opponent_uid, type, friendtype);
		} else if (result.containsKey("result") && ((String) result.get("result")).equals("310")) {
			String code = "";
			String message = "";
			// "310": the code is always "310". The message stays empty when "resultmsg" is absent,
			// and falls back to the offline string when the split throws.
			code = (String) result.get("result");
			if (result.containsKey("resultmsg") == true) {
				try {
					message = Util.stringToArrayListByToken((String) result.get("resultmsg"), "|").get(1);
				} catch (Exception e) {
					message = owner.context.getResources().getString(Resource.R("R.string.HUB_ERRORMSG_NETWORK_OFFLINE"));
				}
			}
			String opponent_uid = (String) result.get("opponentuid");
			owner.callback.onAlreadyCancelBeforeAccept(opponent_uid, type, code, message);
		} else {
			String message = "";
			String code = "";

			// This is the generic failure path for any other result code or error fields.
			if (result.containsKey("result") == true || result.containsKey("resultmsg") == true) {
				code = (String) result.get("result");
				try {
					message = Util.stringToArrayListByToken((String) result.get("resultmsg"), "|").get(1);
				} catch (Exception e) {
					message = owner.context.getResources().getString(Resource.R("R.string.HUB_ERRORMSG_NETWORK_OFFLINE"));
				}
			} else if (result.containsKey("errorcode") == true || result.containsKey("errormsg") == true) {
				code = (String) result.get("errorcode");
				message = (String) result.get("errormsg");
			}

			owner.callback.onFail(result, code, message);
		}
	}
}
