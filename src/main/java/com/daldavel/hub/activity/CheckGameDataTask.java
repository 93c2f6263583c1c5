/*
 * Checks whether game data exists for one product through the shared game data manager, then
 * reports to the stored callback id: 0 when it exists, -1 otherwise.
 */
package com.daldavel.hub.activity;

class CheckGameDataTask implements Runnable {

	private final long productId;
	
	private final int callbackId;
	
	CheckGameDataTask(long productId, int callbackId) {
		this.productId = productId;
		this.callbackId = callbackId;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		if (HubConstant.gameDataManager.checkGameDataExist(this.productId))
		{
			HubConstant.HubCallback(this.callbackId, 0);
		}
		else 
		{
			HubConstant.HubCallback(this.callbackId, -1);
		}
	}

}
