package com.garralin.zan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.garralin.zan.activity.EditUserInfoActivity;
import com.garralin.zan.activity.MainActivity;
import com.garralin.zan.activity.PlayInfoActivity;
import com.garralin.zan.activity.ViewPagerActivity;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.util.FrameConfig;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Editing my profile (EditUserInfoActivity) and my album, from my page. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

	private AppRunner run;
	private MainActivity main;
	private UserInfo me;
	private PlayInfoActivity page;

	@Before
	public void setUp() throws Exception {
		run = new AppRunner();
		main = run.startSignedIn();
		me = run.server.user(XHCApplication.getInstance().getLoginUid());
	}

	@After
	public void tearDown() {
		run.stop();
	}

	/** Home header → my page → 编辑. */
	private EditUserInfoActivity openEditor() {
		main.findViewById(R.id.iv_user_avatar).performClick();
		page = run.next(PlayInfoActivity.class, 5000);
		until("my page", () -> page.findViewById(R.id.edit_myself).getVisibility() == View.VISIBLE);
		page.findViewById(R.id.edit_myself).performClick();
		EditUserInfoActivity edit = run.next(EditUserInfoActivity.class, 5000);
		until("album list", () -> !run.server.requests("UserImageList").isEmpty());
		run.step();
		return edit;
	}

	private void until(String what, java.util.function.BooleanSupplier condition) {
		run.until(what, 5000, condition);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static View withText(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.address);
			if (t != null && t.getText().toString().equals(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** 保存 in the title bar, then 保存 in the dialog it asks with. */
	private void save(EditUserInfoActivity edit) {
		edit.findViewById(R.id.edituser_save_btn).performClick();
		dialog().findViewById(R.id.edituser_save_comfirmbutton).performClick();
	}

	private UserInfo.ImageInfo albumImage(int id) {
		UserInfo.ImageInfo image = new UserInfo.ImageInfo();
		image.imageid = id;
		image.original_image_url = run.server.saveFile(new byte[] { (byte) id }, "jpg");
		image.compress_image_url = image.original_image_url;
		me.imagelist.add(image);
		return image;
	}

	@Test
	public void editedFieldsAreSavedAndShownOnMyPageAndTheHomeHeader() {
		EditUserInfoActivity edit = openEditor();
		((EditText) edit.findViewById(R.id.buttonEditName)).setText("新名字");
		((EditText) edit.findViewById(R.id.edituser_signtureText)).setText("新签名");

		edit.findViewById(R.id.buttonEditEdu).performClick();
		((ViewGroup) dialog().findViewById(R.id.LinearLayoutSrc)).getChildAt(4).performClick();
		assertEquals("本科", text(edit, R.id.buttonEditEdu));

		edit.findViewById(R.id.buttonEditAdrrss).performClick();
		Dialog address = dialog();
		withText((ViewGroup) address.findViewById(R.id.LinearLayoutProvice), "广东").performClick();
		withText((ViewGroup) address.findViewById(R.id.LinearLayoutCity), "深圳").performClick();
		address.findViewById(R.id.button2).performClick();
		assertEquals("广东深圳", text(edit, R.id.buttonEditAdrrss));

		edit.findViewById(R.id.buttonEditBrithday).performClick();
		((DatePicker) dialog().findViewById(R.id.datpck_brith)).updateDate(1995, 2, 25);
		dialog().findViewById(R.id.btn_brith_set).performClick();
		assertEquals("白羊座", text(edit, R.id.edituser_starText));

		edit.findViewById(R.id.buttonEditIntestinal).performClick();
		dialog().findViewById(android.R.id.content).findViewWithTag("3").performClick();
		dialog().findViewById(R.id.buttonComfirm).performClick();

		// 不保存 in the save dialog sends nothing
		edit.findViewById(R.id.edituser_save_btn).performClick();
		dialog().findViewById(R.id.edituser_save_cancelbutton).performClick();
		run.step();
		assertTrue(run.server.requests("ModifyInfo").isEmpty());

		save(edit);
		until("saved", () -> "修改资料成功".equals(ShadowToast.getTextOfLatestToast()));
		AppServer.Received sent = run.server.requests("ModifyInfo").get(0);
		assertEquals(new HashSet<String>(Arrays.asList("name", "signature", "education_typeid", "home_province",
				"home_city", "birthday", "age", "star_typeid", "hobbies")), sent.param.keySet());
		assertEquals("1995|03|25", me.birthday);
		assertEquals(80, me.home_city);
		assertEquals("3", me.hobbies);
		assertEquals("新名字", XHCApplication.getInstance().getLoginUser().name);

		until("my page shows it", () -> text(page, R.id.tv_playerInfoTitle).equals("新名字"));
		assertEquals("新签名", text(page, R.id.signText));
		until("home header shows it", () -> text(main, R.id.tv_user_name).equals("新名字"));
	}

	@Test
	public void aClearedNameIsNotSavedAndTheLastNameStays() {
		String name = me.name;
		EditUserInfoActivity edit = openEditor();
		((EditText) edit.findViewById(R.id.buttonEditName)).setText("");
		save(edit);
		assertEquals("昵称不能为空，请重新填写", ShadowToast.getTextOfLatestToast());
		run.step();
		assertTrue(run.server.requests("ModifyInfo").isEmpty());
		assertEquals(name, text(edit, R.id.title_bar_name));
		assertEquals(name, XHCApplication.getInstance().getLoginUser().name);
	}

	@Test
	public void albumAddsAPhotoFromTheGalleryAndSetsOrDeletesByLongPress() throws Exception {
		UserInfo.ImageInfo head = albumImage(1);
		UserInfo.ImageInfo second = albumImage(2);
		me.original_head_url = head.original_image_url;
		me.compress_head_url = head.compress_image_url;
		EditUserInfoActivity edit = openEditor();
		ViewGroup strip = (ViewGroup) edit.findViewById(R.id.playPhotoList);
		assertEquals(3, strip.getChildCount()); // head, the other photo, add

		// add: pick from the gallery, which crops and hands back a picture (request 169)
		strip.getChildAt(2).findViewById(R.id.imagephoto).performClick();
		run.step();
		ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		chooser.clickOnItem(1);
		Intent pick = shadowOf(edit).getNextStartedActivity(); // the gallery app's turn
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File crop = new File(FrameConfig.XHC_PICTURE_PATH + "crop.jpg");
		ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "jpg", crop);
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent());
		run.step();
		assertEquals(4, strip.getChildCount());
		assertEquals("noUpLoad", strip.getChildAt(2).findViewById(R.id.imagephoto).getTag());

		save(edit);
		until("uploaded", () -> me.imagelist.size() == 3);
		String url = me.imagelist.get(2).compress_image_url;
		assertTrue(run.server.fileAt(url).length > 0);
		until("album reloaded", () -> url.equals(strip.getChildAt(2).findViewById(R.id.imagephoto).getTag()));

		// long-press the new photo: 设为头像
		longPress(strip.getChildAt(2).findViewById(R.id.imagephoto));
		dialog().findViewById(android.R.id.content).findViewWithTag("2").performClick();
		until("head set", () -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(url, me.compress_head_url);
		assertEquals(url, strip.getChildAt(0).findViewById(R.id.imagephoto).getTag());

		// long-press the second photo: 删除
		longPress(strip.getChildAt(2).findViewById(R.id.imagephoto));
		dialog().findViewById(android.R.id.content).findViewWithTag("3").performClick();
		until("deleted", () -> "删除图片成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, me.imagelist.size());
		assertEquals(3, strip.getChildCount());
		assertTrue(me.imagelist.stream().noneMatch(i -> i.imageid == second.imageid));

		// tap a photo (the first one, after the new head): the viewer, at that photo
		strip.getChildAt(1).findViewById(R.id.imagephoto).performClick();
		ViewPagerActivity viewer = run.next(ViewPagerActivity.class, 5000);
		assertEquals("1/2", text(viewer, R.id.tv_photo_index));
		assertEquals(head.original_image_url, viewer.getIntent().getStringArrayListExtra("VIEW_PAGE_IMG_URL_LIST").get(0));
	}

	/** Holds a finger on the view until the photo dialog opens. */
	private void longPress(View view) {
		Dialog before = dialog();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		until("photo dialog", () -> dialog() != before && dialog().isShowing());
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 10, 10, 0));
		run.step();
	}
}
