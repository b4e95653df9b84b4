/*
 * Shows one book's list as either its chapter index or its bookmarks, chosen by the "activitytype"
 * extra ("chapter" or "loadpageteg"). DataAdapter reads the row count and each row's text straight
 * from Home.database on every call. The click and long-click handlers rerun the same unfiltered
 * query and map a list position to that cursor position. Tapping a row opens TestFlip at the
 * stored page, and a long press in bookmark mode deletes the bookmark by rowid. The bottom buttons
 * and the back key start other activities, and the Exit menu item signs the user out, closes the
 * database and pops the activity stack.
 */
package com.vellavik.singlebook.xyks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class ChapterActivity extends Activity {
	private Button btn1,btn2,btn3,btn4;
	private TextView ti;
	/**
	 * Page number picked by the last item click and passed to TestFlip; it keeps its previous
	 * value (initially 0) if activitytype matches neither list mode.
	 */
	int chapage;
	String activitytype;
	/**
	 * Kept in a field because the dialog's confirm callback runs after onItemLongClick has
	 * returned.
	 */
	private int deleteposition;
	DataAdapter adpter;
	private final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/newmytext";
	private final String DATABASE_FILENAME = "newmytext.db";
	public ApplicationEx application = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = new ApplicationEx(this.getApplication());
		application.onCreate();
		// Must follow application.onCreate(), since the manager is only assigned there and would
		// otherwise be null.
		application.getActivityManager().pushActivity(this);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.chapter);
		
		Intent getin = getIntent();
		Bundle gettype = getin.getExtras();
		// The launching intent must carry this string; every later branch compares against it, and
		// it decides which table the list shows.
		activitytype = gettype.getString("activitytype");
		Log.d("activitytype",activitytype);
		
		//得到按键定义
		btn1=(Button)findViewById(R.id.btn1);
		btn2=(Button)findViewById(R.id.btn2);
		btn3=(Button)findViewById(R.id.btn3);
		btn4=(Button)findViewById(R.id.btn4);
		
		ti = (TextView) findViewById(R.id.text1);
		String[] col = new String[]{"bookname","autname","bookpagecount","introtext"};
		// Only the first covertable row's bookname is used, as the screen title; the other
		// requested columns are not read.
		Cursor cur = Home.database.query("covertable", col, null, null, null, null,null);
		try{
			cur.moveToFirst();
			String title = cur.getString(cur.getColumnIndex("bookname"));
			ti.setText(title);
		}finally{
			if(cur != null){
				try{
					cur.close();
					cur.deactivate();
				} catch(Exception e){
					
				}
			}			
		}
		
		btn1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChapterActivity.this, CoverActivity.class);
				startActivity(intent);				
			}
			
		});
		
		// Only the button that switches to the other mode gets a listener: in bookmark mode btn2
		// opens the chapter list, otherwise btn3 opens the bookmarks, each as a new
		// ChapterActivity.
		if(activitytype.equals("loadpageteg")){
			btn2.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Bundle bd = new Bundle();
					bd.putString("activitytype", "chapter");
					Intent in = new Intent(ChapterActivity.this,ChapterActivity.class);
					in.putExtras(bd);
					startActivity(in);
				}				
			});
			
		}else{
			btn3.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Bundle bd = new Bundle();
					bd.putString("activitytype", "loadpageteg");
					Intent in = new Intent(ChapterActivity.this,ChapterActivity.class);
					in.putExtras(bd);
					startActivity(in);
				}				
			});
			
		}
		btn4.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i=new Intent(ChapterActivity.this,MoreActivity.class);
				startActivity(i);
			}				
		});
		
		ListView playlist = (ListView)findViewById(R.id.list);
		adpter =new DataAdapter(this);
		playlist.setAdapter(adpter); 
		playlist.setTextFilterEnabled(true);
		
		AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				if (activitytype.equals("chapter")) {
					String[] col = new String[] { "chapage", "chaname","chanum"};
					// Same table, columns and null ordering as the adapter, so the clicked list
					// position points at the same cursor row that was displayed.
					Cursor cur = Home.database.query("indextable", col, null, null, null, null, null);
					try {
						cur.moveToPosition(position);
						chapage = cur.getInt(cur.getColumnIndex("chapage"));
					}finally {
						if (cur != null) {
							try {
							cur.close();
							cur.deactivate();
							} catch(Exception e) {
								
							}
						}
					}				
				}else if (activitytype.equals("loadpageteg")) {
					String[] col = new String[] {"pagetag"};
					Cursor cur = Home.database.query("pagetegtable", col, null,null,null,null,null);
					try{
						cur.moveToPosition(position);
						chapage=cur.getInt(cur.getColumnIndex("pagetag"));
					} finally {
						if (cur != null) {
							try {
							cur.close();
							cur.deactivate();
							} catch(Exception e) {
								
							}
						}
					}
				}
				
				//点击操作
				Intent in = new Intent(ChapterActivity.this, TestFlip.class);
				Bundle knum = new Bundle();
				// For example, tapping the third chapter row, whose chapage is 15, starts TestFlip
				// with extra "chapage" = 15.
				knum.putInt("chapage", chapage);
				in.putExtras(knum);
				startActivity(in);
				Log.d("chapage",String.valueOf(chapage));			
			}
		};
		
		playlist.setOnItemClickListener(listListener);
		playlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView parent, View v,int position, long id) {
				// Long presses do nothing in chapter mode, but true is returned in every mode, so
				// the long press is consumed either way.
				if(activitytype.equals("loadpageteg")){
					deleteposition=position;
					new AlertDialog.Builder(v.getContext())
					.setTitle("是否删除书签")
					.setPositiveButton("确定", new DialogInterface.OnClickListener(){
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String[] col = new String[] {"rowid"};
							// The cursor turns the pressed list position into that bookmark's
							// rowid; for example, position 1 holding rowid 7 leads to remove(7).
							Cursor cur = Home.database.query("pagetegtable", col, null,null,null,null,null);
							try {
								cur.moveToPosition(deleteposition);
								int result = cur.getInt(cur.getColumnIndex("rowid"));
								Log.d("result",String.valueOf(result));
								// Passes the pressed row's rowid, not the list position, so only that
								// bookmark is deleted.
								adpter.remove(result);
							}finally {
								if(cur!=null){
								try{
									cur.close();
									cur.deactivate();
								}catch(Exception e){

								}
								}
							}
						}
						
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener(){
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
					}
					}).show();
				}
				return true;
			}					
		});
	
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens CoverActivity on top of this one; false is returned for every key, including
		// back.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent i = new Intent(ChapterActivity.this, CoverActivity.class);
			startActivity(i);
		}
		return false;
	}
	/**
	 *  设置“软”按键
	 */
	final int MENU_EXIT = Menu.FIRST;
	final int MENU_HELP = Menu.FIRST + 1;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Help is added first, so it is listed before Exit.
		menu.add(Menu.NONE, MENU_HELP, Menu.NONE, "帮助");
		menu.add(Menu.NONE, MENU_EXIT, Menu.NONE, "退出");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// ----------------判断用户选择按钮--------------------
		// 用户选择help文件
		case MENU_HELP: {
			new AlertDialog.Builder(this)
			.setTitle("软件帮助")
			.setMessage("一.产品功能简介：\n" +
					"1、封面：\n" +
					"阅读信息：显示书籍封面和当前阅读状态信息，包含总页数和用户添加书签的个数。\n" +
					"进入阅读页：点击书籍封面、简介或者“上次阅读”按钮进入上次阅读内容页。\n" +
					"2、章节目录：滑动列表选择直接进入任意章节。\n" +
					"3、书签管理：\n" +
					"查看书签：按用户添加顺序，显示当前书签列表，最后一项为上次阅读自动添加的书签；\n" +
					"书签删除：长按书签选择删除。\n" +
					"4、阅读界面：\n" +
					"翻页：从右向左滑动翻页；\n" +
					"功能菜单：长按调出菜单，分别为：添加书签、更换阅读风格（白天、护眼、夜间、怀旧）、亮度调整。\n"+
					"二.常见问题：\n" +
					"升级提示：若软件已经检测到新版本，但用户未更新，断网后仍会提示用户有新版本，用户可选择联网后更新。\n" +
					"三.联系方式：邮箱：\nsupport@mail.example")
					.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}).show();
			break;
		}
		case MENU_EXIT:{
			// Sign-out runs only when MY_PREF holds a non-null, non-empty LOGIN_USER.
			SharedPreferences sharep1 = getSharedPreferences("MY_PREF", MODE_PRIVATE);//拿到key值，判断当前用户是否登陆
			String user = sharep1.getString("LOGIN_USER", null);
			Log.d("MENU_EXITuser", ""+user); 
			if(user!=null&&!user.equals("")){
				Log.d("MENU_EXITuser", "MENU_EXIT"); 
				UserVisit uv = new UserVisit(user);
				uv.userSignOut();
			}
			// Sets "isup" to true in the "isupdata" preferences; commit() writes it synchronously
			// before the database is closed.
			SharedPreferences sp = getSharedPreferences("isupdata", Context.MODE_APPEND);
			SharedPreferences.Editor sd = sp.edit();
			sd.putBoolean("isup", true);
			sd.commit();
			// Closes the shared Home.database, then asks the manager to pop every activity but
			// one.
			Home.database.close();
			application.getActivityManager().popAllActivityExceptOne();
			break;
			}

		default:
			break;
		}
		return false;
	}
	/**
	 * Keeps no data of its own: each count and each row is queried afresh, so a delete followed by
	 * notifyDataSetChanged shows the new table contents.
	 */
	private class DataAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		public DataAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mContext = context;

		}

		@Override
		public int getCount() {
			int num = 0;
			// Any mode other than "chapter" counts pagetegtable rows, whereas getView fills text
			// only for the two named modes.
			if (activitytype.equals("chapter")) {
				String[] col = new String[] { "chapage", "chaname","chanum"};
				Cursor cur = Home.database.query("indextable", col, null, null, null, null, null);
				num = cur.getCount();
				cur.close();
				cur.deactivate();
			}else {
				String[] col = new String[] {"pagetag"};
				Cursor cur = Home.database.query("pagetegtable", col, null,null,null,null,null);
				num = cur.getCount();
				cur.close();
				cur.deactivate();
			}
			return num;
		}

		@Override
		public Object getItem(int position) {
			// Null item and id 0 for every row; the click handlers work from the position alone.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is not reused.
			View v = mInflater.inflate(R.layout.chapterlist, null);
			TextView t = (TextView) v.findViewById(R.id.text);
			if (activitytype.equals("chapter")) {
				String[] col = new String[] { "chapage", "chaname", "chanum"};
				Cursor cur = Home.database.query("indextable", col, null, null, null, null,null);
				// An empty table leaves the label as "nodata" without moving the cursor.
				if(cur.getCount()>0) {
					cur.moveToPosition(position);
					String result = cur.getString(cur.getColumnIndex("chaname"));
					t.setText(result);
				} else {
					t.setText("nodata");
				}
				cur.close();
				cur.deactivate();
			} else if (activitytype.equals("loadpageteg")) {
				String[] col = new String[] {"pagetag"};
				Cursor cur = Home.database.query("pagetegtable", col, null,null,null,null,null);
				if(cur.getCount() > 0) {
					cur.moveToPosition(position);
					String result = cur.getString(cur.getColumnIndex("pagetag"));
					// The stored page is wrapped in a label, for example pagetag 12 shows as
					// 书签第12页.
					t.setText("书签第"+result+"页");
				} else {
					t.setText("nodata");
				}
				cur.close();
				cur.deactivate();
			}

			return v;
		}
		/**
		 * The argument is a rowid matched in the WHERE clause; negative values are ignored.
		 */
		public void remove(int position) {
			if(position >= 0){
				Home.database.delete("pagetegtable", "rowid=?", new String[] { String.valueOf(position) });
				// Makes the ListView call getCount and getView again, so the deleted bookmark
				// drops out of the list.
				this.notifyDataSetChanged();
			}
		}	
	}
}
