/*
 * Process-wide shared state: preference keys, menu row types, font file names, settings loaded by
 * Function.getSharedValuez, the cached device description and the parsed main menu. Every field is
 * static, so all activities see one copy. The index fields name the columns of each G.MainMenu
 * row.
 */
package com.zalvivio.hazratzeinabsa;

import java.io.File;

public class G {
	public enum Stringz {
		LayoutId, ClickedMenuPosition, Title, zalvivioPreference, AudioProgress, FontSize, DeviceInfo, Update, Reshape, IsFirstTime, PrcVisual, PrcGeneralSetting, LastScroll, DoLastScroll, ScreenOn
	};

	public enum MainMenuType {
		about, content, contentaudio, submenu, mainmenu
	};

	public final static String FontNameContent = "FAC.TTF";
	public final static String FontNameTitle = "FAT.TTF";
	public final static String API_URL = "http://sampledev.example/MobileCheckUpdate/";

	/**
	 * Null until Function.DeviceInfo loads or builds it.
	 */
	public static volatile String uuid;
	public static volatile Boolean IsFirstTime = true;
	public static volatile Integer FontSize = 16;
	public static volatile Integer LastScroll = 0;
	public static volatile Boolean DoReshape = false;
	public static volatile Boolean IsUpdatable = true;
	public static volatile Boolean ScreenOn = false;
	public static volatile Boolean DoLastScroll = true;
	/**
	 * Null until Function.getSharedValuez runs.
	 */
	public static File ZalvivioDir = null;

	public static String[][] MainMenu = null;

	public static int MainMenuItemTypeIndex = 0;
	public static int MainMenuItemTitleIndex = 1;
	public static int MainMenuItemContentIndex = 2;
	public static int MainMenuItemSubMenuIndex = 3;
	public static int MainMenuItemAudioIndex = 4;
	public static int MainMenuItemAlignIndex = 5;
	public static int MainMenuItemFileNameIndex = 6;

}
