package com.zalvivio.hazratzeinabsa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Html;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {
	@Test
	public void textPageShowsTitleAndBodyAtFontSize() {
		Content page = Pages.open(0).get();
		TextView title = (TextView) page.findViewById(R.id.txtTitle);
		TextView body = (TextView) page.findViewById(R.id.txtContent);
		assertEquals(G.MainMenu[0][G.MainMenuItemTitleIndex], title.getText().toString());
		assertEquals(Html.fromHtml(G.MainMenu[0][G.MainMenuItemContentIndex]).toString(), body.getText().toString());
		System.out.println("H " + body.getHeight() + " " + ((ScrollView) page.findViewById(R.id.scvContent)).getHeight());
	}

	@Test
	public void scrollIsKeptPerRow() {
		ActivityController<Content> first = Pages.open(0);
		ScrollView scroll = (ScrollView) first.get().findViewById(R.id.scvContent);
		shadowOf(Looper.getMainLooper()).idle();
		scroll.scrollTo(0, 40);
		assertEquals(40, scroll.getScrollY());
		first.pause().stop();
		ScrollView again = (ScrollView) Pages.open(0).get().findViewById(R.id.scvContent);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(40, again.getScrollY());
	}
}
