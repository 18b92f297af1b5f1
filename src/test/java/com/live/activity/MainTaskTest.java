/*
 * Runs MainTask's update check against a local MediaHost serving a copied data directory, and
 * checks the last broadcast for each server state. Also checks LiveListParser on a written list
 * file.
 */
package com.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Pair;

import com.live.livetv.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import stubs.server.MediaHost;

@RunWith(RobolectricTestRunner.class)
public class MainTaskTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();

	private Intent checkUpdate() {
		Intent intent = new Intent(app, MainTask.class).putExtra("intent_msg", "update_apk").putExtra("is_user_check", true);
		// onHandleIntent is called directly, so the check runs synchronously on the test thread.
		Robolectric.buildIntentService(MainTask.class, intent).create().get().onHandleIntent(intent);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Only the last broadcast counts; earlier ones stay in the shadow's list.
		return sent.get(sent.size() - 1);
	}

	private void assertFailure(int message) {
		Intent sent = checkUpdate();
		assertEquals("com.hd.livetv.CHECK_UPDATE_FAIL_ACTION", sent.getAction());
		assertEquals(app.getString(message), sent.getStringExtra("update_info"));
	}

	@Test
	public void updateCheckAnswersEachCase() throws Exception {
		File dir = WelcomLiveTVTest.copyHostData(tmp);
		File release = new File(dir, "update-HDlive.json");
		MediaHost host = MediaHost.start(dir);
		try {
			// The copied release file offers 1.1, which is expected to set MainTask's version, URL
			// and one-entry file list.
			assertEquals("com.hd.livetv.APK_HAS_UPDATE_ACTION", checkUpdate().getAction());
			assertEquals("1.1", MainTask.updateVersion);
			assertEquals("http://download.media-host.example:8081/HDlive-1.1.apk", MainTask.updateUrl);
			assertEquals(Arrays.asList(MainTask.updateUrl), Arrays.asList(MainTask.updateFiles));

			// A release list whose first version is 1.0 is expected to give
			// update_no_message_title.
			Files.write(release.toPath(), "[{\"Ver\":\"1.0\",\"Url\":\"http://x/a.apk\"}]".getBytes(StandardCharsets.UTF_8));
			assertFailure(R.string.update_no_message_title);

			Files.write(release.toPath(), "<html>busy</html>".getBytes(StandardCharsets.UTF_8));
			// A non-JSON reply is expected to give the failure message; with the file deleted, the
			// empty message is expected.
			assertFailure(R.string.update_failed_message_title);

			assertTrue(release.delete());
			assertFailure(R.string.update_empty_message_title);
		} finally {
			host.stop();
		}
		// With the host stopped the request cannot connect, and the failure message is expected.
		assertFailure(R.string.update_failed_message_title);
	}

	@Test
	public void liveListSkipsBlankAndMalformedLines() throws Exception {
		File list = new File("/data/data/" + app.getPackageName() + "/tvlist.so");
		list.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(list);
		out.write("CCTV-1,http://a/1.ts\n\nno comma here\n,http://a/nameless.ts\nCCTV-2, http://a/2.ts \n".getBytes(StandardCharsets.UTF_8));
		out.close();

		LiveListParser parser = LiveListParser.getInstance(app);
		assertTrue(parser.parse(app));
		assertEquals(Arrays.asList(Pair.create("CCTV-1", "http://a/1.ts"), Pair.create("CCTV-2", "http://a/2.ts")), parser.getChannels());

		// Truncating the file to zero bytes leaves parse no lines, so it returns false.
		new FileOutputStream(list).close();
		assertFalse(parser.parse(app));
	}
}
