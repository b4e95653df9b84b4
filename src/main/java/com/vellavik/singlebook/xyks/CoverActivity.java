/*
 * Shows the book's cover screen: it reads title, author, page count and introduction from the
 * covertable of the shared Home.database, and derives the bookmark count and last-read page from
 * pagetegtable. Tapping the last-read text, the cover image or the introduction opens TestFlip at
 * lastreadpage. The other buttons open ChapterActivity in chapter or bookmark mode, or
 * MoreActivity. On creation it may offer an update, driven by the "isup" and "isNew" preference
 * flags, and start a background download with a status-bar notification. Back and the exit menu
 * both reset the prompt flag, close the shared database and pop the activity stack.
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
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class CoverActivity extends Activity {

	TextView t1;
	TextView t2;
	TextView t3;
	TextView t4;
	TextView t5;
	TextView t6;
	Button lastreadbtn;
	Button chapterbtn;
	Button loadpagetegbtn;
	Button morebtn;
	
	private final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
	+ "/newmytext";
	private final String DATABASE_FILENAME = "newmytext.db";	
	
	ImageButton cover;
    
	public ApplicationEx application = null;
	/**
	 * Page opened by the cover, introduction and last-read taps; 0 means no target, so those taps
	 * do nothing. It becomes the pagetag of the type-2 row, or 1 when pagetegtable is empty, and
	 * stays 0 when rows exist but none has type 2.
	 */
	int lastreadpage=0;
	/**
	 * Snapshot of connectivity taken once in onCreate; the update dialog's button reads this value
	 * rather than checking again at click time.
	 */
	boolean isNetWorkAvailable = false;
	String url;
	/*Notification相关组件对象*/
	private NotificationManager myNotiManager;
	Context act;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Builds and starts a fresh ApplicationEx here, then registers this activity with its
    	// activity manager so the back key and exit menu can later pop the stack.
    	application = new ApplicationEx(getApplication());
    	application.onCreate();
    	application.getActivityManager().pushActivity(this);
    	
    	myNotiManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		
        setContentView(R.layout.cover);
        t1=(TextView)this.findViewById(R.id.text1);
        t2=(TextView)this.findViewById(R.id.text2);
        t3=(TextView)this.findViewById(R.id.text3);
        t4=(TextView)this.findViewById(R.id.text4);
        t5=(TextView)this.findViewById(R.id.text5);
        t6=(TextView)this.findViewById(R.id.text6);
        lastreadbtn=(Button)this.findViewById(R.id.btn1);
        chapterbtn=(Button)this.findViewById(R.id.btn2);
        loadpagetegbtn=(Button)this.findViewById(R.id.btn3);
        morebtn=(Button)this.findViewById(R.id.btn4);
        
        cover=(ImageButton)this.findViewById(R.id.iconcover);
        
     	act = this;
    	/*更新问题*/
    	SharedPreferences mySharedisup = getSharedPreferences("isupdata", MODE_PRIVATE);
		// The prompt runs only while "isup" is true; it defaults to true, Cancel sets it false,
		// and back or exit sets it true again, so a declined update is offered again after the
		// user leaves through those paths.
		boolean isUp = mySharedisup.getBoolean("isup", true);
		if(isUp){
			SharedPreferences myShared = getSharedPreferences("updata", MODE_PRIVATE);
			boolean isNew = myShared.getBoolean("isNew", false);
			url = myShared.getString("url", "111");
			Log.d("downloadurl", url);
			Log.d("isnew", String.valueOf(isNew));
			isNetWorkAvailable = isNetWorkAvailable(CoverActivity.this);
			if(isNew){
				new AlertDialog.Builder(this)
				.setTitle("检测到新版本")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With no network the download is not started and "isNew" stays true, so
						// the dialog can appear again on a later launch.
						if(isNetWorkAvailable){
							//下载
							if(!url.equals("")){
								//notification发出
								setNotiType(R.drawable.updata, "自动更新");
								// The download runs on its own thread under the fixed name "xyks",
								// and "isNew" is cleared right after starting it without waiting
								// for it to finish.
								DownloadRunnable d = new DownloadRunnable(url, "xyks", act);
								new Thread(d).start();
								SharedPreferences shared = act.getSharedPreferences("updata", Activity.MODE_APPEND);
								SharedPreferences.Editor editor = shared.edit();
								editor.putBoolean("isNew", false);
								editor.commit();
							}
								
						}else{
							
							Toast.makeText(CoverActivity.this, "网络异常请检查网络设置", Toast.LENGTH_SHORT).show();
						}
						 
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences shared = act.getSharedPreferences("isupdata", Activity.MODE_APPEND);
						SharedPreferences.Editor editor = shared.edit();
						editor.putBoolean("isup", false);
						editor.commit(); 
					}
				})
				.show();
			}
		}
    	
    	String[] col={"bookname","autname","bookpagecount","introtext"};
    
    	Cursor cursorCovertable=Home.database.query("covertable",col, null, null, null, null, null);
    	try{
    	// Only the first covertable row is read; the finally block closes the cursor even if a
    	// column read throws.
    	cursorCovertable.moveToFirst();

    		String bookname=cursorCovertable.getString(cursorCovertable.getColumnIndex("bookname"));
    		t1.setText(bookname);
    		String autname=cursorCovertable.getString(cursorCovertable.getColumnIndex("autname"));
    		t2.setText(autname);
    		// The displayed page count is the stored value plus one, e.g. a stored 199 shows as
    		// 200.
    		int bookpagecount=cursorCovertable.getInt(cursorCovertable.getColumnIndex("bookpagecount"))+1;
    		t3.setText(String.valueOf(bookpagecount));
    		String introtext=cursorCovertable.getString(cursorCovertable.getColumnIndex("introtext"));
    		t6.setText(introtext);
    	}finally{
    		if (cursorCovertable != null){
    			try{
    				cursorCovertable.close();
    				cursorCovertable.deactivate();
    			}catch(Exception e){
    				
    			}
    		}
    	}	
    	
    	
    	String[] coll={"pagetag","type"};

    	 Cursor cursorPagetegtable=Home.database.query("pagetegtable",coll, null, null, null, null, null);
     try{
    	if(cursorPagetegtable.getCount()>0){
    		Log.d("cursorPagetegtable", String.valueOf(cursorPagetegtable.getCount()));
    		// Scans rows in order and stops at the first row whose type is 2, whose pagetag
    		// becomes the last-read page; rows of other types are counted as bookmarks below.
    		for(int i=0;i<cursorPagetegtable.getCount();i++)
    		{
    			cursorPagetegtable.moveToFirst();
    			cursorPagetegtable.moveToPosition(i);    		
    			 int type=cursorPagetegtable.getInt(cursorPagetegtable.getColumnIndex("type"));    			     			 
    			
    			 
    			 if(type==2){
    				 lastreadpage=cursorPagetegtable.getInt(cursorPagetegtable.getColumnIndex("pagetag"));
    				 t5.setText("上次阅读   "+String.valueOf(cursorPagetegtable.getInt(cursorPagetegtable.getColumnIndex("pagetag"))));
    				 break;
    			 }
    		}	
    		
    		// An empty t5 means no type-2 row was found, so every row counts as a bookmark;
    		// otherwise that row is excluded, e.g. 5 rows with one of type 2 show 4.
    		if(t5.getText().equals("")){
    		 t5.setText("无上次阅读记录");
    		 t4.setText(String.valueOf(cursorPagetegtable.getCount()));
    		}else{
    		 t4.setText(String.valueOf(cursorPagetegtable.getCount()-1));
    		}
    	}  
    	else{
    		// With no rows at all the reader is offered page 1, and lastreadpage is set so the
    		// cover and text taps still navigate.
    		t4.setText("0");
    		t5.setText("开始阅读 1");
    		lastreadpage=1;
    	}
     }
    finally
    {
    	if(cursorPagetegtable !=null)
		{
			try
			{
				cursorPagetegtable.close();
				cursorPagetegtable.deactivate();
			}
			catch(Exception e)
			{
				
			}
		}
    }
    	t5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// Same navigation as the cover and introduction listeners: TestFlip receives the page
			// under the "chapage" extra key.
			if(lastreadpage!=0){
				Intent in=new Intent(CoverActivity.this, TestFlip.class);
				Bundle b=new Bundle();
				b.putInt("chapage", lastreadpage);
				in.putExtras(b);
				startActivity(in);
			}
			}
		});
    	cover.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(lastreadpage!=0){
					Intent in=new Intent(CoverActivity.this, TestFlip.class);
					Bundle b=new Bundle();
					b.putInt("chapage", lastreadpage);
					in.putExtras(b);
					startActivity(in);
				}
			}
		});
    	t6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(lastreadpage!=0){
					Intent in=new Intent(CoverActivity.this, TestFlip.class);
					Bundle b=new Bundle();
					b.putInt("chapage", lastreadpage);
					in.putExtras(b);
					startActivity(in);
				}
			}
		});

    	   	
    	chapterbtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Bundle bd=new Bundle();	
				// ChapterActivity serves both the chapter list and the bookmark list, chosen by
				// the "activitytype" extra.
				bd.putString("activitytype", "chapter");
			    Intent i=new Intent(CoverActivity.this,ChapterActivity.class);
			    i.putExtras(bd);
			    startActivity(i);	
			}			
		});
    	
    	loadpagetegbtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Bundle bd=new Bundle();	
				bd.putString("activitytype", "loadpageteg");
			    Intent i=new Intent(CoverActivity.this,ChapterActivity.class);
			    i.putExtras(bd);
			    startActivity(i);	
			}			
		});
    	
    	morebtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {			
		
				Intent i=new Intent(CoverActivity.this,MoreActivity.class);			
				startActivity(i);	
			}			
		});
}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	// Leaving via back re-enables the update prompt, closes the shared Home.database and pops
    	// the other registered activities.
    	if(keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		SharedPreferences shared = getSharedPreferences("isupdata", Activity.MODE_APPEND);
    		SharedPreferences.Editor editor = shared.edit();
    		editor.putBoolean("isup", true);
    		editor.commit(); 
    		Home.database.close(); 
    		application.getActivityManager().popAllActivityExceptOne();   		
    	}
    	// Returning false leaves the key unconsumed, so the default handling still runs for back
    	// and for every other key.
    	return false;
		}
    
    /**
     * Exit takes Menu.FIRST and help the next id, though help is added to the menu first and so
     * appears first.
     */
    final int MENU_EXIT = Menu.FIRST;
  	final int MENU_HELP = Menu.FIRST + 1;
  	
    public boolean onCreateOptionsMenu(Menu menu)
  	{
  		menu.add(Menu.NONE, MENU_HELP, Menu.NONE, "帮助");
  		menu.add(Menu.NONE, MENU_EXIT, Menu.NONE, "退出");
  		return true;
  	} 
    
    public boolean onOptionsItemSelected(MenuItem item)
  	{
  		super.onOptionsItemSelected(item);
  		switch (item.getItemId())
  		{
  			case MENU_HELP :
  				//帮助,显示软件使用说明
  				new AlertDialog.Builder(this)
  				.setTitle("软件帮助")
  				.setMessage("一.产品功能简介：\n1、封面：\n阅读信息：显示书籍封面和当前阅读状态信息，包含总页数和用户添加书签的个数。\n进入阅读页：点击书籍封面、简介或者“上次阅读”按钮进入上次阅读内容页。\n2、章节目录：滑动列表选择直接进入任意章节。\n3、书签管理：\n查看书签：按用户添加顺序，显示当前书签列表，最后一项为上次阅读自动添加的书签；\n书签删除：长按书签选择删除。\n4、阅读界面：\n翻页：从右向左滑动翻页；\n功能菜单：长按调出菜单，分别为：添加书签、更换阅读风格（白天、护眼、夜间、怀旧）、亮度调整。\n二.常见问题：\n升级提示：若软件已经检测到新版本，但用户未更新，断网后仍会提示用户有新版本，用户可选择联网后更新。\n三.联系方式：邮箱：\nsupport@books.example")
  				.setNegativeButton("我知道了", new DialogInterface.OnClickListener() 
  				{
  					@Override
  					public void onClick(DialogInterface dialog, int which) 
  					{
  						
  					}
  				})
  				.show();
  				break;
  				
  			case MENU_EXIT :
  				//退出
  				SharedPreferences preferences = getSharedPreferences("MY_PREF", MODE_PRIVATE); 			  	  
  			    String user = preferences.getString("LOGIN_USER", null);
  				// A stored non-empty LOGIN_USER is signed out before the same cleanup the back key
  				// performs.
  				if(user != null && !user.equals(""))
  				{
  					UserVisit userVisit = new UserVisit(user);
  					userVisit.userSignOut();
  				}
  				
  				SharedPreferences shared = getSharedPreferences("isupdata", Activity.MODE_APPEND);
	    		SharedPreferences.Editor editor = shared.edit();
				editor.putBoolean("isup", true);
				editor.commit(); 
  				Home.database.close(); 
  				application.getActivityManager().popAllActivityExceptOne();
  				break;
  		}
  		return false;
  	}
    
    /**
     * True only when there is an active network that reports itself connected; no active network
     * gives false.
     */
    public static boolean isNetWorkAvailable(Context context){
		ConnectivityManager cm = (ConnectivityManager)
			context.getSystemService(Context.CONNECTIVITY_SERVICE);		
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
    
  //通知栏
  	private void setNotiType(int iconId, String text){
  		//动作事件
  		Intent notifyIntent = new Intent();
  		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  		//PendingIntent，取一个Activity封装进入
  		PendingIntent appIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0);
  		//定义Notification对象
  		Notification myNoti = new Notification(); 
  		myNoti.icon = iconId; 
  		myNoti.tickerText = text;
  		myNoti.defaults = Notification.DEFAULT_SOUND;
  		// Every call posts with id 0, so a newer notification from this manager replaces the
  		// previous one rather than stacking.
  		myNoti.setLatestEventInfo(this, "更新中", text, appIntent);
  		//通过NotificationManager发出Notification
  		myNotiManager.notify(0, myNoti);
  	}
}
