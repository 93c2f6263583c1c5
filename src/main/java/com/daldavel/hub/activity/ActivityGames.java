/*
 * Lists games from the server with a filter for all, paid or free games, under a gallery of
 * featured games, and opens a game's description page on a tap. A background thread first shows
 * whatever MoreGamesCache loads from storage. It then fetches the featured info, merges it into
 * the same cache, saves it and shows it again. Each call to show rebuilds both adapters' data on
 * the UI thread.
 */
package com.daldavel.hub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;

import com.daldavel.hub.api.resource.GameItem;
import com.daldavel.hub.api.resource.Resource;
import com.daldavel.hub.rosemary.RosemarySharedData;
import com.daldavel.hub.rosemary.RosemaryWSMoregames;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The games tab: more games from the server (kept in MoreGamesCache, shown from it first), all,
 * paid or free, under a gallery of the small-banner games. A game opens its description page.
 */
public class ActivityGames extends HubActivity {
	MoreGamesListViewAdapter listAdapter;
	private MoreGamesGalleryAdapter galleryAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.R("R.layout.hub_activity_games"));
		listAdapter = new MoreGamesListViewAdapter(this);
		galleryAdapter = new MoreGamesGalleryAdapter(this);
		ListView list = (ListView) findViewById(Resource.R("R.id.games_list"));
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MoreGamesListViewItemData game = listAdapter.getItem(position);
				openPage(ActivityGamesDesc.class, new Intent().putExtra("url", game.descriptionUrl).putExtra("link", game.linkUrl)
						.putExtra("name", game.gameName));
			}
		});
		((Gallery) findViewById(Resource.R("R.id.games_gallery"))).setAdapter(galleryAdapter);
		// Starts empty; the load and the server reply fill it, and both showings use this one
		// cache.
		final MoreGamesCache cache = new MoreGamesCache(new ArrayList(), new ArrayList(), new ArrayList());
		new Thread(new Runnable() {
			public void run() {
				try {
					if (cache.load(ActivityGames.this))
						show(cache);
				} catch (InterruptedException e) {
					return;
				}
				HashMap map = new RosemaryWSMoregames().getFeaturedInfoWithAppID(RosemarySharedData.getRosemarySharedData().appid, "");
				// A failed reply leaves the cached games on screen. A missing list key gives an
				// empty list, so show finds nothing for it.
				if ("100".equals(map.get("result"))) {
					cache.gameListA = map.containsKey("largelist") ? (ArrayList) map.get("largelist") : new ArrayList();
					cache.gameListB = map.containsKey("smalllist") ? (ArrayList) map.get("smalllist") : new ArrayList();
					cache.mergeGames(ActivityGames.this, (ArrayList) map.get("games"));
					cache.save(ActivityGames.this);
					show(cache);
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		listAdapter.destory();
		galleryAdapter.destory();
		super.onDestroy();
	}

	/** Lists the cache's games (all of them, and by price) and its small-banner games. */
	private void show(final MoreGamesCache cache) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (isDestroyed())
					return;	// left before the list came: its adapters are released
				// The lists are rebuilt from scratch on each call, so showing the cache and then
				// the server reply does not double the rows.
				listAdapter.listData.clear();
				listAdapter.listTypeAll.clear();
				listAdapter.listTypePaid.clear();
				listAdapter.listTypeFree.clear();
				for (Object item : cache.games) {
					GameItem game = (GameItem) item;
					int index = listAdapter.listData.size();
					listAdapter.listData.add(itemData(game, game.iconimageurl));
					// The type lists hold indexes into listData: games A (paid) and B (free) give
					// listData [A, B], all [0, 1], paid [0] and free [1].
					listAdapter.listTypeAll.add(index);
					("paid".equals(game.paid) ? listAdapter.listTypePaid : listAdapter.listTypeFree).add(index);
				}
				galleryAdapter.listData.clear();
				// The gallery takes the ids in gameListB; an id with no game in the cache is left
				// out.
				for (Object gameindex : cache.gameListB) {
					GameItem game = cache.findGame((String) gameindex);
					if (game != null)
						galleryAdapter.listData.add(itemData(game, game.smallimageurl));
				}
				galleryAdapter.notifyDataSetChanged();
				new GamesNotifyRunnable(ActivityGames.this).run();
			}
		});
	}

	private static MoreGamesListViewItemData itemData(GameItem game, String imageUrl) {
		MoreGamesListViewItemData data = new MoreGamesListViewItemData();
		data.gameName = game.gamename;
		data.publisher = game.publisher;
		data.iconUrl = imageUrl;
		data.linkUrl = game.linkmobile;
		// Falls back to the game's link when it has no description page.
		data.descriptionUrl = game.descriptionurl != null ? game.descriptionurl : game.linkurl;
		return data;
	}

	/** The filter buttons (android:onClick): all, paid or free games, by the button's tag. */
	public void clickFilter(View view) {
		// The button's tag must be a number string; it becomes the list's filter.
		listAdapter.typeFilter = Integer.parseInt((String) view.getTag());
		listAdapter.notifyDataSetChanged();
	}
}
