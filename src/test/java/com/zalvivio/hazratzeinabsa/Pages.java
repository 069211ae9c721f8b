package com.zalvivio.hazratzeinabsa;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens pages as the user does: Main started, then a tap on a row of its list. */
class Pages {
	static ActivityController<Content> open(int position) {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf((ListView) main.findViewById(R.id.lstMainMenu)).performItemClick(position);
		return Robolectric.buildActivity(Content.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	/** Main's Update lives as long as the process: a test that starts Main anew clears it. */
	static void newProcess() throws Exception {
		Field update = Main.class.getDeclaredField("updateInstance");
		update.setAccessible(true);
		update.set(null, null);
	}
}
