/*
 * Static helpers that the activities share. They read and write the app-wide state in G, check
 * connectivity, build and cache a device description, copy raw resources into the app folder,
 * clear the cache and answer questions about the main menu. getSharedValuez loads settings and
 * sets G.ZalvivioDir, and getMenuArray fills G.MainMenu from the MainMenu typed array. SaveRaw and
 * the menu accessors read those fields, so both loaders must run first. Each menu row is a string
 * array whose columns are chosen by the G.MainMenu*Index fields, and position -1 stands for the
 * top-level screen rather than a row.
 */
package com.zalvivio.hazratzeinabsa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Function {
	/**
	 * Returns true only when an active network exists and reports itself connected. Any exception,
	 * such as a missing permission or a null service, yields false.
	 */
	public static boolean isNetworkAvailable(Context con) {
		boolean Result = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) con
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
				Result = true;
			}
		} catch (Exception e) {
		}
		return Result;
	}

	// Builds a device description string once and caches it in memory and in the preferences.
	public static synchronized String DeviceInfo(Context con) {
		// The display metrics below need an Activity, so a non-Activity context throws
		// ClassCastException here, even when a cached value exists.
		Activity mActivity = (Activity) con;
		if (G.uuid == null) {
			synchronized (Function.class) {
				// The method holds the same lock, so no thread reads G.uuid while it is being
				// built here. G.uuid is volatile, so the assigned value is visible to other threads.
				if (G.uuid == null) {
					SharedPreferences SharedPreference = con
							.getSharedPreferences(
									G.Stringz.zalvivioPreference.toString(),
									Context.MODE_PRIVATE);
					String retSource = SharedPreference.getString(
							G.Stringz.DeviceInfo.toString(), null);
					// A stored value wins, so the probes below run at most once for a given
					// preference store, even across process restarts.
					if (retSource != null) {
						G.uuid = retSource;
					} else {
						// Each probe appends "TAG:value|" after this leading bar, giving strings
						// such as "|AID:x|F:y|M:z|". A probe that throws or returns null leaves
						// its tag out, so which tags appear depends on the device and the granted
						// permissions.
						G.uuid = "|";
						try {
							String androidId = Settings.Secure.getString(
									con.getContentResolver(),
									Settings.Secure.ANDROID_ID);
							if (androidId != null) {
								G.uuid += "AID:" + androidId + "|";
							}
						} catch (Exception e) {
						}
						try {
							// getSystemService is called again for each telephony probe, so a
							// failure in one leaves the other to try on its own.
							String imei = ((TelephonyManager) con
									.getSystemService(Context.TELEPHONY_SERVICE))
									.getDeviceId();
							if (imei != null) {
								G.uuid += "IMEI:" + imei + "|";
							}
						} catch (Exception e) {
						}
						try {
							String simSerial = ((TelephonyManager) con
									.getSystemService(Context.TELEPHONY_SERVICE))
									.getSimSerialNumber();
							if (simSerial != null) {
								G.uuid += "SSID:" + simSerial + "|";
							}
						} catch (Exception e) {
						}
						try {
							String wifiId = ((WifiManager) con
									.getSystemService(Context.WIFI_SERVICE))
									.getConnectionInfo().getMacAddress();
							if (wifiId != null) {
								G.uuid += "WID:" + wifiId + "|";
							}
						} catch (Exception e) {
						}
						try {
							String btName = BluetoothAdapter
									.getDefaultAdapter().getName();
							if (btName != null) {
								G.uuid += "BN:" + btName + "|";
							}
						} catch (Exception e) {
						}
						try {
							String btId = BluetoothAdapter.getDefaultAdapter()
									.getAddress();
							if (btId != null) {
								G.uuid += "BID:" + btId + "|";
							}
						} catch (Exception e) {
						}
						try {
							String bldmanufacturer = android.os.Build.MANUFACTURER;
							if (bldmanufacturer != null) {
								G.uuid += "F:" + bldmanufacturer + "|";
							}
						} catch (Exception e) {
						}
						try {
							String bldmodel = android.os.Build.MODEL;
							if (bldmodel != null) {
								G.uuid += "M:" + bldmodel + "|";
							}
						} catch (Exception e) {
						}
						try {
							String bldrelease = String
									.valueOf(android.os.Build.VERSION.RELEASE);
							if (bldrelease != null) {
								G.uuid += "OS:" + bldrelease + "|";
							}
						} catch (Exception e) {
						}
						try {
							// Width, height and density each sit in their own try, so one failure
							// drops only its own tag. For example, a density of 2.0 appends
							// "DPI:2.0|".
							DisplayMetrics dm = new DisplayMetrics();
							mActivity.getWindowManager().getDefaultDisplay()
									.getMetrics(dm);
							String DsWidth = String.valueOf(dm.widthPixels);
							if (DsWidth != null) {
								G.uuid += "W:" + DsWidth + "|";
							}
						} catch (Exception e) {
						}
						try {
							DisplayMetrics dm = new DisplayMetrics();
							mActivity.getWindowManager().getDefaultDisplay()
									.getMetrics(dm);
							String DsHight = String.valueOf(dm.heightPixels);
							if (DsHight != null) {
								G.uuid += "H:" + DsHight + "|";
							}
						} catch (Exception e) {
						}
						try {
							DisplayMetrics dm = new DisplayMetrics();
							mActivity.getWindowManager().getDefaultDisplay()
									.getMetrics(dm);
							String DsDensity = String.valueOf(dm.density);
							if (DsDensity != null) {
								G.uuid += "DPI:" + DsDensity + "|";
							}
						} catch (Exception e) {
						}
						SharedPreference
								.edit()
								.putString(G.Stringz.DeviceInfo.toString(),
										G.uuid).commit();
					}
				}
			}
		}
		return G.uuid;
	}

	/**
	 * Copies raw resource fn to G.ZalvivioDir/FileName. G.ZalvivioDir must already be set by
	 * getSharedValuez. An existing file is never overwritten, even if the resource differs. Errors
	 * are swallowed; a copy that fails partway is deleted.
	 */
	@SuppressLint("WorldReadableFiles")
	public static void SaveRaw(Context context, int fn, String FileName) {
		// Names the same path that the output stream below opens, so the exists check and the
		// write refer to one file.
		File tempFile = new File(G.ZalvivioDir, FileName);
		if (tempFile.exists())
			return; // file already exists
		InputStream in = null;
		BufferedOutputStream out = null;

		try {
			in = context.getResources().openRawResource(fn);
			out = new BufferedOutputStream(new FileOutputStream(
					G.ZalvivioDir + File.separator + FileName));

			int count = -1;
			byte[] buffer = new byte[1024];
			try {
				// Copies in 1 KB chunks until read returns -1 at end of stream. For example, a
				// 2500-byte resource is written as 1024, 1024 and 452 bytes.
				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
				out.flush();
				out.close();
				in.close();
			} catch (IOException e) {
				// A partial copy would pass the exists check above forever.
				tempFile.delete();
			}
		} catch (FileNotFoundException e) {
		} finally {
			// These closes cover paths where an exception skipped the closes inside the try, such
			// as a FileNotFoundException when the folder cannot be written.
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Reads the label of this app's own package. createZalvivioDir uses it as the folder name.
	 */
	public static String getAppName(Context con) {
		PackageManager pm = con.getPackageManager();
		String packName = con.getPackageName();
		int flags = 0;
		ApplicationInfo ai = null;
		try {
			ai = pm.getApplicationInfo(packName, flags);
		} catch (final PackageManager.NameNotFoundException e) {
		}
		String applicationName = pm.getApplicationLabel(ai).toString();

		return applicationName;
	}

	/**
	 * When external storage is mounted, returns "sampledev/<app label>" under the external storage
	 * root. Otherwise it returns the internal cache directory. Either way the directory is created
	 * if it is missing.
	 */
	public static File createZalvivioDir(Context con) {
		String applicationName = getAppName(con);
		File Result = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Result = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath(), "sampledev" + File.separator
					+ applicationName);
		} else {
			Result = con.getCacheDir();
		}
		if (!Result.exists()) {
			Result.mkdirs();
		}

		return Result;
	}

	/**
	 * Removes the cache directory together with everything inside it. Any exception is ignored.
	 */
	public static void deleteCache(Context con) {
		try {
			File dir = con.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				deleteDir(dir);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes depth-first, because File.delete fails on a non-empty directory. It stops at the
	 * first child that cannot be deleted and returns false, leaving that child and the rest in
	 * place. A plain file is simply deleted.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * Shows the dialog at once with a range of 0 to 100 and returns it. The caller updates
	 * progress and dismisses it. Style takes a ProgressDialog style constant.
	 */
	public static ProgressDialog doPleaseWait(Context context, String Message,
			int Style, boolean Cancelable) {
		ProgressDialog loadingDialog = new ProgressDialog(context);
		loadingDialog.setMessage(Reshape.doReshape(Message));
		loadingDialog.setIndeterminate(false);
		loadingDialog.setProgressStyle(Style);
		loadingDialog.setCancelable(Cancelable);
		loadingDialog.setMax(100);
		loadingDialog.show();
		return loadingDialog;
	}

	/**
	 * Reads every setting from the private preference store into G. FontSize is stored as a string
	 * and parsed with Integer.valueOf, defaulting to the text_size_int resource, so a non-numeric
	 * stored value throws NumberFormatException.
	 */
	public static void getSharedValuez(Context con) {
		SharedPreferences SharedPreference = con.getSharedPreferences(
				G.Stringz.zalvivioPreference.toString(), Context.MODE_PRIVATE);
		G.FontSize = Integer.valueOf(SharedPreference.getString(
				G.Stringz.FontSize.toString(),
				con.getResources().getString(R.string.text_size_int)));
		G.DoReshape = SharedPreference.getBoolean(
				G.Stringz.Reshape.toString(), false);
		G.IsUpdatable = SharedPreference.getBoolean(
				G.Stringz.Update.toString(), true);
		G.ScreenOn = SharedPreference.getBoolean(
				G.Stringz.ScreenOn.toString(), false);
		G.DoLastScroll = SharedPreference.getBoolean(
				G.Stringz.DoLastScroll.toString(), true);
		// Must run before SaveRaw or anything else that reads G.ZalvivioDir.
		G.ZalvivioDir = Function.createZalvivioDir(con);
	}

	/**
	 * Each MainMenu entry refers to another string array that becomes one row. An entry whose
	 * resource id is 0 leaves its row null. recycle releases the typed array once the rows are
	 * copied.
	 */
	public static void getMenuArray(Context con) {
		Resources res = con.getResources();
		TypedArray MainMenu = res.obtainTypedArray(R.array.MainMenu);
		int n = MainMenu.length();
		G.MainMenu = new String[n][];
		for (int i = 0; i < n; i++) {
			int id = MainMenu.getResourceId(i, 0);
			if (id > 0) {
				G.MainMenu[i] = res.getStringArray(id);
			}
		}
		MainMenu.recycle();
	}

	/**
	 * Returns one reshaped title per row, in menu order, so list positions match G.MainMenu
	 * indexes.
	 */
	public static String[] getMenuTitleArray() {
		int n = G.MainMenu.length;
		String[] Result = new String[n];

		for (int i = 0; i < n; i++) {
			Result[i] = Reshape
					.doReshape(G.MainMenu[i][G.MainMenuItemTitleIndex]);
		}
		return Result;
	}

	/**
	 * Returns the first row whose type is about, or -1 when there is none. Callers treat -1 as
	 * having no about page.
	 */
	public static int getAboutIndex() {
		int Result = -1;
		for (int i = 0; i < G.MainMenu.length; i++) {
			if (getMenuItemType(i) == G.MainMenuType.about) {
				Result = i;
				break;
			}
		}
		return Result;
	}

	public static String getMenuItemTitle(int clickedMenuPosition) {
		return Reshape.doReshape(getMenuItemAttribute(clickedMenuPosition,
				G.MainMenuItemTitleIndex));
	}

	/**
	 * For position -1, getMenuItemAttribute returns the literal "0", which is mapped to mainmenu.
	 * Any other value must exactly match a MainMenuType constant name, or valueOf throws
	 * IllegalArgumentException. That includes the "" returned for a row that is too short.
	 */
	public static G.MainMenuType getMenuItemType(int clickedMenuPosition) {
		G.MainMenuType Result;
		String MenuType = getMenuItemAttribute(clickedMenuPosition,
				G.MainMenuItemTypeIndex);
		if (MenuType == "0") {
			MenuType = G.MainMenuType.mainmenu.toString();
		}
		Result = G.MainMenuType.valueOf(MenuType);
		return Result;
	}

	public static String getMenuItemContent(int clickedMenuPosition) {
		return Reshape.doReshape(getMenuItemAttribute(clickedMenuPosition,
				G.MainMenuItemContentIndex));
	}

	/**
	 * Returns the raw resource id from the audio column, or 0 when the column or row is missing.
	 */
	public static int getMenuItemAudio(int clickedMenuPosition, Context con) {
		return getMenuItemAttributeID(clickedMenuPosition,
				G.MainMenuItemAudioIndex, con);
	}

	public static String getMenuItemAlign(int clickedMenuPosition) {
		return getMenuItemAttribute(clickedMenuPosition,
				G.MainMenuItemAlignIndex);
	}

	public static String getMenuItemFileName(int clickedMenuPosition) {
		return getMenuItemAttribute(clickedMenuPosition,
				G.MainMenuItemFileNameIndex);
	}

	/**
	 * Reads the column as a resource reference rather than as text, so it reopens the typed
	 * arrays. G.MainMenu is consulted only for the row length. Position -1, a short row or a zero
	 * row id all yield 0.
	 */
	private static int getMenuItemAttributeID(int ClickePosition,
			int AttributeIndex, Context con) {
		int Result = 0;
		if (ClickePosition == -1) {
		} else {
			// Column k needs at least k+1 entries. For example, audio index 4 requires a row of 5
			// or more items.
			if (G.MainMenu[ClickePosition].length >= AttributeIndex + 1) {
				Resources res = con.getResources();
				TypedArray MainMenu = res.obtainTypedArray(R.array.MainMenu);
				int id = MainMenu.getResourceId(ClickePosition, 0);
				if (id > 0) {
					TypedArray MenuData = res.obtainTypedArray(id);
					Result = MenuData.getResourceId(AttributeIndex, 0);
					MenuData.recycle();
				}
				MainMenu.recycle();
			}
		}
		return Result;
	}

	/**
	 * Returns "0" for position -1 (the top-level screen), "" when the row is too short, and
	 * otherwise the raw unreshaped string.
	 */
	private static String getMenuItemAttribute(int ClickePosition,
			int AttributeIndex) {
		String Result = "";
		if (ClickePosition == -1) {
			Result = "0";
		} else {
			if (G.MainMenu[ClickePosition].length >= AttributeIndex + 1) {
				Result = G.MainMenu[ClickePosition][AttributeIndex];
			}
		}
		return Result;
	}

	/**
	 * Position -1 and submenu map to main, and about, content and contentaudio map to their own
	 * layouts. A row of type mainmenu matches no branch and returns 0.
	 */
	public static int getMenuItemLayoutID(final int clickedMenuPosition) {
		int Result = 0;
		if (clickedMenuPosition == -1) {
			Result = R.layout.main;
		} else {
			G.MainMenuType MenuType = getMenuItemType(clickedMenuPosition);
			if (MenuType == G.MainMenuType.about) {
				Result = R.layout.about;
			} else if (MenuType == G.MainMenuType.content) {
				Result = R.layout.content;
			} else if (MenuType == G.MainMenuType.contentaudio) {
				Result = R.layout.ziaratname;
			} else if (MenuType == G.MainMenuType.submenu) {
				Result = R.layout.main;
			}
		}
		return Result;
	}
}
