package com.vellavik.singlebook.xyks;

public class StringUtil {

	public static String getNotNullStr(String str) {
		return str == null ? "" : str;
	}
}
