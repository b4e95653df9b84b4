package com.vellavik.singlebook.xyks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChapterActivityTest extends AppTest {

	private ChapterActivity list(String activitytype) throws Exception {
		CoverActivity cover = open(CoverActivity.class, start());
		cover.findViewById(activitytype.equals("chapter") ? R.id.btn2 : R.id.btn3).performClick();
		return open(ChapterActivity.class, shadowOf(cover).getNextStartedActivity());
	}

	private static String row(ListView rows, int position) {
		return ((TextView) rows.getAdapter().getView(position, null, rows)).getText().toString();
	}

	private static int clickRow(ChapterActivity screen, ListView rows, int position) {
		shadowOf(rows).performItemClick(position);
		return shadowOf(screen).getNextStartedActivity().getIntExtra("chapage", -1);
	}

	@Test
	public void chapterListOpensEachChapter() throws Exception {
		ChapterActivity chapters = list("chapter");
		ListView rows = (ListView) chapters.findViewById(R.id.list);
		assertEquals("论语", ((TextView) chapters.findViewById(R.id.text1)).getText().toString());
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("学而第一", row(rows, 0));
		assertEquals("八佾第三", row(rows, 2));
		assertEquals(4, clickRow(chapters, rows, 1));

		chapters.findViewById(R.id.btn1).performClick();
		assertEquals(CoverActivity.class.getName(), shadowOf(chapters).getNextStartedActivity().getComponent().getClassName());
		chapters.findViewById(R.id.btn3).performClick();
		assertEquals("loadpageteg", shadowOf(chapters).getNextStartedActivity().getStringExtra("activitytype"));
	}

	@Test
	public void bookmarkListOpensAndDeletesBookmarks() throws Exception {
		start();
		addPageteg(5, 1);
		addPageteg(7, 1);
		addPageteg(5, 2);
		ChapterActivity bookmarks = list("loadpageteg");
		ListView rows = (ListView) bookmarks.findViewById(R.id.list);
		ListAdapter adapter = rows.getAdapter();
		assertEquals(3, adapter.getCount());
		assertEquals("书签第5页", row(rows, 0));
		assertEquals("书签第5页", row(rows, 2));
		assertEquals(7, clickRow(bookmarks, rows, 1));

		rows.getOnItemLongClickListener().onItemLongClick(rows, adapter.getView(0, null, rows), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(3, adapter.getCount());
		rows.getOnItemLongClickListener().onItemLongClick(rows, adapter.getView(0, null, rows), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// only the pressed bookmark goes; the last-read row of the same page stays
		assertEquals(2, adapter.getCount());
		assertEquals("书签第7页", row(rows, 0));
		assertEquals("书签第5页", row(rows, 1));

		bookmarks.findViewById(R.id.btn2).performClick();
		assertEquals("chapter", shadowOf(bookmarks).getNextStartedActivity().getStringExtra("activitytype"));
	}
}
