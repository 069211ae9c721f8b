/*
 * Launcher screen. It lists the main menu titles and opens Content with the clicked position for
 * any row except a submenu. It starts the update check once per process, unregisters that check's
 * receiver on stop and clears the cache on destroy.
 */
package com.zalvivio.hazratzeinabsa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class Main extends MasterActivity {
	private MenuListAdapter mainMenuListAdapter;
	private ListView mainMenuList = null;
	private static Update updateInstance = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		UpdateChecking(this);
		initializeUI();
	}

	@Override
	protected void initializeUI() {
		super.initializeUI();
		mainMenuListAdapter = new MenuListAdapter(this,
				Function.getMenuTitleArray());

		mainMenuList = (ListView) findViewById(R.id.lstMainMenu);
		mainMenuList.setAdapter(mainMenuListAdapter);
		mainMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				G.MainMenuType MenuType = Function.getMenuItemType(position);
				// Clicking a submenu row does nothing.
				if (MenuType != G.MainMenuType.submenu) {
					Intent i = new Intent(Main.this, Content.class);
					i.putExtra(G.Stringz.ClickedMenuPosition.toString(), position);
					startActivity(i);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset to -1 so the share intent and the options menu treat this screen as the top level,
		// whose type resolves to mainmenu.
		clickedMenuPosition = -1;
		setShareIntent();
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			if (updateInstance != null) {
				updateInstance.unRegisterReceiver();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// When external storage was not mounted, the cache directory is also G.ZalvivioDir, so
			// files saved there go too.
			Function.deleteCache(this);
		} catch (Exception e) {
		}
	}

	/**
	 * The static field keeps at most one Update per process, even when this activity is recreated.
	 * Nothing starts when updates are turned off in the settings.
	 */
	public void UpdateChecking(Context con) {
		if (G.IsUpdatable == true) {
			if (updateInstance == null) {
				updateInstance = new Update(this);
			}
		}
	}
}
