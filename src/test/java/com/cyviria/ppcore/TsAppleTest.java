/*
 * Expects TsApple to take its duration from the config string, "duration=5000" giving 5000.
 * prepare is expected to return null after release, and on a fresh AppleX.
 */
package com.cyviria.ppcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TsAppleTest {
	@Test
	public void preparesSeeksAndReleases() {
		TsApple apple = new TsApple("http://stream.media-host.example/live.ts", "duration=5000");
		assertNotNull(apple.prepare());
		assertEquals(5000, apple.getDuration());
		apple.seek(1200);
		apple.stop();
		apple.release();
		assertNull(apple.prepare());

		assertNull(new AppleX().prepare());
	}
}
