package com.garralin.zan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.garralin.photoselector.model.PhotoModel;
import com.garralin.photoselector.ui.PhotoSelectorActivity;
import com.garralin.zan.activity.ActivityMyTwit;
import com.garralin.zan.activity.ActivityPublishImgPreview;
import com.garralin.zan.activity.ActivityPublishTwit;
import com.garralin.zan.activity.ActivityTwitDetail;
import com.garralin.zan.activity.ActivityTwitMessage;
import com.garralin.zan.activity.ViewPagerActivity;
import com.garralin.zan.tcp.receiver.TcpReceiverNewTwitMessage;
import com.garralin.zan.activity.MainActivity;
import com.garralin.zan.activity.PlayInfoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Posts: publish with pictures, preview, a user's posts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class TwitTest {

	private AppRunner run;

	@Before
	public void start() throws Exception {
		run = new AppRunner();
	}

	@After
	public void stop() {
		run.stop();
	}

	@Test
	public void publishAPostWithTextAndPictures() throws Exception {
		ActivityPublishTwit publish = openPublish();
		run.server.twits.uploadBytesPerSecond = 5000; // the bigger first picture is uploaded last
		pickPictures(publish, picture("a.jpg", 400), picture("b.jpg"));
		((EditText) publish.findViewById(R.id.et_publish_twit_content)).setText("今天手气真好");
		click(byText(publish, "发表"));

		run.until("published", 20000, () -> "发表成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(publish.isFinishing());
		assertEquals(2, run.server.requests("GzonePublishMblogImage").size());
		AppServer.Received sent = run.server.requests("GzonePublishMblog").get(0);
		assertEquals("今天手气真好", sent.param.get("TextContent").getAsString());
		JsonArray urls = sent.param.getAsJsonArray("picture_url_array");
		assertEquals(2, urls.size());
		assertEquals(400, width(urls.get(0)));
		assertEquals(40, width(urls.get(1)));
		// back on my posts, which reloads: the new post is the row
		ActivityMyTwit mine = run.next(ActivityMyTwit.class, 5000);
		returnResult(mine, publish);
		run.until("my new post", 5000, () -> byText(mine, "今天手气真好") != null);
	}

	@Test
	public void previewAPickedPictureAndRemoveIt() throws Exception {
		ActivityPublishTwit publish = openPublish();
		pickPictures(publish, picture("a.jpg"), picture("b.jpg"));
		ViewGroup grid = publish.findViewById(R.id.gv_noScrollgridview);
		run.until("3 cells", 5000, () -> layout(publish) && grid.getChildCount() == 3);

		click(grid.getChildAt(0).findViewById(R.id.item_grida_image));
		ActivityPublishImgPreview preview = run.next(ActivityPublishImgPreview.class, 5000);
		String path = preview.getIntent().getStringExtra("imgPath");
		run.until("page", 5000, () -> layout(preview) && preview.findViewById(R.id.btn_delete_publish_preview_img) != null);
		click(preview.findViewById(R.id.btn_delete_publish_preview_img));
		assertTrue(preview.isFinishing());
		returnResult(publish, preview);

		run.until("2 cells", 5000, () -> layout(publish) && grid.getChildCount() == 2);
		publishAndWait(publish);
		JsonArray urls = run.server.requests("GzonePublishMblog").get(0).param.getAsJsonArray("picture_url_array");
		assertEquals(1, urls.size());
		assertEquals(1, run.server.requests("GzonePublishMblogImage").size());
		assertTrue(path.length() > 0);
	}

	@Test
	public void atMostNinePicturesAndTheAddCellComesBackAfterARemoval() throws Exception {
		ActivityPublishTwit publish = openPublish();
		pickPictures(publish, picture("1.jpg"), picture("2.jpg"));
		File[] seven = new File[7];
		for (int i = 0; i < 7; i++) {
			seven[i] = picture((i + 3) + ".jpg");
		}
		PhotoSelectorActivity picker = pickPictures(publish, seven);
		assertEquals(7, picker.getIntent().getIntExtra("MAX_SELECTION", 0));
		ViewGroup grid = publish.findViewById(R.id.gv_noScrollgridview);
		run.until("10 cells", 5000, () -> layout(publish) && grid.getChildCount() == 10);
		assertEquals(View.GONE, grid.getChildAt(9).findViewById(R.id.item_grida_image).getVisibility());

		click(grid.getChildAt(0).findViewById(R.id.item_grida_image));
		ActivityPublishImgPreview preview = run.next(ActivityPublishImgPreview.class, 5000);
		run.until("page", 5000, () -> layout(preview) && preview.findViewById(R.id.btn_delete_publish_preview_img) != null);
		click(preview.findViewById(R.id.btn_delete_publish_preview_img));
		returnResult(publish, preview);
		run.until("9 cells", 5000, () -> layout(publish) && grid.getChildCount() == 9);
		assertEquals(View.VISIBLE, grid.getChildAt(8).findViewById(R.id.item_grida_image).getVisibility());
	}

	@Test
	public void nothingToPublishIsRefused() throws Exception {
		ActivityPublishTwit publish = openPublish();
		click(byText(publish, "发表"));
		assertEquals("请先输入文字或添加图片!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, run.server.requests("GzonePublishMblog").size());
	}

	@Test
	public void aRefusedPictureUploadEndsTheSpinnerWithItsMessage() throws Exception {
		ActivityPublishTwit publish = openPublish();
		pickPictures(publish, picture("a.jpg"));
		run.server.user(me()).skey = ""; // the session ended: the upload is refused
		click(byText(publish, "发表"));
		run.until("upload failed", 10000, () -> "图片上传失败, 请检查网络并重试!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, run.server.requests("GzonePublishMblog").size());
	}

	@Test
	public void aUsersPostsPageByPullUp() throws Exception {
		ActivityMyTwit mine = openMyTwelvePosts();
		AdapterView<?> list = ((com.garralin.zan.view.pulltorefresh.PullToRefreshListView) mine
				.findViewById(R.id.lv_twit_list)).getRefreshableView();
		run.until("first page", 5000, () -> list.getAdapter() != null && list.getAdapter().getCount() >= 10
				&& layout(mine) && byText(mine, "第12条") != null);
		assertEquals(10, rows(list));

		pullUp(mine, R.id.lv_twit_list);
		run.until("second page", 5000, () -> rows(list) == 12);
		assertEquals(1, run.server.requests("GzoneMyBlog").get(1).param.get("push_count").getAsInt());
	}

	@Test
	public void aFailedPullUpOfPostsLoadsItsPageOnTheNextPull() throws Exception {
		ActivityMyTwit mine = openMyTwelvePosts();
		AdapterView<?> list = ((com.garralin.zan.view.pulltorefresh.PullToRefreshListView) mine
				.findViewById(R.id.lv_twit_list)).getRefreshableView();
		run.until("first page", 5000, () -> list.getAdapter() != null && rows(list) == 10 && layout(mine));

		System.setProperty(AppServer.PROP_API, run.server.httpBase() + "/down");
		pullUp(mine, R.id.lv_twit_list);
		run.until("failure", 5000, () -> "请求失败, 请检查您的网络设置!".equals(ShadowToast.getTextOfLatestToast()));
		run.server.pointAppHere();
		run.later(500);
		pullUp(mine, R.id.lv_twit_list);
		run.until("second page", 5000, () -> rows(list) == 12);
	}


	@Test
	public void aPostsDetailShowsTextPicturesPraisersCommentsAndReplies() throws Exception {
		run.startSignedIn();
		int me = me();
		int other = run.server.createUser("小红", 0, null).uid;
		int post = publishAs(me, "看我的牌", 2);
		int comment = commentAs(other, post, "好牌");
		as(other, "GzonePraiseMblog", post, null);
		JsonObject reply = param(post, "谢谢");
		reply.addProperty("reply_id", comment);
		reply.addProperty("comment_to_uid", other);
		run.server.twits.as(me, "GzoneReply", reply);

		ActivityTwitDetail detail = openPost("看我的牌");
		View comments = detail.findViewById(R.id.lv_comment_list);
		run.until("server copy", 5000, () -> layout(detail) && byTextContaining(comments, "谢谢") != null);
		assertNotNull(byText(comments, "好牌"));
		assertEquals("小红 ", ((TextView) detail.findViewById(R.id.tv_praise_list)).getText().toString());
		assertEquals("1", ((TextView) detail.findViewById(R.id.tv_praise_count)).getText().toString());
		assertEquals("1", ((TextView) detail.findViewById(R.id.tv_comment_count)).getText().toString());

		AdapterView<?> pictures = detail.findViewById(R.id.gv_twit_imgs);
		run.until("pictures", 5000, () -> layout(detail) && pictures.getChildCount() == 2);
		pictures.performItemClick(pictures.getChildAt(1), 1, 1);
		run.step();
		ViewPagerActivity viewer = run.next(ViewPagerActivity.class, 5000);
		assertEquals(2, viewer.getIntent().getStringArrayListExtra("VIEW_PAGE_IMG_URL_LIST").size());
		assertEquals(1, viewer.getIntent().getIntExtra("VIEW_PAGE_IMG_POSITION", -1));
	}

	@Test
	public void praiseAPostOnce() throws Exception {
		run.startSignedIn();
		run.server.twits.addPost(me(), "赞我");
		ActivityTwitDetail detail = openPost("赞我");
		run.until("server copy", 5000, () -> run.server.requests("GzoneOneMblog").size() == 1);
		click(detail.findViewById(R.id.iv_click_to_praise));
		TextView count = detail.findViewById(R.id.tv_praise_count);
		run.until("count", 5000, () -> "1".equals(count.getText().toString()));
		String myName = XHCApplication.getInstance().getLoginUser().name;
		assertEquals(myName + " ", ((TextView) detail.findViewById(R.id.tv_praise_list)).getText().toString());
		click(detail.findViewById(R.id.iv_click_to_praise));
		assertEquals(1, run.server.requests("GzonePraiseMblog").size());
	}

	@Test
	public void aPostPraisedBeforeIsNotPraisedAgainFromAnOldListRow() throws Exception {
		run.startSignedIn();
		int post = run.server.twits.addPost(me(), "赞我");
		ActivityTwitDetail detail = openPost("赞我");
		run.until("server copy", 5000, () -> run.server.requests("GzoneOneMblog").size() == 1);
		click(detail.findViewById(R.id.iv_click_to_praise));
		run.until("praised", 5000, () -> run.server.twits.praiseCount(post) == 1);
		detail.onBackPressed();
		assertTrue(detail.isFinishing());

		// the list row still says "not praised"; the detail reloads the post and knows better
		ActivityTwitDetail again = openPost("赞我");
		run.until("server copy", 5000, () -> run.server.requests("GzoneOneMblog").size() == 2);
		click(again.findViewById(R.id.iv_click_to_praise));
		run.step();
		assertEquals(1, run.server.requests("GzonePraiseMblog").size());
	}

	@Test
	public void commentOnAPostThatHasComments() throws Exception {
		run.startSignedIn();
		int post = run.server.twits.addPost(me(), "评论我");
		commentAs(run.server.createUser("小红", 0, null).uid, post, "第一条评论");
		ActivityTwitDetail detail = openPost("评论我");
		run.until("server copy", 5000, () -> run.server.requests("GzoneOneMblog").size() == 1);

		click(detail.findViewById(R.id.iv_comment));
		((EditText) detail.findViewById(R.id.edit_user_comment)).setText("沙发");
		click(detail.findViewById(R.id.btn_comment_send));
		View comments = detail.findViewById(R.id.lv_comment_list);
		run.until("my comment shows", 5000, () -> layout(detail) && byText(comments, "沙发") != null);
		assertNotNull(byText(detail, "第一条评论"));
		assertEquals("2", ((TextView) detail.findViewById(R.id.tv_comment_count)).getText().toString());
	}

	@Test
	public void anEmptyCommentIsRefused() throws Exception {
		run.startSignedIn();
		run.server.twits.addPost(me(), "评论我");
		ActivityTwitDetail detail = openPost("评论我");
		click(detail.findViewById(R.id.iv_comment));
		click(detail.findViewById(R.id.btn_comment_send));
		assertEquals("请输入评论内容!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, run.server.requests("GzoneCommentMblog").size());
	}

	@Test
	public void replyToAComment() throws Exception {
		run.startSignedIn();
		int post = run.server.twits.addPost(me(), "回复我");
		commentAs(run.server.createUser("小红", 0, null).uid, post, "说得好");
		ActivityTwitDetail detail = openPost("回复我");
		run.until("comment", 5000, () -> run.server.requests("GzoneOneMblog").size() == 1 && layout(detail)
				&& byText(detail, "说得好") != null);

		click(byText(detail, "说得好"));
		EditText edit = detail.findViewById(R.id.edit_user_comment);
		assertEquals("回复 小红", edit.getHint().toString());
		edit.setText("谢谢夸奖");
		click(detail.findViewById(R.id.btn_comment_send));
		View comments = detail.findViewById(R.id.lv_comment_list);
		run.until("reply shows", 5000, () -> layout(detail) && byTextContaining(comments, "谢谢夸奖") != null);
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteMyPostFromTheListOrItsDetail() throws Exception {
		run.startSignedIn();
		int post = run.server.twits.addPost(me(), "删掉我");
		run.server.twits.addPost(me(), "详情里删");
		ActivityMyTwit mine = openMyPosts();
		run.until("row", 5000, () -> layout(mine) && byText(mine, "删掉我") != null);
		click(inRow(byText(mine, "删掉我"), R.id.btn_delete_twit));
		confirmDelete();
		run.until("row gone", 5000, () -> layout(mine) && byText(mine, "删掉我") == null);
		assertTrue(!run.server.twits.hasPost(post));

		// from its detail: back on my posts, the post is gone
		ActivityTwitDetail detail = openPost("详情里删");
		click(detail.findViewById(R.id.btn_delete_twit));
		confirmDelete();
		run.until("deleted", 5000, detail::isFinishing);
		returnResult(mine, detail);
		run.until("gone from my posts", 5000, () -> layout(mine) && byText(mine, "详情里删") == null);
	}

	void confirmDelete() {
		android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		click(dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE));
	}

	@Test
	public void anotherUsersPostsOfferNoDeleteAndNoPublish() throws Exception {
		MainActivity main = run.startSignedIn();
		int other = run.server.createUser("小红", 0, null).uid;
		run.server.twits.addPost(other, "小红的吐槽");
		run.server.twits.addPraise(other, java.time.LocalDate.now());
		click(main.findViewById(R.id.tab_rank));
		android.widget.ListView ranks = ((com.garralin.zan.view.pulltorefresh.PullToRefreshListView) main
				.findViewById(R.id.lv_popular_rank_list)).getRefreshableView();
		run.until("ranking", 5000, () -> layout(main) && byText(ranks, "小红") != null);
		View row = inRow(byText(ranks, "小红"), R.id.tv_item_name);
		while (row.getParent() != ranks) {
			row = (View) row.getParent();
		}
		ranks.performItemClick(row, ranks.getPositionForView(row), 0);
		run.step();
		PlayInfoActivity profile = run.next(PlayInfoActivity.class, 5000);
		View posts = profile.findViewById(R.id.rl_twit);
		run.until("posts row", 10000, () -> posts.getVisibility() == View.VISIBLE);
		assertEquals("小红的吐槽", ((TextView) profile.findViewById(R.id.tv_twit_content)).getText().toString());
		click(posts);
		ActivityMyTwit hers = run.next(ActivityMyTwit.class, 5000);
		assertEquals(View.GONE, hers.findViewById(R.id.btn_publish_twit).getVisibility());
		run.until("row", 5000, () -> layout(hers) && byText(hers, "小红的吐槽") != null);
		assertEquals(View.GONE, inRow(byText(hers, "小红的吐槽"), R.id.btn_delete_twit).getVisibility());
	}

	@Test
	public void whoCommentedOrPraisedMyPostsOpensThePost() throws Exception {
		run.startSignedIn();
		int post = run.server.twits.addPost(me(), "我的牌局");
		int other = run.server.createUser("小红", 0, null).uid;
		commentAs(other, post, "厉害");
		as(other, "GzonePraiseMblog", post, null);
		run.until("4084 stored", 10000, () -> stored4084() == 2);

		ActivityMyTwit mine = openMyPosts();
		click(byText(mine, "消息"));
		ActivityTwitMessage messages = run.next(ActivityTwitMessage.class, 5000);
		AdapterView<?> list = messages.findViewById(R.id.lv_twit_message_list);
		run.until("rows", 5000, () -> layout(messages) && list.getChildCount() == 2);
		assertNotNull(byTextContaining(list, "厉害"));
		assertEquals(0, stored4084());

		list.performItemClick(list.getChildAt(0), 0, 0);
		run.step();
		ActivityTwitDetail detail = run.next(ActivityTwitDetail.class, 5000);
		assertEquals(post, detail.getIntent().getIntExtra(ActivityTwitDetail.TWIT_ID, 0));
		run.until("post", 5000, () -> byText(detail, "我的牌局") != null);
	}

	// ---- helpers ----

	static int me() {
		return XHCApplication.getInstance().getLoginUid();
	}

	/** The author's post with pictures, as GzonePublishMblog stores it. */
	int publishAs(int uid, String text, int pictures) throws Exception {
		JsonArray urls = new JsonArray();
		for (int i = 0; i < pictures; i++) {
			String url = run.server.saveFile(java.nio.file.Files.readAllBytes(picture(i + ".jpg").toPath()), "jpg");
			JsonObject u = new JsonObject();
			u.addProperty("original_picture_url", url);
			u.addProperty("compress_picture_url", url);
			urls.add(u);
		}
		JsonObject p = new JsonObject();
		p.addProperty("TextContent", text);
		p.add("picture_url_array", urls);
		return run.server.twits.as(uid, "GzonePublishMblog", p).getAsJsonObject("data").get("GZone_id").getAsInt();
	}

	int commentAs(int uid, int post, String text) throws Exception {
		return as(uid, "GzoneCommentMblog", post, text).getAsJsonObject("data").get("reply_id").getAsInt();
	}

	JsonObject as(int uid, String action, int post, String text) throws Exception {
		return run.server.twits.as(uid, action, param(post, text));
	}

	static JsonObject param(int post, String text) {
		JsonObject p = new JsonObject();
		p.addProperty("Gzone_id", post);
		if (text != null) {
			p.addProperty("comment_content", text);
		}
		return p;
	}

	/** My posts, then the row with this text. */
	ActivityTwitDetail openPost(String text) {
		ActivityMyTwit list = openMyPostsOrBack();
		run.until("row", 5000, () -> layout(list) && byText(list, text) != null);
		click(inRow(byText(list, text), R.id.ll_item_twit_info));
		return run.next(ActivityTwitDetail.class, 5000);
	}

	/** The posts screen already open, or opened from the main screen. */
	ActivityMyTwit openMyPostsOrBack() {
		for (int i = run.activities.size() - 1; i >= 0; i--) {
			if (run.activities.get(i) instanceof ActivityMyTwit && !run.activities.get(i).isFinishing()) {
				return (ActivityMyTwit) run.activities.get(i);
			}
		}
		return openMyPosts();
	}

	int stored4084() {
		try {
			java.util.List<?> rows = com.garralin.zan.util.DbUtils.INSTANCE()
					.findAll(TcpReceiverNewTwitMessage.ReceiverNewTwitMessage.class);
			return rows == null ? 0 : rows.size();
		} catch (Exception e) {
			return 0;
		}
	}

	/** The view with this id in the same list row (or card) as v. */
	static View inRow(View v, int id) {
		assertNotNull(v);
		View p = v;
		while (p != null && p.findViewById(id) == null) {
			p = p.getParent() instanceof View ? (View) p.getParent() : null;
		}
		assertNotNull(p);
		return p.findViewById(id);
	}

	static View byTextContaining(Activity a, String text) {
		return byTextContaining(a.getWindow().getDecorView(), text);
	}

	static View byTextContaining(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = byTextContaining(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static int rows(AdapterView<?> list) {
		int n = list.getAdapter().getCount();
		if (list instanceof android.widget.ListView) {
			android.widget.ListView l = (android.widget.ListView) list;
			n -= l.getHeaderViewsCount() + l.getFooterViewsCount();
		}
		return n;
	}

	/** From the main screen: my avatar, my profile's posts row, then my posts. */
	/** Signs in with twelve posts of my own (第1条 … 第12条) and opens 我的吐槽. */
	ActivityMyTwit openMyTwelvePosts() {
		run.startSignedIn();
		int me = XHCApplication.getInstance().getLoginUid();
		for (int i = 1; i <= 12; i++) {
			run.server.twits.addPost(me, "第" + i + "条");
		}
		return openMyPosts();
	}

	ActivityMyTwit openMyPosts() {
		MainActivity main = run.next(MainActivity.class, 5000);
		run.until("home", 5000, () -> main.findViewById(R.id.iv_user_avatar) != null);
		click(main.findViewById(R.id.iv_user_avatar));
		PlayInfoActivity profile = run.next(PlayInfoActivity.class, 5000);
		View row = profile.findViewById(R.id.rl_twit);
		run.until("posts row", 10000, () -> row.getVisibility() == View.VISIBLE);
		click(row);
		return run.next(ActivityMyTwit.class, 5000);
	}

	ActivityPublishTwit openPublish() {
		run.startSignedIn();
		ActivityMyTwit mine = openMyPosts();
		click(mine.findViewById(R.id.btn_publish_twit));
		return run.next(ActivityPublishTwit.class, 5000);
	}

	/** The add cell opens the picker; the picker answers with these files (MediaStore is empty here). */
	PhotoSelectorActivity pickPictures(ActivityPublishTwit publish, File... files) {
		ViewGroup grid = publish.findViewById(R.id.gv_noScrollgridview);
		run.until("add cell", 5000, () -> layout(publish) && grid.getChildCount() > 0);
		click(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.item_grida_image));
		PhotoSelectorActivity picker = run.next(PhotoSelectorActivity.class, 5000);
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		for (File f : files) {
			photos.add(new PhotoModel(f.getPath()));
		}
		Intent data = new Intent();
		data.putExtra("photos", photos);
		picker.setResult(Activity.RESULT_OK, data);
		picker.finish();
		returnResult(publish, picker);
		return picker;
	}

	/** Hands a finished activity's result to the one that started it, as Android does. */
	void returnResult(Activity caller, Activity finished) {
		org.robolectric.shadows.ShadowActivity s = shadowOf(finished);
		shadowOf(caller).receiveResult(finished.getIntent(), s.getResultCode(), s.getResultIntent());
		run.step();
	}

	void publishAndWait(ActivityPublishTwit publish) {
		click(byText(publish, "发表"));
		run.until("published", 20000, () -> "发表成功!".equals(ShadowToast.getTextOfLatestToast()));
	}

	static File picture(String name) throws Exception {
		return picture(name, 40);
	}

	static File picture(String name, int width) throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album");
		dir.mkdirs();
		File f = new File(dir, name);
		Bitmap b = Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** The width of the picture the server keeps under the post's url. */
	int width(com.google.gson.JsonElement url) {
		byte[] f = run.server.fileAt(url.getAsJsonObject().get("original_picture_url").getAsString());
		android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		android.graphics.BitmapFactory.decodeByteArray(f, 0, f.length, o);
		return o.outWidth;
	}

	void click(View v) {
		assertNotNull(v);
		v.performClick();
		run.step();
	}

	/** Runs pending frames so that lists lay out their rows; always true. */
	static boolean layout(Activity a) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		return true;
	}

	/** A finger drag up from the bottom of the pull-to-refresh view. */
	void pullUp(Activity a, int id) {
		View v = a.findViewById(id);
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() - 5;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
		run.step();
	}

	/** The shown TextView (or Button) with exactly this text, or null. */
	static View byText(Activity a, String text) {
		return byText(a.getWindow().getDecorView(), text);
	}

	static View byText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = byText(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
