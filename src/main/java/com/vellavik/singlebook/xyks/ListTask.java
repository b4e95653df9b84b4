/*
 * Loads a list of AppItem entries from a URL in the background. Back on the UI thread, it shows
 * them in a new ListView placed in MoreActivity's shared flipper, replacing the list shown there
 * before. When an icon URL is given, a separate DownloadImageTask is started for the icons. With
 * isListen set, tapping a row asks for confirmation, then posts a notification and downloads the
 * row's URL on a new thread.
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
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class ListTask extends AsyncTask<String, Integer, String>{

	private ListView list;
	private Activity mContext;
	private int resId;
	private boolean isListen;
	private ArrayList<AppItem> menuList = null;
	private NotificationManager myNotiManager;
	private String iconUrl;
	private int positions;
	private String urlStr;
	private LayoutInflater mInflater;
	
	public ListTask( Activity c, int resId, String urlStr, String iconUrl, boolean isListen )
	{
		mContext = c;
        // The view is created here, on the thread building the task, and filled only in
        // onPostExecute.
        list = new ListView( mContext );
    	list.setCacheColorHint(Color.TRANSPARENT);    
        Log.i("[listtask]", "list.getHeight(): " + list.getHeight()); 
        this.resId = resId;
        this.urlStr = urlStr;  
        this.iconUrl = iconUrl;
        this.isListen = isListen;
        myNotiManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mInflater = LayoutInflater.from(mContext);
	}
	
	public ArrayList<AppItem> getMenuList()
	{
		return menuList;
	}	
	
	@Override
	protected String doInBackground(String... params) {
        Log.i("[listtask]", "1111");
		// Runs off the UI thread; the result is never null, so onPostExecute uses it directly.
		menuList = ListItemXmlHandler.getAppItemList( urlStr, true );
        Log.i("[listtask]", "22222");
		return null;
	}

	@Override
	protected void onPostExecute(String result) 
	{		
		if( iconUrl != null && iconUrl.length() > 0 )
		{
			DownloadImageTask dit = new DownloadImageTask(mContext, menuList, resId, iconUrl);
			dit.execute();					
		}
		Log.d("Listtask", "onpost");
		// No bitmap tables are passed, so rows start with the default icon and a white background.
		list.setAdapter(new ListAdapter(mContext, menuList, null, null, resId));
		
        list.setTextFilterEnabled(true);
        if( isListen )
        {
	        AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() 
	        {
	    	    public void onItemClick(AdapterView parent, View view, int position,	long id) 
	    	    {
		    		// Kept in a field because the dialog reads it later; when confirm is pressed
		    		// it holds the most recently tapped row.
		    		positions = position;
	    	    	new AlertDialog.Builder(mContext).setTitle("是否确认下载").setPositiveButton("确定", new DialogInterface.OnClickListener() 
	    	    	{
		    	    		public void onClick(DialogInterface dialog, int which) 
		    	    		{    
		    	    			setNotiType(R.drawable.updata, "正在下载");
		    	    			Log.d("listtask", "onclick");
		    	    			Toast.makeText(mContext, "开始下载", Toast.LENGTH_SHORT).show();	  			
		    	    			DownloadRunnable downloadTask = new  DownloadRunnable( menuList.get(positions).getUrl(), menuList.get(positions).getName(), mContext);
		    	    			new Thread(downloadTask).start();
		    	    		}
		    	    }).setNegativeButton("取消", new DialogInterface.OnClickListener() 
	    	    	{
	    	    		public void onClick(DialogInterface dialog, int which) 
	    	    		{		    	    			
	    	    		}
	    	    }).show();
	    	    }
	        };
	        list.setOnItemClickListener(listListener);
        }
		
        // Keeps the flipper at one child. With an old list at index 0, the new one goes to index
        // 1, showNext displays it, and removing index 0 leaves only the new list.
        if(MoreActivity.flipper.getChildCount() != 0)
        {
        	MoreActivity.flipper.addView(list);
	        MoreActivity.flipper.showNext();
	        MoreActivity.flipper.removeViewAt(0);
        }
        else
        	MoreActivity.flipper.addView(list);       
        
        Log.i("[listtask]", "list.getHeight()1111: " + list.getHeight());
        Log.i("[listtask]", "------------end");
	}
	
	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		// onCancelled runs on the main thread, whose looper must not quit
		if (Looper.myLooper() != Looper.getMainLooper())
			Looper.myLooper().quit();
	} 
	private void setNotiType(int iconId, String text) {
		Intent notifyIntent = new Intent();
		notifyIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		// The intent names no target; with request code 0 and flags 0, later calls get a matching
		// PendingIntent.
		PendingIntent appIntent = PendingIntent.getActivity ( mContext, 0, notifyIntent, 0 );

		Notification myNoti = new Notification();
		myNoti.icon = iconId;
		myNoti.tickerText = text;
		myNoti.defaults = Notification.DEFAULT_SOUND;
		myNoti.setLatestEventInfo( mContext,"更新中", text, appIntent );
		// Always uses id 0, so each call replaces the previous notification rather than adding
		// another.
		myNotiManager.notify(0, myNoti );
	}
}
