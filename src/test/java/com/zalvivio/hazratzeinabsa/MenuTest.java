/*
 * These Robolectric tests cover the action bar menu of MasterActivity pages. Main shares the
 * description followed by the app's market link, and its items open Setting and a market search. A
 * text page shows contact-us and shares its body. The about page hides contact-us and shares its
 * title and body. The audio page shares a file copy of its raw audio.
 */
package com.zalvivio.hazratzeinabsa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.Window;

import com.android.internal.view.menu.MenuBuilder;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/** Opens the action bar menu as the activity creates it, and returns it. */
	private static MenuBuilder menu(MasterActivity page) {
		// A bare MenuBuilder receives the menu the activity builds without any window showing it.
		// onPreparePanel must follow onCreatePanelMenu, because it adjusts items that creation
		// added, such as whether contact-us is visible.
		MenuBuilder menu = new MenuBuilder(page);
		page.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		page.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	private static Intent clicked(MasterActivity page, int item) {
		shadowOf(page).clickMenuItem(item);
		return shadowOf(page).getNextStartedActivity();
	}

	@Test
	public void mainListSharesTheAppAndOpensSettingsAndOtherApps() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The menu is built before the share intent is asked for, as when a user opens the bar.
		menu(main);
		Intent share = main.createShareIntent();
		assertEquals("text/plain", share.getType());
		assertEquals(main.getString(R.string.sharedescription) + "http://www.cafebazaar.ir/app/com.zalvivio.hazratzeinabsa",
				share.getStringExtra(Intent.EXTRA_TEXT));

		assertEquals(Setting.class.getName(), clicked(main, R.id.itmSetting).getComponent().getClassName());
		Intent other = clicked(main, R.id.itmOtherAppz);
		assertEquals(Intent.ACTION_VIEW, other.getAction());
		assertEquals("http://cafebazaar.ir/search/?q=sampledev&l=fa", other.getDataString());
	}

	@Test
	public void textAndAboutPagesShareTheirText() {
		Content text = Pages.open(0).get();
		assertTrue(menu(text).findItem(R.id.itmOtherContactUs).isVisible());
		assertEquals(Html.fromHtml(G.MainMenu[0][G.MainMenuItemContentIndex]).toString(),
				text.createShareIntent().getStringExtra(Intent.EXTRA_TEXT));

		// Function.getAboutIndex gives the list row that opens the about page.
		Content about = Pages.open(Function.getAboutIndex()).get();
		assertFalse(menu(about).findItem(R.id.itmOtherContactUs).isVisible());
		String[] aboutText = about.getResources().getStringArray(R.array.contentabouttext);
		// Title and body are each flattened from HTML and joined with nothing between them.
		assertEquals(Html.fromHtml(aboutText[0]).toString() + Html.fromHtml(aboutText[1]).toString(),
				about.createShareIntent().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void audioPageSharesACopyOfItsAudio() throws Exception {
		// Robolectric plays no file, so the player is given a 2000 ms length to let the page load
		// its audio.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		Content page = Pages.open(2).get();
		menu(page);
		Intent share = page.createShareIntent();
		assertEquals("audio/*", share.getType());
		// The stream is a file Uri whose path must be ziarat.wav under G.ZalvivioDir. Its bytes
		// must equal R.raw.ziarat, so a complete copy is required, not just a created file.
		File copy = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(G.ZalvivioDir, "ziarat.wav"), copy);
		try (InputStream raw = page.getResources().openRawResource(R.raw.ziarat)) {
			assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(copy.toPath()));
		}
	}
}
