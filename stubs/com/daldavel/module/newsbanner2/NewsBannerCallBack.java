// Stand-in for the news banner module's callback interface (the banner service is not served here).
package com.daldavel.module.newsbanner2;

public interface NewsBannerCallBack {
	void onFailNoBanner();
}
