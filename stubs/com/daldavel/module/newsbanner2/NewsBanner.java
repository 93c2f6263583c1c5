// Stand-in for the news banner module: there is no banner service here, so init reports that
// no banner is available, and show/hide change nothing on screen.
package com.daldavel.module.newsbanner2;

import android.app.Activity;

public class NewsBanner {
	public NewsBanner(Activity activity) {
	}

	public void newsBannerInit(int kind, int position, int option, NewsBannerCallBack callback) {
		if (callback != null)
			callback.onFailNoBanner();
	}

	public void newsBannerShow() {
	}

	public void newsBannerHide() {
	}
}
