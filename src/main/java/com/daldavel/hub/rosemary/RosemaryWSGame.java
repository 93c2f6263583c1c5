/*
 * Asks the hub server for the games linked to a user and an opponent, and returns the answer as a
 * loosely typed map. userGameList builds an XML request from the shared session settings and the
 * caller's CurrentUser, and posts it through RosemaryHttp. It then walks the XML reply with a pull
 * parser, filling the map with status fields and a list of GameItem objects. Transport markers and
 * exceptions become the "result" entry rather than being thrown.
 */
package com.daldavel.hub.rosemary;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.GameItem;
import com.daldavel.hub.httpclient.HttpClient;
import com.daldavel.hub.httpclient.RosemaryHttp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RosemaryWSGame {
	private final String gameFuncPath = "/func/game.func";
	
	public RosemaryWSGame(){
		
		
	}
	
    /**
     * Returns a map whose "games" entry exists even on failure. "result" holds the server text, a
     * transport marker, or "unknown" after an exception. "type", "count", "resultmsg", "errorcode"
     * and "errormsg" appear only when the reply contains them. count and offset are sent as
     * decimal text: count 20 with offset 40 gives <count>20</count><offset>40</offset>.
     */
    public HashMap userGameList(CurrentUser user, String opponentuid, int count, int offset) {
        String formation = "";
        String name = "";
        String value = "";
        // String.valueOf turns a null d into the text "null" rather than throwing.
        String urlStr = new StringBuilder(String.valueOf(RosemarySharedData.getRosemarySharedData().d)).append(
							"/func/game.func").toString();
		String startTag = "<com2ushub type='user_game_list' ver='" +
			      Rosemary.getVersionWithAPIType("user_game_list") + "' lang='" +
			      RosemarySharedData.getRosemarySharedData().apiCountryCode + "'>";
		
		String appid = "<appid>" + RosemarySharedData.getRosemarySharedData().appid + "</appid>";
		String gameindex = "<gameindex>" + RosemarySharedData.getRosemarySharedData().gameIndex +
			        "</gameindex>";
		   
		String uid = "<uid>" + user.uid + "</uid>";
		String did = "<did>" + user.did + "</did>";
		String sessionkey = "<sessionkey>" + user.sessionkey + "</sessionkey>";
		String opponentuid1 = "<opponentuid>" + opponentuid + "</opponentuid>";
		String count1 = "<count>" + String.valueOf(count) + "</count>";
		String offset1 = "<offset>" + String.valueOf(offset) + "</offset>";
		String endTag = "</com2ushub>";
        formation = "<?xml version='1.0' encoding='UTF-8'?>" + startTag + appid + gameindex + uid + did + sessionkey + opponentuid1 + count1 + offset1 + endTag;	      
        HashMap result = new HashMap();
        result.put("games", new ArrayList());
        RosemaryHttp rosemaryHttp = HttpClient.getRosemaryHttp();
        String response = null;
        ByteArrayInputStream stream = null;
        try {
          response = rosemaryHttp.post(urlStr, formation);
          // connection failures come back as marker strings instead of a response body
          if (response.equals("offline") || response.equals("timeout") || response.equals("unknownhost")) {
	        result.put("result", response);
          } else {
        
            stream = new ByteArrayInputStream(response.getBytes("UTF-8"));
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            name = "";
            ArrayList <Object> list;
            GameItem game = null;
            // Event type 1 is XmlPullParser.END_DOCUMENT, so the loop reads the whole reply. name
            // tracks the element whose text is currently being read.
            while (eventType != 1) {
              switch (eventType) {
              case XmlPullParser.START_TAG:
                name = parser.getName();
                if (name.equals("com2ushub")) {
                  result.put("type", parser.getAttributeValue(null, "type"));
                  parser.getAttributeValue(null, "version");
                  parser.getAttributeValue(null, "lang");
                } else if (name.equals("games")) {
                  result.put("count", parser.getAttributeValue(null, "count"));
                } else if (name.equals("game")) {
                  // Each <game> start tag opens a fresh GameItem. The text cases below fill it
                  // until the matching end tag appends it to the list.
                  game = new GameItem();
                  game.gameindex = parser.getAttributeValue(null, "gameindex");
                }
                break;
              case XmlPullParser.END_TAG:
                if (parser.getName().equals("game")) {  
					list = (ArrayList<Object>)result.get("games");
					list.add(game);
                }
                // Clearing name on every end tag sends the whitespace between elements into the
                // empty-name check below, so it cannot overwrite the last field.
                name = "";
                break;
              case XmlPullParser.TEXT:  
                if (name == "") break;
                if(name.equals("result")) {
					value = parser.getText();
					result.put(name, value);
	            }else if(name.equals("resultmsg")) {
					value = parser.getText();
					result.put(name, value);
	            }else if(name.equals("gamename")) {
					value = parser.getText();
          			// Text for a game field that arrives before any <game> element meets a null
          			// game. The resulting exception ends parsing with "result" set to "unknown".
          			game.gamename = value;
	            }else if(name.equals("publisher")) {
					value = parser.getText();
					game.publisher = value;
	            }else if(name.equals("iconimageurl")) {
					value = parser.getText();
					game.iconimageurl = value;
	            }else if(name.equals("linkurl")) {
					value = parser.getText();
					game.linkurl = value;
	            }else if(name.equals("descriptionurl")) {
					value = parser.getText();
					game.descriptionurl = value;
	            }else if(name.equals("errorcode")) {
					value = parser.getText();
					result.put(name, value);
					break;
	            }else if(name.equals("errormsg")) {
					value = parser.getText();
					result.put(name, value);
	            }
                break;
              }
              eventType = parser.next();
            }
          }
        } catch (Exception e) { 
        	// Any failure, including a null response from post or malformed XML, overwrites
        	// "result" with "unknown". Entries already parsed stay in the map.
        	result.put("result", "unknown");
        } finally {
           try {
             // stream is still null on the marker path, or when the failure came before the stream
             // was built. The NullPointerException catch absorbs that case.
             stream.close();
           } catch (IOException e) {
           } catch (NullPointerException e) {
        }
      }
      return result;
    }
}
