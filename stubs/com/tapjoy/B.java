// Stand-in for the Tapjoy SDK's answer to a balance request, under the obfuscated name the module calls.
package com.tapjoy;

public interface B {

	void a(String currencyName, int pointTotal);

	void e(String error);
}
