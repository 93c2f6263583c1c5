package com.daldavel.hub.rosemary;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.dm.DirectMessage;

import java.util.HashMap;

/**
 * Client for the direct-message write, POSTed to {d}/func/dm.func:
 * <com2ushub type='dm_write' ver='V' lang='L'><appid/><gameindex/><uid/><did/><sessionkey/>
 * <isadmin>Y|N</isadmin><touid>receiver uid</touid><message>text</message></com2ushub>.
 * The reply carries <result>100</result>, <resultmsg>code|msg</resultmsg> and <dmid> (the stored
 * message's id), each copied to the map; errors are type='error' with <errorcode>, <errormsg>.
 */
public class RosemaryWSDirectMSG {
	private final String dmFuncPath = "/func/dm.func";

	public RosemaryWSDirectMSG(){
	}

	public HashMap dmWrite(CurrentUser user, boolean isAdmin, DirectMessage dmsg) {
		RosemarySharedData shared = RosemarySharedData.getRosemarySharedData();
		String body = "<?xml version='1.0' encoding='UTF-8'?><com2ushub type='dm_write' ver='" + Rosemary.getVersionWithAPIType("dm_write") +
				"' lang='" + shared.apiCountryCode + "'><appid>" + shared.appid + "</appid><gameindex>" + shared.gameIndex + "</gameindex><uid>" +
				user.uid + "</uid><did>" + user.did + "</did><sessionkey>" + user.sessionkey + "</sessionkey><isadmin>" + (isAdmin ? "Y" : "N") +
				"</isadmin><touid>" + dmsg.touid + "</touid><message>" + RosemaryWSFriend.escape(dmsg.message) + "</message></com2ushub>";
		return RosemaryWSFriend.post(String.valueOf(shared.d) + dmFuncPath, body);
	}
}
