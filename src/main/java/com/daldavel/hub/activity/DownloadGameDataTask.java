/*
 * Downloads game data for one product to a file path through the shared game data manager, then
 * reports the outcome to the callback id: 0 for success, -1 for failure.
 */
package com.daldavel.hub.activity;

class DownloadGameDataTask implements Runnable {

	private final long productId;
	
	private final String filePath;

	private final int callbackId;
	
	DownloadGameDataTask(long productId, String filePath, int callbackId) {
		this.productId = productId;
		this.filePath = filePath;
		this.callbackId = callbackId;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() 
	{
		boolean result = HubConstant.gameDataManager.downloadGameData(
				this.productId, this.filePath);
		if (result) 
		{
			HubConstant.HubCallback(this.callbackId, 0);
		}
		else
		{
			HubConstant.HubCallback(this.callbackId, -1);
		}
	}

}
