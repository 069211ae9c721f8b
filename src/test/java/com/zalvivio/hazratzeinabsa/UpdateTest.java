/*
 * Runs stubs/UpdateServer.java in a separate JVM for the whole class, with a temporary properties
 * file as its version list, and drives Main's Update receiver against it. Each test writes the
 * version the server should report, sets the shadow network state, clears Main's static Update,
 * starts Main and sends a connectivity broadcast. The server prints one line per answered request
 * into a queue. Tests use that line to know a request arrived before they wait for a dialog on the
 * main looper.
 */
package com.zalvivio.hazratzeinabsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Main started with the stand-in update server of stubs/ running on this machine. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private static File versions;
	private static Process server;
	private static final BlockingQueue<String> requests = new LinkedBlockingQueue<>();

	@BeforeClass
	public static void startServer() throws Exception {
		// The file starts empty. start overwrites it for each case, and the server rereads it on
		// every request.
		versions = File.createTempFile("versions", ".properties");
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/UpdateServer.java",
				versions.getPath()).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		// Blocks until the server's first line appears. Since stderr is merged into this stream,
		// any other text, such as an exception, means the server did not start.
		String line = out.readLine();
		if (line == null || !line.startsWith("listening")) {
			throw new IllegalStateException("stand-in update server: " + line);
		}
		// A daemon thread keeps draining the output into requests, so the server never stalls on a
		// full pipe and the test JVM can exit without joining the thread.
		Thread reader = new Thread(() -> out.lines().forEach(requests::add));
		reader.setDaemon(true);
		reader.start();
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
		versions.delete();
	}

	private static void network(boolean up) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network stands for no connection at all.
		shadowOf(manager).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Starts Main as at the app's start, the server holding the given version, and tells it the network changed. */
	private static Main start(String serverHolds, boolean networkUp) throws Exception {
		Files.writeString(versions.toPath(), serverHolds);
		// The queue is cleared so lines left from an earlier start cannot satisfy this start's
		// wait.
		requests.clear();
		network(networkUp);
		// Without this, Main would keep an Update that already checked and never send a request.
		Pages.newProcess();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		connectivityChanged(main);
		return main;
	}

	private static void connectivityChanged(Main main) {
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling delivers the broadcast on the main looper, so onReceive has run and any request
		// thread has started by the time this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the server's answer, then for the app to act on it. */
	private static AlertDialog dialogAfterAnswer() throws Exception {
		// Waits up to 20 s for the server to log a request, since a dialog can only follow the
		// response.
		assertNotNull("no request reached the server", requests.poll(20, TimeUnit.SECONDS));
		// Then it idles the main looper in up to 40 rounds of 50 ms, about 2 s, so the posted
		// showUpdateDialog can run. A null result after that means no dialog was shown.
		for (int i = 0; i < 40 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerVersionOffersTheMarketPage() throws Exception {
		// The server reports 2, and a dialog is expected, which requires the installed versionCode
		// to be lower.
		Main main = start("com.zalvivio.hazratzeinabsa=2", true);
		AlertDialog dialog = dialogAfterAnswer();
		assertNotNull(dialog);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("http://www.cafebazaar.ir/app/com.zalvivio.hazratzeinabsa", market.getDataString());
	}

	@Test
	public void installedVersionOrUnknownPackageOffersNothing() throws Exception {
		start("com.zalvivio.hazratzeinabsa=1", true);
		// An equal version gives no dialog, and so does an unknown package: the server answers
		// 404, which becomes -1. Each start resets the queue and Main's Update, so the second case
		// is checked anew.
		assertNull(dialogAfterAnswer());
		start("another.app=9", true);
		assertNull(dialogAfterAnswer());
	}

	@Test
	public void noRequestUntilTheNetworkIsUp() throws Exception {
		Main main = start("com.zalvivio.hazratzeinabsa=2", false);
		// With no network, onReceive returns before building a request, so nothing reaches the
		// server within one second.
		assertNull(requests.poll(1, TimeUnit.SECONDS));
		network(true);
		// The same Main, whose receiver has not yet checked, sends its request on this broadcast.
		connectivityChanged(main);
		assertNotNull(dialogAfterAnswer());
	}
}
