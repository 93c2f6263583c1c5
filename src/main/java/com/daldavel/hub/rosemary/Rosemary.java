package com.daldavel.hub.rosemary;

/**
 * Protocol version sent in the ver attribute of each request.
 */
public class Rosemary {
	public static String getVersionWithAPIType(String type) {
		return "1.0";
	}
}
