/*
 * These Robolectric tests cover the audio page at list row 2, with the shadow media player
 * reporting a length of 3,725,000 ms. They check the centred body, the total and current time
 * labels, the play/pause icon and the seek bar. They also check rewinding on completion, the
 * position kept across visits, and that the page still opens with its text when no media info is
 * given. Playback time moves only when the main looper is idled, so play advances it by a set
 * duration.
 */
package com.zalvivio.hazratzeinabsa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Html;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ZiaratNameTest {
	private static final int AUDIO_ROW = 2;

	@Before
	public void phonePlaysAnHourLongAudio() {
		// Robolectric plays no file: the phone's part is to tell the player how long it is.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3725000, 0));
	}

	private static String text(Content page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static int icon(Content page) {
		// Reads which drawable resource the button's image came from, to tell the play icon from
		// the pause icon.
		return shadowOf(((ImageView) page.findViewById(R.id.imgBtnPlayPause)).getDrawable()).getCreatedFromResId();
	}

	private static void play(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	@Test
	public void playPauseAndTimesFollowTheAudio() {
		Content page = Pages.open(AUDIO_ROW).get();
		TextView body = (TextView) page.findViewById(R.id.txtContent);
		assertEquals(Gravity.CENTER, body.getGravity());
		// 3,725,000 ms is 3725 s, which is 1 h 2 min 5 s, shown as 01:02:05. Under an hour only
		// minutes and seconds appear, as in 00:00.
		assertEquals("01:02:05", text(page, R.id.txtSongTotalDuration));
		assertEquals("00:00", text(page, R.id.txtSongCurrentDuration));

		page.findViewById(R.id.imgBtnPlayPause).performClick();
		assertEquals(R.drawable.pause_normal, icon(page));
		// Just past 5 s, so the whole-second label reads 00:05. The seek bar counts milliseconds
		// and must be within 100 of 5000.
		play(Duration.ofMillis(5050));
		assertEquals("00:05", text(page, R.id.txtSongCurrentDuration));
		assertEquals(5000, ((SeekBar) page.findViewById(R.id.sbrSongProgressBar)).getProgress(), 100);

		page.findViewById(R.id.imgBtnPlayPause).performClick();
		assertEquals(R.drawable.play_normal, icon(page));
		play(Duration.ofSeconds(5));
		// While paused, another 5 s of looper time leaves the label at 00:05.
		assertEquals("00:05", text(page, R.id.txtSongCurrentDuration));
	}

	@Test
	public void completionRewinds() {
		Content page = Pages.open(AUDIO_ROW).get();
		page.findViewById(R.id.imgBtnPlayPause).performClick();
		// One second past the length lets playback finish. The page must then show play again and
		// reset the label and the bar to zero.
		play(Duration.ofMillis(3725000 + 1000));
		assertEquals(R.drawable.play_normal, icon(page));
		assertEquals("00:00", text(page, R.id.txtSongCurrentDuration));
		assertEquals(0, ((SeekBar) page.findViewById(R.id.sbrSongProgressBar)).getProgress());
	}

	@Test
	public void audioPositionIsKeptForTheNextVisit() {
		ActivityController<Content> first = Pages.open(AUDIO_ROW);
		first.get().findViewById(R.id.imgBtnPlayPause).performClick();
		play(Duration.ofSeconds(7));
		// The page is torn down after 7 s of play. The next open must restore 7000 ms, and 1.5 s
		// more of play reaches 8.5 s, shown as 00:08.
		first.pause().stop().destroy();

		Content again = Pages.open(AUDIO_ROW).get();
		assertEquals("00:07", text(again, R.id.txtSongCurrentDuration));
		assertEquals(7000, ((SeekBar) again.findViewById(R.id.sbrSongProgressBar)).getProgress(), 100);
		again.findViewById(R.id.imgBtnPlayPause).performClick();
		play(Duration.ofMillis(1500));
		assertEquals("00:08", text(again, R.id.txtSongCurrentDuration));
	}

	@Test
	public void thePageOpensWhenItsAudioCannotBeLoaded() {
		// A null media info makes loading fail. The page must still show the row's text, and a tap
		// must leave the button on play.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> null);
		Content page = Pages.open(AUDIO_ROW).get();
		assertEquals(Html.fromHtml(Function.getMenuItemContent(AUDIO_ROW)).toString(), text(page, R.id.txtContent));
		page.findViewById(R.id.imgBtnPlayPause).performClick();
		assertEquals(R.drawable.play_normal, icon(page));
	}
}
