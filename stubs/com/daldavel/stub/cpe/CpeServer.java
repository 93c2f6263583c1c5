/*
 * Stands in for the CPE reward server that kr.co.ixmenex.api.IxmenexCpeReward reports an app run to
 * (appexec_encrypt.php, which issues a one-time key) and claims the reward from (appexec_reward.php).
 * It listens on 127.0.0.1 (ephemeral port) over TLS with the hub server stand-in's certificate, which
 * this JVM trusts, decrypts each request (form fields q and r, headers UserInfo and r) with the
 * protocol's AES keys, and answers from the campaigns, keys and rewards it keeps in memory.
 */
package com.daldavel.stub.cpe;

import com.daldavel.stub.hubserver.HubServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import kr.co.ixmenex.api.AESUtil;

import org.json.JSONObject;

/**
 * Replies are <RESULT><RESULT_CODE>..</RESULT_CODE><RESULT_MESSAGE>..</RESULT_MESSAGE></RESULT>, with
 * no spaces (the client strips them): 1 with the key or REWARDED; -10100 for a request it cannot read
 * or an app with no campaign; -20500 for a key not issued to this app and device or already used;
 * -20200 when this device already had this app's reward.
 */
public class CpeServer {
	private final HttpsServer server;
	private final Set<String> campaigns = new HashSet<>();	// package names (schemes) that pay for a run
	private final Map<String, String> keys = new HashMap<>();	// issued key -> scheme/device id/device token
	private final Set<String> rewarded = new HashSet<>();	// scheme/device id

	private CpeServer(String... schemes) throws Exception {
		campaigns.addAll(Arrays.asList(schemes));
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(HubServer.tls()));
		server.createContext("/ad_mobile/ex_service/", this::handle);
		server.start();
	}

	/** Starts the server with a campaign for each app package named. */
	public static CpeServer start(String... schemes) throws Exception {
		return new CpeServer(schemes);
	}

	/** The value for the system property cpe.url. */
	public String url() {
		return "https://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String[] reply;
		try {
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] nameValue = pair.split("=", 2);
				form.put(nameValue[0], URLDecoder.decode(nameValue[1], "UTF-8"));
			}
			JSONObject request = new JSONObject(decrypt(form.get("q"), form.get("r")));
			JSONObject user = new JSONObject(decrypt(exchange.getRequestHeaders().getFirst("UserInfo"), exchange.getRequestHeaders().getFirst("r")));
			String scheme = field(request, "scheme");
			String who = scheme + "/" + user.getString("device_id");
			String claim = who + "/" + field(request, "device_id");	// the key also binds this run's device token
			if (!campaigns.contains(scheme)) {
				reply = new String[] { "-10100", "NO_CAMPAIGN" };
			} else if (exchange.getRequestURI().getPath().endsWith("/appexec_encrypt.php")) {
				String key = UUID.randomUUID().toString();
				keys.put(key, claim);
				reply = new String[] { "1", key };
			} else if (!claim.equals(keys.remove(field(request, "enckey")))) {
				reply = new String[] { "-20500", "INVALID_KEY" };
			} else if (!rewarded.add(who)) {
				reply = new String[] { "-20200", "ALREADY_REWARDED" };
			} else {
				reply = new String[] { "1", "REWARDED" };
			}
		} catch (Exception e) {
			reply = new String[] { "-10100", "BAD_REQUEST" };
		}
		byte[] body = ("<RESULT><RESULT_CODE>" + reply[0] + "</RESULT_CODE><RESULT_MESSAGE>" + reply[1] + "</RESULT_MESSAGE></RESULT>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The AES text (key 2, 50 rounds, as the client's request body and UserInfo header use) in plain text. */
	private static String decrypt(String value, String iv) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, AESUtil.key(2, 50), new IvParameterSpec(Base64.getDecoder().decode(iv)));
		return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
	}

	/** A request field, sent in Base64. */
	private static String field(JSONObject request, String name) throws Exception {
		return new String(Base64.getDecoder().decode(request.getString(name)), StandardCharsets.UTF_8);
	}
}
