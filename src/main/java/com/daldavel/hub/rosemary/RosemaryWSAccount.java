/*
 * Each public method builds one XML request from the caller's session fields and settings read
 * from RosemarySharedData, posts it through the shared RosemaryHttp client to the account
 * endpoint, and turns the reply into a HashMap of strings. The client's marker strings "offline",
 * "timeout" and "unknownhost" are copied into "result" without parsing, and any exception during
 * the post or the parse leaves "result" set to "unknown". Otherwise an XmlPullParser walks the
 * reply, storing the root "type" attribute and the text of a fixed set of element names per
 * method. Only accountSearchUid builds objects, collecting User entries into a list. The class
 * keeps no per-call state, so the methods can be called in any order.
 */
package com.daldavel.hub.rosemary;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.User;
import com.daldavel.hub.httpclient.HttpClient;
import com.daldavel.hub.httpclient.RosemaryHttp;
import com.daldavel.hub.util.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Keeps no mutable fields; each method creates its own request string, client handle, stream and
 * result map, so calls do not affect one another.
 */
public class RosemaryWSAccount
{
    /**
     * Appended to the shared base address in every method, so all five calls post to the same
     * endpoint and differ only in the root type attribute and the body elements.
     */
    private final String accountFuncPath = "/func/account.func";
    
    public RosemaryWSAccount()
    {
        
    }
    
    /**
     * Returns a map whose "users" key always holds an ArrayList of User, empty unless the reply
     * contained user elements. The map also holds "type", "count", "result", "resultmsg",
     * "errorcode" and "errormsg" when the reply carries them. A null currentUser throws here,
     * before the try block, so that failure reaches the caller instead of becoming "unknown".
     */
    public HashMap accountSearchUid(CurrentUser currentUser, String uid)
    {
        String destination = String.valueOf(RosemarySharedData.getRosemarySharedData().d) + this.accountFuncPath;
        // The same request-type string is used for the type attribute and as the key for
        // Rosemary.getVersionWithAPIType, so adding a request type means changing both together.
        String type = "<com2ushub type='account_search_uid' ver='" + Rosemary.getVersionWithAPIType("account_search_uid") + "' lang='" + RosemarySharedData.getRosemarySharedData().apiCountryCode + "'>";
        String gameIndex = "<gameindex>" + RosemarySharedData.getRosemarySharedData().gameIndex + "</gameindex>";
        String currUid = "<uid>" + currentUser.uid + "</uid>";
        String did = "<did>" + currentUser.did + "</did>";
        String sessionKey = "<sessionkey>" + currentUser.sessionkey + "</sessionkey>";
        // The searched uid is concatenated as given, with no escaping, unlike the modify values in
        // setAccountInfoModify.
        String srchUid = "<searchuid>" + uid + "</searchuid>";
        // Elements follow a fixed order after the declaration: gameindex, uid, did, sessionkey,
        // then the request-specific searchuid, all inside the root element that carries the type
        // attribute.
        String postString = "<?xml version='1.0' encoding='UTF-8'?>" + type + gameIndex + currUid + did + sessionKey + srchUid + "</com2ushub>";
        HashMap result = new HashMap();
        // Preset before the post so that callers can cast and iterate "users" even after a marker
        // string or an exception.
        result.put("users", new ArrayList());
        RosemaryHttp hClient = HttpClient.getRosemaryHttp();
        ByteArrayInputStream bain = null;
        
        try
        {
            // The post sits inside the try, so a thrown exception, or a null return that makes the
            // equals calls below throw, ends in the catch with "unknown".
            String data = hClient.post(destination, postString);
            
            // The client reports network failures with these marker strings instead of a response body
            if (data.equals("offline") || data.equals("timeout") || data.equals("unknownhost"))
            {
                // Only "result" is set on this path; apart from the preset empty "users" list, the
                // map carries no other keys.
                result.put("result", data);
            }
            else
            {
                // The reply text is encoded as UTF-8 and the parser is told the same encoding, so
                // non-ASCII nicknames or comments come back unchanged.
                bain = new ByteArrayInputStream(data.getBytes("UTF-8"));
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(bain, "UTF-8");
                // The first event is START_DOCUMENT, which matches no case below, so the loop
                // simply advances past it.
                int eventType = parser.getEventType();
                String currentTag = "";
                User singleUser = null;
                
                // Malformed XML makes parser.next() throw, which leaves the loop through the
                // catch, keeping whatever was stored before the error.
                while (eventType != XmlPullParser.END_DOCUMENT)
                {
                    switch (eventType)
                    {
                    case XmlPullParser.START_TAG:
                        // Remembers the most recent open element so that the next TEXT event can
                        // be filed under its name.
                        currentTag = parser.getName();
                        
                        if (currentTag.equals("com2ushub"))
                        {
                            result.put("type", parser.getAttributeValue(null, "type"));
                            parser.getAttributeValue(null, "version");
                            parser.getAttributeValue(null, "lang");
                        }
                        else if (currentTag.equals("users"))
                        {
                            // Stored as the raw attribute string; it is not parsed and not checked
                            // against the number of user elements that follow.
                            result.put("count", parser.getAttributeValue(null, "count"));
                        }
                        else if (currentTag.equals("user"))
                        {
                            // A fresh User per user element; its uid comes from the attribute, and
                            // the text events of the child elements fill the other fields until
                            // the matching end tag.
                            singleUser = new User();
                            singleUser.uid = parser.getAttributeValue(null, "uid");
                        }
                        
                        break;
                    case XmlPullParser.END_TAG:
                        
                        // Appending at the closing tag adds each user once, after all its
                        // children. For example, <user uid='7'><nickname>a</nickname></user>
                        // yields one User with uid "7" and nickname "a".
                        if (parser.getName().equals("user"))
                        {
                            ((ArrayList) result.get("users")).add(singleUser);
                        }
                        
                        // Clearing the tag makes whitespace between elements, such as the newline
                        // after </nickname>, match no branch below, so it cannot overwrite the
                        // stored value.
                        currentTag = "";
                        break;
                    case XmlPullParser.TEXT:
                        
                        // Skips text that arrives after a closing tag, when currentTag has been
                        // reset.
                        if (currentTag != "")
                        {
                            if (currentTag.equals("result"))
                            {
                                // "result" and "resultmsg" describe the whole call and go into the
                                // map under their own names, while the user fields below go into
                                // the current User.
                                result.put(currentTag, parser.getText());
                            }
                            else if (currentTag.equals("resultmsg"))
                            {
                                result.put(currentTag, parser.getText());
                            }
                            else if (currentTag.equals("nickname"))
                            {
                                singleUser.nickname = parser.getText();
                            }
                            else if (currentTag.equals("email"))
                            {
                                singleUser.email = parser.getText();
                            }
                            else if (currentTag.equals("avatar"))
                            {
                                // The reply's avatar element fills the pubavatar field, and
                                // country below fills countryCode; these are the only names that
                                // differ from the field names.
                                singleUser.pubavatar = parser.getText();
                            }
                            else if (currentTag.equals("country"))
                            {
                                singleUser.countryCode = parser.getText();
                            }
                            else if (currentTag.equals("gender"))
                            {
                                singleUser.gender = parser.getText();
                            }
                            else if (currentTag.equals("comment"))
                            {
                                singleUser.comment = parser.getText();
                            }
                            else if (currentTag.equals("errorcode"))
                            {
                                // Error details are stored as text, not as numbers; callers
                                // compare them as strings.
                                result.put(currentTag, parser.getText());
                            }
                            else if (currentTag.equals("errormsg"))
                            {
                                result.put(currentTag, parser.getText());
                            }
                            
                        }
                        
                        break;
                    }
                    
                    // Must stay the last step of the loop; without it the same event would repeat
                    // forever.
                    eventType = parser.next();
                }
            }
            
            // The finally block still runs after this return, closing the stream before the map
            // reaches the caller.
            return result;
        }
        catch (Exception localException)
        {
            // Overwrites any "result" already parsed but keeps every other entry, so a parse error
            // after one complete user returns that user in "users" alongside "unknown".
            result.put("result", "unknown");
        }
        finally
        {
            try
            {
                // The stream is still null when a marker string came back or the post threw, and
                // the NullPointerException catch absorbs that case.
                bain.close();
            }
            catch (IOException localIOException1) {}
            catch (NullPointerException e) {/* Ignore */}
        }
        
        // Reached only after the catch, since the normal path returns inside the try.
        return result;
    }
    
    
    public static final String avatartype_public = "public";
    public static final String avatartype_url = "url";
    public static final String avatartype_image = "image";
    
    
    /**
     * Sends avatarType, pubavatar and avatarHash and returns "type", "result", "resultmsg",
     * "privavatar", "avatartype", "errorcode" and "errormsg" as present in the reply. The map
     * starts empty, so a caller must expect missing keys.
     */
    public HashMap privateAvatarModify(CurrentUser currentUser, String avatarType, String pubavatar, String avatarHash)
    {
        String destination = String.valueOf(RosemarySharedData.getRosemarySharedData().d) + this.accountFuncPath;
        String type = "<com2ushub type='private_avatar_modify' ver='" + Rosemary.getVersionWithAPIType("private_avatar_modify") + "' lang='" + RosemarySharedData.getRosemarySharedData().apiCountryCode + "'>";
        String gameIndex = "<gameindex>" + RosemarySharedData.getRosemarySharedData().gameIndex + "</gameindex>";
        String currUid = "<uid>" + currentUser.uid + "</uid>";
        String did = "<did>" + currentUser.did + "</did>";
        String sessionKey = "<sessionkey>" + currentUser.sessionkey + "</sessionkey>";
        String avaTtpe = "<avatartype>" + avatarType + "</avatartype>";
        String avatar = "<avatar>" + pubavatar + "</avatar>";
        // All three avatar values are concatenated as given, so markup characters inside them
        // become part of the request XML.
        String avahas = "<avatarhash>" + avatarHash + "</avatarhash>";
        // The request-specific elements follow sessionkey in the order avatartype, avatar,
        // avatarhash.
        String postString = "<?xml version='1.0' encoding='UTF-8'?>" + type + gameIndex + currUid + did + sessionKey + avaTtpe + avatar + avahas + "</com2ushub>";
        
        HashMap result = new HashMap();
        
        RosemaryHttp hClient = HttpClient.getRosemaryHttp();
        ByteArrayInputStream bain = null;
        
        try
        {
            String data = hClient.post(destination, postString);
            
            // Same marker handling as accountSearchUid: the marker becomes "result" and the map
            // holds nothing else.
            if (data.equals("offline") || data.equals("timeout") || data.equals("unknownhost"))
            {
                result.put("result", data);
            }
            else
            {
                bain = new ByteArrayInputStream(data.getBytes("UTF-8"));
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(bain, "UTF-8");
                int eventType = parser.getEventType();
                String currentTag = "";
                
                while (eventType != XmlPullParser.END_DOCUMENT)
                {
                    switch (eventType)
                    {
                    case XmlPullParser.START_TAG:
                        currentTag = parser.getName();
                        
                        if (currentTag.equals("com2ushub"))
                        {
                            result.put("type", parser.getAttributeValue(null, "type"));
                            parser.getAttributeValue(null, "version");
                            parser.getAttributeValue(null, "lang");
                        }
                        
                        break;
                    case XmlPullParser.END_TAG:
                        // Reset so that whitespace between elements is not stored under the
                        // element that just closed.
                        currentTag = "";
                        break;
                    case XmlPullParser.TEXT:
                        
                        if (currentTag != "")
                        {
                            if (currentTag.equals("result"))
                            {
                                result.put(currentTag, parser.getText());
                            }
                            else if (currentTag.equals("privavatar"))
                            {
                                // The reply's privavatar and avatartype values are stored under
                                // their element names, so callers read the values the server
                                // confirmed rather than the values they sent.
                                result.put(currentTag, parser.getText());
                            }
                            else if (currentTag.equals("avatartype"))
                            {
                                result.put(currentTag, parser.getText());
                            }
                            else if (currentTag.equals("resultmsg"))
                            {
                                result.put(currentTag, parser.getText());
                            }
                            else if (currentTag.equals("errorcode"))
                            {
                                result.put(currentTag, parser.getText());
                            }
                            else if (currentTag.equals("errormsg"))
                            {
                                result.put(currentTag, parser.getText());
                            }
                            
                        }
                        
                        break;
                    }
                    
                    eventType = parser.next();
                }
            }
            
            // The finally block closes the stream before this map is returned.
            return result;
        }
        catch (Exception localException)
        {
            // Any parsed entries stay in the map; only "result" is replaced by "unknown".
            result.put("result", "unknown");
        }
        finally
        {
            try
            {
            	// Null here means the marker path or a failed post, and the NullPointerException
            	// catch covers it.
            	bain.close();
            }
            catch (IOException localIOException1) {}
            catch (NullPointerException e) {}
        }
        
        return result;
    }
    
    
    /**
     * Sends a single pubavatar element and returns "type", "result", "resultmsg", "pubavatar",
     * "privavatar", "errorcode" and "errormsg" as present in the reply.
     */
    public HashMap publicAvatarModify(CurrentUser currentUser, String pubavatar)
    {
        String destination = String.valueOf(RosemarySharedData.getRosemarySharedData().d) + this.accountFuncPath;
        // In a Java string literal \' is the same character as ', so this root element has the
        // same form as in the other methods.
        String type = "<com2ushub type=\'public_avatar_modify\' ver=\'" + Rosemary.getVersionWithAPIType("public_avatar_modify") + "\' lang=\'" + RosemarySharedData.getRosemarySharedData().apiCountryCode + "\'>";
        String gameIndex = "<gameindex>" + RosemarySharedData.getRosemarySharedData().gameIndex + "</gameindex>";
        String currUid = "<uid>" + currentUser.uid + "</uid>";
        String did = "<did>" + currentUser.did + "</did>";
        String sessionKey = "<sessionkey>" + currentUser.sessionkey + "</sessionkey>";
        // Unlike privateAvatarModify, which sends the value in an avatar element, this request
        // names the element pubavatar.
        String avatar = "<pubavatar>" + pubavatar + "</pubavatar>";
        String postString = "<?xml version=\'1.0\' encoding=\'UTF-8\'?>" + type + gameIndex + currUid + did + sessionKey + avatar + "</com2ushub>";
        
        HashMap result = new HashMap();
        
        RosemaryHttp hClient = HttpClient.getRosemaryHttp();
        ByteArrayInputStream bain = null;
        
        try
        {
            String data = hClient.post(destination, postString);
            
            // Marker strings skip parsing entirely and become "result".
            if (data.equals("offline") || data.equals("timeout") || data.equals("unknownhost"))
            {
                result.put("result", data);
            }
            else
            {
                bain = new ByteArrayInputStream(data.getBytes("UTF-8"));
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(bain, "UTF-8");
                int eventType = parser.getEventType();
                String currentTag = "";
                
                while (eventType != XmlPullParser.END_DOCUMENT)
                {
                    switch (eventType)
                    {
                    case XmlPullParser.START_TAG:
                        currentTag = parser.getName();
                        
                        if (currentTag.equals("com2ushub"))
                        {
                            result.put("type", parser.getAttributeValue(null, "type"));
                            parser.getAttributeValue(null, "version");
                            parser.getAttributeValue(null, "lang");
                        }
                        
                        break;
                    case XmlPullParser.END_TAG:
                        currentTag = "";
                        break;
                    case XmlPullParser.TEXT:
                        
                        if (currentTag != "")
                        {
                            if (currentTag.equals("result"))
                            {
                                result.put(currentTag, parser.getText());
                            }
                            else if (currentTag.equals("pubavatar"))
                            {
                                // Both avatar kinds are read from the reply, so a caller can
                                // refresh both from one call.
                                result.put(currentTag, parser.getText());
                            }
                            else if (currentTag.equals("privavatar"))
                            {
                                result.put(currentTag, parser.getText());
                            }
                            else if (currentTag.equals("resultmsg"))
                            {
                                result.put(currentTag, parser.getText());
                            }
                            else if (currentTag.equals("errorcode"))
                            {
                                result.put(currentTag, parser.getText());
                            }
                            else if (currentTag.equals("errormsg"))
                            {
                                result.put(currentTag, parser.getText());
                            }
                            
                        }
                        
                        break;
                    }
                    
                    eventType = parser.next();
                }
            }
            
            // The stream is closed in finally after the map is built.
            return result;
        }
        catch (Exception localException)
        {
            // Earlier entries survive; "result" becomes "unknown".
            result.put("result", "unknown");
        }
        finally
        {
            try
            {
                bain.close();
            }
            catch (IOException localIOException1) {}
            catch (NullPointerException e) {}
        }
        
        return result;
    }
    
    /**
     * Sends a modify type with two caller values and returns "type", "result", "resultmsg",
     * "modifytype", "modifyvalue", "errorcode" and "errormsg" as present in the reply. The map
     * starts empty.
     */
    public HashMap setAccountInfoModify(CurrentUser currentUser, String modifytype, String modifyvalue1, String modifyvalue2)
    {
        String destination = String.valueOf(RosemarySharedData.getRosemarySharedData().d) + this.accountFuncPath;
        destination = destination.replace("http://", "https://");
        String type = "<com2ushub type='account_info_modify' ver='" + Rosemary.getVersionWithAPIType("account_info_modify") + "' lang='" + RosemarySharedData.getRosemarySharedData().apiCountryCode + "'>";
        String gameIndex = "<gameindex>" + RosemarySharedData.getRosemarySharedData().gameIndex + "</gameindex>";
        String currUid = "<uid>" + currentUser.uid + "</uid>";
        String did = "<did>" + currentUser.did + "</did>";
        String sessionKey = "<sessionkey>" + currentUser.sessionkey + "</sessionkey>";
        String modifyType = "<modifytype>" + modifytype + "</modifytype>";
        // Only the two caller values go through RosemaryWSFriend.escape; modifytype and the
        // session fields are concatenated as given.
        String modifyValue1 = "<modifyvalue1>" + RosemaryWSFriend.escape(modifyvalue1) + "</modifyvalue1>";
        String modifyValue2 = "<modifyvalue2>" + RosemaryWSFriend.escape(modifyvalue2) + "</modifyvalue2>";
        // Values three to five always carry the fixed text NOT, so every request contains all five
        // value elements whatever the modify type.
        String modifyValue3 = "<modifyvalue3>" + "NOT" + "</modifyvalue3>";
        String modifyValue4 = "<modifyvalue4>" + "NOT" + "</modifyvalue4>";
        String modifyValue5 = "<modifyvalue5>" + "NOT" + "</modifyvalue5>";
        // Request-specific order after sessionkey: modifytype, then modifyvalue1 through
        // modifyvalue5.
        String postString = "<?xml version='1.0' encoding='UTF-8'?>" + type + gameIndex + currUid + did + sessionKey + modifyType + modifyValue1 + modifyValue2
        		 + modifyValue3 + modifyValue4 + modifyValue5 + "</com2ushub>";
        
        HashMap result = new HashMap();
        
        RosemaryHttp hClient = HttpClient.getRosemaryHttp();
        ByteArrayInputStream bain = null;
        
        try
        {
            String data = hClient.post(destination, postString);
            
            // Marker strings become "result" without parsing.
            if (data.equals("offline") || data.equals("timeout") || data.equals("unknownhost"))
            {
                result.put("result", data);
            }
            else
            {
                bain = new ByteArrayInputStream(data.getBytes("UTF-8"));
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(bain, "UTF-8");
                int eventType = parser.getEventType();
                String currentTag = "";
                
                while (eventType != XmlPullParser.END_DOCUMENT)
                {
                    switch (eventType)
                    {
                    case XmlPullParser.START_TAG:
                        currentTag = parser.getName();
                        
                        if (currentTag.equals("com2ushub"))
                        {
                            result.put("type", parser.getAttributeValue(null, "type"));
                            parser.getAttributeValue(null, "version");
                            parser.getAttributeValue(null, "lang");
                        }
                        
                        break;
                    case XmlPullParser.END_TAG:
                        currentTag = "";
                        break;
                    case XmlPullParser.TEXT:
                        
                        if (currentTag != "")
                        {
                            if (currentTag.equals("result"))
                            {
                                result.put(currentTag, parser.getText());
                            }
                            else if (currentTag.equals("resultmsg"))
                            {
                                result.put(currentTag, parser.getText());
                            }
                            else if (currentTag.equals("modifytype"))
                            {
                                result.put(currentTag, parser.getText());
                            }
                            else if (currentTag.equals("modifyvalue"))
                            {
                                // The reply uses a single unnumbered modifyvalue element, and only
                                // that name is stored; numbered names in a reply would match no
                                // branch.
                                result.put(currentTag, parser.getText());
                            }
                            else if (currentTag.equals("errorcode"))
                            {
                                result.put(currentTag, parser.getText());
                            }
                            else if (currentTag.equals("errormsg"))
                            {
                                result.put(currentTag, parser.getText());
                            }
                        }
                        
                        break;
                    }
                    
                    eventType = parser.next();
                }
            }
        }
        catch (Exception localException)
        {
            // Any exception replaces "result" with "unknown" and keeps the entries parsed before
            // it.
            result.put("result", "unknown");
        }
        finally
        {
            try
            {
            	// Null when a marker string came back or the post threw, which the
            	// NullPointerException catch covers.
            	bain.close();
            }
            catch (IOException localIOException1) {}
            catch (NullPointerException e) {}
        }
        
        // The only return in this method, reached after both the normal path and the catch, once
        // the stream is closed.
        return result;
    }
    
    /**
     * Checks a password for the current session and returns "type", "result", "resultmsg",
     * "errorcode" and "errormsg" as present in the reply. A null password throws while the request
     * is built, before the try, so the caller receives that exception.
     */
    public HashMap verifyUserIDPass(CurrentUser currentUser, String password)
    {
        String destination = String.valueOf(RosemarySharedData.getRosemarySharedData().d) + this.accountFuncPath;
        // Switches the address to https in the same way as setAccountInfoModify.
        destination = destination.replace("http://", "https://");
        String type = "<com2ushub type='verify_user_id_pw' ver='" + Rosemary.getVersionWithAPIType("verify_user_id_pw") + "' lang='" + RosemarySharedData.getRosemarySharedData().apiCountryCode + "'>";
        String gameIndex = "<gameindex>" + RosemarySharedData.getRosemarySharedData().gameIndex + "</gameindex>";
        String currUid = "<uid>" + currentUser.uid + "</uid>";
        String did = "<did>" + currentUser.did + "</did>";
        String sessionKey = "<sessionkey>" + currentUser.sessionkey + "</sessionkey>";
        // The password itself is not sent. Its bytes, encoded with the platform default charset,
        // go through Util.getMD5Hash, and that result fills the password element, so the same
        // password can give a different hash on a device with another default charset.
        String pass = "<password>" + Util.getMD5Hash(password.getBytes()) + "</password>";
        String postString = "<?xml version='1.0' encoding='UTF-8'?>" + type + gameIndex + currUid + did + sessionKey + pass + "</com2ushub>";
        
        HashMap result = new HashMap();
        
        RosemaryHttp hClient = HttpClient.getRosemaryHttp();
        ByteArrayInputStream bain = null;
        
        try
        {
            // As in the other methods, any failure here ends in the catch with "unknown".
            String data = hClient.post(destination, postString);
            
            if (data.equals("offline") || data.equals("timeout") || data.equals("unknownhost"))
            {
                result.put("result", data);
            }
            else
            {
                bain = new ByteArrayInputStream(data.getBytes("UTF-8"));
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(bain, "UTF-8");
                int eventType = parser.getEventType();
                String currentTag = "";
                
                while (eventType != XmlPullParser.END_DOCUMENT)
                {
                    switch (eventType)
                    {
                    case XmlPullParser.START_TAG:
                        currentTag = parser.getName();
                        
                        if (currentTag.equals("com2ushub"))
                        {
                            result.put("type", parser.getAttributeValue(null, "type"));
                            parser.getAttributeValue(null, "version");
                            parser.getAttributeValue(null, "lang");
                        }
                        
                        break;
                    case XmlPullParser.END_TAG:
                        currentTag = "";
                        break;
                    case XmlPullParser.TEXT:
                        
                        if (currentTag != "")
                        {
                            // Only these four element names are read; the reply carries no data
                            // beyond the outcome and error details.
                            if (currentTag.equals("result"))
                            {
                                result.put(currentTag, parser.getText());
                            }
                            else if (currentTag.equals("resultmsg"))
                            {
                                result.put(currentTag, parser.getText());
                            }
                            else if (currentTag.equals("errorcode"))
                            {
                                result.put(currentTag, parser.getText());
                            }
                            else if (currentTag.equals("errormsg"))
                            {
                                result.put(currentTag, parser.getText());
                            }
                        }
                        
                        break;
                    }
                    
                    eventType = parser.next();
                }
            }
            
            // The stream is closed in finally before this map is returned.
            return result;
        }
        catch (Exception e)
        {
            // Keeps any entries already parsed and sets "result" to "unknown".
            result.put("result", "unknown");
        }
        finally
        {
            try
            {
                // The NullPointerException catch covers a stream that was never created.
                bain.close();
            }
            catch (IOException localIOException1) {}
            catch (NullPointerException e) {}
        }
        
        // Reached only after the catch.
        return result;
    }
}
