package com.vellavik.singlebook.xyks;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UserVisitXmlHandler {

	/**
	 * Needs root and then uservisit to be present, but resultCode is searched for across the whole
	 * document, not only under uservisit.
	 */
	public static ArrayList<PackageUserVisit> getInfo(Element docEle) {

		ArrayList<PackageUserVisit> itemList = new ArrayList<PackageUserVisit>();
		itemList.clear();

		if (docEle != null) {

			NodeList nl1 = docEle.getElementsByTagName("root");
			if (nl1 != null && nl1.getLength() > 0) {
				NodeList nl2 = ((Element) nl1.item(0))
						.getElementsByTagName("uservisit");
				if (nl2 != null && nl2.getLength() > 0) {
					Element ele2 = (Element) nl2.item(0);
					NodeList items1 = docEle
							.getElementsByTagName("resultCode");
					String resultcode = items1.item(0).getTextContent();
					
					PackageUserVisit psItem = new PackageUserVisit();
					psItem.setResultCode(resultcode);
					
					itemList.add(psItem);

				}

			}

		}
		return itemList;
	}
}
