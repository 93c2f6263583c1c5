// Stand-in for the maker's compiled (obfuscated) hub session type that GameData.hubSession holds;
// only the member the game calls. The hub is in this project: d() opens it at its home tab, as the
// title's hub button does.
package com.daldavel.d;

import com.daldavel.hub.api.ui.Dashboard;

public class c {
	public void d() {
		Dashboard.open(0);
	}
}
