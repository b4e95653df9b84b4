package com.vellavik.singlebook.xyks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cmnserver.CmnServer;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest extends AppTest {

	/** Waits until the shown list has the given names, with their icons. */
	private static ListView awaitList(String... names) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (MoreActivity.flipper.getCurrentView() instanceof ListView) {
				ListView list = (ListView) MoreActivity.flipper.getCurrentView();
				String[] shown = new String[list.getAdapter().getCount()];
				boolean icons = true;
				for (int k = 0; k < shown.length; k++) {
					View row = list.getAdapter().getView(k, null, list);
					shown[k] = ((TextView) row.findViewById(R.id.textname)).getText().toString();
					icons &= ((ImageView) row.findViewById(R.id.conditionicon)).getDrawable() != null;
				}
				if (icons && Arrays.equals(shown, names))
					return list;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the list of " + String.join(", ", names) + " did not show");
	}

	@Test
	public void categoryListShowsItsAppsAndDownloadsOne() throws Exception {
		CmnServer.start(Paths.get("stubs"));
		start();
		MoreActivity more = open(MoreActivity.class, new Intent());
		ListView first = awaitList("唐诗选读", "成语词典");
		View row = first.getAdapter().getView(0, null, first);
		float background = Color.luminance(((ColorDrawable) row.getBackground()).getColor());
		for (int id : new int[] { R.id.textname, R.id.textttype, R.id.textdesc })
			assertTrue(Math.abs(background - Color.luminance(((TextView) row.findViewById(id)).getCurrentTextColor())) > 0.5f);

		more.findViewById(R.id.tab1).performClick();
		ListView list = awaitList("聊斋志异", "儒林外史");
		shadowOf(list).performItemClick(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = nextStarted(more);
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("聊斋志异.apk", apk.getName());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/apps/tales.apk")), Files.readAllBytes(apk.toPath()));

		// a list that is still loading can be cancelled
		ListTask loading = new ListTask(more, R.layout.appitem, MoreActivity.LIST_URL + 2, MoreActivity.ICON_URL, true);
		loading.execute();
		loading.cancel(true);
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(loading.isCancelled());
	}
}
