/*
 * Holds one game entry: its URLs, name, publisher and the loaded icon.
 */
package com.daldavel.hub.activity;

import android.graphics.drawable.Drawable;

public class MoreGamesListViewItemData {

	String iconUrl;
	String linkUrl;
	String descriptionUrl;
	String gameName;
	String publisher;
	
	Drawable icon;
}
