// Stand-in for the Tapjoy SDK's notice of points earned since the last balance, under the
// obfuscated name the module calls.
package com.tapjoy;

public interface p {

	void d(int points);
}
