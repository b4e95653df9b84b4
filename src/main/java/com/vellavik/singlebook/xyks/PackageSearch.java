/*
 * Serializable holder for a version string and a URL string; both start empty, so the getters
 * return "" rather than null until set.
 */
package com.vellavik.singlebook.xyks;

import java.io.Serializable;

public class PackageSearch implements Serializable{
	
	private String versionSearch ="";
	
	private String urlSearch="";

	public String getVersionSearch() {
		return versionSearch;
	}

	public void setVersionSearch(String versionSearch) {
		this.versionSearch = versionSearch;
	}

	public String getUrlSearch() {
		return urlSearch;
	}

	public void setUrlSearch(String urlSearch) {
		this.urlSearch = urlSearch;
	}
}
