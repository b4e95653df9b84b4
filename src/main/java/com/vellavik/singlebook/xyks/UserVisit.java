package com.vellavik.singlebook.xyks;

import android.text.format.Time;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UserVisit {
	private String productId;
	private String userId;
	private String versionCode;
	private String channel;
	private ArrayList<PackageUserVisit> itemList;
	private String nowTime;
	private Time t;
	/**
	 * The timestamp is taken once, at construction, so sign-in and sign-out on the same instance
	 * record the same time.
	 */
	public UserVisit(String userId) {
		this.userId = userId;
		productId = "1";
		versionCode = "1.0";
		channel = "123123";
		t=new Time("GMT+8");
		t.setToNow();
		// Time.month counts from zero, so March 5, 2012 at 14:07 becomes "2012:2:5:14:7", with no
		// zero padding.
		nowTime=String.valueOf(t.year) + ":" + String.valueOf(t.month) + ":" + String.valueOf(t.monthDay) + ":"
				+ String.valueOf(t.hour) + ":" + String.valueOf(t.minute);
		
		Log.d("UserVisitnowTime",nowTime);
		
		
	}
	/**
	 * Appends a visit to the last ActionDateList when the file exists; otherwise creates a new
	 * file with the user, product, version and channel header.
	 */
	public void userSignIn(){
		boolean isXmlExis=UserVisitXmlFileUtil.isXmlExis();
		if (isXmlExis) {
			Log.d("userSigeIn","isXmlExis");
			FileInputStream fis=UserVisitXmlFileUtil.readXml();
			SimpleXML simpleXml=SimpleXML.loadXml(fis);
			Log.d("userSigeIn  simpleXml", simpleXml.toString());
			SimpleXML actionVisitXML=simpleXml.getChildren("ActionDateList").lastElement();
			actionVisitXML= actionVisitXML.createChild("visit");
			actionVisitXML.setAttr("id", "3");
			actionVisitXML.setAttr("ActionIndex", "1");
			actionVisitXML.setAttr("LoginTime", nowTime);
			actionVisitXML.setAttr("QuitTime", "");
			String xmlsaveStr=SimpleXML.saveXml(simpleXml);
			UserVisitXmlFileUtil.saveXml(xmlsaveStr);
		
		}
		else{
			Log.d("userSigeIn","isnotXmlExis");
			SimpleXML simpleXml = new SimpleXML("uservisit");
		SimpleXML UserIDSimpleXML = simpleXml.createChild("UserID");
		UserIDSimpleXML.setText(userId);
		SimpleXML productIDSimpleXML = simpleXml.createChild("productID");
		productIDSimpleXML.setText(productId);
		SimpleXML versionCodeSimpleXML = simpleXml.createChild("versionCode");
		versionCodeSimpleXML.setText(versionCode);
		SimpleXML channelSimpleXML = simpleXml.createChild("channel");
		channelSimpleXML.setText(channel);
		SimpleXML actionVisitXML=simpleXml.createChild("ActionDateList").createChild("visit");
		actionVisitXML.setAttr("id", "3");
		actionVisitXML.setAttr("ActionIndex", "1");
		actionVisitXML.setAttr("LoginTime", nowTime);
		actionVisitXML.setAttr("QuitTime", "");
	
		String xmlStr=SimpleXML.saveXml(simpleXml);
		UserVisitXmlFileUtil.saveXml(xmlStr);
		
	}
	}
	/**
	 * Sets QuitTime on the last visit of the last ActionDateList. If no file exists, nothing
	 * happens.
	 */
	public void userSignOut() {
		boolean isXmlExis=UserVisitXmlFileUtil.isXmlExis();
		if (isXmlExis) {
			FileInputStream fis=UserVisitXmlFileUtil.readXml();
			SimpleXML simpleXml=SimpleXML.loadXml(fis);
			SimpleXML actionVisitXML=simpleXml.getChildren("ActionDateList").lastElement();
			actionVisitXML=actionVisitXML.getChildren("visit").lastElement();
			actionVisitXML.setAttr("QuitTime", nowTime);
			String xmlsaveStr=SimpleXML.saveXml(simpleXml);
			UserVisitXmlFileUtil.saveXml(xmlsaveStr);
		
		}
	}
	/**
	 * Uploads the stored visit file and deletes it only when the server answers "0", so failed
	 * uploads are retried with the same records. Returns "无记录" when there is no file, and an empty
	 * string when an exception occurs before a result code is read.
	 */
	public String userVisitXmlRequest(String urlStr){
		String xmlStr = "";
		String resultCode="";
		
		
		boolean isXmlExis=UserVisitXmlFileUtil.isXmlExis();
		if (isXmlExis) {
			

			
				try {
					URL url = new URL(urlStr);
					URLConnection conn = url.openConnection();
					HttpURLConnection httpConn = (HttpURLConnection) conn;
					httpConn.setDoOutput(true);
					conn.setReadTimeout(20000);
					conn.setConnectTimeout(10000);

					Log.i("[HttpUtil]", "----HttpUtil 3333333--: ");



					OutputStream op = httpConn.getOutputStream();
					
					
					FileInputStream fis=UserVisitXmlFileUtil.readXml();
			
					InputStreamReader isr = new InputStreamReader(fis);
					
					BufferedReader br = new BufferedReader(isr);
					String line = "";
					
					while ((line = br.readLine()) != null) {
						// Lines are joined with their line breaks removed before the body is sent.
						xmlStr += line;

					}
					br.close();
					op.write(xmlStr.getBytes());
					op.close();
					InputStream in = httpConn.getInputStream();
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					try {
						dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException e) {
						// parser does not support this feature
					}

					DocumentBuilder db = dbf.newDocumentBuilder();
					Document doc = db.parse(in);
					in.close();
					httpConn.disconnect();

					Element docEle = doc.getDocumentElement();
					
					itemList = UserVisitXmlHandler.getInfo(docEle);
					// An empty list from the handler throws here and ends up in the generic catch.
					resultCode=itemList.get(0).getResultCode();
					if (resultCode.equals("0")) {
						Log.d("userVisit成功", "userVisit成功");
					
						UserVisitXmlFileUtil.deleteXml();
						
					} else {
						Log.d("errCode", resultCode);
						
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();

				} catch (Exception e) {
					Log.d("UserVisit MalformedURLException", e.toString());
				}
				
				
			

		}
		else {

			resultCode="无记录";
		}
		return resultCode;
	}
}
