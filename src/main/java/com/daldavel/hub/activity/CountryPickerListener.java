/*
 * Handles a country choice from a list dialog. It maps the picked row to a two-letter country
 * code, then fills the flag, country name and phone prefix fields.
 */
package com.daldavel.hub.activity;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavel.hub.api.resource.CountryFlag;
import com.daldavel.hub.api.resource.Resource;

class CountryPickerListener implements DialogInterface.OnClickListener {
	final ActivityJoinAdditional activity;
	
	CountryPickerListener(ActivityJoinAdditional activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// which is the row in the name-sorted list; this array turns it into a flag index, and
		// that index yields the code.
		int index = CountryFlag.getInstance().getArraySortedByCountrynameToFlagIndex()[which];
		activity.countryCode = CountryFlag.getInstance().getArrayCountry2code_SortedByFlagIndex()[index];
		// The flag is looked up by the sorted row itself, not by the flag index.
		BitmapDrawable flagbmp = CountryFlag.getInstance().getRegionFlag(which);
		activity.countryName = CountryFlag.getInstance().getCountryNameWithCountry2Code(this.activity.countryCode);
		((ImageView) activity.findViewById(Resource
				.R("R.id.imageView_nationImage"))).setImageDrawable(flagbmp);
		((TextView) activity.findViewById(Resource
				.R("R.id.editText_Region"))).setText(activity.countryName);
		// Writing the calling code replaces whatever the phone field held before.
		String callingcode = CountryFlag.getInstance().getCountryCallingCodeWithCountry2Code(this.activity.countryCode);
		((EditText) activity.findViewById(Resource
				.R("R.id.editText_phonenumber"))).setText(callingcode);
	}
}
