/*
 * Holds two game lists and a flat list of GameItem records, and saves the whole object with Java
 * serialization to moreGames/gameListData.hub under the app's files directory. save writes the
 * file, then stores its MD5 in shared preferences. load reads the object back only when the file's
 * current hash matches that stored value, so it rejects a file whose hash was never recorded or
 * has changed. mergeGames folds new items into games by gameindex and deletes their stored images.
 */
package com.daldavel.hub.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldavel.hub.api.resource.GameItem;
import com.daldavel.hub.api.resource.LocalStorage;
import com.daldavel.hub.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

class MoreGamesCache implements Serializable {
	/**
	 * Fixed stream version; changing it makes earlier saved files fail to deserialize, which load
	 * then reports as false.
	 */
	private static final long serialVersionUID = 3728377841271648568L;
	ArrayList gameListA;
	ArrayList gameListB;
	ArrayList games;
	String sessionKey = null;

	// Preference key under which the MD5 of the saved cache file is kept; load() compares against it
	String MD5_PREF_KEY = "HUB_MORE_GAMES_CACHE_MD5";
	
	public MoreGamesCache(ArrayList gameListA, ArrayList gameListB, ArrayList games) {
		this.gameListA = gameListA;
		this.gameListB = gameListB;
		this.games = games;
	}
	
	/**
	 * Linear search on gameindex; returns the first match, or null when nothing matches or the
	 * list is empty.
	 */
	public GameItem findGame(String gameId){
		GameItem gameItem = null;
		for (int n = 0; n < games.size(); n++) {
			if (((GameItem)games.get(n)).gameindex.equals(gameId)) {
				gameItem = (GameItem)games.get(n);
				break;
			}
		}
		return gameItem;
	}
	
	public boolean save(Context context) {
		boolean saveSuccess = false;
		
		File file = new File(context.getFilesDir().getPath()
                + "/moreGames/gameListData.hub");
		
		// mkdir creates only the moreGames folder itself and relies on the files directory already
		// existing.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdir();
		}
		
		try {

			FileOutputStream fos = new FileOutputStream(file);
			try {

				ObjectOutputStream oos = new ObjectOutputStream(fos);

				oos.writeObject(this);

				oos.close();

			} finally {
				fos.close();
			}

			// The hash is taken after both streams are closed, so it covers all the written bytes;
			// a failure before this point keeps the old hash, which then mismatches and makes load
			// fail.
			String fileMd5 = Util.getMD5Hash(Util.getByteArrayFromFile(file));

			SharedPreferences settings = context.getSharedPreferences(
                    LocalStorage.HUB_SharedPreferences, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
            editor.putString(MD5_PREF_KEY, fileMd5);
            
            // Success is set only after the hash is recorded; any I/O error above leaves
            // saveSuccess false.
            editor.commit();

			saveSuccess = true;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		
		return saveSuccess;
	}
	
	/**
	 * For each item in temp, every entry in games with the same gameindex is overwritten field by
	 * field and has its small.png and icon.png under moreGames/<gameindex> deleted; items with no
	 * match are appended. The method returns true in every case that completes.
	 */
	public boolean mergeGames(Context context, ArrayList temp) {
		boolean result = true;
		for (int s = 0; temp.size() > 0 && s < temp.size(); s++) {
			boolean status = false;
			for (int n = 0; n < games.size(); n++) {
				if (((GameItem)temp.get(s)).gameindex.equals(((GameItem)games.get(n)).gameindex)) {
					((GameItem)games.get(n)).gameindex = ((GameItem)temp.get(s)).gameindex;
					((GameItem)games.get(n)).gamename = ((GameItem)temp.get(s)).gamename;
					((GameItem)games.get(n)).iconimageurl = ((GameItem)temp.get(s)).iconimageurl;
					((GameItem)games.get(n)).largeimageurl = ((GameItem)temp.get(s)).largeimageurl;
					((GameItem)games.get(n)).linkmobile = ((GameItem)temp.get(s)).linkmobile;
					((GameItem)games.get(n)).linkurl = ((GameItem)temp.get(s)).linkurl;
					((GameItem)games.get(n)).publisher = ((GameItem)temp.get(s)).publisher;
					((GameItem)games.get(n)).smallimageurl = ((GameItem)temp.get(s)).smallimageurl;
					((GameItem)games.get(n)).tag = ((GameItem)temp.get(s)).tag;
					
					File file = new File(context.getFilesDir().getPath()
			                + "/moreGames/" + ((GameItem)games.get(n)).gameindex, "small.png");
					if (file.exists()) {
						file.delete();
					}	
					
					File file2 = new File(context.getFilesDir().getPath()
			                + "/moreGames/" + ((GameItem)games.get(n)).gameindex, "icon.png");
					if (file2.exists()) {
						file2.delete();
					}
					
					status = true;
				}
			}	
			// The appended item is the same object held in temp, so later changes to it show in
			// games.
			if (status == false) {
				games.add((GameItem)temp.get(s));	
			}
		}
		return result;
	}
	
	public boolean load(Context context) throws InterruptedException {
		boolean loadSuccess = false;
		File file = new File(context.getFilesDir().getPath()
                + "/moreGames/gameListData.hub");
		
		try {
			String fileMd5 = Util.getMD5Hash(Util.getByteArrayFromFile(file));
			
			SharedPreferences settings = context.getSharedPreferences(LocalStorage.HUB_SharedPreferences, Context.MODE_PRIVATE);
	        // A missing preference yields the placeholder default instead of null, so the
	        // comparison below needs no null check.
	        String md5Value = settings.getString(MD5_PREF_KEY, "NOT");
	        
	        // The stream is opened only on a hash match; otherwise the method returns false and
	        // the fields stay as they were.
	        if (fileMd5.equals(md5Value)) {
			
				FileInputStream fis = new FileInputStream(file);
				MoreGamesCache data;
				try {
					ObjectInputStream ois = new ObjectInputStream(fis);
	
					data = (MoreGamesCache) ois.readObject();
	
					ois.close();
				} finally {
					fis.close();
				}
	
				// Fields are replaced only after the whole object has been read, so a failed read
				// leaves this instance unchanged.
				this.gameListB = data.gameListB;
				this.gameListA = data.gameListA;
				this.games = data.games;
				this.sessionKey = data.sessionKey;
				
				loadSuccess = true;
			
			} 
		} catch (Exception e) {
			// Any exception, such as a missing file, a stream error or a failed cast, is reported
			// as false.
			loadSuccess = false;
		}
						
		return loadSuccess;
	}
}
