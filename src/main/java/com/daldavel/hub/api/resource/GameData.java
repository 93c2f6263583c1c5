package com.daldavel.hub.api.resource;

/**
 * One backup held by the server: its data id and update time, and its bytes once restored.
 */
public class GameData {
	public String id;
	public String updatetime;
	public byte[] data;

	public GameData(String id, String updatetime) {
		this.id = id;
		this.updatetime = updatetime;
	}
}
