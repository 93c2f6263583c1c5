/*
 * The host's view of a module: identity, needed permissions, setup and teardown.
 */
package com.daldavel.module;

public interface Modulable {

	public String getName();

	public String[] getPermission();

	public String getVersion();

	public void setAppIdForIdentity(String appId);

	public void setLogged(boolean logged);

	public void destroy();
}
