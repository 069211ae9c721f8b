package com.zalvivio.hazratzeinabsa;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

/**
 * The settings screen. It writes to the preferences file that Function.getSharedValuez reads,
 * and brings G up to date when the user leaves it, before the page below resumes.
 */
public class Setting extends SherlockPreferenceActivity {
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName(G.Stringz.zalvivioPreference.toString());
		addPreferencesFromResource(R.xml.setting);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Function.getSharedValuez(this);
	}
}
