package com.daldavel.module.view;

/**
 * The game's GL surface as a module sees it: results for native code run on its render thread.
 */
public interface SurfaceViewWrapper {

	public void queueEvent(Runnable event);
}
