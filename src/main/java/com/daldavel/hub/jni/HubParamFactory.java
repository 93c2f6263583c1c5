package com.daldavel.hub.jni;

import java.util.ArrayList;

/**
 * Parameters of a callback to the game: the parameter type's name, then the parameters in order.
 */
public class HubParamFactory {
	public enum ParamType {
		HubParamAvatar, HubParamUser, HubParamUserBasicProfiles
	}

	private final ArrayList<String> data = new ArrayList<String>();

	public void AddParamType(ParamType type) {
		data.add(type.name());
	}

	public void AddParam(String param) {
		data.add(param);
	}

	public String[] GetData() {
		return data.toArray(new String[data.size()]);
	}

	public int GetDataCount() {
		return data.size();
	}
}
