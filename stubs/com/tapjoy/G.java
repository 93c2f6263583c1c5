// Stand-in for the Tapjoy SDK's video notices (start, complete, error), under the obfuscated name
// the module calls.
package com.tapjoy;

public interface G {

	void i();

	void j();

	void f(int statusCode);
}
