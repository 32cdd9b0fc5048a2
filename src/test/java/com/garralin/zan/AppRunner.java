package com.garralin.zan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.garralin.zan.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import server.AppServer;

/**
 * Runs the app under Robolectric as Android would: the server stand-in, the launcher intent, then
 * each activity and service that the app starts. It prints each activity that comes up and can
 * write a picture of its screen under target/screens.
 */
public class AppRunner {

	public final AppServer server;
	public final List<Activity> activities = new ArrayList<Activity>();
	private final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();
	public boolean pictures = Boolean.getBoolean("zan.pictures");
	private int shot;

	public AppRunner() throws Exception {
		server = new AppServer().start();
		server.pointAppHere();
		// 设备能播放应用的提示音 (TcpService plays R.raw.notice)
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
	}

	public Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public void stop() {
		for (ServiceController<? extends Service> s : services) {
			s.destroy();
		}
		server.stop();
	}

	/** The launcher intent of the manifest, as the home screen sends it. */
	public Activity launch() {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return start(intent);
	}

	/** Starts the app from its launcher; returns the main screen after the guest sign-up and the TCP login. */
	public MainActivity startSignedIn() {
		launch();
		MainActivity main = next(MainActivity.class, 20000);
		final int uid = XHCApplication.getInstance().getLoginUid();
		until("TCP login", 10000, () -> server.isOnline(uid));
		return main;
	}

	public <T extends Activity> T start(Intent intent) {
		if (intent.getComponent() == null) {
			outside(intent);
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup().visible();
			T activity = controller.get();
			activities.add(activity);
			controllers.add(controller);
			System.out.println("activity: " + cls.getSimpleName());
			picture(activity);
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper and what the app starts, until the condition holds. */
	public void until(String what, long timeoutMs, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			step();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the app to open an activity of that class, and opens it. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T next(final Class<T> cls, long timeoutMs) {
		final Activity[] found = new Activity[1];
		until(cls.getSimpleName(), timeoutMs, () -> {
			for (int i = activities.size() - 1; i >= 0; i--) {
				if (cls.isInstance(activities.get(i)) && !activities.get(i).isFinishing()) {
					found[0] = activities.get(i);
					return true;
				}
			}
			return false;
		});
		return (T) found[0];
	}

	/** One pass: runs what is due on the main looper, then starts what the app asked for. */
	public void step() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent service;
		while ((service = shadowOf(app()).getNextStartedService()) != null) {
			startService(service);
		}
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
			start(intent);
		}
		for (Activity a : new ArrayList<Activity>(activities)) {
			while ((intent = shadowOf(a).getNextStartedActivity()) != null) {
				start(intent);
			}
		}
		destroyStopped();
		destroyFinished();
	}

	private void startService(Intent intent) {
		try {
			ComponentName c = intent.getComponent();
			@SuppressWarnings("unchecked")
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(c.getClassName());
			services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1));
			System.out.println("service: " + cls.getSimpleName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Writes the activity's screen as a PNG under target/screens, when pictures are on. */
	public void picture(Activity activity) {
		if (!pictures) {
			return;
		}
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		System.out.println("picture: " + file);
	}

	/** A finger's tap at the middle of the view, dispatched through its window's decor view. */
	public void tap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		later(200);
	}

	/** The back key on the top screen: it finishes and, as Android does, the screen below comes back (pause, resume). */
	public void back(Activity top) {
		top.onBackPressed();
		step();
		controllers.get(controllers.size() - 1).pause().resume();
		step();
	}

	/** Hands a finished activity's result to the activity that started it for a result, as Android does. */
	public void returnResult(Activity finished, Activity caller) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		step();
	}
	/** Intents for other apps (browser, installer, gallery): kept here, not started. */
	public final List<Intent> outsideIntents = new ArrayList<Intent>();

	private void outside(Intent intent) {
		outsideIntents.add(intent);
		System.out.println("outside the app: " + intent);
	}

	/** As Android does after stopSelf: destroys the service. */
	private void destroyStopped() {
		for (ServiceController<? extends Service> s : new ArrayList<ServiceController<? extends Service>>(services)) {
			if (shadowOf(s.get()).isStoppedBySelf()) {
				services.remove(s);
				s.destroy();
				System.out.println("service stopped: " + s.get().getClass().getSimpleName());
			}
		}
	}

	/** Runs the main looper's clock on by ms (delayed posts fall due), then one step. */
	public void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
		step();
	}

	/** As Android does when the screen turns: the activity is rebuilt from its saved state; returns the new one. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T rotate(T activity) {
		for (ActivityController<? extends Activity> c : controllers) {
			if (c.get() == activity) {
				c.recreate();
				activities.set(activities.indexOf(activity), c.get());
				step();
				return (T) c.get();
			}
		}
		throw new AssertionError("not started here: " + activity);
	}

	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();

	/** As Android does after finish(): destroys the activity, so its receivers are gone. */
	private void destroyFinished() {
		for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(controllers)) {
			if (c.get().isFinishing()) {
				controllers.remove(c);
				c.close();
			}
		}
	}
}
