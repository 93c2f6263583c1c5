/*
 * String holder for one game, filled while the friend client parses a reply's <game> element.
 */
package com.daldavel.hub.api.resource;

import java.io.Serializable;

/**
 * One game of the hub's game lists.
 */
public class GameItem implements Serializable {
	/**
	 * Read from an attribute; the others are matched by tag name.
	 */
	public String gameindex;
	public String gamename;
	public String largeimageurl;
	public String smallimageurl;
	public String iconimageurl;
	public String linkurl;
	public String linkmobile;
	public String publisher;
	public String tag;
	public String paid;
	public String allgame;
	public String descriptionurl;
}
