/*
 * Sends one encrypted POST to a fixed HTTPS endpoint and reads back its text body. The constructor
 * opens and configures the connection and attaches encrypted user-info headers. Callers then call
 * sendRequest once to write the form body, and readResponse once to read the reply, which also
 * disconnects, so each instance serves a single exchange.
 */
package kr.co.ixmenex.api;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpsURLConnecter {	
	private HttpsURLConnection connection = null;
	/**
	 * Always null when the constructor runs, so a fresh HeaderValueUserInfo result is built for
	 * every instance.
	 */
	private JSONObject userInfo = null;
	
	final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
	
	public HttpsURLConnecter(URL url, Context context) {
		super();
		try {
			// The fixed host stays the default; the system property cpe.url ("https://host:port") sends the requests elsewhere.
			url = new URL(System.getProperty("cpe.url", url.getProtocol() + "://" + url.getAuthority()) + url.getFile());
			// If opening fails, the IOException is only printed and connection stays null, so
			// later sendRequest or readResponse calls fail on it.
			connection = (HttpsURLConnection) url.openConnection();
			connection.setHostnameVerifier(hostnameVerifier);
			connection.setDoOutput(true); 
			connection.setInstanceFollowRedirects(true);
			connection.setRequestMethod("POST");
			// Both timeouts are 3000 ms; a slow server shows up as an IOException from the stream
			// calls.
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
			
			try {
				if(userInfo == null){
					userInfo = new HeaderValueUserInfo(context).httpParam();
				}
				connection.setRequestProperty("UserInfo", userInfo.getString("Value"));
				connection.setRequestProperty("r", userInfo.getString("IV"));
			} catch (Exception e) {
				// A failure while building or reading the header values leaves the request without
				// its UserInfo and r headers, but the connection stays usable.
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	protected final String readResponse() throws IOException {
		StringBuilder sb = new StringBuilder();

		BufferedReader br = null;
		String line = null;

		try {
			br = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			/**
			 * 서버에서 전달된 모든 메시지를 라인 단위로 읽는다
			 */
			while ((line = br.readLine()) != null) {
				// Lines are rejoined with '\n', and the final trim drops the trailing one, so a
				// body of "a\nb" comes back unchanged.
				sb.append(line + '\n');
			}
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} finally {
				// Disconnecting here ties the connection's lifetime to this read, so nothing can
				// be sent on this instance afterwards.
				if(connection != null) {
					connection.disconnect();
				}
			}
		}
		return sb.toString().trim();
	}

	protected final void sendRequest(Map param) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidParameterSpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// 요청 메시지 파라미터 설정
		JSONObject jsonObject = new JSONObject();
		
		Set key = param.keySet();
		// DEVICE_ID and sch are read without a null check, while the email address and key are
		// optional and their JSON fields are added only when present.
		String deviceId = (String) param.get("DEVICE_ID");
		String scheme = (String) param.get("sch");
		String userEmail = (String) param.get("emailAdress");
		String enckey = null;
		if(key.contains("key")){
			enckey = (String) param.get("key");
		}
		
		jsonObject.put("device_id", PrefInfos.encodeB64(deviceId));
		jsonObject.put("scheme", PrefInfos.encodeB64(scheme));
		
		if(userEmail != null){
			jsonObject.put("email_address", PrefInfos.encodeB64(userEmail));
		}
		
		if(enckey != null) {
			jsonObject.put("enckey", PrefInfos.encodeB64(enckey));
		}
		
		// The JSON of Base64 fields is encrypted as a whole, and the Value and IV from the result
		// travel as form fields q and r, URL-encoded so any '+', '/' or '=' survives form
		// decoding.
		JSONObject encryptParams = AESUtil.encrypt(jsonObject.toString(), 2, 50);
		String q = encryptParams.getString("Value");
		String r = encryptParams.getString("IV");
		
		StringBuffer outputParam = new StringBuffer();
	
		outputParam.append("q=").append(URLEncoder.encode(q));
		outputParam.append("&r=").append(URLEncoder.encode(r));
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
		pw.write(outputParam.toString());
		
		// The writer is flushed but not closed; the request completes when readResponse opens the
		// input stream.
		pw.flush();//요청이 끝났음을 알린다.
	}
}
