/*
 * Fetches an XML document through HttpUtil and turns each item element under the first root
 * element into a PackageSearch carrying its version and url attributes. A null document or no
 * matching root yields an empty list, never null.
 */
package com.vellavik.singlebook.xyks;

import android.util.Log;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DownloadManageUpdataXmlHandler {
	
	public static ArrayList<PackageSearch> getInfo(String urlstr){
		 ArrayList<PackageSearch> itemList = new ArrayList<PackageSearch>(); 
		 
		Element docEle = HttpUtil.getElement(urlstr);
		itemList.clear();
		if(docEle != null)
		{
			NodeList nl = docEle.getElementsByTagName("root");
			if (nl != null && nl.getLength() > 0) 
			{
				NodeList items = ((Element) nl.item(0)).getElementsByTagName("item");
				if (items.getLength() != 0)
				{
					for (int i = 0 ; i < items.getLength(); i++)
					{
						PackageSearch psItem = new PackageSearch();

						Element item = (Element) items.item(i);
							
						
						// Under DOM rules a missing attribute comes back as an empty string, so
						// such an item is still added to the list.
						String version = item.getAttribute("version");
						String versionurl = item.getAttribute("url");
						
						psItem.setVersionSearch(version);
						psItem.setUrlSearch(versionurl);
						
						itemList.add(psItem);	
						Log.d("i", String.valueOf(itemList.size()));
					}
					return itemList;
				}
			}
		}
		return itemList;
		
	}

}
