/*
 * Declares start and stop hooks that implementing components must provide.
 */
package com.daldavel.core;

public interface Lifecycle {

	public void start();
	
	public void stop();
	
}
