/*
 * Runs a background thread that exchanges JSON messages with one HTTP gateway for login, notices,
 * gifts, rankings and uploading an asset-change log kept in the player data. A request starts when
 * action holds an even request code and requestPending is true, which addAssetLog sets up for the
 * log upload. run then builds the matching request, posts it and passes the reply to
 * handleResponse, which turns the reply's Protocol into an odd code and calls a parser. A parser
 * may store a new even action, and because requestPending stays raised, the loop sends it next.
 * This chains login, gift list, gift confirm, rank record and ranking. The thread and the game
 * share these fields without locking.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.daldavel.hub.api.CSHub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The thread starts itself in the constructor and its loop never exits, so every field below is
 * read and written both by that loop and by callers of the public methods.
 */
public class GatewayClient extends Thread{
	/**
	 * json holds the request being built and, after a reply arrives, the parsed reply; it is set
	 * back to null once a request is sent or a reply handled.
	 */
	JSONArray items = new JSONArray();
	JSONObject json = new JSONObject();
	
	//@section Instance variables - connection
	GameData game;
	boolean connected;
	boolean cancelled;
	/**
	 * Each even code is a request and the next odd code is its reply; run posts only for an even
	 * action, and handleResponse sets the odd code from the reply's Protocol.
	 */
	final int reqLogin = 0;
	final int resLogin = 1;
	final int reqNotice = 2;
	final int resNotice = 3;
	final int reqGift = 4;
	final int resGift = 5;
	final int reqGiftConfirm = 6;
	final int resGiftConfirm = 7;
	final int reqRank = 8;
	final int resRank = 9;
	final int reqRanking = 10;
	final int resRanking = 11;
	final int reqAssetLog = 12;
	final int resAssetLog = 13;
	
	//@section Instance variables - Ranking and Notice
	final int listCapacity = 32;
	final int pageSize = 10;
	/**
	 * batchSize bounds the notice and gift arrays and is also the chunk size of each asset-log
	 * upload, while the ranking arrays use listCapacity (32).
	 */
	final int batchSize = 10;
	int commentCount;
	int giftCount;
	int userNo;
	int rankCount;
	int logCount;
	int resultCode;
	/**
	 * comments is shared: parseNoticeList and parseGiftList both write into it, so a gift list
	 * overwrites notice text from index 0 up to the gift count.
	 */
	String comments[];
	String regDates[];
	int[] rankUserNos;
	int[] rankRanks;
	int[] rankScores;
	String[] rankHubIds;
	int[] rankHeroNos;
	int[] rankHeroLevels;
	int[] rankFirstGrades;
	int[] rankSecondGrades;
	int[] giftNos;
	int[] giftTypes;
	int[] giftAmounts;
	int[] giftItemIdxs;
	
	/**
	 * lastAction takes the value of action right after a non-empty reply is handled: the next
	 * request code if a parser chained one, otherwise the odd reply code or -1.
	 */
	int lastAction;
	int action;
	String resultMsg;
	String protocol;
	
	/**
	 * requestPending keeps run working on the network instead of sleeping; hubLoggedIn marks the
	 * asset-log upload chain, whose failures show no network error; awaitingReply marks the chain
	 * that ends on the gift or ranking screen.
	 */
	boolean requestPending;
	boolean hubLoggedIn;
	boolean awaitingReply;
	boolean ready;
	/**
	 * Send time checked against 1500 ms at the end of each pass in run, or 0 once a request is
	 * finished or failed.
	 */
	long requestTime;
	
	String version;
	String appVersion;
	String gatewayUrl;
	
	// ================================================================
	// Constructor
	// ================================================================

	public GatewayClient(GameData game){
		this.version = "1.0.7";
		this.appVersion = "1.0.7";
		// The gateway.url system property, when set, replaces the built-in default address.
		this.gatewayUrl = System.getProperty("gateway.url", "https://gateway.example/game/battle_heroes/gateway.php");
		
		this.logCount = 0;
		this.game = game;
		this.connected = false;
		this.cancelled = false;

		this.items = new JSONArray();
		this.comments = new String[batchSize];
		this.regDates = new String[batchSize];
		this.rankUserNos = new int[listCapacity];
		this.rankRanks = new int[listCapacity];
		this.rankScores = new int[listCapacity];
		this.rankHubIds = new String[listCapacity];
		this.rankHeroNos = new int[listCapacity];
		this.rankHeroLevels = new int[listCapacity];
		this.rankFirstGrades = new int[listCapacity];
		this.rankSecondGrades = new int[listCapacity];
		this.giftNos = new int[batchSize];
		this.giftTypes = new int[batchSize];
		this.giftAmounts = new int[batchSize];
		this.giftItemIdxs = new int[batchSize];
		this.lastAction = -1;
		this.action = -1;

		this.requestPending = false;
		this.hubLoggedIn = false;

		this.awaitingReply = false;
		this.ready = false;
		// Starting last means the loop only ever sees the fields initialised above.
		this.start();
	}

	/**
	 * The MAC address goes in as null when there is no Wi-Fi service or connection info; any JSON
	 * error is swallowed and leaves json partly filled.
	 */
	public void buildLoginRequest(){
		WifiManager wifiManager = (WifiManager)game.context.getSystemService(Context.WIFI_SERVICE);
		this.json = new JSONObject();
		try {
			this.json.put("Protocol", "ReqLogin");
			this.json.put("Version", version);
			this.json.put("SessionKey", game.sessionKey);
			JSONObject data = new JSONObject();
			data.put("AppID", game.packageName);
			data.put("GameIndex", "YOUR_GAME_INDEX");
			data.put("HubUid", game.hubItemExtra);
			data.put("NickName", game.nickname);
			WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
			data.put("MacAddress", wifiInfo == null ? null : wifiInfo.getMacAddress());
			data.put("OSType", "android");
			data.put("Email", game.email);
			data.put("GuestID", "NULL");
			data.put("MarketName", "Google");
			data.put("DeviceModel", Build.MODEL);
			data.put("DeviceID", game.deviceId);
			data.put("OSVersion", android.os.Build.VERSION.RELEASE);
			data.put("AppType", "free");
			data.put("AppVersion", appVersion);
			data.put("Cash", game.playerData.elapsedTicks);
			
			this.json.put("Data", data);
		} catch (Exception e) {}
		this.requestTime = System.currentTimeMillis();
	}

	/**
	 * Only a ResultCode of 100 leads to dispatch; any other code leaves action and requestPending
	 * as they were. A ResultMsg of FAIL or a parse error ends the chain and shows a network error
	 * only outside the asset-log upload.
	 */
	public void handleResponse(String response ){
		try {
			this.json = new JSONObject(response);
			protocol = json.getString("Protocol");
			resultCode = json.getInt("ResultCode");
			resultMsg = json.getString("ResultMsg");

			if (resultMsg.equals("FAIL")) {
				this.requestPending = false;
				if (!this.hubLoggedIn){
					game.showNetworkError();
				}
				return;
			}

			if (resultCode == 100){
				// An action can be requested to be followed by another action. 
				if (protocol.equals("ResLogin")){
					this.action = this.resLogin;
				}
				else if (protocol.equals("ResNoticeList")){
					this.action = this.resNotice;
				}
				else if (protocol.equals("ResGiftList")){
					this.action = this.resGift;
				}
				else if (protocol.equals("ResGiftReceiveConfirm")){
					this.action = this.resGiftConfirm;
				}
				else if (protocol.equals("ResRankRecord")){
					this.action = this.resRank;
				}
				else if (protocol.equals("ResRanking")){
					this.action = this.resRanking;
				}
				else if (protocol.equals("ResAssetVarLog")){
					this.action = this.resAssetLog;
				}
				else{
					this.action = -1;
				}

				// Parse JSON
				switch (this.action){
				// parseUserData chooses whether the asset-log upload or the gift list comes next.
				case resLogin:
					this.parseUserData(response);

					break;
				case resAssetLog:
					// Uploads go in chunks of ten from the end: with 23 entries the first upload
					// sent 13–22, logCount drops to 13 and a fresh login is chained before sending
					// 3–12, then at 3 the rest goes in one request.
					if (this.logCount > 9){	// Send last 10 logs
						this.logCount -= batchSize;
						this.action = reqLogin;
					}
					else{
						// The last chunk is confirmed: entries are nulled, the counter and flags
						// are reset so the chain stops, and the save file is written so the
						// cleared log persists.
						for (int i = 0; i < this.logCount; i ++){
							game.playerData.nameTableG[i] = null;
							game.playerData.nameTableH[i] = null;
							game.playerData.nameTableI[i] = null;
							game.playerData.nameTableJ[i] = null;
							game.playerData.nameTableK[i] = null;
							game.playerData.nameTableL[i] = null;
							game.playerData.nameTableM[i] = null;
							game.playerData.nameTableN[i] = null;
							game.playerData.nameTableO[i] = null;
						}
						this.logCount = 0;
						this.requestTime = 0;
						this.requestPending = false;
						this.hubLoggedIn = false;
						game.writeSaveFile();
					}
					break;
				case resNotice:
					this.parseNoticeList(response);
					break;
				case resGift:
					this.parseGiftList(response);
					break;
				case resGiftConfirm:
					this.parseGiftConfirm(response);
					break;
				// A rank record reply carries nothing to parse; it only chains the ranking
				// request.
				case resRank:
					this.action = this.reqRanking;
					break;
				case resRanking:
					this.parseRanking(response);
					break;
				}
			}

		} catch (Exception e) {
			this.requestPending = false;
			this.requestTime = 0;
			if (!this.hubLoggedIn){
				game.showNetworkError();
			}
		}
		this.json = null;
	}



	/**
	 * Appends one entry across the nine parallel log arrays in player data: date, action ID,
	 * action name, item ID, item name, previous, change and current amount, and asset kind. If a
	 * hub user is logged in, it then starts the upload chain with a login request.
	 */
	public void addAssetLog(String actionIDStr, String actionNameStr, int itemID, String itemNameStr, int itemIdx, int amountPrev, int amountVar, int amountCurr){
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);

		// The arrays are reallocated at exactly logCount + 1, so the existing entries have to be
		// saved here first and copied back.
		String[][] tempString = new String[this.logCount][9];
		for (int i = 0; i < this.logCount; i ++){
			tempString[i][0] = game.playerData.nameTableG[i];
			tempString[i][1] = game.playerData.nameTableH[i];
			tempString[i][2] = game.playerData.nameTableI[i];
			tempString[i][3] = game.playerData.nameTableJ[i];
			tempString[i][4] = game.playerData.nameTableK[i];
			tempString[i][5] = game.playerData.nameTableL[i];
			tempString[i][6] = game.playerData.nameTableM[i];
			tempString[i][7] = game.playerData.nameTableN[i];
			tempString[i][8] = game.playerData.nameTableO[i];
		}
		game.playerData.nameTableG = new String[this.logCount + 1];
		game.playerData.nameTableH = new String[this.logCount + 1];
		game.playerData.nameTableI = new String[this.logCount + 1];
		game.playerData.nameTableJ = new String[this.logCount + 1];
		game.playerData.nameTableK = new String[this.logCount + 1];
		game.playerData.nameTableL = new String[this.logCount + 1];
		game.playerData.nameTableM = new String[this.logCount + 1];
		game.playerData.nameTableN = new String[this.logCount + 1];
		game.playerData.nameTableO = new String[this.logCount + 1];
		for (int i = 0; i < this.logCount; i ++){
			game.playerData.nameTableG[i] = tempString[i][0];
			game.playerData.nameTableH[i] = tempString[i][1];
			game.playerData.nameTableI[i] = tempString[i][2];
			game.playerData.nameTableJ[i] = tempString[i][3];
			game.playerData.nameTableK[i] = tempString[i][4];
			game.playerData.nameTableL[i] = tempString[i][5];
			game.playerData.nameTableM[i] = tempString[i][6];
			game.playerData.nameTableN[i] = tempString[i][7];
			game.playerData.nameTableO[i] = tempString[i][8];
		}
		// Calendar months start at 0, hence month + 1; nothing is zero-padded, so hour 9, minute
		// 5, second 3 is written as 9:5:3.
		game.playerData.nameTableG[this.logCount] = year + "-" + (month + 1) + "-" + day + " " + hour + ":" + minute + ":" + second;
		game.playerData.nameTableH[this.logCount] = actionIDStr;
		game.playerData.nameTableI[this.logCount] = actionNameStr;
		game.playerData.nameTableJ[this.logCount] = Integer.toString(itemID);
		// The index is shown one-based with at least two digits: 0 becomes name01, 9 becomes
		// name10 and 12 becomes name13.
		itemIdx ++;
		if (itemIdx > 9){
			game.playerData.nameTableK[this.logCount] = itemNameStr + itemIdx;
		}
		else{
			game.playerData.nameTableK[this.logCount] = itemNameStr + "0" + itemIdx;
		}
		game.playerData.nameTableL[this.logCount] = Integer.toString(amountPrev);
		game.playerData.nameTableM[this.logCount] = Integer.toString(amountVar);
		game.playerData.nameTableN[this.logCount] = Integer.toString(amountCurr);
		// Gold covers IDs up to 1060, the listed IDs from 1061 to 1082, odd IDs 2001–2047, IDs
		// 2049–2067 and 3001–3003; all others are Crystal, so 2003 is Gold and 2004 Crystal.
		if ((itemID <= 1060 || itemID == 1061 || itemID == 1063 || itemID == 1066 || itemID == 1069 || itemID == 1071 || itemID == 1074 || itemID == 1077 || itemID == 1079 || itemID == 1082) 
				|| (itemID > 2000 && itemID <= 2048 && (itemID%2 == 1)) || (itemID > 2048 && itemID <= 2067) || (itemID > 3000 && itemID <= 3003)){
			game.playerData.nameTableO[this.logCount] = "Gold";
		}
		else{
			game.playerData.nameTableO[this.logCount] = "Crystal";
		}
		this.logCount ++;

		// Once at the cap the count stays 150, so each further call copies the first 150 entries,
		// rewrites index 150 and leaves the arrays 151 long.
		if (this.logCount > 150){
			this.logCount = 150;
		}

		// Setting hubLoggedIn makes the login reply route to the asset-log upload instead of the
		// gift list.
		if (CSHub.isUserLoggedIn()){
			this.action = reqLogin;
			this.hubLoggedIn = true;
			this.requestPending = true;
		}
	}

	/**
	 * The Lang code stays KOR for languageIndex 0 or any value outside 1 to 4.
	 */
	public void buildNoticeRequest(){
		this.json = new JSONObject();
		try {
			this.json.put("Protocol", "ReqNoticeList");
			this.json.put("Version", version);
			this.json.put("SessionKey", game.sessionKey);
			JSONObject data = new JSONObject();
			String Language = "KOR";
			switch (game.languageIndex){
			case 1:
				Language = "ENG";
				break;
			case 2:
				Language = "JPN";
				break;
			case 3:
				Language = "CHS";
				break;
			case 4:
				Language = "CHT";
				break;
			}
			data.put("Lang", Language);		// KOR, ENG, CHS, CHT, JPN
			data.put("Market", "Go");
			this.json.put("Data", data);
		} catch (Exception e) {}
		this.requestTime = System.currentTimeMillis();
	}

	/**
	 * Stores UserNo from the reply's Data object, then picks the next step: the asset-log upload
	 * if hubLoggedIn, else the gift list if awaitingReply, else nothing, leaving action at the odd
	 * reply code.
	 */
	public void parseUserData(String response){
		try {
			this.json = new JSONObject(response);

			JSONObject data = (JSONObject) this.json.get("Data");
			int doubleWrong = data.length();	// 어차피 한개밖에 없음.
			// Each pass reads the same key, so the result equals one read; an empty Data object
			// leaves userNo unchanged.
			for (int i = 0; i < doubleWrong; i ++){
				this.userNo = data.getInt("UserNo");
			}

		} catch (Exception e) {}

		if (this.hubLoggedIn){	// FB(Hub) logined.
			this.action = reqAssetLog;
		}
		else if (this.awaitingReply){
			this.action = reqGift;
		}
	}

	/**
	 * Asks for the gift list of the userNo stored by the last login reply, in the same language
	 * mapping as the notice request.
	 */
	public void buildGiftRequest(){
		this.json = new JSONObject();
		try {
			this.json.put("Protocol", "ReqGiftList");
			this.json.put("Version", version);
			this.json.put("SessionKey", game.sessionKey);
			JSONObject data = new JSONObject();
			String Language = "KOR";
			switch (game.languageIndex){
			case 1:
				Language = "ENG";
				break;
			case 2:
				Language = "JPN";
				break;
			case 3:
				Language = "CHS";
				break;
			case 4:
				Language = "CHT";
				break;
			}
			data.put("Lang", Language);		// KOR, ENG, CHS, CHT, JPN
			data.put("UserNo", this.userNo);

			this.json.put("Data", data);
		} catch (Exception e) {}
	}

	/**
	 * Keeps at most batchSize notices and always clears requestPending afterwards, so a notice
	 * request never chains further.
	 */
	public void parseNoticeList(String response){
		this.commentCount = 0;
		try {
			this.json = new JSONObject(response);
			JSONArray data = this.json.getJSONArray("Data");

			this.commentCount = Math.min(data.length(), batchSize);

			for (int i = 0; i < this.commentCount; i ++){
				this.comments[i] = data.getJSONObject(i).getString("Comment");
				this.regDates[i] = data.getJSONObject(i).getString("RegDate");
			}
		} catch (Exception e) {}
		this.requestPending = false;
		this.requestTime = 0;
	}

	/**
	 * Lists the first giftCount gift numbers from the last gift list, each as an object with one
	 * GiftNo, under GiftNoList.
	 */
	public void buildGiftConfirmRequest(){
		this.json = new JSONObject();
		try {
			this.items = new JSONArray();	// one list per request, not the earlier requests' too
			this.json.put("Protocol", "ReqGiftReceiveConfirm");
			this.json.put("Version", version);
			this.json.put("SessionKey", game.sessionKey);
			JSONObject data = new JSONObject();

			data.put("UserNo", this.userNo);

			JSONObject giftNo;
			for (int i = 0 ; i < this.giftCount; i ++){
				giftNo = new JSONObject();
				giftNo.put("GiftNo", this.giftNos[i]);
				this.items.put(giftNo);
			}

			data.put("GiftNoList", this.items);

			this.json.put("Data", data);
		} catch (Exception e) {}
	}

	/**
	 * Within the gift chain, any received gift leads to the confirm request and an empty list goes
	 * straight to the rank record; outside that chain nothing follows.
	 */
	public void parseGiftList(String response){
		this.giftCount = 0;
		try {
			this.json = new JSONObject(response);
			JSONArray data = this.json.getJSONArray("Data");

			this.giftCount = Math.min(data.length(), batchSize);

			for (int i = 0; i < this.giftCount; i ++){
				giftNos[i] = data.getJSONObject(i).getInt("GiftNo");
				comments[i] = data.getJSONObject(i).getString("Comment");
				giftTypes[i] = data.getJSONObject(i).getInt("Type");
				giftAmounts[i] = data.getJSONObject(i).getInt("Count");
				giftItemIdxs[i] = data.getJSONObject(i).getInt("ItemIdx");
			}
		} catch (Exception e) {}

		if (this.awaitingReply){
			if (this.giftCount > 0){	// need Gift receiving.
				this.action = reqGiftConfirm;
			}
			else{
				this.action = reqRank;
			}
		}
	}

	/**
	 * Reports the hero in slot 0, whose number slotTimers[0] also indexes its level and two
	 * grades; Stage is killCount + 1 and the demolish and gold levels are the stored counts plus
	 * one.
	 */
	public void buildRankRecordRequest(){
		this.json = new JSONObject();
		try {
			this.json.put("Protocol", "ReqRankRecord");
			this.json.put("Version", version);
			this.json.put("SessionKey", game.sessionKey);
			JSONObject data = new JSONObject();
			data.put("UserNo", this.userNo);
			data.put("Score", game.worldScene.totalScore());
			data.put("HeroNo", game.playerData.slotTimers[0]);
			data.put("HeroLV", game.playerData.unitLevels[game.playerData.slotTimers[0]]);
			data.put("FirstGrade", game.playerData.unitTimerGrid[game.playerData.slotTimers[0]][0]);
			data.put("SecondGrade", game.playerData.unitTimerGrid[game.playerData.slotTimers[0]][1]);
			data.put("Stage", (game.playerData.killCount+1));
			data.put("CurGold", game.playerData.maxCredits);
			data.put("CurGem", game.playerData.elapsedTicks);
			data.put("SwordLV", game.playerData.lanePriority[0]);
			data.put("BowLV", game.playerData.lanePriority[1]);
			data.put("SpearLV", game.playerData.lanePriority[2]);
			data.put("DemolishLV", (game.playerData.activeCount + 1));
			data.put("GoldLV", (game.playerData.bufferCount + 1));

			this.json.put("Data", data);
		} catch (Exception e) {}
	}

	/**
	 * Reloads the confirmed gift numbers into giftNos, then in the gift chain stops the chain and
	 * switches to the gift screen, so no ranking follows.
	 */
	public void parseGiftConfirm(String response){
		try {
			this.json = new JSONObject(response);

			JSONObject data = (JSONObject) this.json.get("Data");
			JSONArray gifts = data.getJSONArray("GiftNoList");
			this.giftCount = gifts.length();
			for (int i = 0; i < this.giftCount; i ++){
				this.giftNos[i] = gifts.getJSONObject(i).getInt("GiftNo");
			}

		} catch (Exception e) {}

		if (this.awaitingReply){
			this.requestPending = false;	// Request off...
			this.awaitingReply = false;
			game.worldScene.screen = game.worldScene.screenGift;
		}
	}

	/**
	 * Requests ranks starting at 1 with a count of 30, both sent as strings; parseRanking keeps up
	 * to 32 rows.
	 */
	public void buildRankingRequest(){
		this.json = new JSONObject();
		try {
			this.json.put("Protocol", "ReqRanking");
			this.json.put("Version", version);
			this.json.put("SessionKey", game.sessionKey);
			JSONObject data = new JSONObject();

			data.put("UserNo", this.userNo);
			data.put("Rank","1");
			data.put("Count".toString(), "30");

			this.json.put("Data", data);
		} catch (Exception e) {}
	}

	/**
	 * If Data cannot be read, length stays 0, so in the chain rankCount becomes 0 and the ranking
	 * screen still opens.
	 */
	public void parseRanking(String response){
		int length = 0;
		try {
			this.json = new JSONObject(response);
			JSONArray data = this.json.getJSONArray("Data");

			length = Math.min(data.length(), listCapacity);
			for (int i = 0; i < length; i ++){
				this.rankUserNos[i] = data.getJSONObject(i).getInt("UserNo");
				this.rankRanks[i] = data.getJSONObject(i).getInt("Rank");
				this.rankScores[i] = data.getJSONObject(i).getInt("Score");
				this.rankHubIds[i] = data.getJSONObject(i).getString("HubID");
				this.rankHeroNos[i] = data.getJSONObject(i).getInt("HeroNo");
				this.rankHeroLevels[i] = data.getJSONObject(i).getInt("HeroLV");
				this.rankFirstGrades[i] = data.getJSONObject(i).getInt("FirstGrade");
				this.rankSecondGrades[i] = data.getJSONObject(i).getInt("SecondGrade");
			}

		} catch (Exception e) {}

		if (this.awaitingReply){
			this.rankCount = length;
			
			// Ending the chain opens the ranking screen, sets the hub button state to 2 and
			// unlocks the menu.
			game.pendingRedraw = true;
			game.worldScene.screen = game.worldScene.screenRanking;
			game.setHubButtonState(2);
			game.worldScene.menuLocked = false;

			this.awaitingReply = false;
			this.requestPending = false;
			this.requestTime = 0;
		}
	}

	/**
	 * With more than nine entries only the last ten, indices logCount − 10 to logCount − 1, are
	 * sent; otherwise all are, so a request never carries more than ten. Data is an array here,
	 * not an object.
	 */
	public void buildAssetLogRequest(){
		this.json = new JSONObject();
		this.items = new JSONArray();	// json array
		try {
			this.json.put("Protocol", "ReqAssetVarLog");
			this.json.put("Version", version);
			this.json.put("SessionKey", game.sessionKey);

			JSONObject data;
			if (this.logCount > 9){
				for (int i = this.logCount - batchSize; i < this.logCount; i ++){
					data = new JSONObject();
					data.put("Date", game.playerData.nameTableG[i]);
					data.put("UserNo", this.userNo);
					data.put("ActionID", game.playerData.nameTableH[i]);
					data.put("ActionName", game.playerData.nameTableI[i]);
					data.put("ItemID", game.playerData.nameTableJ[i]);
					data.put("ItemName", game.playerData.nameTableK[i]);
					data.put("AssetName", game.playerData.nameTableO[i]);
					data.put("AmountPrev", game.playerData.nameTableL[i]);
					data.put("AmountVar", game.playerData.nameTableM[i]);
					data.put("AmountCurr", game.playerData.nameTableN[i]);
					this.items.put(data);
				}
			}
			else{
				for (int i = 0; i < this.logCount; i ++){
					data = new JSONObject();
					data.put("Date", game.playerData.nameTableG[i]);
					data.put("UserNo", this.userNo);
					data.put("ActionID", game.playerData.nameTableH[i]);
					data.put("ActionName", game.playerData.nameTableI[i]);
					data.put("ItemID", game.playerData.nameTableJ[i]);
					data.put("ItemName", game.playerData.nameTableK[i]);
					data.put("AssetName", game.playerData.nameTableO[i]);
					data.put("AmountPrev", game.playerData.nameTableL[i]);
					data.put("AmountVar", game.playerData.nameTableM[i]);
					data.put("AmountCurr", game.playerData.nameTableN[i]);
					this.items.put(data);
				}
			}
			this.json.put("Data", this.items);
		} catch (Exception e) {}
	}

	/**
	 * While idle it polls every 150 ms; while requestPending, each pass opens a fresh POST
	 * connection, builds the request for the current action and reads the reply.
	 */
	public void run() {
		while (true) {

			if (this.requestPending) {
				HttpURLConnection conn = null;
				BufferedReader bufReader = null;
				try {
					StringBuffer jsonHtml = new StringBuffer();
					URL url = new URL(this.gatewayUrl);
					conn = (HttpURLConnection) url.openConnection();
					conn.setDefaultUseCaches(false);
					conn.setDoInput(true);
					conn.setDoOutput(true);

					// Outbound parameters
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-type","application/x-www-form-urleocnded");

					// An odd action or -1 matches no case, so json is not rebuilt on such a pass.
					switch(this.action){
					case reqLogin:
						this.buildLoginRequest();
						break;
					case reqNotice:
						this.buildNoticeRequest();
						break;
					case reqGift:
						this.buildGiftRequest();
						break;
					case reqGiftConfirm:
						this.buildGiftConfirmRequest();
						break;
					case reqRank:
						this.buildRankRecordRequest();
						break;
					case reqRanking:
						this.buildRankingRequest();
						break;
					case reqAssetLog:
						this.buildAssetLogRequest();
						break;
					}

					// The body is written only for an even action with a built request, and action
					// is reset to -1 first so the reply alone decides what comes next.
					if (this.json != null && this.action % 2 == 0){
						this.action = -1;
						this.requestTime = System.currentTimeMillis();
						OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
						jsonHtml.append(this.json.toString());
						if(jsonHtml != null){
							writer.write(jsonHtml.toString());
						}
						writer.flush();
						writer.close();
						this.json = null;
					}

					// The reply is read as UTF-8 lines joined without separators.
					InputStreamReader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
					bufReader = new BufferedReader(in);
					StringBuffer buffer = new StringBuffer();
					String line = "";

					while ((line = bufReader.readLine()) != null) {
						buffer.append(line);
					}

					String response = buffer.toString();
					if (response.length() > 0) {
						// Reset
						this.handleResponse(response);

						bufReader.close();
						in.close();
						this.json = null;
						this.lastAction = this.action;
					}
					else {
						// Empty reply: treat as a failed request
						throw new IOException("empty reply");
					}
				} catch (Exception e) {
					// Any network failure or empty reply ends both chains and drops the pending
					// request.
					System.err.println("http Exception");
					this.json = null;
					this.requestPending = false;
					this.awaitingReply = false;
					this.requestTime = 0;
				} finally {
					if (bufReader != null) {
						try {
							bufReader.close();
						} catch (Exception e) {}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
				
				// Runs after every pass: once 1500 ms have passed since requestTime, the chain
				// stops and the menu unlocks. A finished request with requestTime reset to 0
				// passes this test too, and a chained step whose previous round trip took longer
				// than 1500 ms is dropped.
				if (System.currentTimeMillis() - this.requestTime > 1500){	
					System.err.println("http TimeOver!");
					game.worldScene.menuLocked = false;
					this.requestTime = 0;
					this.requestPending = false;
				}
				
			}
			else { // check for messages every 150ms 
				try {
					Thread.sleep(150);
				} catch (Exception e) {}
			}
		}
	}
}
