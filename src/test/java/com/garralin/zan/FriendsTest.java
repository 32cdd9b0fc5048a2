package com.garralin.zan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garralin.zan.activity.ActivitySearchFriend;
import com.garralin.zan.activity.ChatActivity;
import com.garralin.zan.activity.MainActivity;
import com.garralin.zan.activity.PlayInfoActivity;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.view.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Friends and people: the message tab, friend list, search, add/accept/delete, block, report, nearby, photo wall. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	private AppRunner run;
	private MainActivity main;
	private UserInfo me;

	@Before
	public void start() throws Exception {
		run = new AppRunner();
	}

	@After
	public void stop() {
		run.stop();
	}

	private void signIn() {
		main = run.startSignedIn();
		me = run.server.user(XHCApplication.getInstance().getLoginUid());
	}

	/** A second user on the stand-in, with a location near Beijing. */
	private UserInfo other(String name, int sex, int age) {
		UserInfo u = run.server.createUser(name, sex, null);
		u.age = age;
		u.latitude = 39.9142;
		u.longitude = 116.4074;
		return u;
	}

	private void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		assertTrue(v.performClick());
		run.step();
	}

	/** The message tab on the given page (0 私信, 1 赞友, 2 附近). */
	private void openMessagePage(int page) {
		click(main, R.id.tab_message);
		int[] buttons = { R.id.btn_title_left, R.id.btn_title_mid, R.id.btn_title_right };
		main.findViewById(buttons[page]).performClick();
		run.step();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The row views of a list as its adapter gives them (headers included). */
	private static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Clicks an item of the "more" popup. */
	private void more(int itemId) {
		click(main, R.id.tv_fri_more_operation);
		PopupWindow popup = shadowOf(run.app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertTrue(popup.getContentView().findViewById(itemId).performClick());
		run.step();
	}

	@Test
	public void messageTabShowsItsThreePagesAndTheMoreMenu() {
		signIn();
		openMessagePage(0);
		assertEquals("私信", text(main, R.id.tv_msg_title));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_msg_clear).getVisibility());
		openMessagePage(2);
		assertEquals("附近", text(main, R.id.tv_msg_title));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_pk_screen).getVisibility());
		assertNotNull(main.findViewById(R.id.peoplebylist));
		openMessagePage(1);
		assertEquals("赞友", text(main, R.id.tv_msg_title));
		assertNotNull(main.findViewById(R.id.friendslist));
		more(R.id.tv_add_friends);
		assertNotNull(run.next(ActivitySearchFriend.class, 5000));
	}

	@Test
	public void friendListShowsFriendsAndOpensChatAndProfile() {
		UserInfo b = other("小红", 0, 23);
		b.signature = "你好";
		b.vip = 2;
		signIn();
		run.server.makeFriends(me.uid, b.uid);
		openMessagePage(1);
		final ListView list = list(main, R.id.friendslist);
		run.until("friend row", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View r = row(list, 1);
		assertEquals("小红", text(r, R.id.userinfo_name));
		assertEquals("♀ 23", text(r, R.id.userinfo_sex_age));
		assertEquals("你好", text(r, R.id.userinfo_signature));
		assertTrue(text(r, R.id.userinfo_distance_lastlogintime).startsWith("1.11km / "));
		assertEquals(View.VISIBLE, r.findViewById(R.id.vip_layout).getVisibility());
		r.findViewById(R.id.rl_user_info).performClick();
		ChatActivity chat = run.next(ChatActivity.class, 5000);
		assertEquals(b.uid, chat.getIntent().getIntExtra("UID", 0));
		r.findViewById(R.id.userinfo_head_img).performClick();
		PlayInfoActivity info = run.next(PlayInfoActivity.class, 5000);
		assertEquals(b.uid, info.getIntent().getIntExtra("uid", 0));
	}

	@Test
	public void searchByIdShowsTheUserAndOpensTheProfile() {
		UserInfo b = other("小明", 1, 30);
		signIn();
		openMessagePage(1);
		more(R.id.tv_add_friends);
		ActivitySearchFriend search = run.next(ActivitySearchFriend.class, 5000);
		((EditText) search.findViewById(R.id.et_user_id)).setText(String.valueOf(b.uid));
		click(search, R.id.btn_search_user);
		final ListView list = (ListView) search.findViewById(R.id.search_list);
		run.until("search row", 10000, () -> list.getAdapter().getCount() == 1);
		View r = row(list, 0);
		assertEquals("小明", text(r, R.id.userinfo_name));
		list.performItemClick(r, 0, 0);
		PlayInfoActivity info = run.next(PlayInfoActivity.class, 5000);
		assertEquals(b.uid, info.getIntent().getIntExtra("uid", 0));
	}
}
