package com.daldavel.hub.rosemary;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.GameItem;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.httpclient.HttpClient;
import com.daldavel.hub.httpclient.RosemaryHttp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Client for the friend calls, POSTed to {d}/func/friend.func. Every request is
 * <com2ushub type='T' ver='V' lang='L'><appid/><gameindex/><uid/><did/><sessionkey/>...</com2ushub>
 * (uid, did, sessionkey of the current user) followed by the tags of its type:
 * friend_list: opponentuid, count, offset (count 0 = all), friendtype (game_friends|other_friends|both);
 * friend_profile: opponentuid, offset, count; friend_request_list: nothing more;
 * friend_request_action: opponentuid, action (accept|cancel|deny|remove);
 * friend_request: opponentuid, requestfrom; friend_search: requestfrom, keyword (comma-separated
 * emails when requestfrom is address_book); friend_request_invite: message.
 * Replies: <result>, <resultmsg>code|msg</resultmsg> and further top-level tags, each copied to the
 * map under its own name (friend_list: game_friends_count, other_friends_count; friend_profile:
 * opponentuid, nickname, pubavatar, privavatar, friendtype, status, comment, country, gender,
 * bloodtype; friend_request / friend_request_action: opponentuid, friendtype). Lists are
 * <friends count='N'> (friend_list, friend_profile), <friendrequests count='N'>, <registeredusers
 * count='N'> of <user uid='..'> elements whose child tags are User's field names (country for
 * countryCode; status none|added|request|requested), and <games count='N'> of <game gameindex='..'>
 * with GameItem's field names. Each list is stored under its tag, its count as TAG_count. Errors:
 * type='error' with <errorcode> and <errormsg>. Codes: 100 done; friend_request 300 the opponent
 * already asked me (now friends), 310 I already asked; friend_request_action 300 already
 * accepted, 310 already cancelled.
 */
public class RosemaryWSFriend {
	private final String friendFuncPath = "/func/friend.func";

	public RosemaryWSFriend(){
	}

	public HashMap friendList(CurrentUser user, String opponentuid, int count, int offset, String friendtype) {
		return request(user, "friend_list", "<opponentuid>" + opponentuid + "</opponentuid><count>" + count + "</count><offset>" + offset +
				"</offset><friendtype>" + friendtype + "</friendtype>", "friends");
	}

	public HashMap friendProfile(CurrentUser user, String opponentuid, int offset, int count) {
		return request(user, "friend_profile", "<opponentuid>" + opponentuid + "</opponentuid><offset>" + offset + "</offset><count>" + count + "</count>", "friends", "games");
	}

	public HashMap friendRequestList(CurrentUser user) {
		return request(user, "friend_request_list", "", "friendrequests");
	}

	public HashMap friendRequestAction(CurrentUser user, String opponentuid, String action) {
		return request(user, "friend_request_action", "<opponentuid>" + opponentuid + "</opponentuid><action>" + action + "</action>");
	}

	public HashMap friendRequest(CurrentUser user, String opponentuid, RosemaryType.RequestFrom from) {
		return request(user, "friend_request", "<opponentuid>" + opponentuid + "</opponentuid><requestfrom>" + from.getCode() + "</requestfrom>");
	}

	public HashMap friendSearch(CurrentUser user, RosemaryType.RequestFrom from, String keyword) {
		return request(user, "friend_search", "<requestfrom>" + from.getCode() + "</requestfrom><keyword>" + escape(keyword) + "</keyword>", "registeredusers");
	}

	public HashMap friendRequestInvite(CurrentUser user, String message) {
		return request(user, "friend_request_invite", "<message>" + escape(message) + "</message>");
	}

	static String escape(String value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;");
	}

	private HashMap request(CurrentUser user, String type, String tags, String... lists) {
		RosemarySharedData shared = RosemarySharedData.getRosemarySharedData();
		String body = "<?xml version='1.0' encoding='UTF-8'?><com2ushub type='" + type + "' ver='" + Rosemary.getVersionWithAPIType(type) +
				"' lang='" + shared.apiCountryCode + "'><appid>" + shared.appid + "</appid><gameindex>" + shared.gameIndex + "</gameindex><uid>" +
				user.uid + "</uid><did>" + user.did + "</did><sessionkey>" + user.sessionkey + "</sessionkey>" + tags + "</com2ushub>";
		return post(String.valueOf(shared.d) + friendFuncPath, body, lists);
	}

	/**
	 * Posts body and reads the reply into a map; the named lists are seeded empty, and a connection
	 * failure leaves its marker ("offline", "timeout", "unknownhost") under "result".
	 */
	static HashMap post(String url, String body, String... lists) {
		HashMap result = new HashMap();
		for (String list : lists) {
			result.put(list, new ArrayList());
		}
		RosemaryHttp rosemaryHttp = HttpClient.getRosemaryHttp();
		ByteArrayInputStream stream = null;
		try {
			String response = rosemaryHttp.post(url, body);
			if (response.equals("offline") || response.equals("timeout") || response.equals("unknownhost")) {
				result.put("result", response);
				return result;
			}
			stream = new ByteArrayInputStream(response.getBytes("UTF-8"));
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(stream, "UTF-8");
			String name = "";
			String list = null;
			Object item = null;
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if (name.equals("com2ushub")) {
						result.put("type", parser.getAttributeValue(null, "type"));
					} else if (result.get(name) instanceof ArrayList) {
						list = name;
						result.put(name + "_count", parser.getAttributeValue(null, "count"));
					} else if (list != null && name.equals("user")) {
						User u = new User();
						u.uid = parser.getAttributeValue(null, "uid");
						item = u;
					} else if (list != null && name.equals("game")) {
						GameItem game = new GameItem();
						game.gameindex = parser.getAttributeValue(null, "gameindex");
						item = game;
					}
					break;
				case XmlPullParser.END_TAG:
					if (item != null && (parser.getName().equals("user") || parser.getName().equals("game"))) {
						((ArrayList) result.get(list)).add(item);
						item = null;
					} else if (parser.getName().equals(list)) {
						list = null;
					}
					name = "";
					break;
				case XmlPullParser.TEXT:
					if (name == "" || parser.isWhitespace()) break;
					if (item == null) {
						result.put(name, parser.getText());
					} else {
						try {
							item.getClass().getField(name.equals("country") ? "countryCode" : name).set(item, parser.getText());
						} catch (NoSuchFieldException e) {
						}
					}
					break;
				}
			}
		} catch (Exception e) {
			result.put("result", "unknown");
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
			} catch (NullPointerException e) {
			}
		}
		return result;
	}
}
