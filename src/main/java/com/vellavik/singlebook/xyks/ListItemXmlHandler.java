/*
 * Turns an XML list fetched through HttpUtil into Java lists. Both methods look for the first
 * element named root below the document element, then read every item element below it in document
 * order. getInfo keeps only each item's name attribute, while getAppItemList builds an AppItem
 * from each item's attributes. Neither returns null: a failed fetch or a missing root gives an
 * empty list.
 */
package com.vellavik.singlebook.xyks;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ListItemXmlHandler 
{	
	
	public static ArrayList<String> getInfo( String urlstr, Context ct )
	{
		ArrayList<String> infoList = new ArrayList<String>();
		Element docEle = HttpUtil.getElement(urlstr);
		infoList.clear();
		if( docEle != null )
		{
			// getElementsByTagName searches descendants only, so a document element that is itself
			// named root is not matched; root must be nested inside it.
			NodeList nl = docEle.getElementsByTagName("root");
			if (nl != null)
			{
				if( nl.getLength() > 0 )
				{									
					// Matches item elements at any depth under root, not just its direct children.
					NodeList items = ((Element) nl.item(0)).getElementsByTagName("item");	
					for (int i = 0; i < items.getLength(); i++) {																	
						Element item = (Element) items.item(i);	
						// Under DOM, a missing attribute reads as an empty string.
						String name = item.getAttribute("name");						
						infoList.add( name );
					}
					return infoList;		
				}
			}
		}
		return infoList;
	}
	
	public static ArrayList<AppItem> getAppItemList(String urlstr, boolean cacheable) 
	{	
		
		ArrayList<AppItem> itemList = new ArrayList<AppItem>();		
		Element docEle = HttpUtil.getElement(urlstr);
		if( docEle != null )
		{
			NodeList nl = docEle.getElementsByTagName("root");  			
			if (nl != null)
			{
				if( nl.getLength() > 0 )
				{									
					NodeList items = ((Element) nl.item(0)).getElementsByTagName("item");			
					Log.i("[ListItemXmlHandler]", "for,,,");	
					for (int i = 0; i < items.getLength(); i++) {
						Log.i("[ListItemXmlHandler]", "commentTime: ,,,");	
						// A new item for each element; missing attributes become empty strings, so
						// the log calls below do not get null.
						AppItem appItem  = new AppItem();	
						Element item = (Element) items.item(i);	

						String name = item.getAttribute("name");	
						String desc = item.getAttribute("desc");	
						String icon = item.getAttribute("icon");	
						String type = item.getAttribute("type");
						String id = item.getAttribute("id");
						String downloadurl = item.getAttribute("url");
						String conditionicon = item.getAttribute("conditionicon");
						
						appItem.setType(type);
						appItem.setName(name);
						appItem.setIcon(icon);
						appItem.setConditionicon(conditionicon);
						appItem.setUrl(downloadurl);
						appItem.setDesc(desc);
						Log.d("listxml", name);
						Log.d("listxml", desc);
						Log.d("listxml", icon);	
						Log.d("listxml", type);										
						Log.d("listxml", id);	
						itemList.add(appItem);
					}				
				}
			}
		}
		Log.i("[ListItemXmlHandler]", "itemList.size: " + itemList.size());
		return itemList;		
	}
	
	public static ArrayList<AppItem> getAppItemList( String urlstr )
	{
		return getAppItemList( urlstr, false );
	}
}
