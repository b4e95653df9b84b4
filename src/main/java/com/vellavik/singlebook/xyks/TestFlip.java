package com.vellavik.singlebook.xyks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * The reading screen: one page of texttable at a time, paged by flinging, with a long-press menu.
 */
public class TestFlip extends Activity implements GestureDetector.OnGestureListener {
	int texttyp;
	int textcolor;
	int backcolor;
	ViewFlipper flipper;
	static float light = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
	int page;
	TextView liner;
	GestureDetector detector;
	public ApplicationEx application = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = new ApplicationEx(getApplication());
		application.onCreate();
		application.getActivityManager().pushActivity(this);
		setContentView(R.layout.main);

		// 上次选择的阅读风格和亮度
		SharedPreferences prefs = getSharedPreferences(Home.PREF, MODE_PRIVATE);
		texttyp = prefs.getInt("texttyp", 0);
		textcolor = prefs.getInt("textcolor", Color.BLACK);
		backcolor = prefs.getInt("backcolor", Color.WHITE);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = light;
		getWindow().setAttributes(lp);

		findViewById(R.id.main).setBackgroundColor(backcolor);
		flipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
		liner = (TextView) findViewById(R.id.liner);
		liner.setTextColor(textcolor);
		detector = new GestureDetector(this, this);
		findViewById(R.id.textlinear).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
		showPage(getIntent().getExtras().getInt("chapage"), R.anim.zoomin, R.anim.zoomout);
	}

	/**
	 * Shows page p with the given animations; a page that the book does not have changes nothing.
	 */
	private void showPage(int p, int inAnim, int outAnim) {
		Cursor cur = Home.database.query("texttable", new String[] { "pagetext" }, "pagenum=?",
				new String[] { String.valueOf(p) }, null, null, null);
		try {
			if (!cur.moveToFirst())
				return;
			TextView v = (TextView) getLayoutInflater().inflate(R.layout.window, null);
			v.setText(cur.getString(0));
			v.setTextColor(textcolor);
			v.setTag(p);
			page = p;
			liner.setText("第" + p + "页");
			flipper.setInAnimation(this, inAnim);
			flipper.setOutAnimation(this, outAnim);
			flipper.addView(v);
			if (flipper.getChildCount() > 1) {
				flipper.showNext();
				flipper.removeViewAt(0);
			}
		} finally {
			cur.close();
		}
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1.getX() > e2.getX())
			showPage(page + 1, R.anim.push_left_in, R.anim.push_left_out);
		else if (e1.getX() < e2.getX())
			showPage(page - 1, R.anim.push_right_in, R.anim.push_right_out);
		return true;
	}

	public void onLongPress(MotionEvent e) {
		new AlertDialog.Builder(this)
		.setTitle("功能菜单")
		.setItems(new String[] { "添加书签", "更换阅读风格", "亮度调整" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					addPageteg(page, 1);
					new AlertDialog.Builder(TestFlip.this)
					.setTitle("已添加书签：第" + page + "页")
					.setPositiveButton("我知道了", new TestFlipBookmarkOkListener(TestFlip.this))
					.show();
					break;
				case 1:
					new AlertDialog.Builder(TestFlip.this)
					.setTitle("更换阅读风格")
					.setItems(new String[] { "白天", "护眼", "夜间", "怀旧" }, new TestFlipThemeListener(TestFlip.this))
					.setNegativeButton("取消", new TestFlipThemeCancelListener(TestFlip.this))
					.show();
					break;
				case 2:
					new SeekbarDialog(TestFlip.this).show();
					break;
				}
			}
		}).show();
	}

	public boolean onDown(MotionEvent e) {
		return true;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	private void addPageteg(int pagetag, int type) {
		ContentValues values = new ContentValues();
		values.put("pagetag", pagetag);
		values.put("type", type);
		Home.database.insert("pagetegtable", null, values);
	}

	/**
	 * Keeps the reading style and makes the shown page the last-read one: the only type-2 row,
	 * and the last row of pagetegtable.
	 */
	private void saveReading() {
		SharedPreferences.Editor editor = getSharedPreferences(Home.PREF, MODE_PRIVATE).edit();
		editor.putInt("texttyp", texttyp);
		editor.putInt("textcolor", textcolor);
		editor.putInt("backcolor", backcolor);
		editor.commit();
		Home.database.delete("pagetegtable", "type=?", new String[] { "2" });
		addPageteg(page, 2);
	}

	@Override
	protected void onPause() {
		// after 退出 the database is already closed, and the page was saved before that
		if (Home.database.isOpen())
			saveReading();
		super.onPause();
	}

	final int MENU_EXIT = Menu.FIRST;
	final int MENU_HELP = Menu.FIRST + 1;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_HELP, Menu.NONE, "帮助");
		menu.add(Menu.NONE, MENU_EXIT, Menu.NONE, "退出");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case MENU_HELP:
			final Dialog help = new Dialog(this);
			help.setTitle("软件帮助");
			help.setContentView(R.layout.windowhelp);
			help.findViewById(R.id.helpwindowbtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					help.dismiss();
				}
			});
			help.show();
			break;
		case MENU_EXIT:
			String user = getSharedPreferences(Home.PREF, MODE_PRIVATE).getString(Home.LOGIN_USER, null);
			if (user != null && !user.equals("")) {
				new UserVisit(user).userSignOut();
			}
			SharedPreferences.Editor editor = getSharedPreferences("isupdata", MODE_APPEND).edit();
			editor.putBoolean("isup", true);
			editor.commit();
			saveReading();
			Home.database.close();
			application.getActivityManager().popAllActivityExceptOne();
			break;
		}
		return false;
	}
}
