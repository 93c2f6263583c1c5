// Stand-in for the Tapjoy SDK's answer to a full-screen ad request, under the obfuscated name the
// module calls.
package com.tapjoy;

public interface v {

	// An ad is ready.
	void h();

	void e(int error);
}
