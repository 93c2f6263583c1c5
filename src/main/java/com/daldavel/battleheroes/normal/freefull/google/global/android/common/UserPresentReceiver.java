/*
 * Handles the device-unlock broadcast once: it unpauses the game and resumes the current music
 * track. For a battle still running outside screen states 1 and 2, it switches to state 3 with the
 * popup shown. It then unregisters itself, so it must be registered again to fire.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserPresentReceiver extends BroadcastReceiver {

  GameData activity;

  public UserPresentReceiver(GameData battleHeroesView) {
	super();
	this.activity = battleHeroesView;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
	// Other actions are ignored and leave the receiver registered.
	if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
	  activity.paused = false;
	  if (activity.music != null) {
		System.err.println("Lock off");
		activity.playMusicTrack(activity.currentTrack, true);
	  }
	  if (activity.battleScene.screenState != 2 && activity.battleScene.screenState != 1) {
		if ( !activity.battleScene.battleEnded) {
		  activity.battleScene.popupShown = true;
		  activity.battleScene.screenState = 3;
		}
	  }
	  
	  if (this != null) context.unregisterReceiver(this);
	}
  }
}
