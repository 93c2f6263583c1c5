package com.daldavel.hub.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 
 * Ignores item clicks.
 *
 */
class EmptyItemClickListener implements AdapterView.OnItemClickListener {
	
	EmptyItemClickListener(){ }
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {
		// do not action for clicking.
	}
}
