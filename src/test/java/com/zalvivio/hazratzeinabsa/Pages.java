package com.zalvivio.hazratzeinabsa;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens pages as the user does: Main started, then a tap on a row of its list. */
class Pages {
	static ActivityController<Content> open(int position) {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf((ListView) main.findViewById(R.id.lstMainMenu)).performItemClick(position);
		return Robolectric.buildActivity(Content.class, shadowOf(main).getNextStartedActivity()).setup();
	}
}
