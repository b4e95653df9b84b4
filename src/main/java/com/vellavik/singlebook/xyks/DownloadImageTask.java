/*
 * Downloads two icons for every AppItem on a background thread, keyed by list index, then on the
 * UI thread builds a ListView backed by ListAdapter and puts it into MoreActivity.flipper. Each
 * icon URL is the base url joined with the item's icon or condition-icon name. Tapping an item
 * asks for confirmation, posts a notification and starts a DownloadRunnable for that item's url
 * and name on a new thread.
 */
package com.vellavik.singlebook.xyks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Hashtable;

public class DownloadImageTask extends AsyncTask 
{
	private ListView list;
	private ArrayList<AppItem> menuList;
	private Activity mContext;
	/**
	 * Maps list position to downloaded bitmap; a failed download leaves that position absent
	 * rather than storing null, since Hashtable rejects null values.
	 */
	private Hashtable<Integer, Bitmap> imageList = new Hashtable<Integer, Bitmap>();
	private Hashtable<Integer, Bitmap> imageListCondition = new Hashtable<Integer, Bitmap>();
	private LayoutInflater mInflater;
	private int resId;
	private int positions;
	private String url;
	private NotificationManager myNotiManager; 
	
	/**
	 * Returns the same table that doInBackground fills, not a copy.
	 */
	public Hashtable<Integer, Bitmap> getImageList() {
		return imageList;
	}
	
	public DownloadImageTask(Activity c, ArrayList<AppItem> menuList, int resId, String url)
	{
		mContext = c;
		list = new ListView(mContext);
		list.setCacheColorHint(Color.TRANSPARENT);
		this.menuList = menuList;
		this.resId = resId;
		this.url = url;
	
		myNotiManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	@Override
	protected Object doInBackground(Object... params)
	{
		Log.i("[ImageTask]", "----mHandler doInBackground start--: ");
		if(this.menuList != null && this.menuList.size() > 0)
		{
			// Two passes over the items: all normal icons first, then all condition icons, each
			// fetched through ImageUtil with the same base url.
			for(int i = 0; i < this.menuList.size(); i++) 
			{
				Bitmap bm = ImageUtil.getRemoteImage(this.url + this.menuList.get(i).getIcon(), true);
				if(bm != null) 
				{
					this.imageList.put(i, bm);
				}
			}
			
			for(int i = 0; i < this.menuList.size(); i++) 
			{
				Bitmap bmCondition = ImageUtil.getRemoteImage(this.url + this.menuList.get(i).getConditionicon(), true);
				if(bmCondition != null) 
				{
					this.imageListCondition.put(i, bmCondition);
				}
			}
		}
		return null;
	}
	@Override
	protected void onPostExecute(Object result) 
	{
		// The list is shown only when at least one normal icon arrived; if every normal download
		// failed, nothing is added to the flipper.
		if(this.imageList != null && this.imageList.size() > 0 && this.imageListCondition != null 
				&& this.menuList != null && this.menuList.size() > 0)
		{
			ListAdapter imageAdapter = new ListAdapter(mContext, this.menuList, this.imageList, this.imageListCondition, resId);
			list.setAdapter(imageAdapter);
			AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView parent, View view, int position, long id)
				{
					// The tapped position is kept in a field so the confirm button's listener can
					// read it when pressed.
					positions = position;
					new AlertDialog.Builder(mContext)
		  			.setTitle("是否确认下载")
		  			.setPositiveButton("确定", new DialogInterface.OnClickListener() 
		  			{
		  				@Override
		  				public void onClick(DialogInterface dialog, int which) 
		  				{
		  					setNotiType(R.drawable.updata, "正在下载");
		  					//下载
							Toast.makeText(mContext, "开始下载", Toast.LENGTH_SHORT).show();
							Thread d = new Thread(new DownloadRunnable(menuList.get(positions).getUrl(), menuList.get(positions).getName(), mContext));
							d.start();
		  				}
		  			})
		  			.setNegativeButton("取消", new DialogInterface.OnClickListener() 
		  			{
		  				@Override
		  				public void onClick(DialogInterface dialog, int which) 
		  				{
		  					
		  				}
		  			})
		  			.show();
				}
			};
			list.setOnItemClickListener(listListener);
			// With an existing child, the new list is added, shown and the view at index 0
			// removed, so a flipper holding one old list ends up showing only the new one; an
			// empty flipper simply receives the list.
			if(MoreActivity.flipper.getChildCount() != 0)
			{
				MoreActivity.flipper.addView(list);
				MoreActivity.flipper.showNext();
				MoreActivity.flipper.removeViewAt(0);
			}
			else
			{
				MoreActivity.flipper.addView(list);
			}
		}
		Log.i("[ImageTask]", "------------end");
		
	}
	//通知栏
	private void setNotiType(int iconId, String text){
		//动作事件
		Intent notifyIntent = new Intent();
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//PendingIntent，取一个Activity封装进入
		PendingIntent appIntent = PendingIntent.getActivity(mContext, 0, notifyIntent, 0);
		//定义Notification对象
		Notification myNoti = new Notification(); 
		myNoti.icon = iconId; 
		myNoti.tickerText = text;
		myNoti.defaults = Notification.DEFAULT_SOUND;
		myNoti.setLatestEventInfo(mContext, "更新中", text, appIntent);
		//通过NotificationManager发出Notification
		myNotiManager.notify(0, myNoti);
	}
}
