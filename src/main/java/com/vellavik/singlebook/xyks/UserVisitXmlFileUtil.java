package com.vellavik.singlebook.xyks;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UserVisitXmlFileUtil {
	private String userId;
	private String productId;
	private String versionCode;
	private String channel;
	/**
	 * The path is fixed when the class loads, from the external storage root.
	 */
	private static final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xml";
	private static final String DATABASE_FILENAME = "uservisit.xml";

	public UserVisitXmlFileUtil(String userId) {
		this.userId = userId;
		productId = "1";
		versionCode = "1.0";
		channel = "123123";

	}

	public static void saveXml(String xmlStr) {

		Log.d("uservisitxmlfile", "savexml");

		String databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;
		// 创建目录
		File dir = new File(DATABASE_PATH);
		// mkdir creates only the final directory, so this relies on the storage root already
		// existing.
		if (!dir.exists())
			dir.mkdir();

		try {

			// Overwrites the whole file on each save, not appending.
			FileOutputStream fos = new FileOutputStream(databaseFilename);
			byte[] buffer = xmlStr.getBytes();
			fos.write(buffer);
			fos.flush();
			fos.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null when the file can't be opened; callers check isXmlExis first.
	 */
	public static FileInputStream readXml() {

		String databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(databaseFilename);
		} catch (Exception e) {

		}

		return fis;
	}

	public static boolean deleteXml() {
		Log.d("userVisit成功", "deleteXml");
		String databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;
		File file = new File(databaseFilename);
		boolean isDelete = file.delete();
		Log.d("userVisit成功", String.valueOf(isDelete));
		return isDelete;

	}

	public static boolean isXmlExis() {
		String databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;
		File file = new File(databaseFilename);
		return file.exists();

	}

}
