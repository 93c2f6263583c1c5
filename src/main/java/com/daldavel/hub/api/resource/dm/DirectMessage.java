package com.daldavel.hub.api.resource.dm;

/**
 * One direct message to write: the receiver's uid and the text.
 */
public class DirectMessage {
	public String touid;
	public String message;
}
