package com.daldavel.hub.httpclient;

/**
 * Holds the one RosemaryHttp the hub uses.
 */
public class HttpClient {
	private static final RosemaryHttp rosemaryHttp = new RosemaryHttp();

	public static RosemaryHttp getRosemaryHttp() {
		return rosemaryHttp;
	}
}
