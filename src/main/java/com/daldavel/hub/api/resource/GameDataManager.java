/*
 * Tracks a user's saved game data entries on a web service. checkGameDataExist fills the local
 * list with each entry's id and update time. downloadGameData fills one entry's bytes and points
 * dataIdPointer at that entry, and getGameData then returns the bytes of the entry it points to.
 * The upload calls send data straight to the service and leave the local list untouched. Each
 * service call returns a map whose "result" string is "100" on success; any other code, or a
 * missing result, gives false.
 */
package com.daldavel.hub.api.resource;

import java.util.ArrayList;
import java.util.HashMap;

public class GameDataManager {
	
	public ArrayList gameDataList = null;
	/**
	 * An empty pointer means no entry is selected, and getGameData then returns an empty array.
	 */
	public String dataIdPointer = null;
	/**
	 * Holds the server's count after a successful check and is reset to 0 by clearGameDataManager.
	 */
	public int size = 0;
	
	public GameDataManager(){
		this.gameDataList = new ArrayList();
		this.dataIdPointer = new String();
	}
	
	public boolean checkGameDataExist(long uid){
		com.daldavel.hub.rosemary.RosemaryWSGameData wsGameData = null;
		com.daldavel.hub.internal.CSHubInternal.log("mj", "checkGameDataExist");
		
		try{
			// Clearing first drops the earlier entries and the pointer, even when this check then
			// fails.
			clearGameDataManager();
			
			wsGameData = new com.daldavel.hub.rosemary.RosemaryWSGameData();
			HashMap map = wsGameData.checkGameData(Long.toString(uid));
			
			if(map.containsKey("result") == false){
				return false;
			}
			
			if(((String)map.get("result")).equals("100") && map.containsKey("result") == true){
				// A non-numeric count throws NumberFormatException, which the catch below does not
				// handle, so it leaves this method with the list already cleared.
				this.size = Integer.parseInt((String) map.get("count"));
				
				// The id and date lists are read in parallel at the same index; for example, a
				// count of 3 reads idList[0..2] and dateList[0..2].
				for(int i=0;i<this.size;i++){
					String id = (String) ((ArrayList)map.get("idList")).get(i);
					String updatetime = (String) ((ArrayList)map.get("dateList")).get(i);
					
					GameData gd = new GameData(id, updatetime);
					this.gameDataList.add(gd);
				}
				return true;
			}
		}catch(IndexOutOfBoundsException e){
			// Entries added before the failure are cleared, leaving an empty list and size 0, and
			// false is returned.
			clearGameDataManager();

			return false;
		}
		
		return false;
	}
	
	public void clearGameDataManager(){
		this.size = 0;
		this.dataIdPointer = "";
		this.gameDataList.clear();
	}
	
	public boolean downloadCompleteGameData(long uid, String dataid){
		com.daldavel.hub.rosemary.RosemaryWSGameData wsGameData = null;
		
		wsGameData = new com.daldavel.hub.rosemary.RosemaryWSGameData();
		// Reports only the service result and changes neither the local entries nor the pointer.
		HashMap map = wsGameData.downloadGameDataComplete(Long.toString(uid), dataid);
		
		if(map.containsKey("result") == false){
			return false;
		}
		
		if(((String)map.get("result")).equals("100") && map.containsKey("result") == true){
			return true;
		}
		
		if(((String)map.get("result")).equals("200")){
			return false;
		}
		
		return false;
	}
	
	public boolean downloadGameData(long uid, String dataid) {
		com.daldavel.hub.rosemary.RosemaryWSGameData wsGameData = null;
		
		wsGameData = new com.daldavel.hub.rosemary.RosemaryWSGameData();
		HashMap map = wsGameData.downloadGameData(Long.toString(uid), dataid);
		
		if(map.containsKey("result") == false){
			return false;
		}
		
		if(((String)map.get("result")).equals("100") && map.containsKey("result") == true){
			String dataId = (String)map.get("dataid");
			String data = (String)map.get("data");
			String datahash = (String)map.get("datahash");
			// The pointer takes the requested dataid, and the lookup uses the server's dataid.
			// Data is stored and true returned only if the server's id matches the requested one
			// and was listed by checkGameDataExist.
			this.dataIdPointer = dataid;
			
			GameData gameData = getGameDataWithID(dataId);
			if(gameData == null || !dataId.equals(dataid)){
				return false;
			}
			// The payload string is turned into bytes with the platform default charset, then
			// Base64-decoded into the entry's data.
			gameData.data = com.daldavel.hub.util.Util.decodeBase64(data.getBytes());
			return true;
		}

		if(((String)map.get("result")).equals("200")){
			return false;
		}
		
		if(((String)map.get("result")).equals("210")){
			return false;
		}
		
		return false;
	}
	
	/**
	 * Returns an empty array, not null, when no entry is selected or the selected id is not in the
	 * list; otherwise it returns the data stored in that entry.
	 */
	public byte[] getGameData(){
		if(this.dataIdPointer.equals("")){
			com.daldavel.hub.internal.CSHubInternal.log("mj", "getGameData dataIdPointer is 1");
			return new byte[0];
		}
		
		GameData gameData = getGameDataWithID(this.dataIdPointer);
	
		if(gameData == null){
			com.daldavel.hub.internal.CSHubInternal.log("mj", "getGameData dataIdPointer is 2 with " + this.dataIdPointer);
			return new byte[0];
		}

		com.daldavel.hub.internal.CSHubInternal.log("mj", "getGameData dataIdPointer is 3");
		
		return gameData.data;
	}
	
	/**
	 * A linear scan that returns the first entry whose id equals dataid, or null if there is none.
	 */
	public GameData getGameDataWithID(String dataid){
		if(this.gameDataList.size() == 0){
			com.daldavel.hub.internal.CSHubInternal.log("mj", "getGameDataWithID 0");

			return null;
		}
		
		for(int i=0;i<this.gameDataList.size();i++){
			GameData gameData = (GameData)this.gameDataList.get(i);
			
			if(gameData.id.equals(dataid)){
				com.daldavel.hub.internal.CSHubInternal.log("mj", "getGameDataWithID 1");

				return (GameData)this.gameDataList.get(i);
			}
		}
		com.daldavel.hub.internal.CSHubInternal.log("mj", "getGameDataWithID 2");

		return null;
	}
	
	public boolean uploadCompleteGameData(long uid, String dataid){
		com.daldavel.hub.rosemary.RosemaryWSGameData wsGameData = null;
		
		wsGameData = new com.daldavel.hub.rosemary.RosemaryWSGameData();
		HashMap map = wsGameData.uploadGameDataComplete(Long.toString(uid), dataid);
		
		if(map.containsKey("result") == false){
			return false;
		}
		
		if(((String)map.get("result")).equals("100") && map.containsKey("result") == true){
			return true;
		}
		
		if(((String)map.get("result")).equals("200")){
			return false;
		}
		
		return false;
	}
	
	/**
	 * isSecure is sent as the string YES or NO. The hash comes from Util.getMD5Hash over the raw
	 * bytes, taken before Base64 encoding, and is lowercased and sent along with the encoded data.
	 */
	public boolean uploadGameData(long uid, boolean isSecure, String dataid, byte[] data) {
		com.daldavel.hub.rosemary.RosemaryWSGameData wsGameData = null;
		
		String issecure = "NO";
		if(isSecure == true){
			issecure = "YES";
		}
		
		com.daldavel.hub.internal.CSHubInternal.log("mj", "uploadGameData length : " + data.length);
		
		String datahash = com.daldavel.hub.util.Util.getMD5Hash(data).toLowerCase();
		
		String stringData = new String(com.daldavel.hub.util.Util.encodeBase64(data)); 
		
		wsGameData = new com.daldavel.hub.rosemary.RosemaryWSGameData();
		HashMap map = wsGameData.uploadGameData(Long.toString(uid), issecure, dataid, stringData, datahash);
		
		if(map.containsKey("result") == false){
			return false;
		}
		
		if(((String)map.get("result")).equals("100") && map.containsKey("result") == true){
			return true;
		}

		if(((String)map.get("result")).equals("200")){
			return false;
		}
		
		if(((String)map.get("result")).equals("210")){
			return false;
		}

		if(((String)map.get("result")).equals("220")){
			return false;
		}
		
		return false;
	}
}
