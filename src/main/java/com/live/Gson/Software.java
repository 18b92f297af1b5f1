package com.live.Gson;

public class Software {
	//Md5
	public String Md5;
	//Version
	public String Ver;
	// Packagename
	public String PackageName;
	//download url
	public String Url;
	// message
	public String Title;
	//update id
	public int Id;

	public String getVersion() {
		return Ver;
	}

	public String getUrl() {
		return Url;
	}
}
