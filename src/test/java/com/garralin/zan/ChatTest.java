package com.garralin.zan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garralin.zan.activity.ChatActivity;
import com.garralin.zan.activity.MainActivity;
import com.garralin.zan.activity.PlayInfoActivity;
import com.garralin.zan.activity.ViewPagerActivity;
import com.garralin.zan.bean.FileInfo;
import com.garralin.zan.bean.Message;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.db.sqlite.Selector;
import com.garralin.zan.util.AudioRecordUtils;
import com.garralin.zan.util.DbUtils;
import com.garralin.zan.view.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.TcpHub;

/** Private chat between the app's user and a second user on a plain socket, through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	private AppRunner run;
	private MainActivity main;
	private Peer peer;

	@Before
	public void start() throws Exception {
		// 提示音 (R.raw.notice 等): Robolectric's media player, each sound a second long
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // 有 SD 卡
		run = new AppRunner();
		main = run.startSignedIn();
		peer = new Peer(run.server, "小红");
	}

	@After
	public void stop() {
		peer.close();
		run.stop();
	}

	/** The second user: logged in to the stand-in's TCP server over a plain socket; acks pushes. */
	static class Peer {
		final UserInfo user;
		final AppServer server;
		Socket socket;
		final List<JsonObject> received = Collections.synchronizedList(new ArrayList<JsonObject>());

		Peer(AppServer server, String name) throws Exception {
			this.server = server;
			user = server.createUser(name, 1, null);
			server.newSkey(user);
			connect();
		}

		/** Connects and logs in (100 with its uid and skey). */
		void connect() throws Exception {
			final Socket s = new Socket(AppServer.HOST, server.tcpPort());
			socket = s;
			Thread reader = new Thread(() -> {
				try {
					while (true) {
						JsonObject msg = JsonParser.parseString(TcpHub.readFrame(s.getInputStream())).getAsJsonObject();
						received.add(msg);
						if (msg.has("watcher_id")) {
							JsonObject ack = new JsonObject();
							ack.addProperty("cmd", 102);
							ack.addProperty("uid", user.uid);
							ack.add("watcher_id", msg.get("watcher_id"));
							write(ack);
						}
					}
				} catch (Exception e) {
					// closed
				}
			});
			reader.setDaemon(true);
			reader.start();
			JsonObject login = new JsonObject();
			login.addProperty("cmd", 100);
			login.addProperty("uid", user.uid);
			login.addProperty("skey", user.skey);
			login.addProperty("msg_uuid", UUID.randomUUID().toString());
			received.clear();
			write(login);
			assertNotNull(await(4001, 5000));
		}

		synchronized void write(JsonObject msg) throws Exception {
			TcpHub.writeFrame(socket.getOutputStream(), msg.toString());
		}

		/** Sends a chat message (1011 text, 1051 picture, 1061 voice) to uid. */
		void say(int cmd, int to, String text) throws Exception {
			JsonObject msg = new JsonObject();
			msg.addProperty("cmd", cmd);
			msg.addProperty("msg_uuid", UUID.randomUUID().toString());
			msg.addProperty("uid", user.uid);
			msg.addProperty("to_uid", to);
			msg.addProperty("msg", text);
			write(msg);
		}

		JsonObject find(int cmd) {
			synchronized (received) {
				for (JsonObject m : received) {
					if (m.get("cmd").getAsInt() == cmd) {
						return m;
					}
				}
			}
			return null;
		}

		JsonObject await(int cmd, long ms) throws InterruptedException {
			long end = System.currentTimeMillis() + ms;
			while (find(cmd) == null && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			return find(cmd);
		}

		void close() {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}

	/** Runs the app until the peer got a message with cmd. */
	private JsonObject peerGets(int cmd) {
		soon("peer gets " + cmd, 10000, () -> peer.find(cmd) != null);
		return peer.find(cmd);
	}

	/** Runs the app, its clock going on (posted delays), until the condition holds. */
	private void soon(String what, long ms, BooleanSupplier condition) {
		run.until(what, ms, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	private int me() {
		return XHCApplication.getInstance().getLoginUid();
	}

	private List<MsgDetail> stored(int partner) throws Exception {
		List<MsgDetail> rows = DbUtils.INSTANCE()
				.findAll(Selector.from(MsgDetail.class).where("msgChattingTo", "=", partner));
		return rows == null ? new ArrayList<MsgDetail>() : rows;
	}

	private ListView chatList(ChatActivity chat) {
		return (ListView) chat.findViewById(R.id.mListView);
	}

	/** The texts of the chat's message rows, as shown. */
	private List<String> shownTexts(ChatActivity chat) {
		ListView list = chatList(chat);
		List<String> texts = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView message = (TextView) row.findViewById(R.id.tv_message);
			texts.add(message == null ? null : message.getText().toString());
		}
		return texts;
	}

	private int rows(ChatActivity chat) {
		ListView list = chatList(chat);
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount();
	}

	private View row(ChatActivity chat, int index) {
		ListView list = chatList(chat);
		return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
	}

	private String rowText(ChatActivity chat, int index, int id) {
		if (rows(chat) <= index) {
			return null;
		}
		View v = row(chat, index).findViewById(id);
		return v == null || v.getVisibility() != View.VISIBLE ? null : ((TextView) v).getText().toString();
	}

	/** A finger pulls the list down from its top. */
	private void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y = 40; y <= 400; y += 40) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 400, 0));
	}

	/**
	 * Runs the app until it holds n messages with partner and has notified the last one (so its
	 * badge broadcast is out: Robolectric fails two ordered broadcasts to one receiver at once).
	 */
	private void storedCount(int partner, int n) {
		NotificationManager nm = (NotificationManager) run.app().getSystemService(Context.NOTIFICATION_SERVICE);
		soon(n + " stored", 10000, () -> {
			try {
				List<MsgDetail> rows = stored(partner);
				Notification last = shadowOf(nm).getNotification(1);
				return rows.size() == n && last != null
						&& rows.get(n - 1).msgData.equals(last.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			} catch (Exception e) {
				return false;
			}
		});
	}

	/** The stand-in pushes a text from uid to the app's user, as sent at time (s). */
	private void pushText(int from, String text, long time) {
		JsonObject p = new JsonObject();
		p.addProperty("cmd", 4013);
		p.addProperty("uid", me());
		p.addProperty("from_uid", from);
		p.addProperty("msg", text);
		p.addProperty("create_time", time);
		run.server.push(me(), p);
	}

	private ListView conversationList() {
		PullToRefreshListView lv = (PullToRefreshListView) main.findViewById(R.id.msg_list_lv);
		return lv == null ? null : lv.getRefreshableView();
	}

	/** The position of the conversation with uid in the list, or -1. */
	private int conversationAt(int uid) {
		ListView lv = conversationList();
		if (lv == null || lv.getAdapter() == null) {
			return -1;
		}
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++) {
			if (((Message) lv.getAdapter().getItem(i)).messageID == uid) {
				return i;
			}
		}
		return -1;
	}

	/** The conversation list's row for uid, or null. */
	private View conversation(int uid) {
		int i = conversationAt(uid);
		return i < 0 ? null : conversationList().getAdapter().getView(i, null, conversationList());
	}

	/** Opens the message tab and taps the conversation with uid. */
	private ChatActivity openFromConversationList(int uid) {
		main.findViewById(R.id.tab_message).performClick();
		soon("conversation list", 5000, () -> conversationAt(uid) >= 0);
		int i = conversationAt(uid);
		conversationList().performItemClick(conversation(uid), i, i);
		return run.next(ChatActivity.class, 5000);
	}

	/** Opens the partner's profile and taps its private-message button. */
	private ChatActivity openFromProfile(int uid) {
		Intent intent = new Intent(main, PlayInfoActivity.class);
		intent.putExtra("type", "chat");
		intent.putExtra("uid", uid);
		main.startActivity(intent);
		PlayInfoActivity profile = run.next(PlayInfoActivity.class, 5000);
		profile.findViewById(R.id.sixin_bg).performClick();
		ChatActivity chat = run.next(ChatActivity.class, 5000);
		soon("partner's name", 5000, () -> chatList(chat).getAdapter() != null);
		return chat;
	}

	private void type(ChatActivity chat, String text) {
		EditText edit = (EditText) chat.findViewById(R.id.edit_user_comment);
		edit.setText(text);
		edit.setSelection(text.length());
	}

	private void send(ChatActivity chat) {
		chat.findViewById(R.id.btn_chat_send).performClick();
	}

	@Test
	public void textWithAnEmoticonGoesToThePartnerAndTheReplyShows() throws Exception {
		ChatActivity chat = openFromProfile(peer.user.uid);
		type(chat, "你好");
		// 表情: 第一页的第三个 (\f002)
		chat.findViewById(R.id.btn_chat_emo).performClick();
		ViewPager pager = (ViewPager) chat.findViewById(R.id.pager_emo);
		soon("emoticons", 5000, () -> pager.getChildCount() > 0);
		GridView grid = (GridView) pager.getChildAt(0).findViewById(R.id.gridview);
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		assertEquals("你好\\f002", ((EditText) chat.findViewById(R.id.edit_user_comment)).getText().toString());
		send(chat);

		JsonObject got = peerGets(4013);
		assertEquals("你好\\f002", got.get("msg").getAsString());
		assertEquals(me(), got.get("from_uid").getAsInt());
		soon("sent", 5000, () -> "已发送".equals(rowText(chat, 0, R.id.tv_send_status)));
		Spanned shown = (Spanned) ((TextView) row(chat, 0).findViewById(R.id.tv_message)).getText();
		assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);

		peer.say(1011, me(), "收到\\f010");
		soon("reply", 5000, () -> rows(chat) == 2);
		assertEquals("收到\\f010", rowText(chat, 1, R.id.tv_message));
	}

	/** The device's gallery: one picture, its file path in the DATA column. */
	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { 1, path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void anEmptyOrOverlongMessageIsRefused() throws Exception {
		ChatActivity chat = openFromProfile(peer.user.uid);
		type(chat, "");
		send(chat);
		assertEquals("请输入发送消息!", ShadowToast.getTextOfLatestToast());
		type(chat, "长".repeat(513));
		send(chat);
		assertEquals("消息长度过长, 请分段发送", ShadowToast.getTextOfLatestToast());
		soon("a moment", 1000, () -> true);
		assertEquals(0, rows(chat));
		assertTrue(run.server.tcpMessages(1011).isEmpty());

		type(chat, "长".repeat(512));
		send(chat);
		assertEquals(512, peerGets(4013).get("msg").getAsString().length());
	}

	@Test
	public void aPhotoIsUploadedAndSentAndTheReceivedPictureOpensInTheViewer() throws Exception {
		ChatActivity chat = openFromProfile(peer.user.uid);
		chat.findViewById(R.id.btn_chat_add).performClick();
		chat.findViewById(R.id.tv_picture).performClick();
		// 相册: 选中一张照片 (1600x1200) 返回
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).getNextStartedActivity(); // 相册是别的应用, 不在这里打开
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = new File(run.app().getFilesDir(), "IMG_0001.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		Gallery.path = photo.getPath();
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(pick.getData(), "1")));

		JsonObject got = peerGets(4053);
		String url = got.get("msg").getAsString();
		AppServer.Received upload = run.server.awaitRequest("ChatImageUpload", 1000);
		assertEquals(peer.user.uid, upload.param.get("to_uid").getAsInt());
		soon("sent", 5000, () -> "已发送".equals(rowText(chat, 0, R.id.tv_send_status)));
		String local = ((MsgDetail) chatList(chat).getAdapter().getItem(1)).msgData.substring(7);
		assertArrayEquals(Files.readAllBytes(new File(local).toPath()), run.server.fileAt(url));

		// 对方发回这张图片: 显示, 点开是图片浏览
		peer.say(1051, me(), url);
		soon("picture", 5000, () -> rows(chat) == 2);
		assertEquals(url, ((MsgDetail) chatList(chat).getAdapter().getItem(2)).msgData);
		row(chat, 1).findViewById(R.id.iv_picture).performClick();
		ViewPagerActivity viewer = run.next(ViewPagerActivity.class, 5000);
		assertTrue(viewer.getIntent().getStringArrayListExtra("VIEW_PAGE_IMG_URL_LIST").contains(url));
	}

	/** A gallery that gives no file path for its pictures (no DATA column). */
	public static class PathlessGallery extends Gallery {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID });
			cursor.addRow(new Object[] { 1 });
			return cursor;
		}
	}

	@Test
	public void aPictureWithoutAFilePathIsRefusedWithAToast() throws Exception {
		ChatActivity chat = openFromProfile(peer.user.uid);
		chat.findViewById(R.id.btn_chat_add).performClick();
		chat.findViewById(R.id.tv_picture).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).getNextStartedActivity();
		Robolectric.buildContentProvider(PathlessGallery.class).create(MediaStore.AUTHORITY);
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(pick.getData(), "1")));
		assertEquals("找不到您想要的图片", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(chat));
	}

	/** A finger on the view: DOWN, UP or MOVE at height y (negative is above it). */
	private void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, y, 0));
	}

	/** The microphone: the recorder the chat started, once it runs; what it records goes to its file. */
	private String recording(ChatActivity chat) throws Exception {
		Field utils = ChatActivity.class.getDeclaredField("recordUtils");
		utils.setAccessible(true);
		Field recorder = AudioRecordUtils.class.getDeclaredField("mRecorder");
		recorder.setAccessible(true);
		Object audio = utils.get(chat);
		soon("recording", 5000, () -> {
			try {
				return recorder.get(audio) != null;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		return shadowOf((MediaRecorder) recorder.get(audio)).getOutputPath();
	}

	@Test
	public void aHeldRecordingIsSentAndAReceivedVoicePlaysOnTap() throws Exception {
		ChatActivity chat = openFromProfile(peer.user.uid);
		chat.findViewById(R.id.btn_chat_voice).performClick();
		View speak = chat.findViewById(R.id.btn_speak);
		touch(speak, MotionEvent.ACTION_DOWN, 10);
		// 提示音放完开始录音; 说两秒
		String file = recording(chat);
		Files.write(new File(file).toPath(), "#!AMR\n....".getBytes(StandardCharsets.ISO_8859_1));
		Thread.sleep(2100);
		touch(speak, MotionEvent.ACTION_UP, 10);

		JsonObject got = peerGets(4063);
		JsonObject voice = JsonParser.parseString(got.get("msg").getAsString()).getAsJsonObject();
		assertEquals(3, voice.get("voiceLength").getAsInt());
		assertArrayEquals(Files.readAllBytes(new File(file).toPath()), run.server.fileAt(voice.get("url").getAsString()));
		soon("sent", 5000, () -> "已发送".equals(rowText(chat, 0, R.id.tv_send_status)));

		// 对方发来的语音: 下载后显示长度, 点一下播放 (喇叭动起来)
		peer.say(1061, me(), voice.toString());
		soon("voice", 5000, () -> rows(chat) == 2);
		View row = row(chat, 1);
		soon("downloaded", 5000, () -> row.findViewById(R.id.tv_voice_length).getVisibility() == View.VISIBLE);
		assertEquals("3 's", ((TextView) row.findViewById(R.id.tv_voice_length)).getText().toString());
		ImageView play = (ImageView) row.findViewById(R.id.iv_voice);
		play.performClick();
		soon("playing", 5000, () -> play.getDrawable() != null
				&& shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.chat_icon_voice3);

		// the cached file is gone (the system clears caches): the same voice again is downloaded again
		String url = voice.get("url").getAsString();
		cached(chat, url).delete();
		peer.say(1061, me(), voice.toString());
		soon("voice again", 5000, () -> rows(chat) == 3);
		soon("downloaded again", 5000, () -> cached(chat, url).exists());
	}

	/** Where the download cache keeps the file of that url. */
	private static File cached(ChatActivity chat, String url) {
		try {
			return new File(DbUtils.create(chat, "xhcdata.db").findById(FileInfo.class, url).localPath);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void aShortOrSlidUpRecordingIsNotSent() throws Exception {
		ChatActivity chat = openFromProfile(peer.user.uid);
		chat.findViewById(R.id.btn_chat_voice).performClick();
		View speak = chat.findViewById(R.id.btn_speak);
		touch(speak, MotionEvent.ACTION_DOWN, 10);
		recording(chat);
		touch(speak, MotionEvent.ACTION_UP, 10);
		assertNotNull(ShadowToast.getLatestToast());

		touch(speak, MotionEvent.ACTION_DOWN, 10);
		recording(chat);
		Thread.sleep(2100);
		touch(speak, MotionEvent.ACTION_MOVE, -80);
		assertEquals(chat.getString(R.string.voice_cancel_tips), ((TextView) chat.findViewById(R.id.tv_voice_tips)).getText().toString());
		touch(speak, MotionEvent.ACTION_UP, -80);
		soon("a moment", 1000, () -> true);
		assertEquals(0, rows(chat));
		assertTrue(run.server.requests("ChatVoiceUpload").isEmpty());
	}

	private TextView badge() {
		return (TextView) main.findViewById(R.id.tab_message).findViewById(R.id.tv_main_tab_msg_tips);
	}

	@Test
	public void aMessageOnTheMainScreenBadgesTheTabAndItsNotificationOpensTheChat() throws Exception {
		peer.say(1011, me(), "在吗");
		soon("badge", 10000, () -> badge().getVisibility() == View.VISIBLE && "1".equals(badge().getText().toString()));
		NotificationManager nm = (NotificationManager) run.app().getSystemService(Context.NOTIFICATION_SERVICE);
		soon("notification", 5000, () -> shadowOf(nm).getNotification(1) != null);
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("小红", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("在吗", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.app_notification, n.icon);
		assertEquals(1, stored(peer.user.uid).size());

		n.contentIntent.send();
		ChatActivity chat = run.next(ChatActivity.class, 5000);
		soon("message", 5000, () -> rows(chat) == 1);
		assertEquals("在吗", rowText(chat, 0, R.id.tv_message));
	}

	@Test
	public void conversationListShowsOneRowAPartnerWithUnreadCountsAndClearReadsAll() throws Exception {
		UserInfo other = run.server.createUser("小明", 0, null);
		long t = System.currentTimeMillis() / 1000;
		pushText(peer.user.uid, "第一句", t - 30);
		storedCount(peer.user.uid, 1);
		pushText(other.uid, "你好", t - 20);
		storedCount(other.uid, 1);
		pushText(peer.user.uid, "第二句", t - 10);
		storedCount(peer.user.uid, 2);

		main.findViewById(R.id.tab_message).performClick();
		soon("two rows", 5000, () -> conversation(peer.user.uid) != null && conversation(other.uid) != null);
		ListView lv = conversationList();
		assertEquals(2, lv.getCount() - lv.getHeaderViewsCount());
		View first = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		View row = conversation(peer.user.uid);
		soon("names and counts", 5000, () -> "小红".equals(((TextView) row.findViewById(R.id.userinfo_name)).getText().toString())
				&& row.findViewById(R.id.msg_unread_num).getVisibility() == View.VISIBLE);
		assertEquals("第二句", ((TextView) first.findViewById(R.id.msg_chatting_content)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.msg_unread_num)).getText().toString());
		assertEquals("3", badge().getText().toString());

		main.findViewById(R.id.tv_msg_clear).performClick();
		assertEquals(View.GONE, badge().getVisibility());
		soon("all read", 5000, () -> {
			View r = conversation(peer.user.uid);
			return r != null && r.findViewById(R.id.msg_unread_num).getVisibility() == View.GONE;
		});
		for (MsgDetail m : stored(other.uid)) {
			assertEquals(1, m.msgStatus & 1);
		}
	}

	/** Taps the positive button of the dialog that comes up. */
	private void confirm() {
		soon("dialog", 5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run.step();
	}

	@Test
	public void aMessageSentWithoutAConnectionFailsAndIsResentOnTap() throws Exception {
		ChatActivity chat = openFromProfile(peer.user.uid);
		// 连接断了 (服务器重启): 发出的消息没有回复, 10 秒后显示重发图标
		int http = run.server.httpPort(), tcp = run.server.tcpPort();
		run.server.stop();
		type(chat, "断线了吗");
		send(chat);
		soon("failed", 15000, () -> rows(chat) == 1
				&& row(chat, 0).findViewById(R.id.iv_fail_resend).getVisibility() == View.VISIBLE);
		assertNull(rowText(chat, 0, R.id.tv_send_status));

		// 网络回来, 重新登录, 点重发
		run.server.start(http, tcp);
		peer.connect();
		run.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		soon("online again", 10000, () -> run.server.isOnline(me()));
		row(chat, 0).findViewById(R.id.iv_fail_resend).performClick();
		confirm();
		assertEquals("断线了吗", peerGets(4013).get("msg").getAsString());
		soon("sent", 5000, () -> "已发送".equals(rowText(chat, 0, R.id.tv_send_status)));
		assertEquals(1, rows(chat));
		assertEquals(1, stored(peer.user.uid).size());
	}

	/** Long-presses a message and touches an item of the popup. */
	private void operate(View message, int item) {
		message.performLongClick();
		PopupWindow popup = shadowOf(run.app()).getLatestPopupWindow();
		View v = popup.getContentView().findViewById(item);
		touch(v, MotionEvent.ACTION_DOWN, 1);
		touch(v, MotionEvent.ACTION_UP, 1);
	}

	@Test
	public void copyATextAndDeleteOneMessage() throws Exception {
		ChatActivity chat = openFromProfile(peer.user.uid);
		peer.say(1011, me(), "第一句");
		soon("first", 5000, () -> rows(chat) == 1);
		peer.say(1011, me(), "第二句");
		soon("second", 5000, () -> rows(chat) == 2);

		operate(row(chat, 0).findViewById(R.id.tv_message), R.id.tv_chatting_copy_text);
		ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("第一句", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已经将文本复制到剪贴板!", ShadowToast.getTextOfLatestToast());

		operate(row(chat, 0).findViewById(R.id.tv_message), R.id.tv_chatting_delete_msg);
		confirm();
		assertEquals(1, rows(chat));
		assertEquals("第二句", rowText(chat, 0, R.id.tv_message));
		assertEquals(1, stored(peer.user.uid).size());
	}

	@Test
	public void clearTheChatHistoryFromTheTitleMenu() throws Exception {
		ChatActivity chat = openFromProfile(peer.user.uid);
		peer.say(1011, me(), "第一句");
		soon("first", 5000, () -> rows(chat) == 1);
		type(chat, "回一句");
		send(chat);
		soon("sent", 5000, () -> "已发送".equals(rowText(chat, 1, R.id.tv_send_status)));

		chat.findViewById(R.id.chatting_operater_to).performClick();
		PopupWindow popup = shadowOf(run.app()).getLatestPopupWindow();
		ListView items = (ListView) popup.getContentView().findViewById(R.id.lvGroup);
		View clear = items.getAdapter().getView(1, null, items);
		assertEquals("清空聊天记录", ((TextView) clear.findViewById(R.id.tv_operation)).getText().toString());
		items.performItemClick(clear, 1, 1);
		confirm();
		assertEquals(0, rows(chat));
		assertEquals(0, stored(peer.user.uid).size());
	}

	@Test
	public void openChatShowsLastTenThenOlderOnPullAndMarksRead() throws Exception {
		long t = System.currentTimeMillis() / 1000 - 100;
		for (int i = 1; i <= 12; i++) {
			pushText(peer.user.uid, "消息" + i, t + i);
			storedCount(peer.user.uid, i);
		}

		ChatActivity chat = openFromConversationList(peer.user.uid);
		soon("history", 5000, () -> rows(chat) == 10);
		assertEquals("小红", ((TextView) chat.findViewById(R.id.tv_chatting_to_username)).getText().toString());
		assertEquals("消息3", shownTexts(chat).get(0));
		assertEquals("消息12", shownTexts(chat).get(9));

		// 手指把列表划到最上面, 再往下拉
		soon("at the top", 5000, () -> {
			ListView l = chatList(chat);
			l.scrollListBy(-200);
			return l.getFirstVisiblePosition() <= 1 && l.getChildAt(0).getTop() >= 0;
		});
		pullDown(chatList(chat));
		soon("older", 5000, () -> rows(chat) == 12);
		assertEquals("消息1", shownTexts(chat).get(0));
		for (MsgDetail m : stored(peer.user.uid)) {
			assertEquals(1, m.msgStatus & 1);
		}
	}

	/** Ten texts from one sender in one second (create_time is in seconds) keep the order sent, live and after reopening. */
	@Test
	public void textsOfOneSecondKeepTheirOrder() throws Exception {
		ChatActivity chat = openFromProfile(peer.user.uid);
		List<String> sent = new ArrayList<String>();
		for (int i = 1; i <= 10; i++) {
			sent.add("消息" + i);
			peer.say(1011, me(), "消息" + i);
		}
		soon("live", 5000, () -> rows(chat) == 10);
		assertEquals(sent, shownTexts(chat));
		chat.finish();
		ChatActivity again = openFromProfile(peer.user.uid);
		soon("history", 5000, () -> rows(again) == 10);
		assertEquals(sent, shownTexts(again));
	}

	/** A text that comes while the open chat still waits for the partner's info (UserInfo held) shows once the info comes. */
	@Test
	public void aTextBeforeThePartnersInfoShowsOnceItComes() throws Exception {
		CountDownLatch info = new CountDownLatch(1);
		run.server.held.put("UserInfo", info);
		main.startActivity(new Intent(main, ChatActivity.class).putExtra("UID", peer.user.uid));
		ChatActivity chat = run.next(ChatActivity.class, 5000);
		int acks = run.server.tcpMessages(102).size();
		peer.say(1011, me(), "在吗");
		soon("taken by the chat", 5000, () -> run.server.tcpMessages(102).size() > acks);
		assertNull(chatList(chat).getAdapter());
		info.countDown();
		soon("partner's info", 5000, () -> chatList(chat).getAdapter() != null);
		soon("message", 5000, () -> rows(chat) == 1);
		assertEquals("在吗", rowText(chat, 0, R.id.tv_message));
	}

	/** Two texts on the main screen, the notice sound taking a moment to load: the tab counts both. */
	@Test
	public void theTabCountsEachStoredText() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			java.util.concurrent.locks.LockSupport.parkNanos(300000000);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		peer.say(1011, me(), "在吗");
		storedCount(peer.user.uid, 1);
		peer.say(1011, me(), "在吗?");
		storedCount(peer.user.uid, 2);
		soon("badge", 5000, () -> "2".equals(badge().getText().toString()));
	}
}
