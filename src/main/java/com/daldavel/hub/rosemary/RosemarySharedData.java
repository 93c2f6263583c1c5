package com.daldavel.hub.rosemary;

/**
 * Settings shared by the RosemaryWS* clients. The hub server's base URL is the Java system
 * property "hub.url" (for example https://127.0.0.1:8443), read once when the singleton is made;
 * d and extServerUrl both take it.
 */
public class RosemarySharedData {
	private static RosemarySharedData rosemarySharedData;

	public String d;
	public String extServerUrl;
	public String apiCountryCode = "en";
	public String appid = "1";
	public String gameIndex = "1";
	public String platform = "android";
	public String device = android.os.Build.MODEL;

	private RosemarySharedData(String url) {
		this.d = url;
		this.extServerUrl = url;
	}

	public static synchronized RosemarySharedData getRosemarySharedData() {
		if (rosemarySharedData == null) {
			rosemarySharedData = new RosemarySharedData(System.getProperty("hub.url"));
		}
		return rosemarySharedData;
	}
}
