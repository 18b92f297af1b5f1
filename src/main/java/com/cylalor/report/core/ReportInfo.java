/*
 * Holds one report's target URL and JSON body and carries them between components as a Parcelable.
 * writeToParcel and CREATOR must write and read the two strings in the same order.
 */
package com.cylalor.report.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One report: the URL to post to and the JSON text to post.
 */
public class ReportInfo implements Parcelable {
	private final String url;
	private final String json;

	public ReportInfo(String url, String json) {
		this.url = url;
		this.json = json;
	}

	public String getUrl() {
		return url;
	}

	public String getJson() {
		return json;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(json);
	}

	public static final Parcelable.Creator<ReportInfo> CREATOR = new Parcelable.Creator<ReportInfo>() {
		@Override
		public ReportInfo createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the first readString is the url, matching
			// the order writeToParcel wrote.
			return new ReportInfo(source.readString(), source.readString());
		}

		@Override
		public ReportInfo[] newArray(int size) {
			return new ReportInfo[size];
		}
	};
}
