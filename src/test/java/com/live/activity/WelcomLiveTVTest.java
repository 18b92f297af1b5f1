package com.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.live.livetv.R;
import com.live.util.ImageLoader;
import com.live.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.MediaHost;

@RunWith(RobolectricTestRunner.class)
public class WelcomLiveTVTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Application app;
	private File hostDir;
	private MediaHost host;
	private final List<WelcomLiveTV> launched = new ArrayList<WelcomLiveTV>();

	/** A copy of the stand-in's files, for a test to change. */
	static File copyHostData(TemporaryFolder tmp) throws Exception {
		File dir = tmp.newFolder();
		for (String name : new String[] { "live.so", "update-HDlive.json", "tvbackgroup.png" }) {
			Files.copy(new File("stubs/server", name).toPath(), new File(dir, name).toPath());
		}
		return dir;
	}

	static void idleUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		hostDir = copyHostData(tmp);
	}

	@After
	public void tearDown() {
		for (WelcomLiveTV activity : launched) {
			activity.finish();
		}
		if (host != null) {
			host.stop();
		}
	}

	private WelcomLiveTV launch(Intent intent) {
		WelcomLiveTV activity = Robolectric.buildActivity(WelcomLiveTV.class, intent).setup().get();
		launched.add(activity);
		return activity;
	}

	private WelcomLiveTV launch() {
		return launch(new Intent(Intent.ACTION_MAIN));
	}

	private void acceptTerms() {
		PreferenceUtil.putBoolean(app, "sp_regulation_set", true);
	}

	private Intent awaitStartedService(String msg) throws Exception {
		final Intent[] started = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = shadowOf(app).getNextStartedService();
				return started[0] != null;
			}
		});
		assertEquals(msg, started[0].getStringExtra("intent_msg"));
		return started[0];
	}

	private void runMainTask(Intent intent) {
		Robolectric.buildIntentService(MainTask.class, intent).create().get().onHandleIntent(intent);
	}

	private AlertDialog awaitDialog(final AlertDialog previous) throws Exception {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog != previous && dialog.isShowing();
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static int visibility(WelcomLiveTV activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void termsPageShowsUntilAccepted() throws Exception {
		WelcomLiveTV first = launch();
		assertEquals(View.VISIBLE, visibility(first, R.id.regulation_layout));
		first.findViewById(R.id.regulation_btn_back).performClick();
		assertTrue(first.isFinishing());

		WelcomLiveTV second = launch();
		second.findViewById(R.id.regulation_btn_ok).performClick();
		assertTrue(PreferenceUtil.getBoolean(app, "sp_regulation_set", false));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, visibility(second, R.id.regulation_layout));
		awaitStartedService("update_live");

		WelcomLiveTV later = launch();
		assertEquals(View.GONE, visibility(later, R.id.regulation_layout));
		assertEquals(View.GONE, visibility(later, R.id.dymt_bg));
		awaitStartedService("update_live");
	}

	@Test
	public void copyFlagDymtSkipsTerms() throws Exception {
		app.getSharedPreferences("livetv_settings", Context.MODE_PRIVATE).edit().putString("copy_flag", "DYMT").commit();
		WelcomLiveTV activity = launch();
		assertEquals(View.VISIBLE, visibility(activity, R.id.dymt_bg));
		assertEquals(View.GONE, visibility(activity, R.id.regulation_layout));
		awaitStartedService("update_live");
	}

	@Test
	public void oldPluginIsUninstalled() {
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.letv.smartControl";
		plugin.versionCode = 20151122;
		plugin.applicationInfo = new ApplicationInfo();
		plugin.applicationInfo.packageName = plugin.packageName;
		shadowOf(app.getPackageManager()).installPackage(plugin);

		WelcomLiveTV activity = Robolectric.buildActivity(WelcomLiveTV.class, new Intent(Intent.ACTION_MAIN)).create().get();
		Intent uninstall = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.letv.smartControl", uninstall.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void newVersionClearsCacheAndLaunchCount() throws Exception {
		PreferenceUtil.saveVersion(app, "0.9");
		app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putInt("anum", 5).commit();
		File cached = new File(app.getCacheDir(), "old.png");
		new FileOutputStream(cached).close();

		WelcomLiveTV activity = launch();
		assertFalse(cached.exists());
		assertEquals("1.0", PreferenceUtil.getSavedVersion(app));
		// the count starts again, so this is a first launch
		assertEquals("", activity.launchIntent.getStringExtra("channel"));
	}

	@Test
	public void launchIntentCarriesTheChannel() {
		Intent tv = new Intent("android.intent.action.SunchipLiveTV").putExtra("channel", "CCTV-5").putExtra("channelIndex", 1);
		Intent fromTv = launch(tv).launchIntent;
		assertEquals(MainActivity.class.getName(), fromTv.getComponent().getClassName());
		assertEquals("CCTV-5", fromTv.getStringExtra("channel"));
		assertEquals(1, fromTv.getIntExtra("channelIndex", -1));
		assertEquals(8, fromTv.getIntExtra("menuFlag", -1));
		assertTrue(fromTv.getBooleanExtra("livetv", false));

		Intent firstPlain = launch().launchIntent;
		assertEquals("", firstPlain.getStringExtra("channel"));
		assertEquals(0, firstPlain.getIntExtra("channelIndex", -1));

		Intent laterPlain = launch().launchIntent;
		assertFalse(laterPlain.hasExtra("channel"));
		assertFalse(laterPlain.hasExtra("livetv"));
	}

	@Test
	public void wholeFlowOpensMainScreen() throws Exception {
		host = MediaHost.start(hostDir);
		acceptTerms();
		final WelcomLiveTV activity = launch(new Intent("android.intent.action.SunchipLiveTV").putExtra("channel", "湖南卫视"));

		runMainTask(awaitStartedService("update_live"));
		assertEquals(10, activity.currentStep);
		assertEquals(R.drawable.launch010, shadowOf(activity.loadingImage.getDrawable()).getCreatedFromResId());

		final Intent[] main = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				main[0] = shadowOf(activity).getNextStartedActivity();
				return main[0] != null;
			}
		});
		assertTrue(activity.isFinishing());
		ListView channels = channelList(main[0]);
		assertEquals(4, channels.getCount());
		assertEquals("CCTV-1", channels.getItemAtPosition(0));
		assertEquals(2, channels.getCheckedItemPosition());

		// a name that is not in the list falls back to the index
		Intent byIndex = new Intent(app, MainActivity.class).putExtra("channel", "").putExtra("channelIndex", 1);
		assertEquals(1, channelList(byIndex).getCheckedItemPosition());
	}

	private static ListView channelList(Intent intent) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		return (ListView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void failedLoadOffersRetryAndUpdateCheck() throws Exception {
		acceptTerms();
		WelcomLiveTV activity = launch();

		// the list server is down
		runMainTask(awaitStartedService("update_live"));
		AlertDialog down = awaitDialog(null);
		assertEquals(app.getString(R.string.load_data_fail_message), shadowOf(down).getMessage());
		assertEquals(View.INVISIBLE, visibility(activity, R.id.loading_layout));
		down.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// retried: now the server answers an empty list
		new FileOutputStream(new File(hostDir, "live.so")).close();
		host = MediaHost.start(hostDir);
		runMainTask(awaitStartedService("update_live"));
		AlertDialog empty = awaitDialog(down);
		assertNotSame(down, empty);

		empty.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		runMainTask(awaitStartedService("update_apk"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://download.media-host.example:8081/HDlive-1.1.apk", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("1.1"));
	}

	@Test
	public void noNetworkShowsNetworkError() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		acceptTerms();
		WelcomLiveTV activity = launch();

		AlertDialog dialog = awaitDialog(null);
		assertEquals(app.getString(R.string.network_error), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals(null, shadowOf(app).getNextStartedService());
	}

	@Test
	public void backgroundIsDownloadedThenCached() throws Exception {
		host = MediaHost.start(hostDir);
		PreferenceUtil.saveVersion(app, "1.0");
		final WelcomLiveTV online = launch();
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backgroundWidth(online) == 64;
			}
		});
		assertTrue(new File(ImageLoader.cacheDir + "tvbackgroup.png").exists());

		host.stop();
		host = null;
		assertEquals(64, backgroundWidth(launch()));
	}

	private static int backgroundWidth(WelcomLiveTV activity) {
		Drawable background = activity.findViewById(R.id.welcome_lay).getBackground();
		assertNotNull(background);
		return background instanceof BitmapDrawable ? ((BitmapDrawable) background).getBitmap().getWidth() : -1;
	}
}
