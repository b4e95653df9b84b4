package com.vellavik.singlebook.xyks;

public class PackageUserReg {

	private String resultCode = "";

	private String userid = "";

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
