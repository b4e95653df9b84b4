package com.vellavik.singlebook.xyks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads url to external storage as the file name.apk, then hands it to the package installer.
 */
public class DownloadRunnable implements Runnable {
	private String url;
	private String name;
	private Context context;

	public DownloadRunnable(String url, String name, Context context) {
		this.url = url;
		this.name = name;
		this.context = context;
	}

	public void run() {
		File file = new File(Environment.getExternalStorageDirectory(), name + ".apk");
		try {
			URLConnection conn = new URL(url).openConnection();
			conn.setReadTimeout(20000);
			conn.setConnectTimeout(10000);
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte buffer[] = new byte[8192];
			int count;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Log.d("DownloadRunnable", e.toString());
		}
	}
}
