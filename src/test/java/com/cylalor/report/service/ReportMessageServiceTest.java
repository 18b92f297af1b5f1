/*
 * Robolectric tests that start ReportMessageService with intents and check, through a local HTTP
 * server, which requests arrive. Each request is recorded as one "method path content-type body"
 * line in a queue that the tests poll with a timeout.
 */
package com.cylalor.report.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.cylalor.report.core.ReportInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ReportMessageServiceTest {
	private HttpServer server;
	/**
	 * A blocking queue, because the server thread adds to it while the test thread polls.
	 */
	private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the OS pick a free port, which url reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				for (int n; (n = in.read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
				received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
						+ exchange.getRequestHeaders().getFirst("Content-Type") + " " + body.toString("UTF-8"));
				// Status 200 with length -1 sends no response body.
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private void start(Intent intent) {
		// Builds a new service instance for each call and delivers one start command with flags 0
		// and start id 1.
		Robolectric.buildService(ReportMessageService.class, intent).create().startCommand(0, 1);
	}

	private Intent reportIntent(ReportInfo info) {
		return new Intent(RuntimeEnvironment.getApplication(), ReportMessageService.class).putExtra("reportInfo", info);
	}

	@Test
	public void postsEachReportAsJson() throws Exception {
		// The first report carries Chinese text, to check the UTF-8 body; the two asserts also
		// check the order of arrival.
		start(reportIntent(new ReportInfo(url("/report/play"), "{\"type\":\"播放\"}")));
		start(reportIntent(new ReportInfo(url("/report/stop"), "{\"type\":\"stop\"}")));

		assertEquals("POST /report/play application/json; charset=UTF-8 {\"type\":\"播放\"}", received.poll(10, TimeUnit.SECONDS));
		assertEquals("POST /report/stop application/json; charset=UTF-8 {\"type\":\"stop\"}", received.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void missingExtraSendsNothing() throws Exception {
		start(new Intent(RuntimeEnvironment.getApplication(), ReportMessageService.class));
		start(reportIntent(new ReportInfo(url("/after"), "{}")));

		assertEquals("POST /after application/json; charset=UTF-8 {}", received.poll(10, TimeUnit.SECONDS));
		// After the one expected request, a 500 ms poll that returns null shows the intent without
		// a reportInfo extra posted nothing.
		assertEquals(null, received.poll(500, TimeUnit.MILLISECONDS));
	}
}
