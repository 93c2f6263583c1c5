// Stand-in for the Tapjoy SDK's log switch, under the obfuscated name the module calls.
package com.tapjoy;

public class A {

	static boolean logging;

	public static void a(boolean enable) {
		logging = enable;
	}
}
