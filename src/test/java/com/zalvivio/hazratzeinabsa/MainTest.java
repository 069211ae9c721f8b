/*
 * These Robolectric tests cover Main's list. It shows one row per entry of R.array.MainMenu at
 * size 16. A tap on an ordinary row starts Content with the tapped position as an extra, while a
 * row typed submenu starts nothing. With Reshape stored as on, every title comes out in joined
 * presentation forms.
 */
package com.zalvivio.hazratzeinabsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/** The titles as R.array.MainMenu holds them. */
	private static String[] titles() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// R.array.MainMenu holds references to per-row string arrays, and each row's title sits at
		// G.MainMenuItemTitleIndex.
		TypedArray rows = res.obtainTypedArray(R.array.MainMenu);
		String[] titles = new String[rows.length()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = res.getStringArray(rows.getResourceId(i, 0))[G.MainMenuItemTitleIndex];
		}
		return titles;
	}

	private static TextView row(ListView list, int position) {
		// Passing no convertView builds a fresh row on each call, independent of what the ListView
		// has laid out.
		return (TextView) list.getAdapter().getView(position, null, list);
	}

	@Test
	public void listsEveryMenuRowAndOpensTheTappedOne() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.lstMainMenu);
		String[] titles = titles();
		assertEquals(titles.length, list.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], row(list, i).getText().toString());
			assertEquals(16, row(list, i).getTextSize(), 0.01);
		}
		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Content.class.getName(), next.getComponent().getClassName());
		// The default of -1 makes a missing extra fail the check instead of passing.
		assertEquals(1, next.getIntExtra(G.Stringz.ClickedMenuPosition.toString(), -1));
	}

	@Test
	public void aSubmenuRowOpensNoPage() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// G.MainMenu is edited after Main is built, so the test relies on the row's type being
		// read at tap time.
		G.MainMenu[1][G.MainMenuItemTypeIndex] = G.MainMenuType.submenu.toString();
		shadowOf((ListView) main.findViewById(R.id.lstMainMenu)).performItemClick(1);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void reshapeOnGivesTheTitlesJoinedForms() {
		// Stored before Main is built, so its setup sees Reshape as on.
		RuntimeEnvironment.getApplication().getSharedPreferences(G.Stringz.zalvivioPreference.toString(), Context.MODE_PRIVATE)
				.edit().putBoolean(G.Stringz.Reshape.toString(), true).commit();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.lstMainMenu);
		String[] titles = titles();
		for (int i = 0; i < titles.length; i++) {
			String shaped = row(list, i).getText().toString();
			assertNotEquals(titles[i], shaped);
			// Shaped letters fall in the Arabic Presentation Forms-B block, U+FE70 to U+FEFF.
			// assertNotEquals also rules out a title left unchanged.
			assertTrue(shaped.chars().anyMatch(c -> c >= 0xFE70 && c <= 0xFEFF));
		}
	}
}
