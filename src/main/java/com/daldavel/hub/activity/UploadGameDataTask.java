/*
 * Uploads game data for one product, passing an auto-sync flag, a file path and a byte array to
 * the shared data manager, then reports 0 or -1 to the callback id from its result.
 */
package com.daldavel.hub.activity;

class UploadGameDataTask implements Runnable {

	private final long productId;
	
	private final boolean autoSync;
	
	private final String filePath;

	/**
	 * The array is held by reference, so any change the caller makes before the task runs reaches
	 * the upload.
	 */
	private final byte[] data;
	
	private final int callbackId;
	
	UploadGameDataTask(long productId, boolean autoSync, String filePath,
			byte[] data, int callbackId) {
		this.productId = productId;
		this.autoSync = autoSync;
		this.filePath = filePath;
		this.data = data;
		this.callbackId = callbackId;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() 
	{
		boolean result = HubConstant.gameDataManager.uploadGameData(this.productId,
				this.autoSync, this.filePath, this.data);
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
