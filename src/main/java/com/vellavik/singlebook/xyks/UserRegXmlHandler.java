package com.vellavik.singlebook.xyks;

import android.util.Log;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UserRegXmlHandler {

	/**
	 * Expects the document element to contain a root element that holds a userregister element.
	 * The result has at most one item, and is empty when either level is absent.
	 */
	public static ArrayList<PackageUserReg> getInfo(Element docEle) {

		ArrayList<PackageUserReg> itemList = new ArrayList<PackageUserReg>();
		itemList.clear();
		Log.i("UserRegXmlHandler", "11111111111");
		if (docEle != null) {
			Log.i("UserRegXmlHandler", "docEle is not null");
			NodeList nl1 = docEle.getElementsByTagName("root");
			if (nl1 != null && nl1.getLength() > 0) {
				NodeList nl2 = ((Element) nl1.item(0))
						.getElementsByTagName("userregister");
				if (nl2 != null && nl2.getLength() > 0) {
					Element ele2 = (Element) nl2.item(0);
					NodeList items1 = ele2.getElementsByTagName("resultCode");
					NodeList items2 = ele2.getElementsByTagName("userid");
					// Each of resultCode and userid must exist under userregister; if one is
					// missing, item(0) is null and this throws.
					String resultcode = items1.item(0).getTextContent();
					String userId = items2.item(0).getTextContent();
					PackageUserReg psItem = new PackageUserReg();
					psItem.setResultCode(resultcode);
					psItem.setUserid(userId);
					itemList.add(psItem);

				}

			}

		}
		Log.i("UserRegXmlHandler", "222");
		return itemList;
	}
}
