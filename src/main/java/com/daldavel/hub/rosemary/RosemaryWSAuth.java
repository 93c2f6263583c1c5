/*
 * Builds XML requests for account operations, posts each to one auth endpoint through RosemaryHttp
 * and flattens the XML reply into a HashMap keyed by element name. Each request method except
 * getUserInfo, which delegates, takes the same path: append /func/auth.func to the shared data's d
 * value, open a root element whose type names the operation and whose ver and lang come from
 * Rosemary.getVersionWithAPIType and apiCountryCode, add child tags, post, then walk the reply
 * with an XmlPullParser. No state is kept between calls; inputs are read at call time from the
 * arguments and from the RosemarySharedData, CSHubInternal and TempUser instances. The request
 * body is built before the try block, so an exception while building it reaches the caller, while
 * exceptions after that are caught.
 */
package com.daldavel.hub.rosemary;

import com.daldavel.hub.api.resource.CurrentUser;
import com.daldavel.hub.api.resource.TempUser;
import com.daldavel.hub.httpclient.HttpClient;
import com.daldavel.hub.httpclient.RosemaryHttp;
import com.daldavel.hub.internal.CSHubInternal;
import com.daldavel.hub.util.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

// Referenced classes of package com.daldavel.hub.rosemary:
//            RosemarySharedData, Rosemary

public class RosemaryWSAuth {
    private final String authPath;

    public RosemaryWSAuth() {
        authPath = "/func/auth.func";
    }

    /**
     * Fetches the avatar catalogue for the configured appid and returns it grouped by category.
     * keys holds the category names in document order, and each name maps to an ArrayList of the
     * pubavatar texts that follow it. result, resultmsg, errorcode, errormsg and the root type
     * come back as plain strings. Example: a reply with category A holding two pubavatar elements
     * and category B holding one yields keys=[A, B], A=[a1, a2], B=[b1].
     */
    public HashMap getPublicAvatarList() {
        String url = (new StringBuilder(String.valueOf(RosemarySharedData.getRosemarySharedData().d))).append("/func/auth.func").toString();
        // ver is looked up per operation type, so each request type carries its own version. lang
        // carries the shared apiCountryCode unchanged. Both values sit inside single-quoted
        // attributes.
        String header = "<com2ushub type='public_avatar_list' ver='" + Rosemary.getVersionWithAPIType("public_avatar_list") + "' lang='" + RosemarySharedData.getRosemarySharedData().apiCountryCode + "'>";
        String appIdTag = "<appid>" + RosemarySharedData.getRosemarySharedData().appid + "</appid>";
        // The body is one UTF-8 XML document with a single root, so the closing root tag has to
        // stay last.
        String body = "<?xml version='1.0' encoding='UTF-8'?>" + header + appIdTag + "</com2ushub>";
        ByteArrayInputStream stream = null;
        HashMap map = new HashMap();
        // list always points at the ArrayList created for the most recent category start tag, so
        // each pubavatar text lands in the category that precedes it. It stays null until the
        // first category.
        ArrayList list = null;
        RosemaryHttp http = HttpClient.getRosemaryHttp();
        try {
            // The string returned by post is treated as the whole reply. A null return makes the
            // equals call below throw, and the method then reports result unknown.
            String response = http.post(url, body);
            // These three marker strings skip parsing entirely. The map then holds only result set
            // to the marker, and stream stays null, which the NullPointerException catch in
            // finally absorbs.
            if (response.equals("offline") || response.equals("timeout") || response.equals("unknownhost")) {
                map.put("result", response);
            } else {
                String tagName = "";
                // The reply string is encoded back to UTF-8 bytes and the parser is given the same
                // encoding, so characters survive the round trip unchanged.
                stream = new ByteArrayInputStream(response.getBytes("UTF-8"));
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(stream, "UTF-8");
                // Event codes follow XmlPullParser: 1 is END_DOCUMENT, 2 START_TAG, 3 END_TAG and
                // 4 TEXT. START_DOCUMENT and any other event fall to default and are skipped.
                int eventType = parser.getEventType();
                do {
                    // The loop ends at END_DOCUMENT. A malformed reply makes next throw instead,
                    // and the catch then records result unknown while keeping whatever was parsed
                    // before the error.
                    if (eventType == 1)
                        break;
                    switch (eventType) {
                        case '\002' :
                            // tagName remembers the element whose text may arrive next, and the
                            // TEXT branch uses it as the map key.
                            tagName = parser.getName();
                            if (tagName.equals("com2ushub")) {
                                map.put("type", parser.getAttributeValue(null, "type"));
                                parser.getAttributeValue(null, "version");
                                parser.getAttributeValue(null, "lang");
                                // keys is created only when the root start tag is seen. A category
                                // element arriving before the root would fail on the add below,
                                // and the method would report result unknown.
                                map.put("keys", new ArrayList());
                            } else if (tagName.equals("categories")) {
                                // categories only logs its count attribute. That count is not
                                // compared with the number of category elements actually read.
                                CSHubInternal.log("mj", "Total Count : " + parser.getAttributeValue(null, "count"));
                            } else if (tagName.equals("category")) {
                                // The name attribute becomes both an entry in keys and the map key
                                // of the category's avatar list. A repeated name is added to keys
                                // twice, and its map entry is replaced by the newer empty list, so
                                // avatars read under the first one can no longer be reached
                                // through the map.
                                String categoryName = parser.getAttributeValue(null, "name");
                                CSHubInternal.log("mj", "Name : " + categoryName + " Count : " + parser.getAttributeValue(null, "count"));
                                ((ArrayList) map.get("keys")).add(categoryName);
                                list = new ArrayList();
                                // A category with no name attribute stores null in keys and uses
                                // the HashMap null key for its list.
                                map.put(categoryName, list);
                            } else {
                                tagName.equals("pubavatar");
                            }
                            break;
                        case '\003' :
                            // tagName is cleared at every end tag, so whitespace or text between
                            // sibling elements is not credited to the element that just closed.
                            tagName = "";
                            break;
                        case '\004' :
                            // Text is copied only for the tags tested below, and only while
                            // tagName was set by the last start tag. put replaces earlier values,
                            // so a repeated result element keeps the last one. A pubavatar before
                            // any category hits the null list, and the method ends with result
                            // unknown.
                            if (tagName != "") {
                                if (tagName.equals("result"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("resultmsg"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("pubavatar"))
                                    list.add(parser.getText());
                                else if (tagName.equals("errorcode"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("errormsg"))
                                    map.put(tagName, parser.getText());
                            }
                            break;
                        default :
                            break;
                    }
                    // next coalesces an element's content into one TEXT event, so each leaf value
                    // is read with a single getText call.
                    eventType = parser.next();
                } while (true);
            }
        } catch (Exception exception) {
            // Anything thrown in the try block, including a parse error or a failure inside post,
            // sets result to unknown. Values put before the failure stay in the map alongside it.
            map.put("result", "unknown");
            try {
                // stream is still null when the failure came before it was assigned, hence the
                // NullPointerException catch. Closing a ByteArrayInputStream has no effect, so
                // closing it here and again in finally changes nothing.
                stream.close();
            } catch (IOException ioexception) {
            } catch (NullPointerException nullpointerexception) {
            }
        } finally {
            try {
                // Runs on every path, including the marker-string path, where stream was never
                // created.
                stream.close();
            } catch (IOException ioexception) {
            } catch (NullPointerException nullpointerexception) {
            }
        }
        // The returned map is never null. An empty map means the reply parsed but held none of the
        // recognised tags.
        return map;
    }

    /**
     * Asks the server about an email by sending checktype email with the escaped address as value
     * under the join_check_info type. The reply is reduced to type, result, resultmsg, errorcode
     * and errormsg. Unlike most methods here, an exception adds no result key, so a failure yields
     * only what was parsed before it, possibly an empty map.
     */
    public HashMap getStatusExistEmail(String email) {
        String url = (new StringBuilder(String.valueOf(RosemarySharedData.getRosemarySharedData().d))).append("/func/auth.func").toString();
        String header = "<com2ushub type='join_check_info' ver='" + Rosemary.getVersionWithAPIType("join_check_info") + "' lang='" + RosemarySharedData.getRosemarySharedData().apiCountryCode + "'>";
        String checkTypeTag = "<checktype>email</checktype>";
        // escapeXml keeps characters such as & or < in the address from breaking the document. A
        // null email is sent as the text null.
        String valueTag = "<value>" + escapeXml(email) + "</value>";
        String body = "<?xml version='1.0' encoding='UTF-8'?>" + header + checkTypeTag + valueTag + "</com2ushub>";
        ByteArrayInputStream stream = null;
        HashMap map = new HashMap();
        RosemaryHttp http = HttpClient.getRosemaryHttp();
        try {
            String response = http.post(url, body);
            // An offline or timed-out post returns with result set to the marker and no type key,
            // which a caller can use to tell transport failures from server replies.
            if (response.equals("offline") || response.equals("timeout") || response.equals("unknownhost")) {
                map.put("result", response);
            } else {
                String tagName = "";
                stream = new ByteArrayInputStream(response.getBytes("UTF-8"));
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(stream, "UTF-8");
                int eventType = parser.getEventType();
                do {
                    if (eventType == 1)
                        break;
                    switch (eventType) {
                        case '\002' :
                            tagName = parser.getName();
                            // Only the root's type attribute is stored from start tags; every
                            // other start tag just sets tagName for the text that follows.
                            if (tagName.equals("com2ushub")) {
                                map.put("type", parser.getAttributeValue(null, "type"));
                                parser.getAttributeValue(null, "version");
                                parser.getAttributeValue(null, "lang");
                            }
                            break;
                        case '\003' :
                            tagName = "";
                            break;
                        case '\004' :
                            // Only these four tags are copied; any other field the server adds to
                            // this reply is dropped.
                            if (tagName != "")
                                if (tagName.equals("result"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("resultmsg"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("errorcode"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("errormsg"))
                                    map.put(tagName, parser.getText());
                            break;
                        default :
                            break;
                    }
                    eventType = parser.next();
                } while (true);
            }
        } catch (Exception exception) {
            // This catch only closes the stream and writes no result, so a caller that checks for
            // result unknown will not see it from this method.
            try {
                stream.close();
            } catch (IOException ioexception) {
            } catch (NullPointerException nullpointerexception) {
            }
        } finally {
            try {
                stream.close();
            } catch (IOException ioexception) {
            } catch (NullPointerException nullpointerexception) {
            }
        }
        return map;
    }

    /**
     * Sends the same join_check_info request as getStatusExistEmail but with checktype nickname
     * and the escaped nickname as value. Replies and failures are handled the same way: on an
     * exception, result is left unset.
     */
    public HashMap getStatusExistNickName(String nickname) {
        String url = (new StringBuilder(String.valueOf(RosemarySharedData.getRosemarySharedData().d))).append("/func/auth.func").toString();
        String header = "<com2ushub type='join_check_info' ver='" + Rosemary.getVersionWithAPIType("join_check_info") + "' lang='" + RosemarySharedData.getRosemarySharedData().apiCountryCode + "'>";
        String checkTypeTag = "<checktype>nickname</checktype>";
        // escapeXml rewrites, for example, Tom & Jerry as Tom &amp; Jerry, so the value element
        // stays well-formed whatever the user typed.
        String valueTag = "<value>" + escapeXml(nickname) + "</value>";
        String body = "<?xml version='1.0' encoding='UTF-8'?>" + header + checkTypeTag + valueTag + "</com2ushub>";
        ByteArrayInputStream stream = null;
        HashMap map = new HashMap();
        RosemaryHttp http = HttpClient.getRosemaryHttp();
        try {
            String response = http.post(url, body);
            // Transport markers return at once with result set to the marker.
            if (response.equals("offline") || response.equals("timeout") || response.equals("unknownhost")) {
                map.put("result", response);
            } else {
                String tagName = "";
                stream = new ByteArrayInputStream(response.getBytes("UTF-8"));
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(stream, "UTF-8");
                int eventType = parser.getEventType();
                do {
                    if (eventType == 1)
                        break;
                    switch (eventType) {
                        case '\002' :
                            tagName = parser.getName();
                            if (tagName.equals("com2ushub")) {
                                map.put("type", parser.getAttributeValue(null, "type"));
                                parser.getAttributeValue(null, "version");
                                parser.getAttributeValue(null, "lang");
                            }
                            break;
                        case '\003' :
                            tagName = "";
                            break;
                        case '\004' :
                            // As in the email check, the map gets type, result, resultmsg,
                            // errorcode and errormsg, each at most once and holding the last value
                            // seen.
                            if (tagName != "")
                                if (tagName.equals("result"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("resultmsg"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("errorcode"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("errormsg"))
                                    map.put(tagName, parser.getText());
                            break;
                        default :
                            break;
                    }
                    eventType = parser.next();
                } while (true);
            }
        } catch (Exception exception) {
            // As in getStatusExistEmail, the catch only closes the stream, and result stays unset
            // after a failure.
            try {
                stream.close();
            } catch (IOException ioexception) {
            } catch (NullPointerException nullpointerexception) {
            }
        } finally {
            try {
                stream.close();
            } catch (IOException ioexception) {
            } catch (NullPointerException nullpointerexception) {
            }
        }
        return map;
    }

    /**
     * Requests a temporary user name for this app and device by sending appid, the device UDID and
     * the raw MAC value from CSHubInternal. The tempid text comes back under the key tempid, next
     * to result, resultmsg, errorcode and errormsg.
     */
    public HashMap getTempUsername() {
        String url = (new StringBuilder(String.valueOf(RosemarySharedData.getRosemarySharedData().d))).append("/func/auth.func").toString();
        String header = "<com2ushub type='temp_username' ver='" + Rosemary.getVersionWithAPIType("temp_username") + "' lang='" + RosemarySharedData.getRosemarySharedData().apiCountryCode + "'>";
        String appIdTag = "<appid>" + RosemarySharedData.getRosemarySharedData().appid + "</appid>";
        // UDID and MAC are read from the CSHubInternal instance at call time, outside the try
        // block, so an exception while reading them reaches the caller.
        String udidTag = "<udid>" + CSHubInternal.getInstance().getUDID() + "</udid>";
        String macTag = "<macaddr>" + CSHubInternal.getInstance().getMACRaw() + "</macaddr>";
        String body = "<?xml version='1.0' encoding='UTF-8'?>" + header + appIdTag + udidTag + macTag + "</com2ushub>";
        ByteArrayInputStream stream = null;
        HashMap map = new HashMap();
        RosemaryHttp http = HttpClient.getRosemaryHttp();
        try {
            String response = http.post(url, body);
            // A transport marker leaves tempid absent, so callers should read result before
            // tempid.
            if (response.equals("offline") || response.equals("timeout") || response.equals("unknownhost")) {
                map.put("result", response);
            } else {
                String tagName = "";
                stream = new ByteArrayInputStream(response.getBytes("UTF-8"));
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(stream, "UTF-8");
                int eventType = parser.getEventType();
                do {
                    if (eventType == 1)
                        break;
                    switch (eventType) {
                        case '\002' :
                            tagName = parser.getName();
                            if (tagName.equals("com2ushub")) {
                                map.put("type", parser.getAttributeValue(null, "type"));
                                parser.getAttributeValue(null, "version");
                                parser.getAttributeValue(null, "lang");
                            }
                            break;
                        case '\003' :
                            tagName = "";
                            break;
                        case '\004' :
                            // tempid is the one field this reply adds beyond the common result and
                            // error tags.
                            if (tagName != "")
                                if (tagName.equals("result"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("resultmsg"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("tempid"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("errorcode"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("errormsg"))
                                    map.put(tagName, parser.getText());
                            break;
                        default :
                            break;
                    }
                    eventType = parser.next();
                } while (true);
            }
        } catch (Exception exception) {
            // An exception sets result to unknown; a tempid parsed before the failure still stays
            // in the map.
            map.put("result", "unknown");
            try {
                stream.close();
            } catch (IOException ioexception) {
            } catch (NullPointerException nullpointerexception) {
            }
        } finally {
            try {
                stream.close();
            } catch (IOException ioexception) {
            } catch (NullPointerException nullpointerexception) {
            }
        }
        return map;
    }

    /**
     * Convenience form of getUserInfoWithUDID that passes this device's UDID from CSHubInternal.
     */
    public HashMap getUserInfo() {
        return getUserInfoWithUDID(CSHubInternal.getInstance().getUDID());
    }

    /**
     * Looks up the account tied to a UDID together with this device's raw MAC value. The reply's
     * nickname and email come back with the common result and error keys.
     */
    public HashMap getUserInfoWithUDID(String udid) {
        String url = (new StringBuilder(String.valueOf(RosemarySharedData.getRosemarySharedData().d))).append("/func/auth.func").toString();
        String header = "<com2ushub type='userinfo' ver='" + Rosemary.getVersionWithAPIType("userinfo") + "' lang='" + RosemarySharedData.getRosemarySharedData().apiCountryCode + "'>";
        // The udid argument goes into the body as given, so a null udid is sent as the text null.
        String udidTag = "<udid>" + udid + "</udid>";
        String macTag = "<macaddr>" + CSHubInternal.getInstance().getMACRaw() + "</macaddr>";
        String body = "<?xml version='1.0' encoding='UTF-8'?>" + header + udidTag + macTag + "</com2ushub>";
        ByteArrayInputStream stream = null;
        HashMap map = new HashMap();
        RosemaryHttp http = HttpClient.getRosemaryHttp();
        try {
            String response = http.post(url, body);
            // On a transport marker, only result is set.
            if (response.equals("offline") || response.equals("timeout") || response.equals("unknownhost")) {
                map.put("result", response);
            } else {
                String tagName = "";
                stream = new ByteArrayInputStream(response.getBytes("UTF-8"));
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(stream, "UTF-8");
                int eventType = parser.getEventType();
                do {
                    if (eventType == 1)
                        break;
                    switch (eventType) {
                        case '\002' :
                            tagName = parser.getName();
                            if (tagName.equals("com2ushub")) {
                                map.put("type", parser.getAttributeValue(null, "type"));
                                parser.getAttributeValue(null, "version");
                                parser.getAttributeValue(null, "lang");
                            }
                            break;
                        case '\003' :
                            tagName = "";
                            break;
                        case '\004' :
                            // nickname and email are the two account fields this reply adds;
                            // neither is present when the reply omits them.
                            if (tagName != "")
                                if (tagName.equals("result"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("resultmsg"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("nickname"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("email"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("errorcode"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("errormsg"))
                                    map.put(tagName, parser.getText());
                            break;
                        default :
                            break;
                    }
                    eventType = parser.next();
                } while (true);
            }
        } catch (Exception exception) {
            // An exception sets result to unknown and keeps any fields parsed before it.
            map.put("result", "unknown");
            try {
                stream.close();
            } catch (IOException ioexception) {
            } catch (NullPointerException nullpointerexception) {
            }
        } finally {
            try {
                stream.close();
            } catch (IOException ioexception) {
            } catch (NullPointerException nullpointerexception) {
            }
        }
        return map;
    }

    /**
     * Registers a new account with escaped nickname, email, password and age, plus appid,
     * gameindex and device data. Field errors arrive as an errors element with error children,
     * which become two parallel ArrayLists under errorcode and errormsg. Example: error code=E1
     * with text Bad email and error code=E2 with text Taken give errorcode=[E1, E2] and
     * errormsg=[Bad email, Taken].
     */
    public HashMap setJoin(String nickname, String email, String password, String age) {
        ByteArrayInputStream stream = null;
        String url = ((new StringBuilder(String.valueOf(RosemarySharedData.getRosemarySharedData().d))).append("/func/auth.func").toString()).replace("http://", "https://");
        // The four user fields pass through escapeXml. The UDID, platform, device, raw MAC and the
        // IMEI taken from the main activity are concatenated as returned.
        StringBuilder builder = (new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>")).append("<com2ushub type='join' ver='" + Rosemary.getVersionWithAPIType("join") + "' lang='" + RosemarySharedData.getRosemarySharedData().apiCountryCode + "'>").append("<appid>" + RosemarySharedData.getRosemarySharedData().appid + "</appid>").append("<gameindex>" + RosemarySharedData.getRosemarySharedData().gameIndex + "</gameindex>").append("<nickname>" + escapeXml(nickname) + "</nickname>").append("<email>" + escapeXml(email) + "</email>").append("<password>" + escapeXml(password) + "</password>").append("<age>" + escapeXml(age) + "</age>").append("<udid>" + CSHubInternal.getInstance().getUDID() + "</udid>").append("<platform>" + RosemarySharedData.getRosemarySharedData().platform + "</platform>").append("<device>" + RosemarySharedData.getRosemarySharedData().device + "</device>").append("<macaddr>" + CSHubInternal.getInstance().getMACRaw() + "</macaddr>").append("<imei>" + CSHubInternal.getIMEI(CSHubInternal.getInstance().getMainActivity()) + "</imei>");
        // The temporary user's unique id is added only when TempUser reports that one exists and
        // is not locked; otherwise the tempuid element is left out entirely.
        if (TempUser.getInstance().isExist() && !TempUser.getInstance().isLock())
            builder.append("<tempuid>" + TempUser.getInstance().getUniqueUserId() + "</tempuid>");
        // The root is closed only after the optional tempuid, so that element stays inside the
        // document.
        String body = builder.append("</com2ushub>").toString();
        HashMap map = new HashMap();
        RosemaryHttp http = HttpClient.getRosemaryHttp();
        try {
            String response = http.post(url, body);
            if (response.equals("offline") || response.equals("timeout") || response.equals("unknownhost")) {
                // A transport marker returns with only result, and stream stays null.
                map.put("result", response);
            } else {
                String tagName = "";
                stream = new ByteArrayInputStream(response.getBytes("UTF-8"));
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(stream, "UTF-8");
                int eventType = parser.getEventType();
                do {
                    if (eventType == 1)
                        break;
                    switch (eventType) {
                        // The explicit START_DOCUMENT and END_DOCUMENT labels share the default
                        // branch; END_DOCUMENT has already ended the loop above.
                        case '\0' :
                        case '\001' :
                        default :
                            break;

                        case '\002' :
                            tagName = parser.getName();
                            if (tagName.equals("com2ushub")) {
                                map.put("type", parser.getAttributeValue(null, "type"));
                                parser.getAttributeValue(null, "version");
                                parser.getAttributeValue(null, "lang");
                            } else if (tagName.equals("errors")) {
                                map.put("errorcode", new ArrayList());
                                map.put("errormsg", new ArrayList());
                            } else if (tagName.equals("error")) {
                                // Each error's code attribute is appended at its start tag and its
                                // text at the TEXT event, which keeps the two lists index-aligned
                                // while every error has text. An error with empty content adds a
                                // code but no message, shifting the pairing.
                                String code = parser.getAttributeValue(null, "code");
                                ((ArrayList) map.get("errorcode")).add(code);
                            }
                            break;
                        case '\003' :
                            tagName = "";
                            break;
                        case '\004' :
                            // Text directly after the errors start tag arrives before any error is
                            // added, so recreating the lists there loses nothing. Plain errorcode
                            // and errormsg elements are stored as strings only when the root type
                            // is error. These keys therefore hold either a String or an ArrayList
                            // depending on the reply shape, and callers must check which they got.
                            if (tagName != "")
                                if (tagName.equals("result"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("resultmsg"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("errors")) {
                                    map.put("errorcode", new ArrayList());
                                    map.put("errormsg", new ArrayList());
                                } else if (tagName.equals("error"))
                                    ((ArrayList) map.get("errormsg")).add(parser.getText());
                                else if (tagName.equals("errorcode") && map.containsKey("type") && map.get("type").equals("error"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("errormsg") && map.containsKey("type") && map.get("type").equals("error"))
                                    map.put(tagName, parser.getText());
                            break;
                    }
                    eventType = parser.next();
                } while (true);
            }
        } catch (Exception exception) {
        } finally {
            // The catch above is empty, so a failure leaves no result key. Here the stream is
            // closed behind a null check, so the NullPointerException catch is not reached on the
            // marker path.
            try {
            	if (stream != null)
            		stream.close();
            } catch (IOException ioexception) {
            } catch (NullPointerException nullpointerexception) {
            }
        }
        // After a failure, the map holds only what was parsed before it, possibly nothing.
        return map;
    }

    /**
     * Sends optional profile details (nickname, password, birthday, gender, phone number, country
     * and public avatar) under type modify_option_info over https, each value escaped. A null
     * argument is sent as the text null rather than being left out. The reply carries only the
     * common result and error keys.
     */
    public HashMap setJoinAddInfo(String nickname, String password, String birthday, String gender, String phoneNumber, String country, String pubAvatar) {
        String url = ((new StringBuilder(String.valueOf(RosemarySharedData.getRosemarySharedData().d))).append("/func/auth.func").toString()).replace("http://", "https://");
        String header = "<com2ushub type='modify_option_info' ver='" + Rosemary.getVersionWithAPIType("modify_option_info") + "' lang='" + RosemarySharedData.getRosemarySharedData().apiCountryCode + "'>";
        String appIdTag = "<appid>" + RosemarySharedData.getRosemarySharedData().appid + "</appid>";
        String nicknameTag = "<nickname>" + escapeXml(nickname) + "</nickname>";
        String passwordTag = "<password>" + escapeXml(password) + "</password>";
        String birthdayTag = "<birthday>" + escapeXml(birthday) + "</birthday>";
        String genderTag = "<gender>" + escapeXml(gender) + "</gender>";
        String phoneNumberTag = "<phonenumber>" + escapeXml(phoneNumber) + "</phonenumber>";
        String countryTag = "<country>" + escapeXml(country) + "</country>";
        String pubAvatarTag = "<pubavatar>" + escapeXml(pubAvatar) + "</pubavatar>";
        // All eight child elements are always present, in parameter order after appid.
        String body = "<?xml version='1.0' encoding='UTF-8'?>" + header + appIdTag + nicknameTag + passwordTag + birthdayTag + genderTag + phoneNumberTag + countryTag + pubAvatarTag + "</com2ushub>";
        ByteArrayInputStream stream = null;
        HashMap map = new HashMap();
        RosemaryHttp http = HttpClient.getRosemaryHttp();
        try {
            String response = http.post(url, body);
            // A transport marker returns with only result.
            if (response.equals("offline") || response.equals("timeout") || response.equals("unknownhost")) {
                map.put("result", response);
            } else {
                String tagName = "";
                stream = new ByteArrayInputStream(response.getBytes("UTF-8"));
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(stream, "UTF-8");
                int eventType = parser.getEventType();
                do {
                    if (eventType == 1)
                        break;
                    switch (eventType) {
                        case '\002' :
                            tagName = parser.getName();
                            if (tagName.equals("com2ushub")) {
                                map.put("type", parser.getAttributeValue(null, "type"));
                                parser.getAttributeValue(null, "version");
                                parser.getAttributeValue(null, "lang");
                            }
                            break;
                        case '\003' :
                            tagName = "";
                            break;
                        case '\004' :
                            // No profile values are echoed back; success is read from result
                            // alone.
                            if (tagName != "")
                                if (tagName.equals("result"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("resultmsg"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("errorcode"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("errormsg"))
                                    map.put(tagName, parser.getText());
                            break;
                        default :
                            break;
                    }
                    eventType = parser.next();
                } while (true);
            }
        } catch (Exception exception) {
            // An exception sets result to unknown.
            map.put("result", "unknown");
            try {
                stream.close();
            } catch (IOException ioexception) {
            } catch (NullPointerException nullpointerexception) {
            }
        } finally {
            try {
                stream.close();
            } catch (IOException ioexception) {
            } catch (NullPointerException nullpointerexception) {
            }
        }
        return map;
    }

    /**
     * Logs in with an id and password and returns the reply's profile fields as strings keyed by
     * tag name. The id is escaped. The password is sent as Util.getSecretCode applied to
     * Util.getMD5Hash of its bytes. The request also carries gameindex, udid, platform, device,
     * appid, raw MAC and IMEI, plus a customdata of 0.
     */
    public HashMap setLogin(String id, String password) {
        String url = ((new StringBuilder(String.valueOf(RosemarySharedData.getRosemarySharedData().d))).append("/func/auth.func").toString()).replace("http://", "https://");
        String header = "<com2ushub type='login' ver='" + Rosemary.getVersionWithAPIType("login") + "' lang='" + RosemarySharedData.getRosemarySharedData().apiCountryCode + "'>";
        String idTag = "<id>" + escapeXml(id) + "</id>";
        String macTag = "<macaddr>" + CSHubInternal.getInstance().getMACRaw() + "</macaddr>";
        // password.getBytes uses the platform default charset, so the digest input for non-ASCII
        // passwords depends on that charset. A null password throws here, before the try block,
        // and the exception reaches the caller.
        String passwordTag = "<password>" + Util.getSecretCode(Util.getMD5Hash(password.getBytes())) + "</password>";
        String gameIndexTag = "<gameindex>" + RosemarySharedData.getRosemarySharedData().gameIndex + "</gameindex>";
        String udidTag = "<udid>" + CSHubInternal.getInstance().getUDID() + "</udid>";
        String platformTag = "<platform>" + RosemarySharedData.getRosemarySharedData().platform + "</platform>";
        String deviceTag = "<device>" + RosemarySharedData.getRosemarySharedData().device + "</device>";

        String appIdTag = "<appid>" + RosemarySharedData.getRosemarySharedData().appid + "</appid>";

        String imeiTag = "<imei>" + CSHubInternal.getIMEI(CSHubInternal.getInstance().getMainActivity()) + "</imei>";
        // customdata is always 0 in this request.
        String body = "<?xml version='1.0' encoding='UTF-8'?>" + header + idTag + macTag + passwordTag + gameIndexTag + udidTag + platformTag + deviceTag + appIdTag + imeiTag + "<customdata>0</customdata>" + "</com2ushub>";
        HashMap map = new HashMap();
        RosemaryHttp http = HttpClient.getRosemaryHttp();
        ByteArrayInputStream stream = null;
        try {
            String response = http.post(url, body);
            if (response.equals("offline") || response.equals("timeout") || response.equals("unknownhost")) {
                // A transport marker returns with only result, so none of the profile keys are
                // present.
                map.put("result", response);
            } else {
                String tagName = "";
                stream = new ByteArrayInputStream(response.getBytes("UTF-8"));
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(stream, "UTF-8");
                int eventType = parser.getEventType();
                do {
                    if (eventType == 1)
                        break;
                    switch (eventType) {
                        case '\002' :
                            tagName = parser.getName();
                            if (tagName.equals("com2ushub")) {
                                map.put("type", parser.getAttributeValue(null, "type"));
                                parser.getAttributeValue(null, "version");
                                parser.getAttributeValue(null, "lang");
                            }
                            break;
                        case '\003' :
                            tagName = "";
                            break;
                        case '\004' :
                            // Each profile tag tested below is copied as text under its own name,
                            // and tags not tested are ignored, so a new reply field needs a new
                            // branch here before callers can see it.
                            if (tagName != "")
                                if (tagName.equals("result"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("resultmsg"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("sessionkey"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("uid"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("did"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("email"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("nickname"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("phonenumber"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("country"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("pubavatar"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("privavatar"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("comment"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("auth"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("cash"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("birthday"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("gender"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("bloodtype"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("customdata"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("market"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("errorcode"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("errormsg"))
                                    map.put(tagName, parser.getText());
                            break;
                        default :
                            break;
                    }
                    eventType = parser.next();
                } while (true);
            }
        } catch (Exception exception) {
            // This catch also prints the exception and leaves the stream to finally, unlike the
            // silent catches elsewhere.
            map.put("result", "unknown");
            exception.printStackTrace();
        } finally {
            try {
                // On the marker path stream is null, so this close throws NullPointerException,
                // which is caught and printed too.
                stream.close();
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            } catch (NullPointerException nullpointerexception) {
                nullpointerexception.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Logs in again from a stored uid, did and session key, sending the key through
     * Util.getSecretCode while uid and did go in as given. The request keeps d's scheme with no
     * https rewrite. The reply is parsed into the same profile keys as setLogin, so code that
     * consumes a setLogin result can consume this one.
     */
    public HashMap setLoginWithSessionKey(String uid, String did, String sessionKey) {
        String url = (new StringBuilder(String.valueOf(RosemarySharedData.getRosemarySharedData().d))).append("/func/auth.func").toString();
        String header = "<com2ushub type='sessionkey_login' ver='" + Rosemary.getVersionWithAPIType("sessionkey_login") + "' lang='" + RosemarySharedData.getRosemarySharedData().apiCountryCode + "'>";
        String gameIndexTag = "<gameindex>" + RosemarySharedData.getRosemarySharedData().gameIndex + "</gameindex>";
        String uidTag = "<uid>" + uid + "</uid>";
        String didTag = "<did>" + did + "</did>";
        // This call runs before the try block, so any exception it throws reaches the caller
        // instead of becoming result unknown.
        String sessionKeyTag = "<sessionkey>" + Util.getSecretCode(sessionKey) + "</sessionkey>";
        String platformTag = "<platform>" + RosemarySharedData.getRosemarySharedData().platform + "</platform>";
        String deviceTag = "<device>" + RosemarySharedData.getRosemarySharedData().device + "</device>";
        String appIdTag = "<appid>" + RosemarySharedData.getRosemarySharedData().appid + "</appid>";
        // Here customdata comes before appid, the reverse of the order in setLogin's body.
        String body = "<?xml version='1.0' encoding='UTF-8'?>" + header + gameIndexTag + uidTag + didTag + sessionKeyTag + platformTag + deviceTag + "<customdata>0</customdata>" + appIdTag + "</com2ushub>";
        ByteArrayInputStream stream = null;
        HashMap map = new HashMap();
        RosemaryHttp http = HttpClient.getRosemaryHttp();
        try {
            String response = http.post(url, body);
            // A transport marker returns with only result.
            if (response.equals("offline") || response.equals("timeout") || response.equals("unknownhost")) {
                map.put("result", response);
            } else {
                String tagName = "";
                stream = new ByteArrayInputStream(response.getBytes("UTF-8"));
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(stream, "UTF-8");
                int eventType = parser.getEventType();
                do {
                    if (eventType == 1)
                        break;
                    switch (eventType) {
                        case '\002' :
                            tagName = parser.getName();
                            if (tagName.equals("com2ushub")) {
                                map.put("type", parser.getAttributeValue(null, "type"));
                                parser.getAttributeValue(null, "version");
                                parser.getAttributeValue(null, "lang");
                            }
                            break;
                        case '\003' :
                            tagName = "";
                            break;
                        case '\004' :
                            // The tag list matches setLogin's, so a field added to one login path
                            // should also be added here to keep the two maps alike.
                            if (tagName != "")
                                if (tagName.equals("result"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("resultmsg"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("sessionkey"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("uid"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("did"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("email"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("nickname"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("phonenumber"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("country"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("pubavatar"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("privavatar"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("comment"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("auth"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("cash"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("birthday"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("gender"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("bloodtype"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("customdata"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("market"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("errorcode"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("errormsg"))
                                    map.put(tagName, parser.getText());
                            break;
                        default :
                            break;
                    }
                    eventType = parser.next();
                } while (true);
            }
        } catch (Exception exception) {
            // An exception sets result to unknown while keeping any profile fields already copied.
            map.put("result", "unknown");
            try {
                stream.close();
            } catch (IOException ioexception) {
            } catch (NullPointerException nullpointerexception) {
            }
        } finally {
            try {
                stream.close();
            } catch (IOException ioexception) {
            } catch (NullPointerException nullpointerexception) {
            }
        }
        return map;
    }

    /**
     * Ends the session named by the CurrentUser's uid, did and sessionkey, which go into the body
     * as stored; the key is not passed through Util.getSecretCode here. Only the common result and
     * error keys come back. A null currentuser throws while the body is built, before the try
     * block, and the exception reaches the caller.
     */
    public HashMap setLogout(CurrentUser currentuser) {
        String url = (new StringBuilder(String.valueOf(RosemarySharedData.getRosemarySharedData().d))).append("/func/auth.func").toString();
        String header = "<com2ushub type='logout' ver='" + Rosemary.getVersionWithAPIType("logout") + "' lang='" + RosemarySharedData.getRosemarySharedData().apiCountryCode + "'>";
        String gameIndexTag = "<gameindex>" + RosemarySharedData.getRosemarySharedData().gameIndex + "</gameindex>";
        String uidTag = "<uid>" + currentuser.uid + "</uid>";
        String didTag = "<did>" + currentuser.did + "</did>";
        String sessionKeyTag = "<sessionkey>" + currentuser.sessionkey + "</sessionkey>";
        // No appid, platform or device is sent; the session is identified by gameindex, uid, did
        // and sessionkey alone.
        String body = "<?xml version='1.0' encoding='UTF-8'?>" + header + gameIndexTag + uidTag + didTag + sessionKeyTag + "</com2ushub>";
        ByteArrayInputStream stream = null;
        HashMap map = new HashMap();
        RosemaryHttp http = HttpClient.getRosemaryHttp();
        try {
            String response = http.post(url, body);
            // A transport marker returns with only result.
            if (response.equals("offline") || response.equals("timeout") || response.equals("unknownhost")) {
                map.put("result", response);
            } else {
                String tagName = "";
                stream = new ByteArrayInputStream(response.getBytes("UTF-8"));
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(stream, "UTF-8");
                int eventType = parser.getEventType();
                do {
                    if (eventType == 1)
                        break;
                    switch (eventType) {
                        case '\002' :
                            tagName = parser.getName();
                            if (tagName.equals("com2ushub")) {
                                map.put("type", parser.getAttributeValue(null, "type"));
                                parser.getAttributeValue(null, "version");
                                parser.getAttributeValue(null, "lang");
                            }
                            break;
                        case '\003' :
                            tagName = "";
                            break;
                        case '\004' :
                            // Only the four common keys and type can appear in this map.
                            if (tagName != "")
                                if (tagName.equals("result"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("resultmsg"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("errorcode"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("errormsg"))
                                    map.put(tagName, parser.getText());
                            break;
                        default :
                            break;
                    }
                    eventType = parser.next();
                } while (true);
            }
        } catch (Exception exception) {
            // An exception sets result to unknown.
            map.put("result", "unknown");
            try {
                stream.close();
            } catch (IOException ioexception) {
            } catch (NullPointerException nullpointerexception) {
            }
        } finally {
            try {
                stream.close();
            } catch (IOException ioexception) {
            } catch (NullPointerException nullpointerexception) {
            }
        }
        return map;
    }

    /**
     * Sends the same body as setLogout under type sessionkey_refresh. The reply's sessionkey text
     * is returned under sessionkey. Nothing here writes it back into the CurrentUser, so that is
     * left to the caller.
     */
    public HashMap setSessionKeyRefresh(CurrentUser currentuser) {
        String url = (new StringBuilder(String.valueOf(RosemarySharedData.getRosemarySharedData().d))).append("/func/auth.func").toString();
        String header = "<com2ushub type='sessionkey_refresh' ver='" + Rosemary.getVersionWithAPIType("sessionkey_refresh") + "' lang='" + RosemarySharedData.getRosemarySharedData().apiCountryCode + "'>";
        String gameIndexTag = "<gameindex>" + RosemarySharedData.getRosemarySharedData().gameIndex + "</gameindex>";
        String uidTag = "<uid>" + currentuser.uid + "</uid>";
        String didTag = "<did>" + currentuser.did + "</did>";
        String sessionKeyTag = "<sessionkey>" + currentuser.sessionkey + "</sessionkey>";
        String body = "<?xml version='1.0' encoding='UTF-8'?>" + header + gameIndexTag + uidTag + didTag + sessionKeyTag + "</com2ushub>";
        ByteArrayInputStream stream = null;
        HashMap map = new HashMap();
        RosemaryHttp http = HttpClient.getRosemaryHttp();
        try {
            String response = http.post(url, body);
            // A transport marker leaves sessionkey absent; callers should not overwrite a stored
            // key unless a new one is present.
            if (response.equals("offline") || response.equals("timeout") || response.equals("unknownhost")) {
                map.put("result", response);
            } else {
                String tagName = "";
                stream = new ByteArrayInputStream(response.getBytes("UTF-8"));
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(stream, "UTF-8");
                int eventType = parser.getEventType();
                do {
                    if (eventType == 1)
                        break;
                    switch (eventType) {
                        case '\002' :
                            tagName = parser.getName();
                            if (tagName.equals("com2ushub")) {
                                map.put("type", parser.getAttributeValue(null, "type"));
                                parser.getAttributeValue(null, "version");
                                parser.getAttributeValue(null, "lang");
                            }
                            break;
                        case '\003' :
                            tagName = "";
                            break;
                        case '\004' :
                            // sessionkey is the one field this reply adds beyond the common result
                            // and error tags.
                            if (tagName != "")
                                if (tagName.equals("result"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("resultmsg"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("sessionkey"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("errorcode"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("errormsg"))
                                    map.put(tagName, parser.getText());
                            break;
                        default :
                            break;
                    }
                    eventType = parser.next();
                } while (true);
            }
        } catch (Exception exception) {
            // An exception sets result to unknown.
            map.put("result", "unknown");
            try {
                stream.close();
            } catch (IOException ioexception) {
            } catch (NullPointerException nullpointerexception) {
            }
        } finally {
            try {
                stream.close();
            } catch (IOException ioexception) {
            } catch (NullPointerException nullpointerexception) {
            }
        }
        return map;
    }

    /**
     * Creates a temporary account for this device with a caller-chosen password and a fixed age of
     * 1, over https. The password is sent as Util.getMD5Hash of its bytes, without the
     * getSecretCode step that setLogin adds. The reply's uid and nickname come back with the
     * common keys.
     */
    public HashMap setTempJoin(String password) {
        String url = (new StringBuilder(String.valueOf(RosemarySharedData.getRosemarySharedData().d))).append("/func/auth.func").toString();
		// A separate statement that has the same effect as the chained replace in setJoin.
		url = url.replace("http://", "https://");
        String header = "<com2ushub type='temp_join' ver='" + Rosemary.getVersionWithAPIType("temp_join") + "' lang='" + RosemarySharedData.getRosemarySharedData().apiCountryCode + "'>";
        String appIdTag = "<appid>" + RosemarySharedData.getRosemarySharedData().appid + "</appid>";
        String gameIndexTag = "<gameindex>" + RosemarySharedData.getRosemarySharedData().gameIndex + "</gameindex>";
        // A null password throws here, before the try block, and the exception reaches the caller.
        String passwordTag = "<password>" + Util.getMD5Hash(password.getBytes()) + "</password>";
        // age is always 1 for this request, whatever the user's real age.
        String ageTag = "<age>1</age>";
        String udidTag = "<udid>" + CSHubInternal.getInstance().getUDID() + "</udid>";
        String macTag = "<macaddr>" + CSHubInternal.getInstance().getMACRaw() + "</macaddr>";
        String platformTag = "<platform>" + RosemarySharedData.getRosemarySharedData().platform + "</platform>";
        String deviceTag = "<device>" + RosemarySharedData.getRosemarySharedData().device + "</device>";
        String imeiTag = "<imei>" + CSHubInternal.getIMEI(CSHubInternal.getInstance().getMainActivity()) + "</imei>";
        String body = "<?xml version='1.0' encoding='UTF-8'?>" + header + appIdTag + gameIndexTag + passwordTag + ageTag + udidTag + macTag + platformTag + deviceTag + imeiTag + "</com2ushub>";
        ByteArrayInputStream stream = null;
        HashMap map = new HashMap();
        RosemaryHttp http = HttpClient.getRosemaryHttp();
        try {
            String response = http.post(url, body);
            // A transport marker returns with only result, so uid and nickname are absent.
            if (response.equals("offline") || response.equals("timeout") || response.equals("unknownhost")) {
                map.put("result", response);
            } else {
                String tagName = "";
                stream = new ByteArrayInputStream(response.getBytes("UTF-8"));
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(stream, "UTF-8");
                int eventType = parser.getEventType();
                do {
                    if (eventType == 1)
                        break;
                    switch (eventType) {
                        case '\002' :
                            tagName = parser.getName();
                            if (tagName.equals("com2ushub")) {
                                map.put("type", parser.getAttributeValue(null, "type"));
                                parser.getAttributeValue(null, "version");
                                parser.getAttributeValue(null, "lang");
                            }
                            break;
                        case '\003' :
                            tagName = "";
                            break;
                        case '\004' :
                            // uid and nickname are the two fields this reply adds.
                            if (tagName != "")
                                if (tagName.equals("result"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("resultmsg"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("uid"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("nickname"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("errorcode"))
                                    map.put(tagName, parser.getText());
                                else if (tagName.equals("errormsg"))
                                    map.put(tagName, parser.getText());
                            break;
                        default :
                            break;
                    }
                    eventType = parser.next();
                } while (true);
            }
        } catch (Exception exception) {
            // An exception sets result to unknown.
            map.put("result", "unknown");
            try {
                stream.close();
            } catch (IOException ioexception) {
            } catch (NullPointerException nullpointerexception) {
            }
        } finally {
            try {
                stream.close();
            } catch (IOException ioexception) {
            } catch (NullPointerException nullpointerexception) {
            }
        }
        return map;
    }

    /**
     * Escapes the five XML special characters so a value can sit in element text or a
     * single-quoted attribute. & is replaced first so the ampersands added by later replacements
     * are not escaped again: a<b&c becomes a<b&amp;c and then a&lt;b&amp;c. A null value becomes
     * the four-character text null through String.valueOf.
     */
    private static String escapeXml(String value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }
}
