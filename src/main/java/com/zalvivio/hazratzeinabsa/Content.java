/*
 * Shows the page for one menu entry, chosen by the menu position passed in the launching intent,
 * and fills one of three layouts: an about page built from a string array, a text page, or a text
 * page with an audio player. When G.DoLastScroll is set, onCreate reads the saved scroll offset
 * for that position and onStop writes it back, along with the playback position when a player
 * exists. Both values use keys made of a fixed prefix plus the menu position. While audio plays, a
 * handler reruns a runnable every 100 ms to refresh the progress display; onDestroy removes that
 * runnable and releases the player.
 */
package com.zalvivio.hazratzeinabsa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DecimalFormat;

public class Content extends MasterActivity {
	private TextViewPro title;
	private TextViewPro contentAboutTitle;
	private TextViewPro contentAboutText = null;
	private ScrollView scrollViewContent;
	private TextViewPro content;
	private ImageView btnPlayPause;
	private SeekBar songProgressBar;
	private TextView songCurrentDuration;
	private TextView songTotalDuration;
	private MediaPlayer mediaPlayer;
	/**
	 * The handler is created along with the activity on the main thread, so the progress updates
	 * it posts run on the UI thread.
	 */
	private Handler mediaPlayerHandler = new Handler();
	private String ThisTitle;
	int clickedLayoutID;
	private SharedPreferences SharedPreference;
	/**
	 * The position to resume from, in milliseconds; it stays 0 unless an audio entry has a saved
	 * value.
	 */
	private int AudioStartPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Scroll offsets are stored as ints and audio positions as strings; for menu position 3
		// the key is the LastScroll name followed by "3".
		SharedPreference = getSharedPreferences(G.Stringz.zalvivioPreference.toString(), MODE_PRIVATE);

		Intent i = getIntent();
		// The field is inherited through MasterActivity; if the intent carries no such extra,
		// position 0 is used.
		clickedMenuPosition = i.getIntExtra(G.Stringz.ClickedMenuPosition.toString(), 0);
		// With DoLastScroll off, the shared static G.LastScroll is reset to 0, so the page opens
		// at the top when the posted scroll runs.
		if (G.DoLastScroll) {
			G.LastScroll = SharedPreference.getInt(G.Stringz.LastScroll.toString() + String.valueOf(clickedMenuPosition), 0);
		} else {
			G.LastScroll = 0;
		}

		ThisTitle = Function.getMenuItemTitle(clickedMenuPosition);
		clickedLayoutID = Function.getMenuItemLayoutID(clickedMenuPosition);
		// setContentView must run before initializeUI, because the findViewById calls there need
		// the views it inflates.
		setContentView(clickedLayoutID);
		initializeUI();
	}

	@Override
	protected void initializeUI() {
		// Any other layout keeps its inflated views, with no text or listeners set.
		switch (clickedLayoutID) {
		case R.layout.about:
			initializeAboutUI();
			break;

		case R.layout.content:
			initializeContentUI();
			break;
		case R.layout.ziaratname:
			initializeZiaratNameUI();
			break;
		default:
			break;
		}
	}

	private void initializeZiaratNameUI() {

		if (Function.getMenuItemType(clickedMenuPosition) == G.MainMenuType.contentaudio) {
			// Only contentaudio entries restore a position; when nothing is saved, the default "0"
			// parses to 0 and playback starts at the beginning.
			AudioStartPosition = Integer.valueOf(SharedPreference.getString(G.Stringz.AudioProgress.toString() + String.valueOf(clickedMenuPosition), "0"));
		}
		title = (TextViewPro) findViewById(R.id.txtTitle);
		content = (TextViewPro) findViewById(R.id.txtContent);
		scrollViewContent = (ScrollView) findViewById(R.id.scvContent);
		title.setText(ThisTitle);
		title.setTextSize(G.FontSize.intValue());

		content.setText(Html.fromHtml(Function.getMenuItemContent(clickedMenuPosition)));
		content.setMovementMethod(new ScrollingMovementMethod());
		content.setTextSize(G.FontSize.intValue());
		String TextAlign = Function.getMenuItemAlign(clickedMenuPosition);
		// Only "center", in any letter case, changes the gravity; every other value keeps the
		// layout's default.
		if (TextAlign.equalsIgnoreCase("center")) {
			content.setGravity(Gravity.CENTER);
		}

		// The scroll is posted so that it runs after layout, once the ScrollView knows its content
		// height.
		scrollViewContent.post(new Runnable() {
			public void run() {
				scrollViewContent.scrollTo(0, G.LastScroll);
			}
		});

		btnPlayPause = (ImageView) findViewById(R.id.imgBtnPlayPause);
		songProgressBar = (SeekBar) findViewById(R.id.sbrSongProgressBar);
		songCurrentDuration = (TextView) findViewById(R.id.txtSongCurrentDuration);
		songTotalDuration = (TextView) findViewById(R.id.txtSongTotalDuration);

		try {
			// If creation throws, mediaPlayer stays null and the check below leaves the page as
			// text only.
			mediaPlayer = MediaPlayer.create(this, Function.getMenuItemAudio(clickedMenuPosition, this));
		} catch (Exception e1) {

		}
		// Without a player the page shows its text alone.
		if (mediaPlayer == null) {
			return;
		}
		mediaPlayer.seekTo(AudioStartPosition);

		// The bar's maximum is the duration in milliseconds, so bar progress and seekTo share one
		// unit; a 90000 ms file with 30000 saved shows 00:30 of 01:30.
		songProgressBar.setMax(mediaPlayer.getDuration());
		songProgressBar.setProgress(AudioStartPosition);
		songTotalDuration.setText(milliSecondsToTimer(mediaPlayer.getDuration()));
		songCurrentDuration.setText(milliSecondsToTimer(AudioStartPosition));

		btnPlayPause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				btnPlayPauseClicked();
			}
		});

		// Each touch event pushes the bar's current progress into the player and the label.
		// Returning false lets the SeekBar handle the touch itself, so the thumb still moves.
		songProgressBar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					int tempPosition = ((SeekBar) v).getProgress();
					songProgressBar.setProgress(tempPosition);
					songCurrentDuration.setText(milliSecondsToTimer(tempPosition));
					mediaPlayer.seekTo(tempPosition);
				} catch (Exception e) {

					e.printStackTrace();

				}
				return false;
			}
		});

		// On completion the button shows play and the position rewinds to 0, so the next press
		// starts from the beginning.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				btnPlayPause.setImageResource(R.drawable.play_normal);
				songProgressBar.setProgress(0);
				mediaPlayer.seekTo(0);
				long currentDuration = mediaPlayer.getCurrentPosition();
				songCurrentDuration.setText(milliSecondsToTimer(currentDuration));
			}
		});
	}

	/**
	 * Starting playback also starts the polling loop through updateProgressBar; pausing lets that
	 * loop end by itself.
	 */
	private void btnPlayPauseClicked() {
		try {
			if (mediaPlayer.isPlaying()) {
				if (mediaPlayer != null) {
					mediaPlayer.pause();

					btnPlayPause.setImageResource(R.drawable.play_normal);
				}
			} else {
				if (mediaPlayer != null) {
					mediaPlayer.start();
					updateProgressBar();
					btnPlayPause.setImageResource(R.drawable.pause_normal);
				}
			}
		} catch (IllegalArgumentException | IllegalStateException e) {

		}
	}

	/**
	 * The method reposts itself through mUpdateTimeTask after 100 ms only while playing, so the
	 * loop stops after a pause or at the end of the audio.
	 */
	public void updateProgressBar() {
		long currentDuration = mediaPlayer.getCurrentPosition();
		songCurrentDuration.setText(milliSecondsToTimer(currentDuration));

		songProgressBar.setProgress((int) (currentDuration));
		if (mediaPlayer.isPlaying()) {
			mediaPlayerHandler.postDelayed(mUpdateTimeTask, 100);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The player is paused when the activity leaves the foreground; the next polling tick sees
		// isPlaying as false and stops.
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();

					btnPlayPause.setImageResource(R.drawable.play_normal);
				}
			}
		} catch (IllegalArgumentException | IllegalStateException e) {

		}
	}

	/**
	 * Periodically refreshes the playback progress while audio is playing
	 * */

	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			updateProgressBar();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending updates are removed before the player is released, so the task cannot call the
		// released player.
		mediaPlayerHandler.removeCallbacks(mUpdateTimeTask);
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}

	}

	private void initializeContentUI() {
		title = (TextViewPro) findViewById(R.id.txtTitle);
		content = (TextViewPro) findViewById(R.id.txtContent);
		scrollViewContent = (ScrollView) findViewById(R.id.scvContent);
		title.setText(ThisTitle);
		title.setTextSize(G.FontSize.intValue());

		content.setText(Html.fromHtml(Function.getMenuItemContent(clickedMenuPosition)));
		content.setMovementMethod(new ScrollingMovementMethod());
		content.setTextSize(G.FontSize.intValue());

		scrollViewContent.post(new Runnable() {
			public void run() {
				scrollViewContent.scrollTo(0, G.LastScroll);
			}
		});
	}

	private void initializeAboutUI() {
		contentAboutTitle = (TextViewPro) findViewById(R.id.txtContentTitle);
		contentAboutText = (TextViewPro) findViewById(R.id.txtContent);
		// contentTextz is an inherited field; index 0 is the title and index 1 the body, so the
		// array needs at least two entries.
		contentTextz = getResources().getStringArray(R.array.contentabouttext);

		contentAboutTitle.setText(Html.fromHtml(Reshape.doReshape(contentTextz[0])));
		contentAboutTitle.setMovementMethod(new ScrollingMovementMethod());
		contentAboutTitle.setTextSize(G.FontSize.intValue());

		contentAboutText.setText(Html.fromHtml(Reshape.doReshape(contentTextz[1])));
		contentAboutText.setMovementMethod(new ScrollingMovementMethod());
		// This call replaces the scrolling method set just above, so the body text handles link
		// taps.
		contentAboutText.setMovementMethod(LinkMovementMethod.getInstance());
		contentAboutText.setTextSize(G.FontSize.intValue());
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			if (G.DoLastScroll) {
				if (mediaPlayer != null) {
					// The position is saved as a string to match the getString parse in
					// initializeZiaratNameUI; commit writes synchronously.
					SharedPreference.edit().putString(G.Stringz.AudioProgress.toString() + String.valueOf(clickedMenuPosition),
							String.valueOf(mediaPlayer.getCurrentPosition())).commit();
				}
				// scrollViewContent is assigned only by the content and ziaratname layouts; on the
				// about layout the exception thrown here is swallowed by the catch below.
				SharedPreference.edit().putInt(G.Stringz.LastScroll.toString() + String.valueOf(clickedMenuPosition), scrollViewContent.getScrollY())
						.commit();
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Function to convert milliseconds time to Timer Format [Hours:]Minutes:Seconds
	 */
	private String milliSecondsToTimer(long milliseconds) {

		// Converting minutes and seconds to timer format
		DecimalFormat df = new DecimalFormat("00");
		// For example, 3725000 ms gives hours 1, minutes 2 and seconds 5, so "01:02:05"; 65000 ms
		// gives "01:05" with no hour part.
		String finalTimerString = "";

		// Convert total duration into time
		int hours = (int) (milliseconds / (1000 * 60 * 60));
		int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
		// Add hours if there

		if (hours > 0) {
			finalTimerString = df.format(hours) + ":";
		}

		return finalTimerString + df.format(minutes) + ":" + df.format(seconds);
	}

}
