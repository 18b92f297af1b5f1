/*
 * Tests JavaMultiPlay through its listeners and its result JSON, which Gson turns into Results.
 * Also checks on its own when Results has no selected entry.
 */
package com.cyviria.multiplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JavaMultiPlayTest {
	private static Results results(String json) {
		return new Gson().fromJson(json, Results.class);
	}

	@Test
	public void selectsPlaysAndReportsTheFirstUrl() {
		JavaMultiPlay.loadLib();
		JavaMultiPlay multiPlay = JavaMultiPlay.getInstance();
		multiPlay.init(multiPlay);
		multiPlay.SetParams(3, 500, 1024, 0, 2, 3000, 50, 0);
		multiPlay.SetConfig("mode=live");
		// The result's selected index is expected to be 8, the last argument of the second AddUrl,
		// and 7, the first one's, after reselection.
		assertTrue(multiPlay.AddUrl("http://a.example/1.ts", 0, 7));
		assertTrue(multiPlay.AddUrl("http://b.example/2.ts", 1, 8));
		// An empty URL is expected to be refused.
		assertFalse(multiPlay.AddUrl("", 0, 9));
		multiPlay.Start();

		Results result = results(multiPlay.GetResult());
		assertEquals(8, result.getSelResult().getIndex());
		assertEquals(2, result.getUrlNum());
		// The first two SetParams values, 3 and 500, are expected back as roundTime and
		// waitBufTime.
		assertEquals(3, result.getRoundTime());
		assertEquals(500, result.getWaitBufTime());

		final List<String> played = new ArrayList<String>();
		multiPlay.setOnMutiPlayChangeListener(new OnMultiPlayChangeListener() {
			@Override
			public void play(String str) {
				played.add(str);
			}
		});
		multiPlay.RegisterCallback();
		multiPlay.Play();
		// The play listener is expected to receive the second URL, the entry selected above.
		assertEquals("http://b.example/2.ts", played.get(0));

		final List<String> reported = new ArrayList<String>();
		multiPlay.setOnMultiPlayResultChangeListener(new OnMultiPlayResultChangeListener() {
			@Override
			public void onResult(String ret, boolean response) {
				reported.add(ret + " " + response);
			}
		});
		multiPlay.RegisterOnResult();
		multiPlay.Start();
		// With the result callback registered, a second Start is expected to report the same JSON
		// that GetResult returns, together with true.
		assertEquals(multiPlay.GetResult() + " true", reported.get(0));

		assertTrue(multiPlay.SetReSelection());
		assertTrue(multiPlay.IsReSelectionFinish());
		assertEquals(7, results(multiPlay.GetResult()).getSelResult().getIndex());

		multiPlay.StopPre();
		assertTrue(multiPlay.IsPreStop());
		multiPlay.delete();
	}

	@Test
	public void noSelectedResultIsNull() {
		Results results = new Results();
		results.setList(new ArrayList<Result>());
		// An empty list and a list holding one default Result both have no selected entry.
		assertNull(results.getSelResult());
		results.addResult(new Result());
		assertNull(results.getSelResult());
	}
}
