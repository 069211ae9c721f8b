/*
 * Checks once per receiver whether a newer release exists after a connectivity broadcast. The
 * constructor registers the receiver on the Activity, and the owner undoes this with
 * unRegisterReceiver. onReceive runs on the main thread and waits until
 * Function.isNetworkAvailable is true. It then marks the check done and builds the query from the
 * package name, installed version code and device info. A background thread fetches the server's
 * version code, and only when that code exceeds the installed one does it post showUpdateDialog
 * back to the UI thread.
 */
package com.zalvivio.hazratzeinabsa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Once the network is up, asks the update server at G.API_URL for the newest version code of
 * this package and, when it is newer than the installed one, offers the app's market page. It
 * checks once.
 */
public class Update extends BroadcastReceiver {
	private final Activity activity;
	/**
	 * This is set before the request starts, so later broadcasts, even those during the fetch,
	 * start no second check. A failed fetch or an exception while building the URL is not retried.
	 */
	private boolean checked = false;

	public Update(Activity activity) {
		this.activity = activity;
		activity.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unRegisterReceiver() {
		activity.unregisterReceiver(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		if (checked || !Function.isNetworkAvailable(activity)) {
			return;
		}
		checked = true;
		try {
			final int installedVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			// DeviceInfo needs the Activity, not the receiver's context.
			final String url = G.API_URL + "?package=" + URLEncoder.encode(activity.getPackageName(), "UTF-8")
					+ "&versionCode=" + installedVersion + "&device=" + URLEncoder.encode(Function.DeviceInfo(activity), "UTF-8");
			// Network I/O must stay off the main thread, while the dialog must be shown on it,
			// hence runOnUiThread.
			new Thread(new Runnable() {
				public void run() {
					if (getNewestVersion(url) > installedVersion) {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								showUpdateDialog();
							}
						});
					}
				}
			}).start();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns -1 when the server does not know the package or cannot be reached.
	 */
	private static int getNewestVersion(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return -1;
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				// Only the first body line is read, and it must be a bare integer. A missing line
				// or a non-number ends in the catch and gives -1, which is never above a
				// non-negative installed version code.
				return Integer.parseInt(reader.readLine().trim());
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			return -1;
		}
	}

	private void showUpdateDialog() {
		new AlertDialog.Builder(activity)
				.setTitle(Reshape.doReshape(activity.getString(R.string.update_title)))
				.setMessage(Reshape.doReshape(activity.getString(R.string.update_message)))
				.setPositiveButton(Reshape.doReshape(activity.getString(R.string.update_yes)), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://www.cafebazaar.ir/app/" + activity.getPackageName())));
					}
				})
				.setNegativeButton(Reshape.doReshape(activity.getString(R.string.update_no)), null)
				.show();
	}
}
