// Stand-in for the Tapjoy SDK's answer to awarding points, under the obfuscated name the module calls.
package com.tapjoy;

public interface b {

	void c(String currencyName, int pointTotal);

	void g(String error);
}
