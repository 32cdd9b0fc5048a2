package com.garralin.zan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garralin.zan.activity.MainActivity;
import com.garralin.zan.activity.SplashActivity;
import com.garralin.zan.bean.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app from its launcher: the application class, the splash screen, then the start-up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	private AppRunner run;
	private final java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
	private final java.io.PrintStream err = System.err;

	@Before
	public void startServer() throws Exception {
		System.setErr(new java.io.PrintStream(printed, true)); // what the start prints, to be read
		run = new AppRunner();
	}

	@After
	public void stopServer() {
		run.stop();
		System.setErr(err);
		err.print(printed);
	}

	@Test
	public void firstStartSignsUpAGuestAndOpensTheMainScreen() throws Exception {
		Activity splash = run.launch();
		assertTrue(splash instanceof SplashActivity);
		ViewGroup splashLayout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(splash.getString(R.string.app_name), ((TextView) splashLayout.getChildAt(0)).getText().toString());
		assertTrue(XHCApplication.getInstance() == run.app());

		run.next(MainActivity.class, 20000);
		assertEquals(1, run.server.requests("AutoRegister").size());
		UserInfo guest = run.server.users().get(0);
		assertEquals(guest.uid, XHCApplication.getInstance().getLoginUid());
		final SharedPreferences prefs = XHCApplication.getInstance().getSharedPreferences();
		run.until("saved user", 5000, () -> prefs.getString("USER_USER", "").equals(guest.user));
		assertEquals(guest.password, prefs.getString("USER_PASSWORD", ""));
		run.until("TCP login", 10000, () -> run.server.isOnline(guest.uid));
		assertNotNull(run.server.awaitTcp(1921, 5000));
		// each reply's data is the Key-encoded string that HttpClientBase decodes
		assertFalse(printed.toString().contains("JsonSyntaxException"));
	}
}
