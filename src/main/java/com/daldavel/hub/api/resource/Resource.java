package com.daldavel.hub.api.resource;

import android.content.Context;

import com.daldavel.hub.internal.CSHubInternal;

/**
 * Resource ids by name, so the hub does not depend on the game's R class.
 */
public class Resource {
	/** The id of "R.type.name" in the app's package, or 0 if there is none. */
	public static int R(String name) {
		String[] parts = name.split("\\.");
		Context context = CSHubInternal.getInstance().getMainActivity().getApplicationContext();
		return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
	}
}
