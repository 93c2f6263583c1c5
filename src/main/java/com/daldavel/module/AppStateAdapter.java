package com.daldavel.module;

/**
 * The host activity's pause and resume, handed on to a module; a step the module does not
 * override does nothing.
 */
public abstract class AppStateAdapter {

	public void onActivityPaused() {
	}

	public void onActivityResumed() {
	}
}
