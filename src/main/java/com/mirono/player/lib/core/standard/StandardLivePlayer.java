package com.mirono.player.lib.core.standard;

import com.cylalor.a.a.a.a_2;
import com.cylalor.a.a.a.c;
import com.cylalor.a.a.a.j;

public class StandardLivePlayer extends StandardPlayer {

	@Override
	protected boolean isLive() {
		return true;
	}

	@Override
	protected String getPlayUrl(a_2 item) {

		String url = item.f();
		// Non-http sources are played through the local proxy
		if (!url.startsWith("http:")) {
			// The port comes from j.a().g() and the authport parameter from c.a().h(), and both
			// are read again on every call.
			url = "http://127.0.0.1:" + j.a().g() + "/play?url='" + url
					+ "'&authport="
					+ c.a().h();
		}
		return url;
	}

}
