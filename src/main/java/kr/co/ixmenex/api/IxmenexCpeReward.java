/*
 * Drives a two-request reward flow against a remote service and tracks progress as a persisted
 * step number through StepManager. start and action read the current step, and each either reports
 * a result code through the callback or submits the flow on a shared single-thread executor. The
 * flow gathers account, package and device data and posts it to an encrypt endpoint. It then
 * stores the returned RESULT_MESSAGE as key and posts the same map to a reward endpoint, whose
 * reply sets the step to 300 or to a negative step. Failures report codes such as -4000 or -5000,
 * or a stage label.
 */
package kr.co.ixmenex.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class IxmenexCpeReward {
	/**
	 * Static and shared by every instance; submitEncryption shuts it down right after each
	 * submission, so it runs at most one flow and must be replaced once terminated.
	 */
	private static ExecutorService executor = Executors.newSingleThreadExecutor();
	private Context context = null;
	/**
	 * A no-op default, so callers that never set a callback do not hit null.
	 */
	private IxmenexCpeRewardCallback callback = new IxmenexCpeRewardCallback() {
		@Override
		public void onResult(boolean success, Integer step, String result) {}
	};
	
	/**
	 * Filled by EncryptAsyncTask.onPreExecute and reused by RewardAsyncTask after the key entry is
	 * added, so both requests carry the same device data.
	 */
	private Map requestParams = null;
	private Map parseResultXml(String result) throws IOException, ParserConfigurationException, SAXException {
		try {
			Map params = new HashMap();
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Every space is removed before parsing, including spaces inside values, so a message
			// "ok done" comes back as "okdone".
			Document doc = builder.parse(new ByteArrayInputStream(result.trim().replace(" ", "").getBytes("utf-8")));
			Element root = doc.getDocumentElement();
			NodeList RESULT_CODE = root.getElementsByTagName("RESULT_CODE");
			NodeList RESULT_MESSAGE = root.getElementsByTagName("RESULT_MESSAGE");
			
			
			// Only the first element of each tag is read; a missing tag or an empty element
			// throws, and the catch reports that as -4000 before rethrowing.
			params.put("RESULT_CODE", RESULT_CODE.item(0).getFirstChild().getNodeValue());
			params.put("RESULT_MESSAGE", RESULT_MESSAGE.item(0).getFirstChild().getNodeValue());
			return params;
		} catch (Exception e) {
			callback.onResult(false, StepManager.getStep(context), String.valueOf(-4000));
			throw e;
		}
	}
	
	private void submitEncryption() {
		// Locking on the class guards the static executor, which all instances share.
		synchronized (IxmenexCpeReward.class) {
			// A terminated executor is replaced. One that is shut down but still running its task
			// is left alone, so a call made while a flow is in progress submits nothing.
			if(executor.isTerminated()) {
				executor = Executors.newSingleThreadExecutor();
			}
			
			if(!executor.isShutdown()) {
				executor.execute(new EncryptAsyncTask().future());
				executor.shutdown();
			}
		}
	}
	
	public IxmenexCpeReward(Context ctx) {
		context = ctx;
	}
	
	public void setIxmenexCpeRewardCallback(IxmenexCpeRewardCallback cb) {
		callback = cb;
	}
	
	public void setIsTest(boolean istest) {
		PrefInfos.isTest = istest;
	}
	
	public void start() {
		// Step 0 moves to 100 and reports success with "1" without any network call. Only step 200
		// starts the flow, and step 300 reports -20200 as a failure.
		int status = StepManager.getStep(context);
		switch(status) {
		case 0:
			StepManager.setStep(context, 100);
			callback.onResult(true, status, String.valueOf(1));
			break;
		case 200:
			submitEncryption();
			break;
		case 300:
			callback.onResult(false, status, String.valueOf(-20200));
			break;
		default:
			callback.onResult(false, status, String.valueOf(-1));
			break;
		}
	}
	
	public void action() {
		int status = StepManager.getStep(context);
		switch(status) {
		// There is no break here: step 0 is written as 100 and then falls into the shared path,
		// which writes 200 before submitting.
		case 0:
			StepManager.setStep(context, 100);
		case 100:
		case 200:
			StepManager.setStep(context, 200);
			submitEncryption();
			break;
		// Unlike start, the 300 and unknown-step results are reported with success set to true.
		case 300:
			callback.onResult(true, status, String.valueOf(-20200));
			break;
		default:
			callback.onResult(true, status, String.valueOf(-1));
			break;
		}
	}
	
	private Map collectDeviceInfo() throws PackageManager.NameNotFoundException, InvalidKeyException, NoSuchAlgorithmException, InvalidParameterSpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		// e holds a label for the stage in progress, so a failure reports which of the three
		// lookups threw; for example, a device-ID failure reports the 0003 label.
		String e = "";
		Map<String, String> params = new HashMap<String, String>();
		try {
			e = "CPE_DEVICE_INFOMATION_0001";
			Account[] accounts = AccountManager.get(context).getAccounts();
	        for (Account account : accounts) 
	        {
	                // Only the first Google account's name is used; with none, no emailAdress
	                // entry is added and the request leaves out the email field.
	                if (account.type.equals("com.google")) 
	                {
	                        params.put("emailAdress", account.name);
	                        break;
	                }
	        }
	        
	        e = "CPE_DEVICE_INFOMATION_0002";
	        params.put("sch",  context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName);

	        e = "CPE_DEVICE_INFOMATION_0003";
	        // The device ID is encrypted here and Base64-encoded again in sendRequest, so the
	        // server receives both layers.
	        params.put("DEVICE_ID",  AESUtil.encrypt(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId(), 1, 10).getString("Value"));
	        
	        return params;
		} catch (Exception ex) {
			callback.onResult(false, StepManager.getStep(context), e);
			throw ex;
		}
	}
	
	private class EncryptAsyncTask extends IxmeNexBaseAsyncTask {
		@Override
		public Map call() throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidParameterSpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ParserConfigurationException, JSONException, SAXException {
			URL url = new URL("https://api.cpe-reward.example/ad_mobile/ex_service/appexec_encrypt.php");
			
			HttpsURLConnecter connector = new HttpsURLConnecter(url, context);
			connector.sendRequest(requestParams);
			String result = connector.readResponse().toString();
			// An empty body or an HTML page instead of the expected XML reports -5000 and throws,
			// so the base task treats the call as a failure.
			if (result.length() == 0 || result.trim().equals("") || result.startsWith("<!DOCTYPE html")) {
				callback.onResult(false, StepManager.getStep(context), String.valueOf(-5000));
				throw new IOException();
		    }
			return parseResultXml(result);
		}

		@Override
		public void onPreExecute() throws PackageManager.NameNotFoundException, InvalidKeyException, NoSuchAlgorithmException, InvalidParameterSpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
			requestParams = collectDeviceInfo();
		}

		@Override
		public void onSuccessfulResult(Map result) {
			// The encrypt reply's message becomes the key entry, which sendRequest sends as enckey
			// on the reward call.
			requestParams.put("key", (String) result.get("RESULT_MESSAGE"));
			new RewardAsyncTask().execute();
		}

		@Override
		public void onUnsuccessfulResult(Map result) {
			NetworkResult netResult = NetworkResult.fromMap(result);
			callback.onResult(false, StepManager.getStep(context), String.valueOf(netResult.getCode()));
		}
	}
	private class RewardAsyncTask extends IxmeNexBaseAsyncTask {
		@Override
		public Map call() throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidParameterSpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ParserConfigurationException, JSONException, SAXException {
			URL url = new URL("https://api.cpe-reward.example/ad_mobile/ex_service/appexec_reward.php");
			HttpsURLConnecter connector = new HttpsURLConnecter(url, context);
			connector.sendRequest(requestParams);
			String result = connector.readResponse().toString();
			if (result.length() == 0 || result.trim().equals("") || result.startsWith("<!DOCTYPE html")) {
				callback.onResult(false, StepManager.getStep(context), String.valueOf(-5000));
				throw new IOException();
		    }
			return parseResultXml(result);
		}

		@Override
		public void onSuccessfulResult(Map result) {
			NetworkResult netResult = NetworkResult.fromMap(result);
			// A successful reward moves the step to 300, after which start and action only report
			// -20200.
			StepManager.setStep(context, 300);
			callback.onResult(true, StepManager.getStep(context),String.valueOf(netResult.getCode()));
		}
		
		@Override
		public void onUnsuccessfulResult(Map result) {
			NetworkResult netResult = NetworkResult.fromMap(result);
			// Three codes map to negative steps; any other code leaves the step unchanged, and the
			// callback receives whatever step is then stored.
			switch (netResult.getCode()) {
			case -10100:
				StepManager.setStep(context, -100);
				break;
			case -20200:
				StepManager.setStep(context, -110);
				break;
			case -20500:
				StepManager.setStep(context, -200);
				break;
			}
			callback.onResult(false, StepManager.getStep(context), String.valueOf(netResult.getCode()));
		}

	}

	public interface IxmenexCpeRewardCallback {
		public void onResult(boolean success, Integer step, String result);
	}

}
