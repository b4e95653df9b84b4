package com.vellavik.singlebook.xyks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest extends AppTest {

	private static String text(CoverActivity cover, int id) {
		return ((TextView) cover.findViewById(id)).getText().toString();
	}

	private static Intent click(CoverActivity cover, int id) {
		cover.findViewById(id).performClick();
		return shadowOf(cover).getNextStartedActivity();
	}

	@Test
	public void coverShowsBookAndOpensEachScreen() throws Exception {
		CoverActivity cover = open(CoverActivity.class, start());
		assertEquals("论语", text(cover, R.id.text1));
		assertEquals("孔子弟子及再传弟子", text(cover, R.id.text2));
		assertEquals("9", text(cover, R.id.text3));
		assertEquals("0", text(cover, R.id.text4));
		assertEquals("开始阅读 1", text(cover, R.id.text5));
		assertTrue(text(cover, R.id.text6).startsWith("《论语》"));

		for (int id : new int[] { R.id.text5, R.id.iconcover, R.id.text6 }) {
			Intent reading = click(cover, id);
			assertEquals(TestFlip.class.getName(), reading.getComponent().getClassName());
			assertEquals(1, reading.getIntExtra("chapage", -1));
		}
		assertEquals("chapter", click(cover, R.id.btn2).getStringExtra("activitytype"));
		assertEquals("loadpageteg", click(cover, R.id.btn3).getStringExtra("activitytype"));
		assertEquals(MoreActivity.class.getName(), click(cover, R.id.btn4).getComponent().getClassName());

		shadowOf(cover).clickMenuItem(cover.MENU_HELP);
		assertEquals("软件帮助", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void bookmarkCountLeavesOutTheLastReadRow() throws Exception {
		start();
		addPageteg(3, 1);
		CoverActivity cover = open(CoverActivity.class, new Intent());
		assertEquals("1", text(cover, R.id.text4));
		assertEquals("无上次阅读记录", text(cover, R.id.text5));
		assertNull("no last-read page to open", click(cover, R.id.text5));

		addPageteg(6, 2);
		cover = open(CoverActivity.class, new Intent());
		assertEquals("1", text(cover, R.id.text4));
		assertEquals("上次阅读   6", text(cover, R.id.text5));
		assertEquals(6, click(cover, R.id.iconcover).getIntExtra("chapage", -1));
	}

	@Test
	public void backClosesTheBookAndEveryScreen() throws Exception {
		CoverActivity cover = open(CoverActivity.class, start());
		cover.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(Home.database.isOpen());
		assertTrue(cover.isFinishing());
		assertTrue(home.isFinishing());
	}
}
