package com.zalvivio.hazratzeinabsa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Test
	public void listsEveryMenuRowAndOpensTheTappedOne() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.lstMainMenu);
		String[] titles = Function.getMenuTitleArray();
		assertEquals(main.getResources().obtainTypedArray(R.array.MainMenu).length(), list.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], list.getAdapter().getItem(i));
		}
		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Content.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra(G.Stringz.ClickedMenuPosition.toString(), -1));
	}
}
