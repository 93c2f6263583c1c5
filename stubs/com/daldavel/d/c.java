// Stand-in for the maker's compiled (obfuscated) hub session type that GameData.hubSession holds;
// only the member the game calls.
package com.daldavel.d;

public class c {
	public void d() {
	}
}
