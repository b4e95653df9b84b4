/*
 * Starts the book. On launch it sets up a full-screen window, stores the screen size and app
 * version in static fields, signs in a saved user and starts an update check on its own thread. A
 * second background thread opens the book's SQLite database, copying it out of the app assets to
 * external storage the first time. It then reads the page-tag table and starts either the page
 * view at the last-read page or the cover. A failure in that thread shows a toast and finishes the
 * activity on the UI thread, and onDestroy closes the cursor it opened.
 */
package com.vellavik.singlebook.xyks;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class Home extends Activity 
{
	/**
	 * Shared with other classes; each launch closes any handle left from an earlier launch before
	 * reopening the file.
	 */
	public static SQLiteDatabase database;
	public static final String filename = "xyks";
	/**
	 * The database file sits directly inside this folder under the external storage root.
	 */
	private final String DATABASE_PATH =Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+ filename;
	private final String DATABASE_FILENAME = "xyks.db";
	public static final String PREF = "MY_PREF";
	public static final String LOGIN_USER = "LOGIN_USER";
	Cursor cursor;
	/**
	 * Stays 0 unless a row of type 2 holds a page tag; 0 leads to the cover.
	 */
	int lastreadpage;
	ArrayList<PackageSearch> itemList = new ArrayList<PackageSearch>();
	public static String packageName = "com.vellavik.singlebook.xyks";
	public static String Kread_SYS_APP_UPDATA = "http://update.example:5080/CMN_Server/CmnTestServlet?type=show&method=updateinfo&apk=";
	public static int HANDLER_TEST = 0;
	public static String screenRes;
	public static String version;

	public ApplicationEx application = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		WindowManager wm = getWindowManager();   
		Display display = wm.getDefaultDisplay();   
		// Width and height are joined with no separator, so a 480 by 800 display gives "480800".
		screenRes = String.valueOf(display.getWidth()) + String.valueOf(display.getHeight());   
		Log.d("screenRes", screenRes);

		application = new ApplicationEx(getApplication());
		application.onCreate();
		application.getActivityManager().pushActivity(this);
		
		// Window features must be requested before setContentView below, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    
				WindowManager.LayoutParams.FLAG_FULLSCREEN);    

		this.setContentView(R.layout.home);

		PackageManager pm = getPackageManager(); 
		try {
			// If the package is not found, version falls back to "1.0", so it is not null
			// afterwards.
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e)
		{
			version = "1.0";
			e.printStackTrace();
		}  		
		Log.d("Myversion", version);

		final SharedPreferences prefs = this.getSharedPreferences(PREF, MODE_PRIVATE);
		String loginuser = prefs.getString(LOGIN_USER, null);
		
		// Only a non-empty stored user name triggers a sign-in; null and "" skip it.
		if( loginuser != null && !loginuser.equals("")) 
		{
			UserVisit uv = new UserVisit(loginuser);		
			uv.userSignIn();
		}  	
		UpdataRunnable up = new UpdataRunnable(this);
		new Thread(up).start();

		Runnable updateTasks= new Runnable(){  
			public void run() {  
				try {  

					// Runs off the UI thread, so the copy and query do not block startup; UI work
					// from here goes through startActivity or runOnUiThread.
					if (database != null)
						database.close();
					database = openDatabase();
					if (database == null)
						throw new IllegalStateException("no database");

					String []colls={"pagetag","type"};				
					cursor=database.query("pagetegtable", colls, null, null, null, null, null);
					Log.d("count",String.valueOf(cursor.getCount()));
					// Empty table: wait a second and open the cover; the loop below then does
					// nothing.
					if(cursor.getCount() == 0)
					{
						Thread.sleep(1000);
						Intent intent = new Intent();	
						intent.setClass(Home.this, CoverActivity.class); 			
						startActivity(intent);
					}							

					// Takes the first row whose type is 2. With rows (pagetag 3, type 1) and (7,
					// 2), the loop stops at k = 1 and opens the page view with chapage 7. With no
					// type-2 row it reaches the last row with lastreadpage still 0 and opens the
					// cover; a type-2 row whose tag is 0 also opens the cover.
					for(int k=0;k<cursor.getCount();k++)
					{
						cursor.moveToPosition(k);
						boolean lastRead = cursor.getInt(cursor.getColumnIndex("type")) == 2;
						// the last row opens the cover when no row is the last-read page
						if(lastRead || k == cursor.getCount() - 1)
						{
							if(lastRead)
								lastreadpage = cursor.getInt(cursor.getColumnIndex("pagetag"));
							if(lastreadpage != 0)
							{
								Thread.sleep(1000);
								Intent intent = new Intent();	
								intent.setClass(Home.this, TestFlip.class); 	
								Bundle bundle = new Bundle();
								bundle.putInt("chapage", lastreadpage);
								intent.putExtras(bundle);	                	
								startActivity(intent);	
								break;
							}							
							Thread.sleep(1000);
							Intent intent = new Intent();	
							intent.setClass(Home.this, CoverActivity.class); 			
							startActivity(intent);
							break;
						}
					}							
				} catch (Exception e) {  
					e.printStackTrace();  
					// Toast and finish must run on the UI thread; this path also covers a missing
					// database, since a null result is turned into an exception above.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(Home.this, "书籍打开失败", Toast.LENGTH_LONG).show();
							finish();
						}
					});
				}  

			} };  
			new Thread(updateTasks).start(); 
	}

	@Override
	protected void onDestroy()
	{
		// The cursor is assigned only by the background thread, so it may still be null here.
		if (cursor != null)
			cursor.close();
		super.onDestroy();
	}

	private SQLiteDatabase openDatabase()
	{  

		try
		{    
			String databaseFilename = DATABASE_PATH + "/" + DATABASE_FILENAME;  
			File dir=new File(DATABASE_PATH);
			// mkdir creates only the last folder, which is enough because the parent is the
			// storage root.
			if(!dir.exists())
				dir.mkdir();
			// The asset is copied only when the file is absent, so an existing database is kept
			// across launches.
			if(!(new File(databaseFilename).exists()))
			{  
				AssetManager am = getResources().getAssets();
				InputStream is = am.open("ccc.jpg");
				FileOutputStream fos = new FileOutputStream(databaseFilename);         
				byte buffer[] = new byte[8192];    

				try {
					while ( true ){      
						int count = is.read(buffer);      
						// read returns -1 at end of stream; 0 is treated as the end too.
						if(count<=0){        
							break;      
						}

						fos.write(buffer, 0, count);    
					}     
				} catch (Exception e) {
					// a partial copy is no book: the next start copies it again
					new File(databaseFilename).delete();
					throw e;
				} finally {
					// Both streams close whether or not the copy succeeded; a rethrown error then
					// reaches the outer catch.
					fos.close();    
					is.close();
				}
			}		  
			return SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);          
		}catch(Exception e)
		{    
			// Any failure, including a failed copy, only prints the message and yields null, which
			// the caller turns into the error toast.
			System.out.println(e.getMessage());  
		}  
		return null; } 
}
