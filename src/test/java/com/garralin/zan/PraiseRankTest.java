package com.garralin.zan;

import static com.garralin.zan.TwitTest.byText;
import static com.garralin.zan.TwitTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garralin.zan.activity.ActivityDayWeekAndMonthRank;
import com.garralin.zan.activity.ActivityMoreAboutPraiseRank;
import com.garralin.zan.activity.MainActivity;
import com.garralin.zan.activity.PlayInfoActivity;
import com.garralin.zan.view.pulltorefresh.PullToRefreshListView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The praise rankings: the rank tab, the overview, day/week/month issues. */
@RunWith(RobolectricTestRunner.class)
public class PraiseRankTest {

	private AppRunner run;
	private int star;

	@Before
	public void start() throws Exception {
		run = new AppRunner();
	}

	@After
	public void stop() {
		run.stop();
	}

	@Test
	public void todaysRankingWithMyRankAndARowOpensTheProfile() throws Exception {
		MainActivity main = signedInWithPraise();
		click(main.findViewById(R.id.tab_rank));
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_popular_rank_list)).getRefreshableView();
		run.until("ranking", 5000, () -> layout(main) && byText(list, "明星") != null);
		assertNotNull(byText(list, XHCApplication.getInstance().getLoginUser().name));
		assertEquals("2", text(main, R.id.tv_main_my_rank));
		assertEquals("1", text(main, R.id.tv_main_my_praise_count));

		View row = byText(list, "明星");
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		list.performItemClick(row, list.getPositionForView(row), 0);
		run.step();
		PlayInfoActivity profile = run.next(PlayInfoActivity.class, 5000);
		assertEquals(star, profile.getIntent().getIntExtra("uid", 0));
	}

	@Test
	public void overviewThenTheDayRankingAndItsPreviousAndNextIssue() throws Exception {
		MainActivity main = signedInWithPraise();
		click(main.findViewById(R.id.tab_rank));
		run.until("more", 5000, () -> main.findViewById(R.id.tv_more_ranks) != null);
		click(main.findViewById(R.id.tv_more_ranks));
		ActivityMoreAboutPraiseRank more = run.next(ActivityMoreAboutPraiseRank.class, 5000);
		run.until("overview", 5000, () -> "2".equals(text(more, R.id.tv_day_rank)));
		assertEquals("1", text(more, R.id.tv_day_count));
		assertEquals("500", text(more, R.id.tv_day_rank_reward1));
		assertEquals("5000", text(more, R.id.tv_month_rank_reward1));
		assertNotNull(byText(more, server.TwitActions.RULES[0]));

		click(more.findViewById(R.id.btn_find_more1));
		ActivityDayWeekAndMonthRank day = run.next(ActivityDayWeekAndMonthRank.class, 5000);
		assertEquals("日排行", text(day, R.id.tv_dwm_title));
		String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
		String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
		run.until("today", 5000, () -> today.equals(text(day, R.id.tv_dwm_qihao)));
		assertEquals("2", text(day, R.id.tv_dwm_my_rank));

		click(day.findViewById(R.id.tv_pre_list));
		run.until("yesterday", 5000, () -> yesterday.equals(text(day, R.id.tv_dwm_qihao)));
		assertEquals("未上榜", text(day, R.id.tv_dwm_my_rank));
		run.until("yesterday's list", 5000, () -> layout(day) && byText(day, "昨日之星") != null);

		click(day.findViewById(R.id.tv_next_list));
		run.until("today again", 5000, () -> today.equals(text(day, R.id.tv_dwm_qihao)) && "2".equals(text(day, R.id.tv_dwm_my_rank)));
		int sent = run.server.requests("Praise_Rank").size();
		click(day.findViewById(R.id.tv_next_list));
		assertEquals("已经是最新一期", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, run.server.requests("Praise_Rank").size());
	}

	@Test
	public void anotherIssuesRowWithoutAnAvatarShowsTheDefaultHeader() throws Exception {
		MainActivity main = signedInWithPraise();
		run.server.user(star).compress_head_url = run.server.saveFile(
				java.nio.file.Files.readAllBytes(TwitTest.picture("star.jpg").toPath()), "jpg");
		click(main.findViewById(R.id.tab_rank));
		run.until("more", 5000, () -> main.findViewById(R.id.tv_more_ranks) != null);
		click(main.findViewById(R.id.tv_more_ranks));
		click(run.next(ActivityMoreAboutPraiseRank.class, 5000).findViewById(R.id.btn_find_more1));
		ActivityDayWeekAndMonthRank day = run.next(ActivityDayWeekAndMonthRank.class, 5000);
		run.until("star's avatar", 5000, () -> layout(day) && byText(day, "明星") != null
				&& portrait(byText(day, "明星")).getDrawable() != null
				&& shadowOf(portrait(byText(day, "明星")).getDrawable()).getCreatedFromResId() != R.drawable.user_default_header);

		click(day.findViewById(R.id.tv_pre_list));
		run.until("yesterday's list", 5000, () -> layout(day) && byText(day, "昨日之星") != null);
		assertEquals(R.drawable.user_default_header,
				shadowOf(portrait(byText(day, "昨日之星")).getDrawable()).getCreatedFromResId());
	}

	// ---- helpers ----

	/** Signed in; today 明星 has 3 praises and I have 1, yesterday 昨日之星 had 2. */
	MainActivity signedInWithPraise() {
		MainActivity main = run.startSignedIn();
		star = run.server.createUser("明星", 0, null).uid;
		int old = run.server.createUser("昨日之星", 1, null).uid;
		LocalDate today = LocalDate.now();
		for (int i = 0; i < 3; i++) {
			run.server.twits.addPraise(star, today);
		}
		run.server.twits.addPraise(XHCApplication.getInstance().getLoginUid(), today);
		run.server.twits.addPraise(old, today.minusDays(1));
		run.server.twits.addPraise(old, today.minusDays(1));
		return main;
	}

	static ImageView portrait(View inRow) {
		while (!(inRow.getParent() instanceof ListView)) {
			inRow = (View) inRow.getParent();
		}
		return inRow.findViewById(R.id.iv_item_portrait);
	}

	static String text(android.app.Activity a, int id) {
		TextView v = a.findViewById(id);
		return v == null ? null : v.getText().toString();
	}

	void click(View v) {
		assertNotNull(v);
		v.performClick();
		run.step();
	}
}
