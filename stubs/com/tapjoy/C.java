// Stand-in for the Tapjoy SDK's answer to spending points, under the obfuscated name the module calls.
package com.tapjoy;

public interface C {

	void b(String currencyName, int pointTotal);

	void f(String error);
}
