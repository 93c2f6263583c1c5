package com.daldavel.hub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldavel.hub.api.resource.Resource;

/**
 * A game's description page (the extra "url") with a progress bar while it loads, and the button
 * to get the game (its store page, the extra "link").
 */
public class ActivityGamesDesc extends HubActivity {
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.R("R.layout.hub_activity_games_desc"));
		((TextView) findViewById(Resource.R("R.id.games_desc_name"))).setText(getIntent().getStringExtra("name"));
		progressBar = (ProgressBar) findViewById(Resource.R("R.id.games_desc_progress"));
		WebView web = (WebView) findViewById(Resource.R("R.id.games_desc_web"));
		web.setWebChromeClient(new GamesDescProgressClient(this));
		web.loadUrl(getIntent().getStringExtra("url"));
	}

	void openProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
	}

	void closeProgressBar() {
		progressBar.setVisibility(View.GONE);
	}

	/** The get button (android:onClick): the game's store page. */
	public void clickGet(View view) {
		openPage(ActivityGamesWebView.class, new Intent().putExtra("url", getIntent().getStringExtra("link")));
	}
}
