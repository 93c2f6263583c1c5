// Stand-in for the in-app billing module's callback interface (the billing SDK is not served here).
package com.daldavel.module.inapp;

public interface InAppCallback {
	void BUY_CANCELED(String pid, int quantity, String hubUid, String orderKey, Object stateValue);

	void BUY_FAILED(String pid, int quantity, String hubUid, String orderKey, Object stateValue);

	void BUY_SUCCESS(String pid, int quantity, String hubUid, String orderKey, Object stateValue);

	void GET_ITEM_LIST(String pid, int quantity, String hubUid, String orderKey, Object stateValue);

	void RESTORE_SUCCESS(String pid, int quantity, String hubUid, String orderKey, Object stateValue);

	/** What BUY_FAILED hands on as its state value. */
	class ErrorStateValue {
		public int errorCode;
		public int errorValue;
		public String errorMsg;
	}

	/** What GET_ITEM_LIST hands on, as an array, for each product. */
	class ItemList {
		public String productID;
		public String formattedString;
		public String localizedTitle;
		public String localizedDescription;
	}
}
