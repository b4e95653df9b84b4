package com.vellavik.singlebook.xyks;

public class PackageUserVisit {

	private String resultCode = "";

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
}
