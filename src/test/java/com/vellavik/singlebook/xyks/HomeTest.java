package com.vellavik.singlebook.xyks;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

	@Test
	public void startOpensCoverOrLastReadPage() throws Exception {
		Intent next = start();
		assertEquals(CoverActivity.class.getName(), next.getComponent().getClassName());

		// a last-read row of page 0 still opens the cover
		addPageteg(3, 1);
		addPageteg(0, 2);
		assertEquals(CoverActivity.class.getName(), start().getComponent().getClassName());

		// the copied book is kept: the rows stay, and a non-zero last-read page opens reading there
		Home.database.execSQL("UPDATE pagetegtable SET pagetag = 5 WHERE type = 2");
		next = start();
		assertEquals(TestFlip.class.getName(), next.getComponent().getClassName());
		assertEquals(5, next.getIntExtra("chapage", -1));
	}
}
