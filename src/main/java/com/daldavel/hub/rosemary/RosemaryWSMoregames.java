/*
 * Sends a featured_info request carrying an app ID and a last-update date, then turns the XML
 * reply into a HashMap. The request is posted to the shared base address d plus this class's path.
 * A pull parser walks the reply and tracks the most recently opened element in Pname. Result and
 * error fields, and the pipe-separated list fields, go straight into the map. Each game element
 * becomes a GameItem that is appended to the "games" list. Transport failures come back as result
 * set to the failure word, and any exception adds result "unknown".
 */
package com.daldavel.hub.rosemary;

import com.daldavel.hub.api.resource.GameItem;
import com.daldavel.hub.httpclient.HttpClient;
import com.daldavel.hub.httpclient.RosemaryHttp;
import com.daldavel.hub.util.Util;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RosemaryWSMoregames {

	/**
	 * Concatenated directly after the shared base d, so the request URL is d followed by this path
	 * with no separator added.
	 */
	private final String funcPath = "/func/moregames.func";
	
	public RosemaryWSMoregames() {
		
	}
	
	/**
	 * 피처 정보 얻기.
	 */
	public HashMap getFeaturedInfoWithAppID(String appID, String lastUpdateDate) {
		String d = RosemarySharedData.getRosemarySharedData().d;
		String func = funcPath;
		String url = d + func;
		String header, tag1, params;
		
		
		// The root element carries the API type, its version as reported by Rosemary and the
		// shared country code; the reply is expected to echo the type attribute.
		header = "<com2ushub type='featured_info' ver='" + Rosemary.getVersionWithAPIType("featured_info") + "' lang='" + RosemarySharedData.getRosemarySharedData().apiCountryCode + "'>";
		tag1 = "<lastupdatedate>" + lastUpdateDate + "</lastupdatedate>";
		tag1 += "<appid>" + appID + "</appid>";

		params = "<?xml version='1.0' encoding='UTF-8'?>";
		params += header + tag1 + "</com2ushub>";
		
		String Pname ="";
		String tmpValue ="";
		
		HashMap hashMap = new HashMap();
		GameItem gameItem = null;
		
		// The list is stored before the request, so every returned map has a "games" entry, empty
		// when the call fails or the reply lists no games.
		ArrayList games = new ArrayList();
		hashMap.put("games", games);
		
		RosemaryHttp http = HttpClient.getRosemaryHttp();
		try {
			String event = http.post(url, params);
			
			// The HTTP helper reports transport failures as these strings rather than throwing;
			// they are returned as result with games left empty.
			if (event.equals("offline") || event.equals("timeout") || event.equals("unknownhost")) {
				hashMap.put("result", event);
				return hashMap;
			}
			
			ByteArrayInputStream bais = new ByteArrayInputStream(event.getBytes("UTF-8"));
			XmlPullParserFactory factory;
		
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			
			parser.setInput(bais, "UTF-8");
			
			int eventType = parser.getEventType();
			
			// TEXT events are routed by Pname, the name of the last start tag, so only text
			// directly inside a recognised element is stored.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch(eventType) {
				case XmlPullParser.START_TAG:
					Pname = parser.getName();
					
					if (Pname.equals("com2ushub")) {
						hashMap.put("type", parser.getAttributeValue(null, "type"));
						parser.getAttributeValue(null, "version");
						parser.getAttributeValue(null, "lang");
					}
					
					else if (Pname.equals("game")) {
						gameItem = new GameItem();
						
						gameItem.gameindex = parser.getAttributeValue(null, "gameindex");
					}
					
					break;
				case XmlPullParser.END_TAG:
					Pname = parser.getName();

					// A game is appended at its end tag, after its child elements have filled in
					// the item created at the start tag.
					if (Pname.equals("game")) {
						games.add(gameItem);
					}
					
					// Resetting to this literal makes the TEXT check below skip whitespace and
					// text that follows a closing tag.
					Pname = "";
					break;
				case XmlPullParser.TEXT:
					// Matches only the literal assigned at END_TAG and at declaration; names taken
					// from start tags are never that object.
					if (Pname == "") {
						break;
					}
					
					if (Pname.equals("result")) {
						hashMap.put(Pname, parser.getText());
					}
					
					else if (Pname.equals("resultmsg")) {
						hashMap.put(Pname, parser.getText());
					}
					
					else if (Pname.equals("largelist")) {
						tmpValue = parser.getText();
						// The raw text is split on the "|" token by Util, and the resulting list
						// replaces any earlier value under the same key.
						ArrayList arrayList = Util.stringToArrayListByToken(tmpValue, "|");
						
						hashMap.put(Pname, arrayList);
					}
					
					else if (Pname.equals("smalllist")) {
						tmpValue = parser.getText();
						ArrayList arrayList = Util.stringToArrayListByToken(tmpValue, "|");
						
						hashMap.put(Pname, arrayList);
					}
					
					else if (Pname.equals("gamelist")) {
						tmpValue = parser.getText();
						ArrayList arrayList = Util.stringToArrayListByToken(tmpValue, "|");

						hashMap.put(Pname, arrayList);
					}
					
					else if (Pname.equals("gamename")) {
						// Game fields need an open game element; if one appears before any game
						// tag, gameItem is null and the NullPointerException is caught, setting
						// result to unknown.
						gameItem.gamename = parser.getText();
					}
					
					else if (Pname.equals("largeimageurl")) {
						gameItem.largeimageurl = parser.getText();
					}
					
					else if (Pname.equals("smallimageurl")) {
						gameItem.smallimageurl = parser.getText();
					}
					
					else if (Pname.equals("iconimageurl")) {
						gameItem.iconimageurl = parser.getText();
					}
					
					else if (Pname.equals("linkurl")) {
						gameItem.linkurl = parser.getText();
					}
					
					else if (Pname.equals("linkmobile")) {
						gameItem.linkmobile = parser.getText();
					}
					
					else if (Pname.equals("publisher")) {
						gameItem.publisher = parser.getText();
					}
					
					else if (Pname.equals("tag")) {
						gameItem.tag = parser.getText();
					}
					
					else if (Pname.equals("paid")) {
						gameItem.paid = parser.getText();
					}
					
					else if (Pname.equals("allgame")) {
						gameItem.allgame = parser.getText();
					}
					
					else if (Pname.equals("errorcode")) {
						hashMap.put(Pname, parser.getText());	
					}
					
					else if (Pname.equals("errormsg")) {
						hashMap.put(Pname, parser.getText());	
					}
					
					break;
				}
				
				eventType = parser.next();
			}
		} catch (Exception e) {
			// The map is not cleared here, so fields parsed before the failure stay beside result
			// "unknown".
			hashMap.put("result", "unknown");
		}
	
		return hashMap;
	}
	
}
