/*
 * Uploads a product's complete game data from a file path through the shared game data manager,
 * then reports 0 on success or -1 on failure to the callback id.
 */
package com.daldavel.hub.activity;

class UploadCompleteGameDataTask implements Runnable {

	private final long productId;
	
	private final String filePath;
	
	private final int callbackId;
	
	UploadCompleteGameDataTask(long productId, String filePath, int callbackId) {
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
		boolean result = HubConstant.gameDataManager.uploadCompleteGameData(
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
