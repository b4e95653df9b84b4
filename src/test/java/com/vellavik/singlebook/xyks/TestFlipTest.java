package com.vellavik.singlebook.xyks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TestFlipTest extends AppTest {

	private static Intent reading(int chapage) {
		return new Intent().putExtra("chapage", chapage);
	}

	private static TextView page(TestFlip flip) {
		return (TextView) flip.flipper.getCurrentView();
	}

	private static void touch(TestFlip flip, int action, long downTime, long time, float x) {
		flip.findViewById(R.id.textlinear).dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x, 300, 0));
	}

	private static void fling(TestFlip flip, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		touch(flip, MotionEvent.ACTION_DOWN, t, t, fromX);
		touch(flip, MotionEvent.ACTION_MOVE, t, t + 10, (fromX + toX) / 2);
		touch(flip, MotionEvent.ACTION_UP, t, t + 20, toX);
	}

	/** Long-presses the page and picks an item of the menu that opens. */
	private static void menu(TestFlip flip, int item) {
		long t = SystemClock.uptimeMillis();
		touch(flip, MotionEvent.ACTION_DOWN, t, t, 200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		touch(flip, MotionEvent.ACTION_UP, t, t + 2000, 200);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static int[] lastPageteg() {
		Cursor cur = Home.database.query("pagetegtable", new String[] { "pagetag", "type" }, null, null, null, null, null);
		cur.moveToLast();
		int[] row = { cur.getInt(0), cur.getInt(1) };
		cur.close();
		return row;
	}

	@Test
	public void readingPagesBookmarksStyleBrightnessAndLastRead() throws Exception {
		CoverActivity cover = open(CoverActivity.class, start());
		cover.findViewById(R.id.text5).performClick();
		ActivityController<TestFlip> controller = Robolectric.buildActivity(TestFlip.class,
				shadowOf(cover).getNextStartedActivity()).setup();
		TestFlip flip = controller.get();
		assertTrue(page(flip).getText().toString().startsWith("学而第一"));
		fling(flip, 400, 50);
		assertTrue(page(flip).getText().toString().startsWith("子曰：“巧言令色"));
		assertEquals(2, page(flip).getTag());
		fling(flip, 50, 400);
		assertEquals(1, page(flip).getTag());

		menu(flip, 0);
		assertEquals(1, lastPageteg()[0]);
		assertEquals(1, lastPageteg()[1]);

		menu(flip, 2);
		ArrayList<View> ok = new ArrayList<View>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
		ok.get(0).performClick();
		assertEquals(130 / 255f, flip.getWindow().getAttributes().screenBrightness, 0.001f);

		menu(flip, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent restyled = shadowOf(flip).getNextStartedActivity();
		assertEquals(1, restyled.getIntExtra("chapage", -1));
		controller.pause();

		ActivityController<TestFlip> next = Robolectric.buildActivity(TestFlip.class, restyled).setup();
		TestFlip night = next.get();
		assertEquals(0XFF395268, page(night).getCurrentTextColor());
		assertEquals(130 / 255f, night.getWindow().getAttributes().screenBrightness, 0.001f);
		fling(night, 400, 50);
		next.pause();
		Cursor lastRead = Home.database.query("pagetegtable", new String[] { "pagetag" }, "type=2", null, null, null, null);
		assertEquals(1, lastRead.getCount());
		lastRead.close();
		assertEquals(2, lastPageteg()[0]);
		assertEquals(2, lastPageteg()[1]);
	}

	@Test
	public void flingStopsAtTheBooksEnds() throws Exception {
		start();
		TestFlip flip = open(TestFlip.class, reading(8));
		fling(flip, 400, 50);
		assertEquals(8, page(flip).getTag());
		flip = open(TestFlip.class, reading(0));
		fling(flip, 50, 400);
		assertEquals(0, page(flip).getTag());
		assertTrue(page(flip).getText().toString().startsWith("论语"));
	}

	@Test
	public void helpClosesAndExitSavesTheLastReadPage() throws Exception {
		start();
		TestFlip flip = open(TestFlip.class, reading(6));
		shadowOf(flip).clickMenuItem(flip.MENU_HELP);
		Dialog help = ShadowDialog.getLatestDialog();
		help.findViewById(R.id.helpwindowbtn).performClick();
		assertFalse(help.isShowing());
		shadowOf(flip).clickMenuItem(flip.MENU_EXIT);
		assertFalse(Home.database.isOpen());
		assertTrue(flip.isFinishing());
		assertEquals(6, start().getIntExtra("chapage", -1));
	}
}
