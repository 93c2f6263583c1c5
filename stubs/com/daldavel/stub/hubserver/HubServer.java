/*
 * Stands in for the hub server: the hub's web server that the hub client (com.daldavel.hub.rosemary.RosemaryWS*)
 * posts its XML calls to. It listens on 127.0.0.1 (ephemeral port) over TLS with a self-signed certificate
 * made at start, which this JVM's HttpsURLConnection is set to trust, and answers every call from the
 * accounts, sessions, friends, avatars, messages and backups it keeps in memory (catalogue data such as
 * games, news and public avatars is seeded at start).
 */
package com.daldavel.stub.hubserver;

import com.daldavel.hub.util.Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HubServer {
	private static final String KEYSTORE_PROPERTY = "hubserver.keystore";
	private static final char[] KEYSTORE_PASSWORD = "hubserver".toCharArray();

	private final HttpsServer server;
	private final String baseUrl;

	private final Map<String, Account> accounts = new LinkedHashMap<>();	// by uid
	private final Map<String, Session> sessions = new HashMap<>();		// by session key
	private final Map<String, String> lastLogin = new HashMap<>();		// "udid:.." / "mac:.." -> uid
	private final Map<String, byte[]> images = new HashMap<>();			// uploaded avatars by id
	private final Map<String, Map<String, Backup>> backups = new HashMap<>();	// uid -> data id -> confirmed backup
	private final Map<String, Map<String, Backup>> pendingBackups = new HashMap<>();	// uid -> data id -> unconfirmed
	private final Map<String, List<String>> publicAvatars = new LinkedHashMap<>();	// category -> urls
	private final Map<String, Game> games = new LinkedHashMap<>();		// by gameindex
	private final List<String[]> news = new ArrayList<>();				// title, link, image url, description
	private final Set<String> placeholderImages = new LinkedHashSet<>();
	private long nextUid = 100000001L;
	private int nextId = 1;

	private static final class Account {
		String uid, nickname, email, password, age, country = "US", pubavatar, privavatar, comment = "",
				gender = "", birthday = "", bloodtype = "", phonenumber = "", market = "", lastUpdate = "";
		boolean temp, online;
		final Set<String> gamesPlayed = new LinkedHashSet<>();
		final Set<String> friends = new LinkedHashSet<>();
		final Map<String, String> requestsSent = new LinkedHashMap<>();	// uid -> requestfrom
		final List<String[]> inbox = new ArrayList<>();					// dm id, from uid, admin Y|N, date, text
		final List<String> invites = new ArrayList<>();
	}

	private static final class Session {
		final String uid, did;
		Session(String uid, String did) { this.uid = uid; this.did = did; }
	}

	private static final class Backup {
		final byte[] data;
		final String hash;
		String date, restored = "";
		Backup(byte[] data, String hash, String date) { this.data = data; this.hash = hash; this.date = date; }
	}

	private static final class Game {
		String gameindex, appid, gamename, publisher, tag, paid, featured, icon, large, small, link, linkmobile, description;
	}

	/** One posted call: the root's type, ver and lang and the text of each child element. */
	private static final class Req {
		String type, ver, lang;
		final Map<String, String> fields = new HashMap<>();
		String get(String name) { String v = fields.get(name); return v == null ? "" : v; }
	}

	private HubServer() throws Exception {
		SSLContext tls = tls();
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", this::handle);
		baseUrl = "https://127.0.0.1:" + server.getAddress().getPort();
		seed();
		server.start();
	}

	public static HubServer start() throws Exception {
		return new HubServer();
	}

	public String baseUrl() {
		return baseUrl;
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * The TLS context: one self-signed certificate per JVM (its PKCS12 file is named by a system property
	 * so that every class loader uses the same one), trusted JVM-wide by HttpsURLConnection.
	 */
	public static synchronized SSLContext tls() throws Exception {
		String path = System.getProperty(KEYSTORE_PROPERTY);
		if (path == null || !new File(path).isFile()) {
			File dir = Files.createTempDirectory("hubserver").toFile();
			File file = new File(dir, "hub.p12");
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool",
					"-genkeypair", "-alias", "hub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1",
					"-ext", "san=ip:127.0.0.1", "-keystore", file.getPath(), "-storetype", "PKCS12",
					"-storepass", new String(KEYSTORE_PASSWORD), "-keypass", new String(KEYSTORE_PASSWORD)).redirectErrorStream(true).start();
			String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (keytool.waitFor() != 0)
				throw new IOException("keytool failed: " + output);
			file.deleteOnExit();
			dir.deleteOnExit();
			path = file.getPath();
			System.setProperty(KEYSTORE_PROPERTY, path);
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(path)) {
			keys.load(in, KEYSTORE_PASSWORD);
		}
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		trusted.load(null, null);
		trusted.setCertificateEntry("hub", keys.getCertificate("hub"));
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, KEYSTORE_PASSWORD);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trusted);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		return context;
	}

	/** Catalogue data: public avatars, games for the game list and more games, news. */
	private void seed() {
		String[][] avatarNames = { { "hero", "knight", "archer", "mage" }, { "monster", "slime", "golem", "dragon" } };
		for (String[] category : avatarNames) {
			List<String> urls = new ArrayList<>();
			for (int i = 1; i < category.length; i++)
				urls.add(image("avatar_" + category[i]));
			publicAvatars.put(category[0], urls);
		}
		String[][] catalogue = {
				{ "1001", "app.puzzle", "Puzzle Garden", "Hub Games", "puzzle", "free", "large" },
				{ "1002", "app.racing", "Turbo Track", "Hub Games", "racing", "paid", "large" },
				{ "1003", "app.golf", "Mini Golf Island", "Hub Games", "sports", "free", "small" },
				{ "1004", "app.farm", "Sunny Farm", "Hub Games", "casual", "free", "small" },
				{ "1005", "app.quest", "Dungeon Quest", "Hub Games", "rpg", "paid", "" } };
		for (String[] row : catalogue)
			addGame(row[0], row[1], row[2], row[3], row[4], row[5], row[6]);
		news.add(new String[] { "Hub opens its friend lists", baseUrl + "/news/1", image("news_1"), "Add friends from every game." });
		news.add(new String[] { "New game: Dungeon Quest", baseUrl + "/news/2", image("news_2"), "Explore the dungeon with your friends." });
	}

	private Game addGame(String gameindex, String appid, String name, String publisher, String tag, String paid, String featured) {
		Game g = new Game();
		g.gameindex = gameindex;
		g.appid = appid;
		g.gamename = name;
		g.publisher = publisher;
		g.tag = tag;
		g.paid = paid;
		g.featured = featured;
		g.icon = image("game_" + gameindex + "_icon");
		g.large = image("game_" + gameindex + "_large");
		g.small = image("game_" + gameindex + "_small");
		g.link = baseUrl + "/games/" + gameindex;
		g.linkmobile = baseUrl + "/games/" + gameindex + "/mobile";
		g.description = baseUrl + "/games/" + gameindex + "/description";
		games.put(gameindex, g);
		return g;
	}

	private String image(String name) {
		placeholderImages.add(name);
		return baseUrl + "/img/" + name + ".png";
	}

	// ---------------------------------------------------------------- HTTP

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (exchange.getRequestMethod().equals("POST") && path.startsWith("/func/") && path.endsWith(".func")) {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
				if (!body.startsWith("<")) {	// a form post: take the parameter that holds the XML
					for (String pair : body.split("&")) {
						String value = URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8).trim();
						if (value.startsWith("<"))
							body = value;
					}
				}
				String func = path.substring("/func/".length(), path.length() - ".func".length());
				Req req;
				try {
					req = parse(body);
				} catch (Exception e) {
					send(exchange, 200, "text/xml; charset=UTF-8", error(null, "900", "Malformed request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
					return;
				}
				String answer;
				try {
					answer = call(func, req);
				} catch (RuntimeException e) {
					answer = error(req, "910", "Server error: " + e);
				}
				send(exchange, 200, "text/xml; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
			} else if (exchange.getRequestMethod().equals("GET") && path.startsWith("/avatar/") && images.containsKey(path.substring(8))) {
				byte[] data = images.get(path.substring(8));
				String mime = data.length > 1 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8 ? "image/jpeg" : "image/png";
				send(exchange, 200, mime, data);
			} else if (exchange.getRequestMethod().equals("GET") && path.startsWith("/img/") && path.endsWith(".png")
					&& placeholderImages.contains(path.substring(5, path.length() - 4))) {
				send(exchange, 200, "image/png", placeholderPng(path.substring(5, path.length() - 4)));
			} else if (exchange.getRequestMethod().equals("GET") && path.startsWith("/games/") && games.containsKey(path.split("/")[2])) {
				Game g = games.get(path.split("/")[2]);	// a game's page; its mobile link leads to the market
				if (path.endsWith("/mobile")) {
					exchange.getResponseHeaders().set("Location", "market://details?id=" + g.appid);
					send(exchange, 302, "text/plain", new byte[0]);
				} else {
					send(exchange, 200, "text/html; charset=UTF-8", ("<html><body><h1>" + esc(g.gamename) + "</h1><p>" + esc(g.publisher) + ", " + esc(g.tag)
							+ ", " + esc(g.paid) + "</p><a href='" + esc(g.linkmobile) + "'>Get</a></body></html>").getBytes(StandardCharsets.UTF_8));
				}
			} else if (exchange.getRequestMethod().equals("GET") && path.equals("/rss/portal.xml")) {
				send(exchange, 200, "application/rss+xml; charset=UTF-8", rss().getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, String mime, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", mime);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Req parse(String body) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		Req req = new Req();
		req.type = root.getAttribute("type");
		req.ver = root.getAttribute("ver");
		req.lang = root.getAttribute("lang");
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && !req.fields.containsKey(n.getNodeName()))
				req.fields.put(n.getNodeName(), n.getTextContent());
		}
		return req;
	}

	private String call(String func, Req q) {
		switch (func + "/" + q.type) {
		case "auth/public_avatar_list": return publicAvatarList(q);
		case "auth/join_check_info": return joinCheckInfo(q);
		case "auth/temp_username": return reply(q, "100", "OK", tag("tempid", freeGuestName()));
		case "auth/userinfo": return userInfo(q);
		case "auth/join": return join(q);
		case "auth/modify_option_info": return modifyOptionInfo(q);
		case "auth/login": return login(q);
		case "auth/sessionkey_login": return sessionKeyLogin(q);
		case "auth/logout": return logout(q);
		case "auth/sessionkey_refresh": return sessionKeyRefresh(q);
		case "auth/temp_join": return tempJoin(q);
		case "account/account_search_uid": return accountSearchUid(q);
		case "account/private_avatar_modify": return privateAvatarModify(q);
		case "account/public_avatar_modify": return publicAvatarModify(q);
		case "account/account_info_modify": return accountInfoModify(q);
		case "account/verify_user_id_pw": return verifyUserIdPw(q);
		case "game/user_game_list": return userGameList(q);
		case "news/hub_news": return hubNews(q);
		case "news/portal_rss": return reply(q, "100", "OK", tag("feedurl", baseUrl + "/rss/portal.xml"));
		case "moregames/featured_info": return featuredInfo(q);
		case "update/status_change": return statusChange(q);
		case "update/update": return update(q);
		case "ext_dm_device_change/dc_backup_check": return backupCheck(q);
		case "ext_dm_device_change/dc_backup": return backup(q);
		case "ext_dm_device_change/dc_backup_confirm": return backupConfirm(q);
		case "ext_dm_device_change/dc_restore": return restore(q);
		case "ext_dm_device_change/dc_restore_confirm": return restoreConfirm(q);
		case "friend/friend_list": return friendList(q);
		case "friend/friend_profile": return friendProfile(q);
		case "friend/friend_request_list": return friendRequestList(q);
		case "friend/friend_request_action": return friendRequestAction(q);
		case "friend/friend_request": return friendRequest(q);
		case "friend/friend_search": return friendSearch(q);
		case "friend/friend_request_invite": return friendRequestInvite(q);
		case "dm/dm_write": return dmWrite(q);
		default: return error(q, "900", "Unknown call " + q.type + " on /func/" + func + ".func");
		}
	}

	// ---------------------------------------------------------------- replies

	private static String reply(Req q, String code, String message, String tags) {
		return "<?xml version='1.0' encoding='UTF-8'?><com2ushub type='" + esc(q.type) + "' ver='" + esc(q.ver) + "' lang='" + esc(q.lang) + "'>"
				+ "<result>" + code + "</result><resultmsg>" + esc(code + "|" + message) + "</resultmsg>" + tags + "</com2ushub>";
	}

	private static String error(Req q, String code, String message) {
		return "<?xml version='1.0' encoding='UTF-8'?><com2ushub type='error' ver='" + (q == null ? "" : esc(q.ver)) + "' lang='"
				+ (q == null ? "" : esc(q.lang)) + "'><errorcode>" + code + "</errorcode><errormsg>" + esc(message) + "</errormsg></com2ushub>";
	}

	private static String tag(String name, Object value) {
		return "<" + name + ">" + esc(value) + "</" + name + ">";
	}

	private static String esc(Object value) {
		return value == null ? "" : value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String md5(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] decodeBase64(String text) {
		return Base64.getMimeDecoder().decode(text.trim());
	}

	// ---------------------------------------------------------------- accounts and sessions

	private Account byEmail(String email) {
		for (Account a : accounts.values())
			if (!email.isEmpty() && email.equalsIgnoreCase(a.email))
				return a;
		return null;
	}

	private Account byNickname(String nickname) {
		for (Account a : accounts.values())
			if (!nickname.isEmpty() && nickname.equalsIgnoreCase(a.nickname))
				return a;
		return null;
	}

	private String freeGuestName() {
		String name;
		do {
			name = "Guest" + (1000 + nextId++);
		} while (byNickname(name) != null);
		return name;
	}

	private Account newAccount(String nickname, String email, String password, String age) {
		Account a = new Account();
		a.uid = Long.toString(nextUid++);
		a.nickname = nickname;
		a.email = email;
		a.password = password;
		a.age = age;
		a.pubavatar = publicAvatars.values().iterator().next().get(0);
		a.privavatar = a.pubavatar;
		accounts.put(a.uid, a);
		return a;
	}

	/** Marks the game as played by the account; a game the catalogue lacks is added with its app id. */
	private void played(Account a, Req q) {
		String gameindex = q.get("gameindex");
		if (gameindex.isEmpty())
			return;
		if (!games.containsKey(gameindex)) {
			addGame(gameindex, q.get("appid"), "Game " + gameindex, "", "", "free", "");
		}
		a.gamesPlayed.add(gameindex);
	}

	/** The account of a valid uid/did/sessionkey triple, or null. */
	private Account session(Req q) {
		Session s = sessions.get(q.get("sessionkey"));
		if (s == null || !s.uid.equals(q.get("uid")) || !s.did.equals(q.get("did")))
			return null;
		return accounts.get(s.uid);
	}

	private static String noSession(Req q) {
		return reply(q, "250", "Your session has expired. Please log in again.", "");
	}

	private String newSessionKey(String uid, String did) {
		String key = UUID.randomUUID().toString().replace("-", "");
		sessions.put(key, new Session(uid, did));
		return key;
	}

	private static String profileTags(Account a, String sessionKey, String did, Req q) {
		return tag("sessionkey", sessionKey) + tag("uid", a.uid) + tag("did", did) + tag("email", a.email) + tag("nickname", a.nickname)
				+ tag("phonenumber", a.phonenumber) + tag("country", a.country) + tag("pubavatar", a.pubavatar) + tag("privavatar", a.privavatar)
				+ tag("comment", a.comment) + tag("auth", a.temp ? "0" : "1") + tag("cash", "0") + tag("birthday", a.birthday)
				+ tag("gender", a.gender) + tag("bloodtype", a.bloodtype) + tag("customdata", q.get("customdata")) + tag("market", a.market);
	}

	// ---------------------------------------------------------------- auth.func

	private String publicAvatarList(Req q) {
		StringBuilder tags = new StringBuilder("<categories count='" + publicAvatars.size() + "'>");
		for (Map.Entry<String, List<String>> category : publicAvatars.entrySet()) {
			tags.append("<category name='").append(esc(category.getKey())).append("' count='").append(category.getValue().size()).append("'>");
			for (String url : category.getValue())
				tags.append(tag("pubavatar", url));
			tags.append("</category>");
		}
		return reply(q, "100", "OK", tags.append("</categories>").toString());
	}

	private String joinCheckInfo(Req q) {
		String value = q.get("value").trim();
		if (q.get("checktype").equals("email")) {
			if (byEmail(value) != null)
				return reply(q, "200", "This email is already in use.", "");
		} else if (q.get("checktype").equals("nickname")) {
			if (byNickname(value) != null)
				return reply(q, "210", "This nickname is already in use.", "");
		} else {
			return reply(q, "230", "Unknown check type.", "");
		}
		if (value.isEmpty())
			return reply(q, "230", "Please enter a value.", "");
		return reply(q, "100", "Available", "");
	}

	private String userInfo(Req q) {
		String uid = lastLogin.get("udid:" + q.get("udid"));
		if (uid == null)
			uid = lastLogin.get("mac:" + q.get("macaddr"));
		Account a = uid == null ? null : accounts.get(uid);
		if (a == null)
			return reply(q, "200", "No login from this device yet.", "");
		return reply(q, "100", "OK", tag("nickname", a.nickname) + tag("email", a.email));
	}

	private String join(Req q) {
		String nickname = q.get("nickname").trim(), email = q.get("email").trim(), password = q.get("password");
		StringBuilder errors = new StringBuilder();
		if (email.isEmpty() || nickname.isEmpty() || password.isEmpty())
			errors.append("<error code='230'>230|Please fill in email, nickname and password.</error>");
		if (byEmail(email) != null)
			errors.append("<error code='200'>200|This email is already in use.</error>");
		if (byNickname(nickname) != null)
			errors.append("<error code='210'>210|This nickname is already in use.</error>");
		if (errors.length() > 0)	// the client reads the list only after text right after <errors>
			return reply(q, "220", "Join failed", "<errors>\n" + errors + "</errors>");
		Account temp = accounts.get(q.get("tempuid"));
		Account a;
		if (temp != null && temp.temp) {	// a guest account becomes a full one and keeps its uid
			a = temp;
			a.temp = false;
			a.nickname = nickname;
			a.email = email;
			a.password = password;
			a.age = q.get("age");
		} else {
			a = newAccount(nickname, email, password, q.get("age"));
		}
		a.market = q.get("platform");
		played(a, q);
		return reply(q, "100", "Welcome, " + nickname + "!", "");
	}

	private String modifyOptionInfo(Req q) {
		Account a = byNickname(q.get("nickname").trim());
		if (a == null)
			return reply(q, "200", "No account with this nickname.", "");
		String given = q.get("password");
		if (!given.equalsIgnoreCase(a.password) && !given.equals(Util.getSecretCode(a.password)) && !md5(given.getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(a.password))
			return reply(q, "210", "The password is wrong.", "");
		a.birthday = q.get("birthday");
		a.gender = q.get("gender");
		a.phonenumber = q.get("phonenumber");
		if (!q.get("country").isEmpty())
			a.country = q.get("country").toUpperCase();
		if (!q.get("pubavatar").isEmpty())
			a.pubavatar = q.get("pubavatar");
		return reply(q, "100", "Saved", "");
	}

	private String login(Req q) {
		String id = q.get("id").trim();
		Account a = byEmail(id);
		if (a == null)
			a = byNickname(id);
		if (a == null)
			a = accounts.get(id);
		if (a == null)
			return reply(q, "200", "There is no account with this ID.", "");
		if (!q.get("password").equals(Util.getSecretCode(a.password)))
			return reply(q, "210", "The password is wrong.", "");
		String did = "D" + nextId++;
		String key = newSessionKey(a.uid, did);
		if (!q.get("udid").isEmpty())
			lastLogin.put("udid:" + q.get("udid"), a.uid);
		if (!q.get("macaddr").isEmpty())
			lastLogin.put("mac:" + q.get("macaddr"), a.uid);
		a.online = true;
		played(a, q);
		return reply(q, "100", "OK", profileTags(a, key, did, q));
	}

	private String sessionKeyLogin(Req q) {
		for (Map.Entry<String, Session> e : sessions.entrySet()) {
			Session s = e.getValue();
			if (s.uid.equals(q.get("uid")) && s.did.equals(q.get("did")) && q.get("sessionkey").equals(Util.getSecretCode(e.getKey()))) {
				Account a = accounts.get(s.uid);
				a.online = true;
				played(a, q);
				return reply(q, "100", "OK", profileTags(a, e.getKey(), s.did, q));
			}
		}
		return noSession(q);
	}

	private String logout(Req q) {
		Account a = session(q);
		if (a == null)
			return noSession(q);
		sessions.remove(q.get("sessionkey"));
		a.online = false;
		return reply(q, "100", "Logged out", "");
	}

	private String sessionKeyRefresh(Req q) {
		if (session(q) == null)
			return noSession(q);
		Session old = sessions.remove(q.get("sessionkey"));
		return reply(q, "100", "OK", tag("sessionkey", newSessionKey(old.uid, old.did)));
	}

	private String tempJoin(Req q) {
		Account a = newAccount(freeGuestName(), "", q.get("password"), q.get("age"));
		a.temp = true;
		a.market = q.get("platform");
		played(a, q);
		return reply(q, "100", "OK", tag("uid", a.uid) + tag("nickname", a.nickname));
	}

	// ---------------------------------------------------------------- account.func

	private String accountSearchUid(Req q) {
		if (session(q) == null)
			return noSession(q);
		Account a = accounts.get(q.get("searchuid"));
		if (a == null)
			return reply(q, "100", "OK", "<users count='0'></users>");
		return reply(q, "100", "OK", "<users count='1'><user uid='" + esc(a.uid) + "'>" + tag("nickname", a.nickname) + tag("email", a.email)
				+ tag("avatar", a.pubavatar) + tag("country", a.country) + tag("gender", a.gender) + tag("comment", a.comment) + "</user></users>");
	}

	private String privateAvatarModify(Req q) {
		Account a = session(q);
		if (a == null)
			return noSession(q);
		byte[] data;
		try {
			data = decodeBase64(q.get("avatar"));
		} catch (IllegalArgumentException e) {
			return reply(q, "230", "The avatar data is not Base64.", "");
		}
		if (!md5(data).equalsIgnoreCase(q.get("avatarhash").trim()))
			return reply(q, "230", "The avatar hash does not match its data.", "");
		String type = q.get("avatartype");
		String url;
		if (type.equals("image") || type.equals("public")) {
			String id = "A" + nextId++;
			images.put(id, data);
			url = baseUrl + "/avatar/" + id;
			if (type.equals("image"))
				a.privavatar = url;
			else
				a.pubavatar = url;	// the client reads the new public avatar's URL from <privavatar>
		} else if (type.equals("url")) {
			url = new String(data, StandardCharsets.UTF_8).trim();
			if (!url.equals(a.pubavatar) && !isPublicAvatar(url))
				return reply(q, "240", "This is not a public avatar URL.", "");
			a.privavatar = url;
		} else {
			return reply(q, "230", "Unknown avatar type.", "");
		}
		return reply(q, "100", "OK", tag("avatartype", type) + tag("privavatar", url));
	}

	private boolean isPublicAvatar(String url) {
		for (List<String> urls : publicAvatars.values())
			if (urls.contains(url))
				return true;
		return false;
	}

	private String publicAvatarModify(Req q) {
		Account a = session(q);
		if (a == null)
			return noSession(q);
		if (!isPublicAvatar(q.get("pubavatar").trim()))
			return reply(q, "240", "This is not a public avatar URL.", "");
		a.pubavatar = q.get("pubavatar").trim();
		return reply(q, "100", "OK", tag("pubavatar", a.pubavatar) + tag("privavatar", a.privavatar));
	}

	/** modifytype: password (value1 the current MD5, value2 the new MD5), nickname, email, comment, country, gender, birthday, bloodtype, phonenumber (value1). */
	private String accountInfoModify(Req q) {
		Account a = session(q);
		if (a == null)
			return noSession(q);
		String type = q.get("modifytype"), value = q.get("modifyvalue1");
		switch (type) {
		case "password":
			if (!value.equalsIgnoreCase(a.password))
				return reply(q, "210", "The password is wrong.", "");
			if (!q.get("modifyvalue2").matches("[0-9a-fA-F]{32}"))
				return reply(q, "230", "The new password must be sent as its MD5.", "");
			a.password = q.get("modifyvalue2");
			return reply(q, "100", "OK", tag("modifytype", type));
		case "nickname":
			Account holder = byNickname(value.trim());
			if (value.trim().isEmpty() || holder != null && holder != a)
				return reply(q, "210", "This nickname is already in use.", "");
			a.nickname = value.trim();
			break;
		case "email":
			holder = byEmail(value.trim());
			if (value.trim().isEmpty() || holder != null && holder != a)
				return reply(q, "200", "This email is already in use.", "");
			a.email = value.trim();
			break;
		case "comment": a.comment = value; break;
		case "country": a.country = value.toUpperCase(); break;
		case "gender": a.gender = value; break;
		case "birthday": a.birthday = value; break;
		case "bloodtype": a.bloodtype = value; break;
		case "phonenumber": a.phonenumber = value; break;
		default:
			return reply(q, "230", "Unknown modify type.", "");
		}
		return reply(q, "100", "OK", tag("modifytype", type) + tag("modifyvalue", type.equals("country") ? a.country : value.trim()));
	}

	private String verifyUserIdPw(Req q) {
		Account a = session(q);
		if (a == null)
			return noSession(q);
		if (!q.get("password").equalsIgnoreCase(a.password))
			return reply(q, "210", "The password is wrong.", "");
		return reply(q, "100", "OK", "");
	}

	// ---------------------------------------------------------------- game, news, more games, update

	/** count 0 means all; a negative or missing number counts as 0. */
	private static <T> List<T> page(List<T> all, String count, String offset) {
		int from = Math.min(all.size(), Math.max(0, number(offset)));
		int n = number(count);
		int to = n <= 0 ? all.size() : Math.min(all.size(), from + n);
		return all.subList(from, to);
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private String gameTags(Account a, String count, String offset) {
		List<Game> played = new ArrayList<>();
		for (String gameindex : a.gamesPlayed)
			played.add(games.get(gameindex));
		StringBuilder tags = new StringBuilder("<games count='" + played.size() + "'>");
		for (Game g : page(played, count, offset))
			tags.append("<game gameindex='").append(esc(g.gameindex)).append("'>").append(tag("gamename", g.gamename)).append(tag("publisher", g.publisher))
					.append(tag("iconimageurl", g.icon)).append(tag("linkurl", g.link)).append(tag("descriptionurl", g.description)).append("</game>");
		return tags.append("</games>").toString();
	}

	private String userGameList(Req q) {
		Account me = session(q);
		if (me == null)
			return noSession(q);
		Account a = q.get("opponentuid").isEmpty() ? me : accounts.get(q.get("opponentuid"));
		if (a == null)
			return reply(q, "200", "There is no such user.", "");
		return reply(q, "100", "OK", gameTags(a, q.get("count"), q.get("offset")));
	}

	private String hubNews(Req q) {
		String[] latest = news.get(news.size() - 1);
		return reply(q, "100", "OK", tag("newsimageurl", latest[2]) + tag("linkurl", latest[1]));
	}

	private String rss() {
		StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><rss version='2.0'><channel><title>Hub news</title><link>")
				.append(esc(baseUrl)).append("</link><description>News of the hub</description>");
		for (int i = news.size() - 1; i >= 0; i--)
			xml.append("<item>").append(tag("title", news.get(i)[0])).append(tag("link", news.get(i)[1])).append(tag("description", news.get(i)[3])).append("</item>");
		return xml.append("</channel></rss>").toString();
	}

	/** The catalogue without the asking app's own game; largelist and smalllist name the featured games. */
	private String featuredInfo(Req q) {
		StringBuilder large = new StringBuilder(), small = new StringBuilder(), all = new StringBuilder(), entries = new StringBuilder();
		for (Game g : games.values()) {
			if (g.appid.equals(q.get("appid")))
				continue;
			StringBuilder list = g.featured.equals("large") ? large : g.featured.equals("small") ? small : null;
			if (list != null)
				list.append(list.length() > 0 ? "|" : "").append(g.gameindex);
			all.append(all.length() > 0 ? "|" : "").append(g.gameindex);
			entries.append("<game gameindex='").append(esc(g.gameindex)).append("'>").append(tag("gamename", g.gamename))
					.append(tag("largeimageurl", g.large)).append(tag("smallimageurl", g.small)).append(tag("iconimageurl", g.icon))
					.append(tag("linkurl", g.link)).append(tag("linkmobile", g.linkmobile)).append(tag("publisher", g.publisher))
					.append(tag("tag", g.tag)).append(tag("paid", g.paid)).append(tag("allgame", "Y")).append("</game>");
		}
		return reply(q, "100", "OK", tag("largelist", large) + tag("smalllist", small) + tag("gamelist", all) + entries);
	}

	private String statusChange(Req q) {
		Account a = session(q);
		if (a == null)
			return noSession(q);
		a.online = q.get("status").equals("on");
		return reply(q, "100", "OK", "");
	}

	private String update(Req q) {
		Account a = session(q);
		if (a == null)
			return noSession(q);
		a.lastUpdate = q.get("lastupdatedate");
		return reply(q, "100", "OK", "");
	}

	// ---------------------------------------------------------------- ext_dm_device_change.func (backups by uid and data id)

	private String backupCheck(Req q) {
		Map<String, Backup> mine = backups.get(q.get("uid"));
		if (mine == null || mine.isEmpty())
			return reply(q, "200", "There is no backup data.", "");
		StringBuilder tags = new StringBuilder("<gamedata count='" + mine.size() + "'>");
		for (Map.Entry<String, Backup> e : mine.entrySet())
			tags.append("<data id='").append(esc(e.getKey())).append("'>").append(tag("date", e.getValue().date)).append("</data>");
		return reply(q, "100", "OK", tags.append("</gamedata>").toString());
	}

	/** Stores the data as pending; dc_backup_confirm makes it the backup. With overwrite NO an existing backup is kept (210). */
	private String backup(Req q) {
		String uid = q.get("uid"), dataid = q.get("dataid");
		if (uid.isEmpty() || dataid.isEmpty())
			return reply(q, "200", "uid and dataid are required.", "");
		if (!q.get("overwrite").equals("YES") && backups.containsKey(uid) && backups.get(uid).containsKey(dataid))
			return reply(q, "210", "Backup data already exists.", "");
		byte[] data;
		try {
			data = decodeBase64(q.get("data"));
		} catch (IllegalArgumentException e) {
			return reply(q, "220", "The data is not Base64.", "");
		}
		if (!md5(data).equalsIgnoreCase(q.get("datahash").trim()))
			return reply(q, "220", "The data hash does not match the data.", "");
		pendingBackups.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(dataid, new Backup(data, md5(data), now()));
		return reply(q, "100", "OK", "");
	}

	private String backupConfirm(Req q) {
		Map<String, Backup> pending = pendingBackups.get(q.get("uid"));
		Backup b = pending == null ? null : pending.remove(q.get("dataid"));
		if (b == null)
			return reply(q, "200", "There is no uploaded data to confirm.", "");
		b.date = now();
		backups.computeIfAbsent(q.get("uid"), k -> new LinkedHashMap<>()).put(q.get("dataid"), b);
		return reply(q, "100", "OK", tag("dataid", q.get("dataid")));
	}

	private Backup findBackup(Req q) {
		Map<String, Backup> mine = backups.get(q.get("uid"));
		return mine == null ? null : mine.get(q.get("dataid"));
	}

	private String restore(Req q) {
		Backup b = findBackup(q);
		if (b == null)
			return reply(q, "200", "There is no backup data.", "");
		return reply(q, "100", "OK", tag("dataid", q.get("dataid")) + tag("data", Base64.getEncoder().encodeToString(b.data)) + tag("datahash", b.hash));
	}

	private String restoreConfirm(Req q) {
		Backup b = findBackup(q);
		if (b == null)
			return reply(q, "200", "There is no backup data.", "");
		b.restored = now();
		return reply(q, "100", "OK", tag("dataid", q.get("dataid")));
	}

	// ---------------------------------------------------------------- friend.func and dm.func

	/** How other looks to viewer: added (friends), request (viewer asked), requested (other asked), none. */
	private static String status(Account viewer, Account other) {
		if (viewer.friends.contains(other.uid))
			return "added";
		if (viewer.requestsSent.containsKey(other.uid))
			return "request";
		if (other.requestsSent.containsKey(viewer.uid))
			return "requested";
		return "none";
	}

	private static String friendType(Account a, Req q) {
		return a.gamesPlayed.contains(q.get("gameindex")) ? "game_friends" : "other_friends";
	}

	private String userTag(Account viewer, Account a, Req q, String extra) {
		return "<user uid='" + esc(a.uid) + "'>" + tag("nickname", a.nickname) + tag("pubavatar", a.pubavatar) + tag("privavatar", a.privavatar)
				+ tag("friendtype", friendType(a, q)) + tag("status", status(viewer, a)) + tag("comment", a.comment) + tag("country", a.country)
				+ tag("gender", a.gender) + tag("bloodtype", a.bloodtype) + tag("birthday", a.birthday) + extra + "</user>";
	}

	private String friendTags(Account viewer, Account of, Req q, String friendtype) {
		List<Account> list = new ArrayList<>();
		for (String uid : of.friends)
			if (friendtype.isEmpty() || friendtype.equals("both") || friendType(accounts.get(uid), q).equals(friendtype))
				list.add(accounts.get(uid));
		StringBuilder tags = new StringBuilder("<friends count='" + list.size() + "'>");
		for (Account f : page(list, q.get("count"), q.get("offset")))
			tags.append(userTag(viewer, f, q, ""));
		return tags.append("</friends>").toString();
	}

	private String friendList(Req q) {
		Account me = session(q);
		if (me == null)
			return noSession(q);
		Account of = q.get("opponentuid").isEmpty() ? me : accounts.get(q.get("opponentuid"));
		if (of == null)
			return reply(q, "200", "There is no such user.", "");
		int gameFriends = 0;
		for (String uid : of.friends)
			if (friendType(accounts.get(uid), q).equals("game_friends"))
				gameFriends++;
		return reply(q, "100", "OK", tag("game_friends_count", gameFriends) + tag("other_friends_count", of.friends.size() - gameFriends)
				+ friendTags(me, of, q, q.get("friendtype")));
	}

	private String friendProfile(Req q) {
		Account me = session(q);
		if (me == null)
			return noSession(q);
		Account a = accounts.get(q.get("opponentuid"));
		if (a == null)
			return reply(q, "200", "There is no such user.", "");
		return reply(q, "100", "OK", tag("opponentuid", a.uid) + tag("nickname", a.nickname) + tag("pubavatar", a.pubavatar) + tag("privavatar", a.privavatar)
				+ tag("friendtype", friendType(a, q)) + tag("status", status(me, a)) + tag("comment", a.comment) + tag("country", a.country)
				+ tag("gender", a.gender) + tag("bloodtype", a.bloodtype) + friendTags(me, a, q, "both") + gameTags(a, "0", "0"));
	}

	private String friendRequestList(Req q) {
		Account me = session(q);
		if (me == null)
			return noSession(q);
		List<String> users = new ArrayList<>();
		for (Map.Entry<String, String> sent : me.requestsSent.entrySet())
			users.add(userTag(me, accounts.get(sent.getKey()), q, tag("requestfrom", sent.getValue())));
		for (Account other : accounts.values())
			if (other.requestsSent.containsKey(me.uid))
				users.add(userTag(me, other, q, tag("requestfrom", other.requestsSent.get(me.uid))));
		return reply(q, "100", "OK", "<friendrequests count='" + users.size() + "'>" + String.join("", users) + "</friendrequests>");
	}

	private void befriend(Account a, Account b) {
		a.requestsSent.remove(b.uid);
		b.requestsSent.remove(a.uid);
		a.friends.add(b.uid);
		b.friends.add(a.uid);
	}

	/** 100 done; 300 already friends (accepted); 310 the request is gone (cancelled); 330 remove of a non-friend. */
	private String friendRequestAction(Req q) {
		Account me = session(q);
		if (me == null)
			return noSession(q);
		Account o = accounts.get(q.get("opponentuid"));
		if (o == null)
			return reply(q, "200", "There is no such user.", "");
		String action = q.get("action");
		String tags = tag("opponentuid", o.uid) + tag("friendtype", friendType(o, q));
		if (action.equals("remove")) {
			if (!me.friends.contains(o.uid))
				return reply(q, "330", "You are not friends.", tags);
			me.friends.remove(o.uid);
			o.friends.remove(me.uid);
			return reply(q, "100", "Removed", tags);
		}
		if (!action.equals("accept") && !action.equals("deny") && !action.equals("cancel"))
			return reply(q, "230", "Unknown action.", tags);
		if (me.friends.contains(o.uid))
			return reply(q, "300", "The request was already accepted.", tags);
		Account asker = action.equals("cancel") ? me : o, asked = action.equals("cancel") ? o : me;
		if (!asker.requestsSent.containsKey(asked.uid))
			return reply(q, "310", "The request was already cancelled.", tags);
		if (action.equals("accept"))
			befriend(me, o);
		else
			asker.requestsSent.remove(asked.uid);
		return reply(q, "100", "OK", tags);
	}

	/** 100 sent; 300 the opponent had asked me, so we are friends now; 310 I had asked already; 320 already friends. */
	private String friendRequest(Req q) {
		Account me = session(q);
		if (me == null)
			return noSession(q);
		Account o = accounts.get(q.get("opponentuid"));
		if (o == null)
			return reply(q, "200", "There is no such user.", "");
		String tags = tag("opponentuid", o.uid) + tag("friendtype", friendType(o, q));
		if (o == me)
			return reply(q, "230", "You cannot ask yourself.", tags);
		if (me.friends.contains(o.uid))
			return reply(q, "320", "You are friends already.", tags);
		if (o.requestsSent.containsKey(me.uid)) {
			befriend(me, o);
			return reply(q, "300", "This user had already asked you; you are friends now.", tags);
		}
		if (me.requestsSent.containsKey(o.uid))
			return reply(q, "310", "You have already asked this user.", tags);
		me.requestsSent.put(o.uid, q.get("requestfrom"));
		return reply(q, "100", "Request sent", tags);
	}

	/** An address-book search takes emails separated by | or ,; any other search matches nicknames (part) and emails (whole). */
	private String friendSearch(Req q) {
		Account me = session(q);
		if (me == null)
			return noSession(q);
		String from = q.get("requestfrom"), keyword = q.get("keyword").trim();
		boolean addressBook = from.equals("address_book");
		List<String> users = new ArrayList<>();
		for (Account a : accounts.values()) {
			if (a == me || keyword.isEmpty())
				continue;
			boolean match = false;
			if (addressBook) {
				for (String email : keyword.split("[|,]"))
					match |= !a.email.isEmpty() && email.trim().equalsIgnoreCase(a.email);
			} else {
				match = a.nickname.toLowerCase().contains(keyword.toLowerCase()) || keyword.equalsIgnoreCase(a.email);
			}
			if (match)
				users.add(userTag(me, a, q, tag("requestfrom", from) + (addressBook ? tag("email", a.email) : "")));
		}
		return reply(q, "100", "OK", "<registeredusers count='" + users.size() + "'>" + String.join("", users) + "</registeredusers>");
	}

	private String friendRequestInvite(Req q) {
		Account me = session(q);
		if (me == null)
			return noSession(q);
		if (q.get("message").trim().isEmpty())
			return reply(q, "230", "Please write a message.", "");
		me.invites.add(q.get("message"));
		return reply(q, "100", "The invitation was sent.", "");
	}

	private String dmWrite(Req q) {
		Account me = session(q);
		if (me == null)
			return noSession(q);
		Account to = accounts.get(q.get("touid"));
		if (to == null)
			return reply(q, "200", "There is no such user.", "");
		if (q.get("message").trim().isEmpty())
			return reply(q, "230", "Please write a message.", "");
		String id = Integer.toString(nextId++);
		to.inbox.add(new String[] { id, me.uid, q.get("isadmin").equals("Y") ? "Y" : "N", now(), q.get("message") });
		return reply(q, "100", "Sent", tag("dmid", id));
	}

	// ---------------------------------------------------------------- images

	private static byte[] placeholderPng(String name) throws IOException {
		BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.5f, 0.9f);
		for (int y = 0; y < 100; y++)
			for (int x = 0; x < 100; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
