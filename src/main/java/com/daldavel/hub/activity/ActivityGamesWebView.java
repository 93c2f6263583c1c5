package com.daldavel.hub.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daldavel.hub.api.resource.Resource;

/**
 * A game's store page on the web (the extra "url"); a link into the market (market://details?id=
 * the game's package) opens the market app on the game.
 */
public class ActivityGamesWebView extends HubActivity {
	WebView webView;

	/** Opens market links in the market, every other link in the page. */
	class WebMarketHandler extends WebViewClient {
		final ActivityGamesWebView activity = ActivityGamesWebView.this;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			if (!"market".equals(uri.getScheme()))
				return false;
			view.post(new StartMarketRunnable(this, uri.getQueryParameter("id")));
			return true;
		}

		void startMarket(String packageName) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.R("R.layout.hub_activity_games_webview"));
		webView = (WebView) findViewById(Resource.R("R.id.games_webview"));
		webView.setWebViewClient(new WebMarketHandler());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
