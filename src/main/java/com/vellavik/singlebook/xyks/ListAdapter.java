/*
 * Shows a list of AppItem rows, each inflated from the layout id given to the constructor. Row
 * views are recycled: the first inflation finds the child views once and stores them in a holder
 * in the view's tag, and later calls reuse it. Name, type and description come from the item at
 * the row's position. Two bitmap tables, also keyed by position, supply the cover and condition
 * icons. A missing entry gives a bundled default icon or a white background.
 */
package com.vellavik.singlebook.xyks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;

public class ListAdapter extends BaseAdapter 
{
	private LayoutInflater mInflater;
	private ArrayList<AppItem> menuList;
	private Context mContext;
	private int resId;
	/**
	 * Keyed by row position, not by item, so entries must match the list order; either table may
	 * be null.
	 */
	private Hashtable<Integer, Bitmap> imageList;
	private Hashtable<Integer, Bitmap> imageListCondition;
		
	public ListAdapter( Context context, ArrayList<AppItem> menuList, Hashtable<Integer, Bitmap> imageList, Hashtable<Integer, Bitmap>  imageListCondition, int resId )  
	{
		Log.i("[market]", "ListAdapter start...........");
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.imageList = imageList;
		this.resId = resId;
		this.menuList = menuList;
		this.imageListCondition = imageListCondition;
	}

	@Override
	public int getCount() {
		return menuList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		Log.d("getView", "start");
		ViewHolder holder;
		
		// Only a fresh view is inflated and searched; a recycled one already carries its holder.
		if (convertView == null)
		{
			convertView = mInflater.inflate(resId, null);
			holder = new ViewHolder();
				
			holder.iconView = (ImageView) convertView.findViewById(R.id.covericon);
			holder.nameView = (TextView)convertView.findViewById(R.id.textname);
			holder.typeView = (TextView)convertView.findViewById(R.id.textttype);
			holder.descView = (TextView)convertView.findViewById(R.id.textdesc);
			holder.conditioniconView = (ImageView)convertView.findViewById(R.id.conditionicon);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}

		String name = menuList.get(position).getName();
		String url = menuList.get(position).getUrl();
		String type = menuList.get(position).getType();
		String desc = menuList.get(position).getDesc();
		
		// Each child is optional in the layout, hence the null checks; an empty name clears stale
		// text left in a recycled row.
		if( holder.nameView != null )
		{
			if (name != null && name.length() > 0)
			{
				holder.nameView.setText(name);
				Typeface fontFace = Typeface.MONOSPACE;
				fontFace = Typeface.create(fontFace, Typeface.ITALIC);
				holder.nameView.setTypeface(fontFace);
				holder.nameView.setTextColor(Color.BLACK);
			}		
			else
				holder.nameView.setText("");
		}
		
		if( holder.typeView != null )
		{
			if (type != null && type.length() > 0)
			{
				Log.d("holdertypeView settype", type);	
			}
		}
		holder.typeView.setText(type);
		
		if( holder.descView != null )
		{
			if (desc != null && desc.length() > 0)
			{
				holder.descView.setText(desc);
			}
			else
				holder.descView.setText("");
		}
		
		if( holder.iconView != null )
		{
			// No table, an empty table or no entry for this position each show the ic_app drawable
			// instead.
			if( imageList != null )
				if( imageList.size() > 0 )
					if( imageList.containsKey(position) )
						holder.iconView.setImageBitmap(imageList.get(position));
					else
						holder.iconView.setImageResource(R.drawable.ic_app);
				else
					holder.iconView.setImageResource(R.drawable.ic_app);
			else
				holder.iconView.setImageResource(R.drawable.ic_app);
		}
		
		if( holder.conditioniconView != null )
		{
			// Without a condition bitmap the whole row gets a white background; with one, the
			// background is left as it was.
			if( imageListCondition != null )
				if( imageListCondition.size() > 0 )
					if( imageListCondition.containsKey( position ))
						holder.conditioniconView.setImageBitmap(imageListCondition.get(position));
					else
					{
						holder.conditioniconView.setImageBitmap(null);
						convertView.setBackgroundColor(Color.WHITE);
					}
				else
					convertView.setBackgroundColor(Color.WHITE);
			else
				convertView.setBackgroundColor(Color.WHITE);
		}
		return convertView;
	}
	private void swap(ArrayList<AppItem> menuList, int x, int y) {  

		AppItem temp = menuList.get(x);
		menuList.set(x, menuList.get(y));
		menuList.set(y, temp);	
	}  
}
