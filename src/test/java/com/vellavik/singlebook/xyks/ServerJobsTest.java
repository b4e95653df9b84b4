package com.vellavik.singlebook.xyks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cmnserver.CmnServer;

/** The update, registration and visit-log jobs against the CMN_Server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest extends AppTest {
	static final String USER_VISIT = "http://server.example:5080/CMN_Server/userVisitServlet";
	CmnServer server;

	@Before
	public void startServer() throws Exception {
		server = CmnServer.start(Paths.get("stubs"));
		UserVisitXmlFileUtil.deleteXml();
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static String visitLog() throws Exception {
		return new String(UserVisitXmlFileUtil.readXml().readAllBytes(), "UTF-8");
	}

	private CoverActivity coverWithUpdatePrompt() throws Exception {
		start();
		await(() -> prefs("updata").getBoolean("isNew", false));
		assertEquals("http://update.example:5080/CMN_Server/releases/com.vellavik.singlebook.xyks-1.1.apk",
				prefs("updata").getString("url", null));
		CoverActivity cover = open(CoverActivity.class, new Intent());
		assertEquals("检测到新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		return cover;
	}

	@Test
	public void updateDownloadsTheNewVersionAndHandsItToTheInstaller() throws Exception {
		CoverActivity cover = coverWithUpdatePrompt();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = nextStarted(cover);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/releases/com.vellavik.singlebook.xyks-1.1.apk")),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertEquals(1, shadowOf(cover.getSystemService(NotificationManager.class)).size());
		assertFalse(prefs("updata").getBoolean("isNew", true));
	}

	@Test
	public void cancelKeepsTheUpdatePromptAway() throws Exception {
		coverWithUpdatePrompt();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.reset();
		open(CoverActivity.class, new Intent());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void startRegistersAnUnregisteredDevice() throws Exception {
		start();
		await(() -> prefs(Home.PREF).getString(Home.LOGIN_USER, null) != null);
		String user = prefs(Home.PREF).getString(Home.LOGIN_USER, null);
		new UserVisit(user).userSignIn();
		assertEquals("the server knows the new id", "0", new UserVisit(user).userVisitXmlRequest(USER_VISIT));
	}

	@Test
	public void signInLogOfARegisteredUserIsUploadedAndDeleted() throws Exception {
		String user = server.newUser();
		prefs(Home.PREF).edit().putString(Home.LOGIN_USER, user).commit();
		start();
		await(() -> !UserVisitXmlFileUtil.isXmlExis());
		String uploaded = null;
		synchronized (server.visits) {
			for (String log : server.visits)
				if (log.contains("<UserID>" + user + "</UserID>"))
					uploaded = log;
		}
		assertNotNull(uploaded);
		assertTrue(uploaded.matches("(?s).*LoginTime=\"\\d+:\\d+:\\d+:\\d+:\\d+\".*"));
	}

	@Test
	public void logOfAnUnknownUserIsKeptAndExitSetsItsQuitTime() throws Exception {
		prefs(Home.PREF).edit().putString(Home.LOGIN_USER, "7").commit();
		CoverActivity cover = open(CoverActivity.class, start());
		assertTrue(visitLog().contains("QuitTime=\"\""));
		shadowOf(cover).clickMenuItem(cover.MENU_EXIT);
		assertTrue(visitLog().matches("(?s).*QuitTime=\"\\d+:\\d+:\\d+:\\d+:\\d+\".*"));
		assertFalse(Home.database.isOpen());
		assertEquals("1", new UserVisit("7").userVisitXmlRequest(USER_VISIT));
		assertTrue(UserVisitXmlFileUtil.isXmlExis());
	}
}
