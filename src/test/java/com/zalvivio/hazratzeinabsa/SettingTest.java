/*
 * These Robolectric tests check that a change made on Setting reaches a Content page left open
 * beneath it. Font size, reshaping and keep-screen-on show when the page resumes. Turning updates
 * off stops a freshly started Main from registering an Update receiver. Each test opens row 0,
 * opens Setting from that page's menu, changes one preference through its Preference object, then
 * comes back.
 */
package com.zalvivio.hazratzeinabsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class SettingTest {
	/**
	 * JUnit creates a new instance for each test, so every test gets its own freshly opened page.
	 */
	private final ActivityController<Content> page = Pages.open(0);
	private ActivityController<Setting> setting;

	/** Opens Setting from the page's menu, as the user does. */
	private Setting openSetting() {
		shadowOf(page.get()).clickMenuItem(R.id.itmSetting);
		Intent intent = shadowOf(page.get()).getNextStartedActivity();
		// The page is paused and stopped before Setting is built, as when a new activity covers
		// it.
		page.pause().stop();
		setting = Robolectric.buildActivity(Setting.class, intent).setup();
		return setting.get();
	}

	/** Leaves Setting: it pauses, then the page below comes back. */
	private Content back() {
		// Setting must pause before the page resumes, because Setting.onPause refreshes G from the
		// preferences and the page reads G when it returns. Setting is stopped only afterwards, in
		// the platform's order.
		setting.pause();
		page.restart().resume();
		setting.stop().destroy();
		return page.get();
	}

	private TextView body() {
		return (TextView) page.get().findViewById(R.id.txtContent);
	}

	@Test
	public void newFontSizeRedrawsTheOpenPage() {
		// getTextSize is in pixels, so dividing by scaledDensity gives back the sp value. For
		// example, 16 sp at density 2 reads as 32 px.
		float density = page.get().getResources().getDisplayMetrics().scaledDensity;
		assertEquals(16, body().getTextSize() / density, 0.01);
		((ListPreference) openSetting().findPreference(G.Stringz.FontSize.toString())).setValue("24");
		assertEquals(24, ((TextView) back().findViewById(R.id.txtContent)).getTextSize() / density, 0.01);
	}

	@Test
	public void reshapeOnRedrawsThePageShaped() {
		String plain = body().getText().toString();
		((CheckBoxPreference) openSetting().findPreference(G.Stringz.Reshape.toString())).setChecked(true);
		back();
		String shaped = body().getText().toString();
		assertNotEquals(plain, shaped);
		assertTrue(shaped.chars().anyMatch(c -> c >= 0xFE70 && c <= 0xFEFF));
	}

	@Test
	public void screenOnKeepsTheScreenOnWhenThePageResumes() {
		((CheckBoxPreference) openSetting().findPreference(G.Stringz.ScreenOn.toString())).setChecked(true);
		int flags = back().getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	private static int updateReceivers() {
		// This counts every receiver registered app-wide for connectivity broadcasts, which
		// includes any Update that Main created.
		return shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size();
	}

	@Test
	public void updateOffStartsNoUpdateCheck() throws Exception {
		((CheckBoxPreference) openSetting().findPreference(G.Stringz.Update.toString())).setChecked(false);
		back();
		int before = updateReceivers();
		// Main's static Update is cleared so the new Main decides afresh whether to create one.
		// The count must stay the same.
		Pages.newProcess();
		Robolectric.buildActivity(Main.class).setup();
		assertEquals(before, updateReceivers());
	}
}
