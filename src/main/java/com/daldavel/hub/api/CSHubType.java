package com.daldavel.hub.api;

/**
 * Enums shared by the hub and the game; command and event types reach the game as ordinals.
 */
public class CSHubType {
	public enum HubCommandType {
		HubCommandType_Login, HubCommandType_DMRead, HubCommandType_FriendList, HubCommandType_FriendSearch,
		HubCommandType_UserBasicProfiles, HubCommandType_UserProfile
	}

	public enum HubEventType {
		HubEventType_LoginAvatarDownload, HubEventType_LoginRegisterBegin, HubEventType_LoginRegisterCancel,
		HubEventType_LoginRegisterComplete, HubEventType_LoginRegisterDone
	}

	public enum HubFriendRequestActionType {
		HubFriendRequestActionType_Accept, HubFriendRequestActionType_Cancel, HubFriendRequestActionType_Deny,
		HubFriendRequestActionType_Remove
	}

	public enum HubUserAvatarSize {
		HubUserAvatarSize_100px
	}

	public enum HubUserAvatarType {
		HubUserAvatarType_Private, HubUserAvatarType_Public
	}
}
