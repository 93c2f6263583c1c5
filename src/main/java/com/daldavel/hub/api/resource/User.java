package com.daldavel.hub.api.resource;

import android.graphics.Bitmap;

/**
 * A hub user as the server describes one: profile texts, and the flag and avatar bitmaps once
 * loaded.
 */
public class User implements Cloneable {
	public String uid;
	public String nickname;
	public String email;
	public String pubavatar;
	public String privavatar;
	public String countryCode;
	public String countryName;
	public String gender;
	public String comment;
	public String friendtype;
	public String status;
	public String bloodtype;
	public String birthday;
	public String phonenumber;
	public String auth;
	public String cash;
	public String market;
	public String requestfrom;
	public Bitmap bmp_flag;
	public Bitmap bmp_pubavatar;
	public Bitmap bmp_privavatar;

	/** A shallow copy, or null if cloning fails. */
	public User getClone() {
		try {
			return (User) clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
