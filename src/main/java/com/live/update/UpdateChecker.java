package com.live.update;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.live.Gson.Software;
import com.live.data.LiveDataManager;

import java.nio.charset.StandardCharsets;

public class UpdateChecker {
	private Software updateInfo;
	private String[] updateFiles;

	/**
	 * 0: a release other than version is offered; -1: the request failed or the reply is no such
	 * JSON; -2: nothing is offered; -3: the offered release is this version.
	 */
	public int checkUpdate(String url, String version) {
		byte[] data = LiveDataManager.download(url + version, null);
		if (data == null) {
			return -1;
		}
		Software[] list;
		try {
			list = new Gson().fromJson(new String(data, StandardCharsets.UTF_8), Software[].class);
		} catch (JsonParseException e) {
			return -1;
		}
		if (list == null || list.length == 0) {
			return -2;
		}
		if (version.equals(list[0].getVersion())) {
			return -3;
		}
		updateInfo = list[0];
		updateFiles = new String[list.length];
		for (int i = 0; i < list.length; i++) {
			updateFiles[i] = list[i].getUrl();
		}
		return 0;
	}

	public Software getUpdateInfo() {
		return updateInfo;
	}

	public String[] getUpdateFiles() {
		return updateFiles;
	}
}
