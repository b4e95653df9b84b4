package com.vellavik.singlebook.xyks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

	@Test
	public void startOpensCoverOrLastReadPage() throws Exception {
		Intent next = start();
		assertEquals(CoverActivity.class.getName(), next.getComponent().getClassName());

		// bookmarks without a last-read row, and a last-read row of page 0, open the cover
		addPageteg(3, 1);
		assertEquals(CoverActivity.class.getName(), start().getComponent().getClassName());
		addPageteg(0, 2);
		assertEquals(CoverActivity.class.getName(), start().getComponent().getClassName());

		// the copied book is kept: the rows stay, and a non-zero last-read page opens reading there
		Home.database.execSQL("UPDATE pagetegtable SET pagetag = 5 WHERE type = 2");
		next = start();
		assertEquals(TestFlip.class.getName(), next.getComponent().getClassName());
		assertEquals(5, next.getIntExtra("chapage", -1));
	}

	@Test
	public void bookThatCannotBeCopiedIsToldAndEndsTheStart() throws Exception {
		new File(Environment.getExternalStorageDirectory(), Home.filename).createNewFile();
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		for (int i = 0; i < 100 && !home.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(home.isFinishing());
		assertEquals("书籍打开失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
