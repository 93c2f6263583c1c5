/*
 * Runs a complete game-data download for one product into the given file path, then reports 0 on
 * success or -1 on failure to the stored callback id.
 */
package com.daldavel.hub.activity;

class DownloadCompleteGameDataTask implements Runnable {

	private final String filePath;
	
	private final long productId;
	
	private final int callbackId;
	
	DownloadCompleteGameDataTask(long productId, String filePath,
			int callbackId) {
		this.productId = productId;
		this.filePath = filePath;
		this.callbackId = callbackId;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// The manager's boolean is the only outcome signal; nothing here catches exceptions from
		// the call.
		boolean result = HubConstant.gameDataManager.downloadCompleteGameData(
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
