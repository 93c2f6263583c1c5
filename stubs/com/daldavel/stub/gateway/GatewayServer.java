// Stand-in for the game's gateway server (GatewayClient posts JSON to it): users, rank records, notices, gifts and asset logs kept in memory, served on loopback.
package com.daldavel.stub.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * One POST per request, a JSON object {Protocol, Version, SessionKey, Data}; the reply is
 * {Protocol: "Res...", ResultCode: 100, ResultMsg: "SUCCESS", Data} or ResultMsg "FAIL". Lists hold
 * at most pageSize entries (the client's arrays hold 10); a ranking holds the requested range plus
 * the requester's own entry last.
 */
public class GatewayServer
{
	static final int pageSize = 10;

	HttpServer server;
	int nextUserNo = 1;
	int nextGiftNo = 1;
	final Map<String, Integer> userNos = new HashMap<String, Integer>();
	final Map<Integer, String> nickNames = new HashMap<Integer, String>();
	final Map<Integer, Map<String, Object>> records = new HashMap<Integer, Map<String, Object>>();
	final List<String[]> notices = new ArrayList<String[]>();
	final List<Gift> gifts = new ArrayList<Gift>();
	final List<Map<String, Object>> assetLogs = new ArrayList<Map<String, Object>>();

	static class Gift
	{
		int giftNo;
		int userNo;
		int type;
		int count;
		String comment;
		Set<Integer> receivedBy = new HashSet<Integer>();
	}

	public static GatewayServer start() throws Exception
	{
		GatewayServer gateway = new GatewayServer();
		gateway.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		gateway.server.createContext("/", gateway::handle);
		gateway.server.start();
		return gateway;
	}

	public String url()
	{
		InetSocketAddress address = server.getAddress();
		return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/gateway.php";
	}

	public void stop()
	{
		server.stop(0);
	}

	/** A notice for one language code (KOR, ENG, JPN, CHS, CHT), or for all when lang is null. */
	public synchronized void addNotice(String lang, String regDate, String comment)
	{
		notices.add(new String[] { lang, regDate, comment });
	}

	/** A gift (type 1 gold, 2 crystal) for one user, or for every user when userNo is 0. */
	public synchronized int addGift(int userNo, int type, int count, String comment)
	{
		Gift gift = new Gift();
		gift.giftNo = nextGiftNo++;
		gift.userNo = userNo;
		gift.type = type;
		gift.count = count;
		gift.comment = comment;
		gifts.add(gift);
		return gift.giftNo;
	}

	/** Another player with a rank record, as if they had logged in and sent ReqRankRecord. */
	public synchronized int addPlayer(String nickName, int score, int heroNo, int heroLevel)
	{
		int userNo = login("player:" + nickName, nickName);
		Map<String, Object> record = new HashMap<String, Object>();
		record.put("Score", score);
		record.put("HeroNo", heroNo);
		record.put("HeroLV", heroLevel);
		records.put(userNo, record);
		return userNo;
	}

	public synchronized List<Map<String, Object>> assetLogs()
	{
		return new ArrayList<Map<String, Object>>(assetLogs);
	}

	void handle(HttpExchange exchange) throws IOException
	{
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			body.write(buffer, 0, n);
		String reply;
		synchronized (this)
		{
			reply = answer(new String(body.toByteArray(), StandardCharsets.UTF_8));
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	String answer(String body)
	{
		String protocol = "";
		try
		{
			Map<?, ?> request = (Map<?, ?>) plain(new JSONTokener(body).nextValue());
			protocol = String.valueOf(request.get("Protocol"));
			Object data = request.get("Data");
			Object result;
			switch (protocol)
			{
			case "ReqLogin":
				result = answerLogin((Map<?, ?>) data);
				break;
			case "ReqNoticeList":
				result = answerNotices((Map<?, ?>) data);
				break;
			case "ReqGiftList":
				result = answerGifts((Map<?, ?>) data);
				break;
			case "ReqGiftReceiveConfirm":
				result = answerGiftConfirm((Map<?, ?>) data);
				break;
			case "ReqRankRecord":
				result = answerRankRecord((Map<?, ?>) data);
				break;
			case "ReqRanking":
				result = answerRanking((Map<?, ?>) data);
				break;
			case "ReqAssetVarLog":
				result = answerAssetLog((List<?>) data);
				break;
			default:
				throw new IllegalArgumentException("unknown protocol " + protocol);
			}
			return reply(protocol, 100, "SUCCESS", result);
		}
		catch (RuntimeException | JSONException e)
		{
			return reply(protocol, 900, "FAIL", null);
		}
	}

	String reply(String protocol, int resultCode, String resultMsg, Object data)
	{
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("Protocol", protocol.startsWith("Req") ? "Res" + protocol.substring(3) : "ResError");
		reply.put("ResultCode", resultCode);
		reply.put("ResultMsg", resultMsg);
		if (data != null)
			reply.put("Data", data);
		return new JSONObject(reply).toString();
	}

	int login(String key, String nickName)
	{
		Integer userNo = userNos.get(key);
		if (userNo == null)
		{
			userNo = nextUserNo++;
			userNos.put(key, userNo);
		}
		if (nickName != null && nickName.length() > 0)
			nickNames.put(userNo, nickName);
		return userNo;
	}

	int knownUser(Map<?, ?> data)
	{
		int userNo = toInt(data.get("UserNo"));
		if (!userNos.containsValue(userNo))
			throw new IllegalArgumentException("unknown user " + userNo);
		return userNo;
	}

	Object answerLogin(Map<?, ?> data)
	{
		String hubUid = String.valueOf(data.get("HubUid"));
		String deviceId = String.valueOf(data.get("DeviceID"));
		Object nickName = data.get("NickName");
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("UserNo", login(hubUid + "/" + deviceId, nickName == null ? null : String.valueOf(nickName)));
		return result;
	}

	Object answerNotices(Map<?, ?> data)
	{
		Object lang = data.get("Lang");
		List<Object> list = new ArrayList<Object>();
		for (String[] notice : notices)
			if (notice[0] == null || notice[0].equals(lang))
			{
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("Comment", notice[2]);
				item.put("RegDate", notice[1]);
				list.add(item);
			}
		// the newest pageSize notices, newest last
		return new ArrayList<Object>(list.subList(Math.max(0, list.size() - pageSize), list.size()));
	}

	Object answerGifts(Map<?, ?> data)
	{
		int userNo = knownUser(data);
		List<Object> list = new ArrayList<Object>();
		for (Gift gift : gifts)
			if ((gift.userNo == 0 || gift.userNo == userNo) && !gift.receivedBy.contains(userNo) && list.size() < pageSize)
			{
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("GiftNo", gift.giftNo);
				item.put("Comment", gift.comment);
				item.put("Type", gift.type);
				item.put("Count", gift.count);
				// gold and crystal gifts carry no item index
				item.put("ItemIdx", 0);
				list.add(item);
			}
		return list;
	}

	Object answerGiftConfirm(Map<?, ?> data)
	{
		int userNo = knownUser(data);
		List<Object> confirmed = new ArrayList<Object>();
		for (Object entry : (List<?>) data.get("GiftNoList"))
		{
			int giftNo = toInt(((Map<?, ?>) entry).get("GiftNo"));
			for (Gift gift : gifts)
				if (gift.giftNo == giftNo && (gift.userNo == 0 || gift.userNo == userNo) && gift.receivedBy.add(userNo))
				{
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("GiftNo", giftNo);
					confirmed.add(item);
				}
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("UserNo", userNo);
		result.put("GiftNoList", confirmed);
		return result;
	}

	Object answerRankRecord(Map<?, ?> data)
	{
		int userNo = knownUser(data);
		Map<String, Object> record = new HashMap<String, Object>();
		for (Map.Entry<?, ?> e : data.entrySet())
			record.put(String.valueOf(e.getKey()), e.getValue());
		records.put(userNo, record);
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("UserNo", userNo);
		return result;
	}

	Object answerRanking(Map<?, ?> data)
	{
		int userNo = knownUser(data);
		int first = Math.max(1, toInt(data.get("Rank")));
		int count = toInt(data.get("Count"));
		List<Integer> order = new ArrayList<Integer>(records.keySet());
		// highest score first; equal scores by user number
		Collections.sort(order, (a, b) -> score(a) != score(b) ? Integer.compare(score(b), score(a)) : Integer.compare(a, b));
		List<Object> list = new ArrayList<Object>();
		for (int rank = first; rank < first + count && rank <= order.size(); rank++)
			list.add(rankEntry(order.get(rank - 1), rank));
		if (order.contains(userNo))
			list.add(rankEntry(userNo, order.indexOf(userNo) + 1));
		return list;
	}

	int score(int userNo)
	{
		return toInt(records.get(userNo).get("Score"));
	}

	Map<String, Object> rankEntry(int userNo, int rank)
	{
		Map<String, Object> record = records.get(userNo);
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("UserNo", userNo);
		item.put("Rank", rank);
		item.put("Score", score(userNo));
		item.put("HubID", nickNames.containsKey(userNo) ? nickNames.get(userNo) : "" + userNo);
		item.put("HeroNo", toInt(record.get("HeroNo")));
		item.put("HeroLV", toInt(record.get("HeroLV")));
		item.put("FirstGrade", record.containsKey("FirstGrade") ? toInt(record.get("FirstGrade")) : 0);
		item.put("SecondGrade", record.containsKey("SecondGrade") ? toInt(record.get("SecondGrade")) : 0);
		return item;
	}

	Object answerAssetLog(List<?> data)
	{
		for (Object entry : data)
		{
			Map<String, Object> log = new LinkedHashMap<String, Object>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) entry).entrySet())
				log.put(String.valueOf(e.getKey()), e.getValue());
			assetLogs.add(log);
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("Count", data.size());
		return result;
	}

	static int toInt(Object value)
	{
		if (value instanceof Number)
			return ((Number) value).intValue();
		return Integer.parseInt(String.valueOf(value).trim());
	}

	/** A parsed request as plain maps and lists, JSONObject.NULL as null. */
	static Object plain(Object value) throws JSONException
	{
		if (value instanceof JSONObject)
		{
			JSONObject object = (JSONObject) value;
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (Iterator<String> keys = object.keys(); keys.hasNext();)
			{
				String key = keys.next();
				map.put(key, plain(object.get(key)));
			}
			return map;
		}
		if (value instanceof JSONArray)
		{
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++)
				list.add(plain(array.get(i)));
			return list;
		}
		return value == JSONObject.NULL ? null : value;
	}
}
