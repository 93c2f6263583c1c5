package com.daldavel.hub.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldavel.hub.api.resource.Resource;

/**
 * Sends an invitation to the hub with the player's message; opened for a contact (the extra
 * "email", shown as the addressee) or on its own.
 */
public class ActivitySearchFriendsInvite extends HubActivity {
	private EditText messageEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.R("R.layout.hub_activity_search_friends_invite"));
		((TextView) findViewById(Resource.R("R.id.invite_to"))).setText(getIntent().getStringExtra("email"));
		messageEdit = (EditText) findViewById(Resource.R("R.id.invite_message"));
	}

	/** The send button (android:onClick). */
	public void clickSend(View view) {
		showProgress();
		new Thread(new InviteRequestTask(this, messageEdit.getText().toString())).start();
	}
}
