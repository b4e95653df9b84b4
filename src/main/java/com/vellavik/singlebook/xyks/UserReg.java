package com.vellavik.singlebook.xyks;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UserReg {

	private Context context;
	SharedPreferences sp;
	private String productID;
	private String deviceID;
	private String loginMsisdn;
	private String loginSimNo;
	private String loginIMSI;
	private String smsCenter;
	private String userAgent;
	private String osName;
	private String osVersion;
	private String screenRes;
	private String versionCode;
	private String channel;
	private String packageName;
	private ArrayList<PackageUserReg> itemList;

	public UserReg(Context c, String packageName) {
		this.context = c;
		this.packageName = packageName;
	}

	public String getUserId() {
		sp = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
		return sp.getString("LOGIN_USER", null);

	}

	/**
	 * Collects device and app details as form fields for regUser. The context must be an Activity,
	 * because the window manager is read through a cast and anything else throws
	 * ClassCastException.
	 */
	public List getRegInfo() {

		TelephonyManager tm = (TelephonyManager) context.getSystemService(
				Context.TELEPHONY_SERVICE);
		deviceID = StringUtil.getNotNullStr(tm.getDeviceId());// 取出IMEI
		loginMsisdn = StringUtil.getNotNullStr(tm.getLine1Number());
		loginSimNo = StringUtil.getNotNullStr(tm.getSimSerialNumber());
		loginIMSI = StringUtil.getNotNullStr(tm.getSubscriberId());

		userAgent = Build.MODEL;// 手机型号
		osName = "adnroid";
		osVersion = android.os.Build.VERSION.RELEASE;
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// The width and height are joined with no separator, so 480 by 800 becomes "480800".
		screenRes = String.valueOf(display.getWidth())
				+ String.valueOf(display.getHeight());
		PackageManager pm = context.getPackageManager();
		try {

			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			// 版本名
			versionCode = pi.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			// If the package name is unknown, the version is sent as an empty string and
			// registration still goes ahead.
			versionCode = "";
			e.printStackTrace();
		}
		smsCenter = "";
		productID = "";
		channel = "";

		// Five is only the starting capacity; twelve pairs are added, in this fixed order.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);

		nameValuePairs.add(new BasicNameValuePair("imei", deviceID));
		nameValuePairs.add(new BasicNameValuePair("msisdn", loginMsisdn));
		nameValuePairs.add(new BasicNameValuePair("Simno", loginSimNo));
		nameValuePairs.add(new BasicNameValuePair("imsi", loginIMSI));
		nameValuePairs.add(new BasicNameValuePair("userAgent", userAgent));
		nameValuePairs.add(new BasicNameValuePair("OSName", osName));
		nameValuePairs.add(new BasicNameValuePair("OSVersion", osVersion));
		nameValuePairs.add(new BasicNameValuePair("screenRes", screenRes));
		nameValuePairs.add(new BasicNameValuePair("versionCode", versionCode));
		nameValuePairs.add(new BasicNameValuePair("smsCenter", smsCenter));
		nameValuePairs.add(new BasicNameValuePair("productID", productID));
		nameValuePairs.add(new BasicNameValuePair("channel", channel));

		return nameValuePairs;
	}

	/**
	 * Returns true only on HTTP 200 with resultCode "0". Every other outcome, including parse and
	 * network errors, is logged and returns false.
	 */
	public boolean regUser(List nameValuePairs, String postUrl) {
		boolean isReg = false;
		InputStream is = null;
		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost(postUrl);
		try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				is = response.getEntity().getContent();
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				try {
					// Rejects DOCTYPE declarations in the response where the parser supports it.
					// If the feature is unsupported, parsing continues without it.
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					// parser does not support this feature
				}

				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(is);
				Element docEle = doc.getDocumentElement();
				Log.d("userreg doele", String.valueOf(docEle));
				itemList = UserRegXmlHandler.getInfo(docEle);
				// getInfo returns an empty list when root or userregister is missing, so get(0)
				// throws here; the generic catch below turns that into false.
				String resultCode = itemList.get(0).getResultCode();
				if (resultCode.equals("0")) {
					Log.d("userReg", "注册成功");

					Log.d("userId", String.valueOf(itemList.get(0).getUserid()));
					sp = context.getSharedPreferences("MY_PREF",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					// The stored id is what getUserId later reads back under the same preference
					// file and key.
					editor.putString("LOGIN_USER",
							String.valueOf(itemList.get(0).getUserid()));// user id
					editor.commit();

					isReg = true;
				} else {
					Log.d("errCode", resultCode);
					isReg = false;
				}

			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} catch (Exception e) {
			Log.d("userreg", e.toString());
		}

		finally {
			try {
				if (is != null) {
					is.close();
				}
				httpclient.getConnectionManager().shutdown();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return isReg;
	}
}
