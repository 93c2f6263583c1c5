/*
 * Talks to the hub's news function in two ways and also reads RSS feeds directly. getHubNews and
 * getPortalRSS each post a typed XML request to the base address d plus the news path. Each then
 * copies a fixed set of leaf element texts from the reply into a flat HashMap. A transport failure
 * word or "unknown" is stored as result when the call or parsing fails. getObjectWithParseRSS
 * instead opens the given URL itself and collects title and link from each item element into
 * RSSItem objects. It returns whatever it gathered before any error.
 */
package com.daldavel.hub.rosemary;

import com.daldavel.hub.httpclient.HttpClient;
import com.daldavel.hub.httpclient.RosemaryHttp;
import com.daldavel.hub.internal.CSHubInternal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RosemaryWSNews {

	/**
	 * The hub_news and portal_rss requests both use this path; the type attribute in the request
	 * root tells them apart.
	 */
	private final String funcPath = "/func/news.func";
	
	public RosemaryWSNews() {
		
	}
	
	/**
	 * 허브의 뉴스 얻기.
	 */
	public HashMap getHubNews() {
		String d = RosemarySharedData.getRosemarySharedData().d;
		String func = funcPath;
		String url = d + func;
		String header, params;
		
		header = "<com2ushub type='hub_news' ver='" + Rosemary.getVersionWithAPIType("hub_news") + "' lang='" + RosemarySharedData.getRosemarySharedData().apiCountryCode + "'>";
		params = "<?xml version='1.0' encoding='UTF-8'?>";
		params += header + "</com2ushub>";
		 
		String Pname="";
		
		HashMap hashMap = new HashMap();
		
		RosemaryHttp http = HttpClient.getRosemaryHttp();
		// Declared outside the try so the finally block can close it; it is still null after an
		// early return or a failure before it is created.
		ByteArrayInputStream bais = null;
		
		try {
			String event = http.post(url, params);
			
			// Transport failures arrive as these strings; the early return still runs the finally
			// block, where the null stream is handled.
			if (event.equals("offline") || event.equals("timeout") || event.equals("unknownhost")) {
				hashMap.put("result", event);
				return hashMap;
			}
			
			bais = new ByteArrayInputStream(event.getBytes("UTF-8"));
			XmlPullParserFactory factory;
		
			factory = XmlPullParserFactory.newInstance();
		
			XmlPullParser parser = factory.newPullParser();
			
			parser.setInput(bais, "UTF-8");
			
			int eventType = parser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch(eventType) {
				case XmlPullParser.START_TAG:
					Pname = parser.getName();
					
					if (Pname.equals("com2ushub")) {
						hashMap.put("type", parser.getAttributeValue(null, "type"));
						
						parser.getAttributeValue(null, "version");
						parser.getAttributeValue(null, "lang");
					}
					break;
				case XmlPullParser.END_TAG:
					// Clearing the name here makes text after any closing tag, such as indentation
					// between elements, be ignored.
					Pname = "";
					break;
				case XmlPullParser.TEXT:
					// The reference check matches only the literal assigned above, never a tag
					// name returned by the parser.
					if (Pname == "") {
						break;
					}
					
					if (Pname.equals("newsimageurl")) {
						hashMap.put(Pname, parser.getText());
					}
					
					else if (Pname.equals("linkurl")) {
						hashMap.put(Pname, parser.getText());
					}
					
					else if (Pname.equals("result")) {
						hashMap.put(Pname, parser.getText());
					}
					
					else if (Pname.equals("resultmsg")) {
						hashMap.put(Pname, parser.getText());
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
			// Clearing drops any fields parsed before the failure, so the caller sees only result
			// "unknown".
			hashMap.clear();
			hashMap.put("result", "unknown");
		} finally {
			try {
				bais.close();
			} catch (IOException e) {
			} catch (NullPointerException e) {
			}
		}
	
		return hashMap;
	}
	
	/**
	 * Reads the feed straight from the URL with java.net rather than through the hub HTTP client.
	 * It returns RSSItem objects in document order. The list is empty when the URL cannot be
	 * opened, and partial when parsing fails midway, because exceptions are swallowed.
	 */
	public ArrayList getObjectWithParseRSS(String url) {
		ArrayList tmpArr = new ArrayList();
		InputStream is = null;

		try {
			URL feedURL = new URL(url);

			is = feedURL.openStream();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	
			XmlPullParser parser = factory.newPullParser();
			
			parser.setInput(is, "UTF-8");
			
			int eventType = parser.getEventType();
			String Pname = "";
			RSSItem rssItem = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch(eventType) {
				case XmlPullParser.START_TAG:
					Pname = parser.getName();
					
					if (Pname.equals("item")) {
						CSHubInternal.log("mj","new RSSItem");
						
						// Each item start tag replaces the current RSSItem, and the item is only
						// added to the list at its matching end tag.
						rssItem = new RSSItem();
					}
					break;
				case XmlPullParser.END_TAG:
					Pname = parser.getName();

					if (Pname.equals("item")) {
						CSHubInternal.log("mj","add RSSItem");
						
						tmpArr.add(rssItem);
					}
					
					Pname = "";
					break;
				case XmlPullParser.TEXT:
					if (Pname == "") {
						break;
					}
					
					// Text depth is the enclosing element's depth, so in rss > channel > item >
					// title the item title is at depth 4 and is kept, while the channel title at
					// depth 3 is skipped.
					if (Pname.equals("title") && parser.getDepth() > 3 && rssItem != null) {
						CSHubInternal.log("mj","add title");
						
						rssItem.title = new String(parser.getText());
					}
					else if (Pname.equals("link") && parser.getDepth() > 3 && rssItem != null) {
						rssItem.link = new String(parser.getText());
						
						CSHubInternal.log("mj","add link");
					}
					else if (Pname.equals("dc:creator") && parser.getDepth() > 3) {
						
					}
					else if (Pname.equals("description")) {
						parser.getDepth();
					}
					break;
				}
				eventType = parser.next();
			}
		} 
		
		catch (Exception e) {
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}
		
		// Logs each collected title once parsing has finished and the stream is closed.
		for (int i = 0; i < tmpArr.size(); i++) {
			CSHubInternal.log("mj",((RSSItem)tmpArr.get(i)).title);
		}
		
		return tmpArr;
	}

	/**
	 * 포탈 RSS 피드 주소 얻기.
	 */
	public HashMap getPortalRSS() {
		String d = RosemarySharedData.getRosemarySharedData().d;
		String func = funcPath;
		String url = d + func;
		String header, params;
		
		// Same request shape as getHubNews but with type portal_rss; the reply's feedurl can then
		// be given to getObjectWithParseRSS.
		header = "<com2ushub type='portal_rss' ver='" + Rosemary.getVersionWithAPIType("portal_rss") + "' lang='" + RosemarySharedData.getRosemarySharedData().apiCountryCode + "'>";
		params = "<?xml version='1.0' encoding='UTF-8'?>";
		params += header + "</com2ushub>";
		 
		String Pname="";
		
		HashMap hashMap = new HashMap();
		
		RosemaryHttp http = HttpClient.getRosemaryHttp();
		ByteArrayInputStream bais = null;
		
		try {
			String event = http.post(url, params);
			
			if (event.equals("offline") || event.equals("timeout") || event.equals("unknownhost")) {
				hashMap.put("result", event);
				return hashMap;
			}
			
			bais = new ByteArrayInputStream(event.getBytes("UTF-8"));
			XmlPullParserFactory factory;
		
			factory = XmlPullParserFactory.newInstance();
		
			XmlPullParser parser = factory.newPullParser();
			
			parser.setInput(bais, "UTF-8");
			
			int eventType = parser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch(eventType) {
				case XmlPullParser.START_TAG:
					Pname = parser.getName();
					
					if (Pname.equals("com2ushub")) {
						hashMap.put("type", parser.getAttributeValue(null, "type"));
						
						parser.getAttributeValue(null, "version");
						parser.getAttributeValue(null, "lang");
					}
					break;
				case XmlPullParser.END_TAG:
					Pname = "";
					break;
				case XmlPullParser.TEXT:
					if (Pname == "") {
						break;
					}
					
					// Only the last feedurl text is kept, because each put replaces the previous
					// value.
					if (Pname.equals("feedurl")) {
						hashMap.put(Pname, parser.getText());
					}
					
					else if (Pname.equals("result")) {
						hashMap.put(Pname, parser.getText());
					}
					
					else if (Pname.equals("resultmsg")) {
						hashMap.put(Pname, parser.getText());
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
			hashMap.clear();
			hashMap.put("result", "unknown");
		} finally {
			try {
				bais.close();
			} catch (IOException e) {
			} catch (NullPointerException e) {
			}
		}
	
		return hashMap;
	}
	
	/**
	 * The class is an inner, non-static one, so each instance is tied to an enclosing
	 * RosemaryWSNews. Either field stays null when its element is missing from an item.
	 */
	public class RSSItem {
		public String title;
		public String link;

		RSSItem() {
			
		}
		
		RSSItem(String title, String link) {
			this.title = title;
			this.link = link;
		}
	}
}
