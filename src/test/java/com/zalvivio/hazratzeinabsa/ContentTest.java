/*
 * These Robolectric tests reach the Content page as a user does, through Main's list via
 * Pages.open. Text rows show their title and body at size 16 in the fonts TextViewPro picks per
 * view id. The scroll position is remembered per row while DoLastScroll is on. Contact-us opens
 * the about page with one tappable link.
 */
package com.zalvivio.hazratzeinabsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {
	private static TextView view(Content page, int id) {
		return (TextView) page.findViewById(id);
	}

	@Test
	public void textPageShowsTitleAndBodyAtFontSizeInTheirFonts() {
		Content page = Pages.open(0).get();
		assertEquals(G.MainMenu[0][G.MainMenuItemTitleIndex], view(page, R.id.txtTitle).getText().toString());
		assertEquals(Html.fromHtml(G.MainMenu[0][G.MainMenuItemContentIndex]).toString(),
				view(page, R.id.txtContent).getText().toString());
		// With no stored preference, the page is expected at size 16.
		assertEquals(16, view(page, R.id.txtTitle).getTextSize(), 0.01);
		assertEquals(16, view(page, R.id.txtContent).getTextSize(), 0.01);
		// The shadow typeface keeps the asset path it was created from as its family name, so this
		// checks which font each id got.
		assertEquals(G.FontNameContent, shadowOf(view(page, R.id.txtContent).getTypeface()).getFontDescription().getFamilyName());
		assertEquals(G.FontNameTitle, shadowOf(view(page, R.id.txtTitle).getTypeface()).getFontDescription().getFamilyName());
	}

	/** Opens the row, scrolls it to y (unless y is -1) and leaves it; returns where it opened. */
	private static int visit(int row, int y) {
		ActivityController<Content> page = Pages.open(row);
		// Idling lets any work the page posted while opening run before scrollY is read.
		shadowOf(Looper.getMainLooper()).idle();
		ScrollView scroll = (ScrollView) page.get().findViewById(R.id.scvContent);
		int openedAt = scroll.getScrollY();
		if (y != -1) {
			scroll.scrollTo(0, y);
		}
		// The full teardown gives the page the chance to record its scroll, as a user leaving it
		// would.
		page.pause().stop().destroy();
		return openedAt;
	}

	@Test
	public void scrollIsKeptPerRowWhileDoLastScrollIsOn() {
		// Trace: row 0 is left at 120, then row 1 opens at 0 and is left at 60. Reopening gives
		// 120 and 60, so positions are stored per row, not as one shared value.
		visit(0, 120);
		assertEquals(0, visit(1, 60));
		assertEquals(120, visit(0, -1));
		assertEquals(60, visit(1, -1));

		// This writes to the same preference file the app reads. With DoLastScroll off, a row left
		// at 80 reopens at the top.
		RuntimeEnvironment.getApplication().getSharedPreferences(G.Stringz.zalvivioPreference.toString(), Context.MODE_PRIVATE)
				.edit().putBoolean(G.Stringz.DoLastScroll.toString(), false).commit();
		visit(0, 80);
		assertEquals(0, visit(0, -1));
	}

	@Test
	public void contactUsOpensTheAboutPageWithTappableLinks() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.itmOtherContactUs);
		Content about = Robolectric.buildActivity(Content.class, shadowOf(main).getNextStartedActivity()).setup().get();
		String[] text = about.getResources().getStringArray(R.array.contentabouttext);
		assertEquals(Html.fromHtml(text[0]).toString(), view(about, R.id.txtContentTitle).getText().toString());
		TextView body = view(about, R.id.txtContent);
		assertEquals(Html.fromHtml(text[1]).toString(), body.getText().toString());
		// LinkMovementMethod makes the body's URLSpan respond to taps, and exactly one link is
		// expected in the about text.
		assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);
		Spanned spanned = (Spanned) body.getText();
		assertEquals(1, spanned.getSpans(0, spanned.length(), URLSpan.class).length);
	}
}
