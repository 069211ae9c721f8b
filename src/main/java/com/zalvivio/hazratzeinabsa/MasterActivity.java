/*
 * Base activity for the app's screens. Before the framework creates the activity, it loads the
 * settings into G. It then styles the action bar, reloads the menu and builds an options menu with
 * share, settings, other apps and contact items. What is shared depends on clickedMenuPosition,
 * which subclasses set: a copied audio file, content text, the about text or the app's store link.
 * onResume rebuilds the UI when the font size or reshape setting has changed.
 */
package com.zalvivio.hazratzeinabsa;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.WindowManager;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;

public class MasterActivity extends SherlockActivity {
	private ShareActionProvider mShareActionProvider;
	/**
	 * Snapshots of G.FontSize and G.DoReshape taken when the UI was last built, compared in
	 * onResume.
	 */
	private Integer localFontSize;
	private Boolean localDoReshape;
	/**
	 * -1 means the top-level screen, which resolves to the mainmenu type.
	 */
	protected int clickedMenuPosition = -1;
	/**
	 * On an about screen this must hold at least two entries, because createShareIntent reads
	 * index 0 and index 1.
	 */
	protected String[] contentTextz = null;
	protected String[] MainMenuTitlez = null;
	protected int OptionMenuLayout = R.menu.optionmenu;
	protected int OptionMenuLayoutShareID = R.id.itmShare;
	protected String appPath = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so that G, including G.ZalvivioDir, is loaded before any
		// subclass code uses it.
		Function.getSharedValuez(this);
		NinePatchDrawable bg = (NinePatchDrawable) getResources().getDrawable(
				R.drawable.bg_actionbar);
		getSupportActionBar().setBackgroundDrawable(bg);
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("");
		localFontSize = G.FontSize;
		localDoReshape = G.DoReshape;
		// The menu is rebuilt from resources each time any screen is created.
		Function.getMenuArray(this);
	}

	protected void initializeUI() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (G.ScreenOn == true) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// Rebuilds only after a change. For example, if the font size moves from 16 to 18 in
		// Setting, returning here calls initializeUI once and stores 18, so the next resume skips
		// the rebuild.
		if (G.FontSize != localFontSize || G.DoReshape != localDoReshape) {
			localFontSize = G.FontSize;
			localDoReshape = G.DoReshape;
			initializeUI();
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Titles are reshaped each time the menu is prepared. The contact item is hidden on the
		// about page itself because it would open that same page.
		MenuItem itmMenu = menu.findItem(OptionMenuLayoutShareID);
		itmMenu.setTitle(Reshape.doReshape(itmMenu.getTitle().toString()));
		itmMenu = menu.findItem(R.id.itmSetting);
		itmMenu.setTitle(Reshape.doReshape(itmMenu.getTitle().toString()));
		itmMenu = menu.findItem(R.id.itmOther);
		itmMenu.setTitle(Reshape.doReshape(itmMenu.getTitle().toString()));
		itmMenu = menu.findItem(R.id.itmOtherContactUs);
		if (Function.getMenuItemType(clickedMenuPosition) == G.MainMenuType.about) {
			itmMenu.setVisible(false);
		} else {
			itmMenu.setTitle(Reshape.doReshape(itmMenu.getTitle().toString()));
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(OptionMenuLayout, menu);
		mShareActionProvider = (ShareActionProvider) menu.findItem(
				OptionMenuLayoutShareID).getActionProvider();
		// A null history file name keeps share choices from being recorded.
		mShareActionProvider.setShareHistoryFileName(null);
		mShareActionProvider.setShareIntent(createShareIntent());
		return true;
	}

	/**
	 * Refreshes the share payload after clickedMenuPosition changes. It does nothing until
	 * onCreateOptionsMenu has created the provider.
	 */
	public void setShareIntent() {
		if (mShareActionProvider != null) {
			mShareActionProvider.setShareIntent(createShareIntent());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.itmSetting:
			Intent settingIntent = new Intent(this, Setting.class);
			startActivity(settingIntent);
			break;
		case R.id.itmOtherAppz:
			Intent otherAppsIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://cafebazaar.ir/search/?q=sampledev&l=fa"));
			startActivity(otherAppsIntent);
			break;
		case R.id.itmOtherContactUs:
			Intent contactUsIntent = new Intent(this, Content.class);
			// When no about row exists, Content starts without a position extra.
			int AboutIndex = Function.getAboutIndex();
			if (AboutIndex > -1) {
				contactUsIntent.putExtra(G.Stringz.ClickedMenuPosition.toString(),
						AboutIndex);
			}
			startActivity(contactUsIntent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * For a contentaudio row, SaveRaw first copies the raw audio into G.ZalvivioDir, or keeps an
	 * existing copy, and the intent then shares a file URI to it. A submenu type matches no
	 * branch, so the intent carries no type and no extras.
	 */
	public Intent createShareIntent() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		G.MainMenuType clickedType = Function.getMenuItemType(clickedMenuPosition);
		if (clickedType == G.MainMenuType.contentaudio) {
			sharingIntent.setType("audio/*");
			int resid = Function.getMenuItemAudio(clickedMenuPosition, this);
			String AudioName = Function.getMenuItemFileName(clickedMenuPosition);
			Function.SaveRaw(this, resid, AudioName);
			File temp = new File(G.ZalvivioDir, AudioName);
			Uri uri = Uri.fromFile(temp);
			sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
		} else if (clickedType == G.MainMenuType.content) {
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(
					Intent.EXTRA_TEXT,
					Html.fromHtml(
							Function.getMenuItemContent(clickedMenuPosition))
							.toString());
		} else if (clickedType == G.MainMenuType.about) {
			sharingIntent.setType("text/plain");
			sharingIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							Html.fromHtml(contentTextz[0]).toString()
									+ Html.fromHtml(contentTextz[1])
											.toString());
		} else if (clickedType == G.MainMenuType.mainmenu) {
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_TEXT,
					getResources().getString(R.string.sharedescription)
							+ "http://www.cafebazaar.ir/app/" + getPackageName());
		}
		return sharingIntent;
	}
}
