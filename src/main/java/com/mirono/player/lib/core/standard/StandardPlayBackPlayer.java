package com.mirono.player.lib.core.standard;

import com.cylalor.a.a.a.a_2;
import com.cylalor.a.a.a.c;
import com.cylalor.a.a.a.j;

public class StandardPlayBackPlayer extends StandardPlayer {

	@Override
	protected boolean isLive() {
		// Playback reports not live, same as the EPG player; only the live player returns true.
		return false;
	}

	@Override
	protected String getPlayUrl(a_2 item) {
		String url = item.f();
		// Non-http sources are played through the local proxy
		if (!url.startsWith("http:")) {
			url = "http://127.0.0.1:" + j.a().g() + "/play?url='" + url
					+ "'&authport="
					+ c.a().h();
		}
		return url;
	}

}
