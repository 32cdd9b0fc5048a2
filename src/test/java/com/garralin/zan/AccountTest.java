package com.garralin.zan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;

import com.garralin.zan.activity.ActivityGameSet;
import com.garralin.zan.activity.LoginActivity;
import com.garralin.zan.activity.PswModifyActivity;
import com.garralin.zan.activity.MainActivity;
import com.garralin.zan.activity.RegisterActivity;
import com.garralin.zan.bean.RegistRequestParam;
import com.garralin.zan.bean.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account: auto-login, manual login, register, change password. */
@RunWith(RobolectricTestRunner.class)
// LEGACY: the avatar's BitmapFactory.decodeFile needs java.io opened to Robolectric in NATIVE
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AccountTest {

	private AppRunner run;

	@Before
	public void startServer() throws Exception {
		run = new AppRunner();
	}

	@After
	public void stopServer() {
		run.stop();
	}

	private SharedPreferences prefs() {
		return XHCApplication.getInstance().getSharedPreferences();
	}

	/**
	 * The prefs an earlier run left. The application is already created, but its start-up reads
	 * them only when the location comes in, once the main looper runs: as on a next start.
	 */
	private void savedUser(UserInfo user, boolean autoLogin) {
		prefs().edit().putString("USER_USER", user.user).putString("USER_PASSWORD", user.password)
				.putBoolean("USER_AUTOLOGIN", autoLogin).commit();
	}

	/** Starts with a saved user and auto-login off: the splash screen gives way to the login screen. */
	private LoginActivity loginScreen(UserInfo user) {
		savedUser(user, false);
		run.launch();
		run.later(5000);
		return run.next(LoginActivity.class, 5000);
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private void toast(final String text) {
		run.until("toast " + text, 10000, () -> ShadowToast.showedToast(text));
	}

	@Test
	public void nextStartLogsInWithTheSavedUser() {
		UserInfo user = run.server.createUser("老王", 1, "secret1");
		savedUser(user, true);
		run.launch();

		run.next(MainActivity.class, 20000);
		assertEquals(1, run.server.requests("Login").size());
		assertEquals(user.user, run.server.requests("Login").get(0).param.get("user").getAsString());
		assertTrue(run.server.requests("AutoRegister").isEmpty());
		assertEquals(user.uid, XHCApplication.getInstance().getLoginUid());
	}

	@Test
	public void refusedAutoLoginGoesToTheLoginScreenWithTheReason() {
		UserInfo user = run.server.createUser("老王", 1, "secret1");
		savedUser(user, true);
		user.password = "changed-on-another-phone";
		run.launch();

		run.next(LoginActivity.class, 5000); // at once, not after the splash screen's 10 s
		toast("用户名或密码错误");
		assertFalse(XHCApplication.getInstance().isLogin());
	}

	@Test
	public void manualLoginOpensTheMainScreenAndKeepsTheBoxes() {
		UserInfo user = run.server.createUser("小明", 0, "pw1234");
		LoginActivity login = loginScreen(user);
		assertTrue(run.server.requests("Login").isEmpty());
		assertEquals(user.user, ((TextView) login.findViewById(R.id.edttxt_login_name)).getText().toString());
		CheckBox autoLogin = (CheckBox) login.findViewById(R.id.chkb_login_autoLogin);
		assertFalse(autoLogin.isChecked());

		type(login, R.id.edttxt_login_password, "pw1234");
		((CheckBox) login.findViewById(R.id.chkb_login_pswRemeber)).setChecked(false);
		autoLogin.performClick(); // checks remember-password too
		login.findViewById(R.id.btn_login).performClick();
		login.getSupportFragmentManager().executePendingTransactions();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		run.next(MainActivity.class, 20000);
		assertEquals(user.uid, XHCApplication.getInstance().getLoginUid());
		assertTrue(prefs().getBoolean("USER_AUTOLOGIN", false));
		assertTrue(prefs().getBoolean("USER_REMEMBERPASSWORD", false));
	}

	@Test
	public void refusedLoginShowsTheReasonAndClosesTheDialog() {
		UserInfo user = run.server.createUser("小明", 0, "pw1234");
		LoginActivity login = loginScreen(user);

		type(login, R.id.edttxt_login_password, " ");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("密码不可为空", ShadowToast.getTextOfLatestToast());

		type(login, R.id.edttxt_login_password, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		login.getSupportFragmentManager().executePendingTransactions();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		toast("用户名或密码错误");
		assertFalse(progress.isShowing());
		assertFalse(login.isFinishing());
		assertEquals(1, run.server.requests("Login").size());
		assertFalse(XHCApplication.getInstance().isLogin());
	}

	@Test
	public void registerInThreeStepsLogsTheNewUserIn() throws Exception {
		UserInfo old = run.server.createUser("老用户", 0, "pw1234");
		LoginActivity login = loginScreen(old);
		login.findViewById(R.id.btn_login_toRegist).performClick();
		RegisterActivity register = run.next(RegisterActivity.class, 5000);
		TextView step = (TextView) register.findViewById(R.id.txt_regist_step);

		// 1/3 昵称: more than 8 characters is refused
		type(register, R.id.edttxt_regist_nickName, "一二三四五六七八九");
		register.findViewById(R.id.btn_regist_next).performClick();
		run.step();
		assertEquals("昵称长度在1到8个字符,包括中文、英文、数字及符号字符！", ShadowToast.getTextOfLatestToast());
		assertEquals("1/3", step.getText().toString());
		type(register, R.id.edttxt_regist_nickName, "新玩家");
		register.findViewById(R.id.btn_regist_next).performClick();
		run.step();
		assertEquals("2/3", step.getText().toString());

		// 2/3 生日
		register.findViewById(R.id.txt_regist_brith).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.datpck_brith)).updateDate(1990, 4, 17);
		picker.findViewById(R.id.btn_brith_set).performClick();
		register.findViewById(R.id.btn_regist_next).performClick();
		run.step();
		assertEquals("3/3", step.getText().toString());

		// 3/3 头像 from the gallery (cropped by the gallery app), and 男
		register.findViewById(R.id.img_regist_uploadHead).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(register).getNextStartedActivityForResult().intent;
		Uri out = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		try (FileOutputStream fos = new FileOutputStream(out.getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		}
		shadowOf(register).receiveResult(pick, Activity.RESULT_OK, new Intent());
		register.findViewById(R.id.imgbtn_regist_man).performClick();
		register.findViewById(R.id.btn_regist_next).performClick();

		run.next(MainActivity.class, 20000);
		UserInfo created = run.server.users().get(1);
		assertEquals("新玩家", created.name);
		assertEquals("1990|05|17", created.birthday);
		assertEquals(1, created.sex);
		byte[] avatar = run.server.fileAt(created.compress_head_url);
		assertNotNull(avatar);
		assertArrayEquals(Files.readAllBytes(new File(RegistRequestParam.getInstance().getHeadFilePath()).toPath()), avatar);
		assertEquals(created.uid, XHCApplication.getInstance().getLoginUid());
		run.step();
		assertEquals(1, run.activities.stream().filter(a -> a instanceof MainActivity).count());
	}

	/** Settings → 修改密码, from the main screen. */
	private PswModifyActivity passwordScreen() {
		MainActivity main = run.startSignedIn();
		main.findViewById(R.id.rl_setting).performClick();
		ActivityGameSet settings = run.next(ActivityGameSet.class, 5000);
		settings.findViewById(R.id.rl_set_change_password).performClick();
		return run.next(PswModifyActivity.class, 5000);
	}

	private void changePassword(PswModifyActivity screen, String old, String now, String again) {
		type(screen, R.id.edttxt_old_psw, old);
		type(screen, R.id.edttxt_new_psw, now);
		type(screen, R.id.edttxt_confirm_psw, again);
		screen.findViewById(R.id.btn_psw_commit).performClick();
	}

	@Test
	public void changePasswordFromSettings() {
		PswModifyActivity screen = passwordScreen();
		UserInfo me = run.server.user(XHCApplication.getInstance().getLoginUid());
		String old = prefs().getString("USER_PASSWORD", "");
		assertEquals(me.password, old);

		changePassword(screen, old, "new-pw-1", "new-pw-1");
		toast("密码修改成功");
		assertEquals("new-pw-1", me.password);
		assertEquals("new-pw-1", prefs().getString("USER_PASSWORD", ""));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void passwordChangeRefusals() {
		PswModifyActivity screen = passwordScreen();
		UserInfo me = run.server.user(XHCApplication.getInstance().getLoginUid());
		String old = me.password;

		changePassword(screen, old, "new-pw-1", "new-pw-2");
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		changePassword(screen, "not-" + old, "new-pw-1", "new-pw-1");
		toast("原密码错误");
		assertEquals(old, me.password);
		assertEquals(old, prefs().getString("USER_PASSWORD", ""));
		assertEquals(1, run.server.requests("ModifyPassword").size());
		assertFalse(screen.isFinishing());
	}
}
