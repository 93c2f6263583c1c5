/*
 * Sends user-scoped requests to the hub's update function and returns the parsed reply as a flat
 * HashMap. Both methods first build an identity block from the shared game index and the user's
 * uid, did and session key. statusChange adds an on or off status. update adds the last-update
 * date formatted in GMT. The reply is pull-parsed so that result, resultmsg, errorcode and
 * errormsg land in the map, along with the root type attribute. Transport failure words, or
 * "unknown" on any exception, are reported under result.
 */
package com.daldavel.hub.rosemary;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.httpclient.HttpClient;
import com.daldavel.hub.httpclient.RosemaryHttp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RosemaryWSUpdate {

	private final String funcPath = "/func/update.func";	

	public RosemaryWSUpdate() {
		
	}

	/**
	 * 유저의 상태 변경. 
	 */
	public HashMap statusChange(CurrentUser currentUser, boolean status) { 
		// The boolean is sent as the word "on" or "off", for example true gives
		// <status>on</status>.
		String stat = status ? "on" : "off";
		String d = RosemarySharedData.getRosemarySharedData().d;
		String func = funcPath;
		String url = d + func;
		String header, tag0, params;
		
		header = "<com2ushub type='status_change' ver='" + Rosemary.getVersionWithAPIType("status_change") + "' lang='" + RosemarySharedData.getRosemarySharedData().apiCountryCode + "'>";
		
		// Every request from this class identifies the caller by the shared game index plus the
		// user's uid, did and session key; currentUser must be non-null.
		tag0 = "<gameindex>" + RosemarySharedData.getRosemarySharedData().gameIndex + "</gameindex>";
		tag0 += "<uid>" + currentUser.uid + "</uid>";
		tag0 += "<did>" + currentUser.did + "</did>";
		tag0 += "<sessionkey>" + currentUser.sessionkey + "</sessionkey>";
		tag0 += "<status>" + stat + "</status>"; 
		
		params = "<?xml version='1.0' encoding='UTF-8'?>";
		params += header + tag0 + "</com2ushub>";
		
		String Pname ="";
		
		HashMap hashMap = new HashMap();
		
		RosemaryHttp http = HttpClient.getRosemaryHttp();
		ByteArrayInputStream bais = null;
		
		try {
			// A transport failure word is returned as result, leaving the map without a type
			// entry.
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
					// Resets the current element, so text between closing and opening tags is not
					// stored under the previous name.
					Pname = "";
					break;
				case XmlPullParser.TEXT:
					// Matches only the literal assigned at END_TAG or at declaration, not any tag
					// name read from the reply.
					if (Pname == "") {
						break;
					}
					
					if (Pname.equals("result")) {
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
			// Any fields parsed before the exception are discarded, leaving only result "unknown".
			hashMap.put("result", "unknown");
		} finally {
			try {
				// bais is null after an early return or a failure before it was created; the
				// NullPointerException catch absorbs that case.
				bais.close();
			} catch (IOException e) {
			} catch (NullPointerException e) {
			}
		}
	
		return hashMap;
	}
	
	public HashMap update(CurrentUser currentUser, Date lastupdatedate) {
		// The date is formatted in GMT with a 24-hour clock, so Date(0) becomes "1970-01-01
		// 00:00:00" whatever the device time zone.
		TimeZone timezone = TimeZone.getTimeZone("GMT");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(timezone);
		// Formatting happens before the try, so a null date throws to the caller instead of
		// producing result "unknown".
		String strLastUpdateDate = sdf.format(lastupdatedate);
		
		String d = RosemarySharedData.getRosemarySharedData().d;
		String func = funcPath;
		String url = d + func;
		String header, tag0, params;
		
		header = "<com2ushub type='update' ver='" + Rosemary.getVersionWithAPIType("update") + "' lang='" + RosemarySharedData.getRosemarySharedData().apiCountryCode + "'>";
		
		tag0 = "<gameindex>" + RosemarySharedData.getRosemarySharedData().gameIndex + "</gameindex>";
		tag0 += "<uid>" + currentUser.uid + "</uid>";
		tag0 += "<did>" + currentUser.did + "</did>";
		tag0 += "<sessionkey>" + currentUser.sessionkey + "</sessionkey>";
		// Unlike the status change, this request carries the formatted GMT timestamp in place of a
		// status.
		tag0 += "<lastupdatedate>" + strLastUpdateDate + "</lastupdatedate>"; 
		
		params = "<?xml version='1.0' encoding='UTF-8'?>";
		params += header + tag0 + "</com2ushub>";
		
		String Pname ="";
		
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
					
					if (Pname.equals("result")) {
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
			// The same failure handling as statusChange: partial fields are dropped and result is
			// set to "unknown".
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
}
