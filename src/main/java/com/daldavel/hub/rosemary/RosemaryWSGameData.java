/*
 * Runs a device-change backup and restore exchange with the external server: it checks which saved
 * records exist for a user, downloads and confirms one record, and uploads and confirms one
 * record. Every method takes the same path. It reads the server base URL, game index and country
 * code from the RosemarySharedData singleton and asks Rosemary for the version of its request
 * type. It then concatenates an XML request, posts it through RosemaryHttp, and pull-parses the
 * reply into a fresh HashMap of strings. The methods share no instance state, and the code
 * enforces no order between a transfer and its confirm call.
 */
package com.daldavel.hub.rosemary;

import com.daldavel.hub.httpclient.HttpClient;
import com.daldavel.hub.httpclient.RosemaryHttp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RosemaryWSGameData {
	private final String deviceChangeFuncPath = "/func/ext_dm_device_change.func";
	
	public RosemaryWSGameData(){
		
		
	}
	
    /**
     * Lists the stored records for uid. Each <data> element's id attribute goes into "idList" and
     * each <date> text into "dateList". Both lists are created before the request, so they exist
     * even when the call fails. The lists line up by index only when every data element has
     * exactly one date: a reply with records A and B dated d1 and d2 gives idList [A, B] and
     * dateList [d1, d2].
     */
    public HashMap checkGameData(String uid) {
        String formation = "";
        String name = "";
        String value = "";
        // All five methods post to this same endpoint under extServerUrl. Only the type attribute
        // of the opening tag tells the server which operation is meant.
        String urlStr = new StringBuilder(String.valueOf(RosemarySharedData.getRosemarySharedData().extServerUrl)).append(
							"/func/ext_dm_device_change.func").toString();
		// The ver value is looked up with the same type string that names the operation, so the
		// two strings must match for each request type.
		String startTag = "<com2ushub type='dc_backup_check' ver='" +
			      Rosemary.getVersionWithAPIType("dc_backup_check") + "' lang='" +
			      RosemarySharedData.getRosemarySharedData().apiCountryCode + "'>";
		
		String gameindex = "<gameindex>" + RosemarySharedData.getRosemarySharedData().gameIndex +
			        "</gameindex>";
		   
		String uid1 = "<uid>" + uid + "</uid>";
		String endTag = "</com2ushub>";
        // This request carries only the game index and uid, with no session key or device id.
        formation = "<?xml version='1.0' encoding='UTF-8'?>" + startTag + gameindex + uid1 + endTag;	      
        HashMap result = new HashMap();
        
        ArrayList idList = new ArrayList();
        ArrayList dateList = new ArrayList();
        result.put("idList", idList);
	    result.put("dateList", dateList);
        RosemaryHttp rosemaryHttp = HttpClient.getRosemaryHttp();
        String response = null;
        ByteArrayInputStream stream = null;
        try {
	
          response = rosemaryHttp.post(urlStr, formation);
          
          // The marker is copied into "result" unchanged so callers can tell a network failure
          // from a server reply. In that case the two lists stay empty.
          if (response.equals("offline") || response.equals("timeout") || response.equals("unknownhost")) {
	        result.put("result", response);
          } else {
            stream = new ByteArrayInputStream(response.getBytes("UTF-8"));
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // A new factory and parser are built on every call, so no parser state carries over
            // between calls or methods.
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            name = "";
            
            while (eventType != 1) {
              switch (eventType) {
              case XmlPullParser.START_TAG:
                name = parser.getName();
                if (name.equals("com2ushub")) {
                  result.put("type", parser.getAttributeValue(null, "type"));
                  parser.getAttributeValue(null, "version");
                  parser.getAttributeValue(null, "lang");
                } else if (name.equals("gamedata")) {
                  // "count" is the server's own attribute, stored as text. It is not checked
                  // against the number of ids actually collected.
                  result.put("count", parser.getAttributeValue(null, "count"));
                } else if (name.equals("data")) {
	  				// A <data> element without an id attribute adds null, so each data element
	  				// still takes one position in idList.
	  				String id = parser.getAttributeValue(null, "id");
          			ArrayList<String> idList2 = (ArrayList)result.get("idList");
         			idList2.add(id);
                }
                
                break;
              case XmlPullParser.END_TAG:
                name = "";
                break;
              case XmlPullParser.TEXT:  
                // name is empty at the start and after every end tag, which filters out the
                // whitespace text between elements.
                if (name == "") break;
                if(name.equals("date")) {
					value = parser.getText();
					ArrayList<String> dateList2 = (ArrayList)result.get("dateList");
					// Every date text event appends, so a record holding two <date> elements adds
					// two entries and shifts the pairing with idList.
					dateList2.add(value);
					break;
	            }else if(name.equals("result")) {
					value = parser.getText();
					result.put(name, value);
	            }else if(name.equals("resultmsg")) {
					value = parser.getText();
					result.put(name, value);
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
            // Any exception, including the NullPointerException from a null response, sets
            // "result" to "unknown". Ids and dates collected before the failure remain in the
            // lists.
            result.put("result", "unknown");
         
        } finally {
           try {
             // The close runs with a null stream whenever parsing never started. The
             // NullPointerException catch swallows that case.
             stream.close();
           } catch (IOException e) {
           } catch (NullPointerException e) {
          }
        }
        return result;
    }
    
    /**
     * Fetches one stored record. The reply's dataid, data and datahash texts are copied under
     * those same keys, next to the status fields. Nothing is preseeded, so an unreachable server
     * gives a map holding only "result", and the caller must check for absent keys before use.
     */
    public HashMap downloadGameData(String uid, String dataId) {
        String formation = "";
        String name = "";
        String value = "";
        String urlStr = new StringBuilder(String.valueOf(RosemarySharedData.getRosemarySharedData().extServerUrl)).append(
							"/func/ext_dm_device_change.func").toString();
		String startTag = "<com2ushub type='dc_restore' ver='" +
			      Rosemary.getVersionWithAPIType("dc_restore") + "' lang='" +
			      RosemarySharedData.getRosemarySharedData().apiCountryCode + "'>";
		
		String gameindex = "<gameindex>" + RosemarySharedData.getRosemarySharedData().gameIndex +
			        "</gameindex>";
		   
		String uid1 = "<uid>" + uid + "</uid>";
		String dataid = "<dataid>" + dataId +"</dataid>";
		String endTag = "</com2ushub>";
        formation = "<?xml version='1.0' encoding='UTF-8'?>" + startTag + gameindex + uid1 + dataid + endTag;	      
        // The map starts empty, unlike checkGameData, so every key depends on what the reply or
        // the failure path adds.
        HashMap result = new HashMap();
        
        RosemaryHttp rosemaryHttp = HttpClient.getRosemaryHttp();
        String response = null;
        ByteArrayInputStream stream = null;
        try {
	
          response = rosemaryHttp.post(urlStr, formation);
          
          if (response.equals("offline") || response.equals("timeout") || response.equals("unknownhost")) {
	        result.put("result", response);
          } else {
            stream = new ByteArrayInputStream(response.getBytes("UTF-8"));
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            name = "";
            
            while (eventType != 1) {
              switch (eventType) {
              case XmlPullParser.START_TAG:
                name = parser.getName();
                if (name.equals("com2ushub")) {
                  result.put("type", parser.getAttributeValue(null, "type"));
                  parser.getAttributeValue(null, "version");
                  parser.getAttributeValue(null, "lang");
                }  
                break;
              case XmlPullParser.END_TAG:
                name = "";
                break;
              case XmlPullParser.TEXT:  
                if (name == "") break;
                // If the reply repeats an element, each later text overwrites the earlier value
                // under the same key, so only the last dataid, data or datahash is kept.
                if(name.equals("dataid")) {
					value = parser.getText();
					result.put(name, value);
	            }else if(name.equals("data")) {
				    value = parser.getText();
					result.put(name, value);
	            }else if(name.equals("datahash")) {
					value = parser.getText();
					result.put(name, value);
	            }else if(name.equals("result")) {
					value = parser.getText();
					result.put(name, value);
	            }else if(name.equals("resultmsg")) {
					value = parser.getText();
					result.put(name, value);
	            }else if(name.equals("errorcode")) {
					value = parser.getText();
					result.put(name, value);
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
            // After a failure, values already copied from the reply, such as a partial "data",
            // remain beside "result" set to "unknown".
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
    
    /**
     * Sends a dc_restore_confirm for uid and dataId and returns the echoed dataid plus the status
     * fields. It reads nothing from an earlier downloadGameData call, so the caller must pass the
     * same dataId itself.
     */
    public HashMap downloadGameDataComplete(String uid, String dataId) {
        String formation = "";
        String name = "";
        String value = "";
        String urlStr = new StringBuilder(String.valueOf(RosemarySharedData.getRosemarySharedData().extServerUrl)).append(
							"/func/ext_dm_device_change.func").toString();
		String startTag = "<com2ushub type='dc_restore_confirm' ver='" +
			      Rosemary.getVersionWithAPIType("dc_restore_confirm") + "' lang='" +
			      RosemarySharedData.getRosemarySharedData().apiCountryCode + "'>";
		
		String gameindex = "<gameindex>" + RosemarySharedData.getRosemarySharedData().gameIndex +
			        "</gameindex>";
		   
		String uid1 = "<uid>" + uid + "</uid>";
		String dataid = "<dataid>" + dataId +"</dataid>";
		String endTag = "</com2ushub>";
        formation = "<?xml version='1.0' encoding='UTF-8'?>" + startTag + gameindex + uid1 + dataid + endTag;	      
        HashMap result = new HashMap();
        
        RosemaryHttp rosemaryHttp = HttpClient.getRosemaryHttp();
        String response = null;
        ByteArrayInputStream stream = null;
        try {
	
          response = rosemaryHttp.post(urlStr, formation);
          
          // As in the other methods, a transport marker becomes the only entry in the map, because
          // nothing was placed in it before the post.
          if (response.equals("offline") || response.equals("timeout") || response.equals("unknownhost")) {
	        result.put("result", response);
          } else {
            stream = new ByteArrayInputStream(response.getBytes("UTF-8"));
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            name = "";
            
            while (eventType != 1) {
              switch (eventType) {
              case XmlPullParser.START_TAG:
                name = parser.getName();
                if (name.equals("com2ushub")) {
                  result.put("type", parser.getAttributeValue(null, "type"));
                  parser.getAttributeValue(null, "version");
                  parser.getAttributeValue(null, "lang");
                }  
                break;
              case XmlPullParser.END_TAG:
                name = "";
                break;
              case XmlPullParser.TEXT:  
                if (name == "") break;
                if(name.equals("dataid")) {
					value = parser.getText();
					result.put(name, value);
	            }else if(name.equals("result")) {
					value = parser.getText();
					result.put(name, value);
	            }else if(name.equals("resultmsg")) {
					value = parser.getText();
					result.put(name, value);
	            }else if(name.equals("errorcode")) {
					value = parser.getText();
					result.put(name, value);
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
    
    /**
     * Stores data under dataId for uid, sending overwrite as text exactly as given. The reply is
     * reduced to result, resultmsg, errorcode and errormsg, with no echoed dataid.
     */
    public HashMap uploadGameData(String uid, String overwrite, String dataId, String data, 
    															   String dataHash) {
        String formation = "";
        String name = "";
        String value = "";
        String urlStr = new StringBuilder(String.valueOf(RosemarySharedData.getRosemarySharedData().extServerUrl)).append(
							"/func/ext_dm_device_change.func").toString();
		String startTag = "<com2ushub type='dc_backup' ver='" +
			      Rosemary.getVersionWithAPIType("dc_backup") + "' lang='" +
			      RosemarySharedData.getRosemarySharedData().apiCountryCode + "'>";
		
		String gameindex = "<gameindex>" + RosemarySharedData.getRosemarySharedData().gameIndex +
			        "</gameindex>";
		   
		String uid1 = "<uid>" + uid + "</uid>";
		String overwrite1 = "<overwrite>" + overwrite + "</overwrite>";
		String dataid = "<dataid>" + dataId +"</dataid>";
		// data and dataHash are wrapped in CDATA sections so that characters such as < and & in
		// the payload reach the server without entity escaping. For example, data a<b is sent as
		// <data><![CDATA[a<b]]></data>.
		String data1 ="<data><![CDATA[" + data + "]]></data>";
		String dataHash1 = "<datahash><![CDATA[" + dataHash + "]]></datahash>";
		String endTag = "</com2ushub>";
        // The request elements appear in this fixed order: gameindex, uid, overwrite, dataid,
        // data, datahash.
        formation = "<?xml version='1.0' encoding='UTF-8'?>" + startTag + gameindex + uid1 + overwrite1 +
           dataid + data1 + dataHash1 + endTag;	      
        HashMap result = new HashMap();
        
        RosemaryHttp rosemaryHttp = HttpClient.getRosemaryHttp();
        String response = null;
        ByteArrayInputStream stream = null;
        try {
	
          response = rosemaryHttp.post(urlStr, formation);
          
          if (response.equals("offline") || response.equals("timeout") || response.equals("unknownhost")) {
	        result.put("result", response);
          } else {
            stream = new ByteArrayInputStream(response.getBytes("UTF-8"));
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            name = "";
            
            while (eventType != 1) {
              switch (eventType) {
              case XmlPullParser.START_TAG:
                name = parser.getName();
                if (name.equals("com2ushub")) {
                  result.put("type", parser.getAttributeValue(null, "type"));
                  parser.getAttributeValue(null, "version");
                  parser.getAttributeValue(null, "lang");
                }  
                break;
              case XmlPullParser.END_TAG:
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
	            }else if(name.equals("errorcode")) {
					value = parser.getText();
					result.put(name, value);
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
            // A failure here sets only "result" to "unknown", because this method copies no other
            // reply fields besides the four status texts.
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
    
    /**
     * Sends a dc_backup_confirm naming uid and dataId. Like the restore confirmation, it carries
     * no payload, and its reply parsing matches downloadGameDataComplete, returning the echoed
     * dataid with the status fields.
     */
    public HashMap uploadGameDataComplete(String uid, String dataId) {
        String formation = "";
        String name = "";
        String value = "";
        String urlStr = new StringBuilder(String.valueOf(RosemarySharedData.getRosemarySharedData().extServerUrl)).append(
							"/func/ext_dm_device_change.func").toString();
		String startTag = "<com2ushub type='dc_backup_confirm' ver='" +
			      Rosemary.getVersionWithAPIType("dc_backup_confirm") + "' lang='" +
			      RosemarySharedData.getRosemarySharedData().apiCountryCode + "'>";
		
		String gameindex = "<gameindex>" + RosemarySharedData.getRosemarySharedData().gameIndex +
			        "</gameindex>";
		   
		String uid1 = "<uid>" + uid + "</uid>";
		String dataid = "<dataid>" + dataId +"</dataid>";
		String endTag = "</com2ushub>";
        formation = "<?xml version='1.0' encoding='UTF-8'?>" + startTag + gameindex + uid1 + dataid + endTag;	      
        HashMap result = new HashMap();
        
        RosemaryHttp rosemaryHttp = HttpClient.getRosemaryHttp();
        String response = null;
        ByteArrayInputStream stream = null;
        try {
	
          response = rosemaryHttp.post(urlStr, formation);
          
          if (response.equals("offline") || response.equals("timeout") || response.equals("unknownhost")) {
	        result.put("result", response);
          } else {
            stream = new ByteArrayInputStream(response.getBytes("UTF-8"));
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            name = "";
            
            while (eventType != 1) {
              switch (eventType) {
              case XmlPullParser.START_TAG:
                name = parser.getName();
                if (name.equals("com2ushub")) {
                  result.put("type", parser.getAttributeValue(null, "type"));
                  parser.getAttributeValue(null, "version");
                  parser.getAttributeValue(null, "lang");
                }  
                break;
              case XmlPullParser.END_TAG:
                name = "";
                break;
              case XmlPullParser.TEXT:  
                if (name == "") break;
                // The echoed dataid lets the caller compare the confirmed record with the dataId
                // it sent.
                if(name.equals("dataid")) {
					value = parser.getText();
					result.put(name, value);
	            }else if(name.equals("result")) {
					value = parser.getText();
					result.put(name, value);
	            }else if(name.equals("resultmsg")) {
					value = parser.getText();
					result.put(name, value);
	            }else if(name.equals("errorcode")) {
					value = parser.getText();
					result.put(name, value);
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
            // If the exception comes after the dataid text was read, the map holds that dataid
            // next to "result" set to "unknown".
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
