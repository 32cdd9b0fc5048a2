/*
 * Shows one post with its author, text, images, distance and time, praise count and list, and
 * comment thread, and lets the user praise it, comment on it, reply to a comment, or delete it if
 * it is their own. The screen first renders any TwitInfo passed in the Intent, then fetches the
 * post by id and renders again from the server copy. The shared field twitInfo is the single model
 * every view and network callback reads and mutates. Whether the send button comments on the post
 * or replies to a comment is decided by isCommentToTwit, reply_id and comment_to_uid, which
 * onCommentClick and the comment icon set beforehand.
 */
package com.garralin.zan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.adapter.EmoViewPagerAdapter;
import com.garralin.zan.adapter.EmoteAdapter;
import com.garralin.zan.adapter.TwitCommentAdapter;
import com.garralin.zan.adapter.TwitGrivdviewImgAdapter;
import com.garralin.zan.bean.FaceText;
import com.garralin.zan.bean.TwitInfo;
import com.garralin.zan.http.HttpCallback;
import com.garralin.zan.http.HttpCommentTwit;
import com.garralin.zan.http.HttpDeleteTwit;
import com.garralin.zan.http.HttpGetTwitInfo;
import com.garralin.zan.http.HttpPraiseTwit;
import com.garralin.zan.http.HttpReplyComment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.garralin.zan.util.ActivityUtil;
import com.garralin.zan.util.FaceTextUtils;
import com.garralin.zan.util.HttpRetultBase;
import com.garralin.zan.util.TimeUtil;
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.view.EmoticonsEditText;
import com.garralin.zan.view.NoScrollListView;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity for one post's detail; it also serves as the reply-click listener handed to
 * TwitCommentAdapter, so taps inside the comment list come back through onCommentClick.
 */
public class ActivityTwitDetail extends ActivityBase implements View.OnClickListener,TwitInfo.ClickToReplyListener {
	
	/**
	 * Intent extra key for a serialized TwitInfo; when present its GZone_id is used as the post
	 * id.
	 */
	public static final String TWIT_INFO = "TWIT_INFO";
	/**
	 * Intent extra key for a bare post id, read only when no TwitInfo extra was supplied.
	 */
	public static final String TWIT_ID = "TWIT_ID";
	
	private ImageView iv_comment;
	private TextView tv_back;
	private ImageView iv_head_img; 
	private TextView tv_name; 
	private LinearLayout ll_sex_age;		//背景
	private TextView tv_sex_age;			//内容
	private ImageView iv_identified;
	private ImageView iv_vip_rank;
	private TextView tv_twit_text; //文字内容
	private GridView gv_twit_imgs; //图片
	private TextView tv_twit_time_distance;
	private TextView tv_comment_count;
	private TextView tv_praise_count;
	private ImageView iv_click_to_praise;
	private TextView tv_praiseAnimation;
	private LinearLayout ll_praise_list;
	private TextView tv_praise_list;
	private LinearLayout layout_emo;
	private Button btn_comment_send;
	private Button btn_comment_emo;
	private EmoticonsEditText edit_user_comment;
	private ViewPager pager_emo;
	private NoScrollListView lv_comment_list;	
	private List<FaceText> emos;
	private Button btn_delete_twit;
	private DisplayImageOptions head_options;
	/**
	 * Fades a head image in only the first time its URI finishes loading.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Id of the post to fetch; it is 0 when neither Intent extra is present.
	 */
	private int twit_id;					//twit_id
	/**
	 * Uid of the commenter being replied to; read by replyComment only while isCommentToTwit is
	 * false.
	 */
	private int comment_to_uid;		//被回复的评论人uid
	/**
	 * Starts true and stays false after onCommentClick until the comment icon is tapped again, so
	 * consecutive sends keep replying to the same comment.
	 */
	private boolean isCommentToTwit = true; //true : comment to Twit,false : reply to Comment
	/**
	 * Id of the comment a reply is attached to; set together with comment_to_uid in
	 * onCommentClick.
	 */
	private int reply_id;					//Comment id
	/**
	 * Null whenever the list has no comments; commentTwit and replyComment create it on the first
	 * local addition instead of notifying.
	 */
	private TwitCommentAdapter twitCommentAdapter;
	/**
	 * Model shared by every view and callback; replaced wholesale by the fetch and mutated in
	 * place by praise, comment and reply responses.
	 */
	private TwitInfo twitInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.addActivity(this, 12);
		// Head images are cached in memory and on disk and drawn with rounded corners, with a
		// default header shown while loading or when the URI is empty.
		this.head_options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user_default_header)
		.showImageForEmptyUri(R.drawable.user_default_header)
		.showImageOnFail(R.drawable.img_error_small)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(150)).build();
		
		Intent intent = this.getIntent();
		// Uses the caller's copy for an immediate render; the server copy later replaces it.
		this.twitInfo = (TwitInfo) intent.getSerializableExtra(TWIT_INFO);	
		if(twitInfo == null) {
			this.twit_id = intent.getIntExtra(TWIT_ID,0);
		}else {
			this.twit_id = twitInfo.GZone_id;
		}
		
		// Layout must be set before findViews, and findViews before setViews, since setViews
		// writes to the view fields.
		setContentView(R.layout.activity_twit_detail);
		
		this.findViews();
				
		this.setViews();
		
		this.initEmoView();	
		
		// Runs last so the second setViews call finds every view already bound and the emoticon
		// pager already built.
		this.getTwitDetail();
		
	}
	
	@Override
	public void onBackPressed() {
		// Back closes steps one at a time: first the emoticon panel, then, if the comment box
		// holds text, a confirm-before-leaving dialog, and only otherwise the keyboard check or
		// leaving the screen.
		if(layout_emo.getVisibility() == View.VISIBLE) {
			layout_emo.setVisibility(View.GONE);
		}else if(!edit_user_comment.getText().toString().equals("")){
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示").setMessage("确定退出编辑？");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			
			builder.create().show();
		}else {
			// When the window's soft input mode is unspecified, back only hides the keyboard and
			// the activity stays open.
			if(getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
				this.hideSoftInputView();
			}else {
				super.onBackPressed();
			}
		}	
	}
	
	@Override
	protected void onDestroy() {
		ActivityUtil.removeActivity(this);
		super.onDestroy();
	}
	
	/**
	 * Fetches the post by twit_id; on success it swaps in the server's TwitInfo and redraws
	 * everything through setViews, while on failure the earlier render stays.
	 */
	private void getTwitDetail() {
		HttpCallback httpCallback = new HttpCallback() {
			@Override
			public void OnHttpComplete(String data) {
				// An empty response string is treated as a network failure.
				if(data.equals("")) {
					ToastUtil.showToast(ActivityTwitDetail.this, "网络不好, 请重试!");
				}else {
					try {
						Gson gson = new Gson();
						HttpGetTwitInfo.GetTwitInfoResponseJson getTwitInfoResponseJson = gson.fromJson(data, HttpGetTwitInfo.GetTwitInfoResponseJson.class);
						ActivityTwitDetail.this.twitInfo = getTwitInfoResponseJson.data.GZoneArray;
						// If the parsed GZoneArray is null, setViews does nothing, so the screen
						// keeps showing what it had.
						ActivityTwitDetail.this.setViews(); //setView again
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};	
		HttpGetTwitInfo httpGetTwitInfo = new HttpGetTwitInfo(httpCallback, twit_id);
		httpGetTwitInfo.execute();
	}
	
	/**
	 * Binds every view field and routes taps on the back, emoticon, send, edit box, comment icon
	 * and delete views to onClick.
	 */
	private void findViews() {
		iv_comment = (ImageView) findViewById(R.id.iv_comment);
		tv_back = (TextView) findViewById(R.id.tv_back);
		iv_head_img = (ImageView) findViewById(R.id.iv_head_img);
		tv_name = (TextView) findViewById(R.id.tv_name);
		ll_sex_age = (LinearLayout) findViewById(R.id.ll_sex_age);
		tv_sex_age = (TextView) findViewById(R.id.tv_sex_age);
		iv_identified = (ImageView) findViewById(R.id.iv_identified);
		iv_vip_rank = (ImageView) findViewById(R.id.iv_vip_rank);
		tv_twit_text =(TextView) findViewById(R.id.tv_twit_text);
		gv_twit_imgs = (GridView) findViewById(R.id.gv_twit_imgs);		
		tv_twit_time_distance =  (TextView) findViewById(R.id.tv_twit_time_distance);
		tv_comment_count = (TextView) findViewById(R.id.tv_comment_count); 
		tv_praise_count = (TextView) findViewById(R.id.tv_praise_count);
		iv_click_to_praise = (ImageView) findViewById(R.id.iv_click_to_praise);
		tv_praiseAnimation = (TextView) findViewById(R.id.tv_praiseAnimation);
		ll_praise_list = (LinearLayout) findViewById(R.id.ll_praise_list);
		tv_praise_list = (TextView) findViewById(R.id.tv_praise_list);
		layout_emo = (LinearLayout) findViewById(R.id.layout_emo);
		btn_comment_send = (Button) findViewById(R.id.btn_comment_send);
		btn_comment_emo = (Button) findViewById(R.id.btn_comment_emo);
		pager_emo = (ViewPager) findViewById(R.id.pager_emo);
		edit_user_comment =  (EmoticonsEditText) findViewById(R.id.edit_user_comment);
		lv_comment_list = (NoScrollListView) findViewById(R.id.lv_comment_list);
		btn_delete_twit = (Button) findViewById(R.id.btn_delete_twit);
		
		tv_back.setOnClickListener(this);
		btn_comment_emo.setOnClickListener(this);
		btn_comment_send.setOnClickListener(this);
		edit_user_comment.setOnClickListener(this);
		iv_comment.setOnClickListener(this);
		btn_delete_twit.setOnClickListener(this);
	}
	
	/**
	 * Renders all post fields from twitInfo and attaches per-post listeners; it is called twice,
	 * so each branch sets both the shown and the hidden state rather than relying on layout
	 * defaults.
	 */
	private void setViews() {
		if(twitInfo != null) {
			ImageLoader.getInstance().displayImage(twitInfo.head_url, iv_head_img, head_options, this.animateFirstListener);
			tv_name.setText(twitInfo.name);
			iv_head_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActivityTwitDetail.this,PlayInfoActivity.class);
					intent.putExtra("uid", twitInfo.uid);
					startActivity(intent);
				}
			});
			// Sex value 1 shows the male symbol and background; every other value shows the female
			// one.
			if(twitInfo.sex == 1) {
				tv_sex_age.setText(" ♂ " + twitInfo.age);
				ll_sex_age.setBackgroundResource(R.drawable.nan);
			}else {
				tv_sex_age.setText(" ♀ " + twitInfo.age);
				ll_sex_age.setBackgroundResource(R.drawable.nv);
			}
			
			// Verification badge: 0 hides it, 1 shows the common badge, and any other value shows
			// the senior badge.
			if(twitInfo.if_RZ == 0) {
				if(iv_identified.getVisibility() != View.GONE) {
					iv_identified.setVisibility(View.GONE);
				}
			}else if(twitInfo.if_RZ == 1) {
				iv_identified.setVisibility(View.VISIBLE);
				iv_identified.setBackgroundResource(R.drawable.iv_common_identified);
			}else {
				iv_identified.setVisibility(View.VISIBLE);
				iv_identified.setBackgroundResource(R.drawable.iv_senior_identified);
			}
			
			if(twitInfo.vip == 0) {
				tv_name.setTextColor(getResources().getColor(R.color.black));
			}else {
				// Builds the drawable name from the level, so vip 3 looks up "vip3"; getIdentifier
				// returns 0 when no such drawable exists.
				int resourceID = getResources().getIdentifier("vip" + twitInfo.vip, "drawable", getPackageName());
				iv_vip_rank.setImageResource(resourceID);
				tv_name.setTextColor(getResources().getColor(R.color.tv_red));
			}
			
			tv_twit_text.setText(twitInfo.TextContent);
			
			// Text is set first, then the view is hidden when the content is null or empty.
			if(twitInfo.TextContent != null && twitInfo.TextContent.length() != 0) {
				tv_twit_text.setVisibility(View.VISIBLE);
			}else {
				tv_twit_text.setVisibility(View.GONE);
			}
			
			//如果有图片
			if(twitInfo.picture_url_array != null && twitInfo.picture_url_array.size() != 0) {	//实例化Gridview
				gv_twit_imgs.setVisibility(View.VISIBLE);			
				gv_twit_imgs.setAdapter(new TwitGrivdviewImgAdapter(twitInfo.picture_url_array, this));
				gv_twit_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// Built on each tap from the current picture list, in order, so the viewer
						// gets every original image and opens at the tapped position.
						ArrayList<String> orgImgList = new ArrayList<String>();
						for(int i = 0; i < twitInfo.picture_url_array.size();i ++) {
							orgImgList.add(twitInfo.picture_url_array.get(i).original_picture_url);
						}
						Intent intent = new Intent(ActivityTwitDetail.this,ViewPagerActivity.class);
						intent.putExtra("VIEW_PAGE_IMG_URL_LIST", orgImgList);
						intent.putExtra("VIEW_PAGE_IMG_POSITION", position);
						intent.putExtra("VIEW_PAGE_IS_TRANSLUCENT", false);
						startActivity(intent);
					}
				});
			}else { //没有图片的情况
				gv_twit_imgs.setVisibility(View.GONE);
			}
			
			// Two fixed decimals, so a distance of 3.456 becomes "3.46km / " followed by the
			// chat-style time; zero or negative distance shows an unknown label instead.
			DecimalFormat df = new DecimalFormat("######0.00");
			String timeDescription = TimeUtil.getChatTime(twitInfo.create_time);
			if(twitInfo.distance > 0) {
				tv_twit_time_distance.setText(df.format(twitInfo.distance) + "km / " + timeDescription);
			}else {
				tv_twit_time_distance.setText("未知" + " / " + timeDescription);
			}
			
			tv_praise_count.setText(String.valueOf(twitInfo.praise_num));
			tv_comment_count.setText(String.valueOf(twitInfo.comment_num));
			
			if(twitInfo.comment_array != null && twitInfo.comment_array.size() > 0) {
				lv_comment_list.setVisibility(View.VISIBLE);
				// A new adapter each time: the server copy brings its own comment_array, which
				// new comments and replies are added to.
				this.twitCommentAdapter = new TwitCommentAdapter(twitInfo.comment_array, this,this);
				lv_comment_list.setAdapter(twitCommentAdapter);
				lv_comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// The tapped row's position indexes comment_array directly, so the adapter
						// must show comments in that list's order.
						TwitInfo.Comment comment = twitInfo.comment_array.get(position);
						ActivityTwitDetail.this.onCommentClick(comment.reply_id, comment.comment_from_uid, comment.comment_from_name);
					}				
				});
			}else {
				this.twitCommentAdapter = null;
				lv_comment_list.setVisibility(View.GONE);
			}
			
			// Non-zero means this user already praised. In that case the listener a first pass may
			// have set is cleared, so praising works only from the unpraised state.
			if(twitInfo.if_praise != 0) { 	//已经点过赞了
				iv_click_to_praise.setImageResource(R.drawable.iv_click_to_praise);
				iv_click_to_praise.setOnClickListener(null);
			}else {
				iv_click_to_praise.setImageResource(R.drawable.iv_click_to_praise_pressed);
				iv_click_to_praise.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The fade plays at once, before the request is sent, whatever its
						// outcome.
						alphaAnim(tv_praiseAnimation);
						HttpCallback httpCallback = new HttpCallback() {
							@Override
							public void OnHttpComplete(String data) {
								if(data.equals("")) {
									ToastUtil.showToast(ActivityTwitDetail.this, "当前网络不可用!");
								}else {
									try {
										Gson gson = new Gson();
										HttpPraiseTwit.PraiseTwitResponseJson praiseTwitResponseJson = gson.fromJson(data, HttpPraiseTwit.PraiseTwitResponseJson.class);
										// Both counters come from the server's reply rather than
										// being incremented locally.
										twitInfo.praise_num = praiseTwitResponseJson.data.praise_num;
										twitInfo.comment_num = praiseTwitResponseJson.data.comment_num;
										// Marks the post as praised and removes the listener so a
										// second tap cannot send another request.
										twitInfo.if_praise = 1;
										iv_click_to_praise.setImageResource(R.drawable.iv_click_to_praise);
										iv_click_to_praise.setOnClickListener(null);
										tv_praise_count.setText(String.valueOf(twitInfo.praise_num));
										tv_comment_count.setText(String.valueOf(twitInfo.comment_num));
										if(twitInfo.praise_array == null) {
											twitInfo.praise_array = new ArrayList<TwitInfo.Praiser>();
										}
										// Appends the logged-in user as a praiser locally so the
										// name list updates without refetching.
										TwitInfo.Praiser praiser = new TwitInfo.Praiser();
										praiser.praise_from_name = XHCApplication.getInstance().getLoginUser().name;
										praiser.praise_from_uid = XHCApplication.getInstance().getLoginUid();
										twitInfo.praise_array.add(praiser);
										setPraiseList();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						};
						HttpPraiseTwit httpPraiseTwit = new HttpPraiseTwit(httpCallback, twitInfo.GZone_id,twitInfo.uid);
						httpPraiseTwit.execute();
						
					}
				});
			}
			
			// Runs in both branches since the praise list depends only on praise_array.
			setPraiseList();
			
			// The delete button shows only on the logged-in user's own post.
			if(twitInfo.uid == XHCApplication.getInstance().getLoginUid()) {
				btn_delete_twit.setVisibility(View.VISIBLE);
			}else {
				btn_delete_twit.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Shows praisers' names joined by a space each, so two praisers A and B give "A B "; an absent
	 * or empty list hides the row.
	 */
	private void setPraiseList() {
		if(twitInfo.praise_array == null || twitInfo.praise_array.size() <= 0) {
			ll_praise_list.setVisibility(View.GONE);
		}else {
			ll_praise_list.setVisibility(View.VISIBLE);
			StringBuilder stringBuilder = new StringBuilder();
			for(TwitInfo.Praiser paiser : twitInfo.praise_array) {
				stringBuilder.append(paiser.praise_from_name);
				stringBuilder.append(" ");
			}
			tv_praise_list.setText(stringBuilder.toString());	
		}
	}
	
	//初始化Emo
	private void initEmoView() {
		// Builds one pager page per 21 emoticons plus one: with 45 emoticons, 45/21 + 1 = 3 pages.
		emos = FaceTextUtils.faceTexts;
		List<View> views = new ArrayList<View>();
		for (int i = 1; i <= (emos.size() / 21) + 1; i++) {
			views.add(getGridView(i));
		}
		pager_emo.setAdapter(new EmoViewPagerAdapter(views));	
	}
	
	// 初始化gridView
	private View getGridView(final int i) {
		View view = View.inflate(this, R.layout.include_emo_gridview, null);
		GridView gridview = (GridView) view.findViewById(R.id.gridview);
		List<FaceText> list = new ArrayList<FaceText>();
		
		if(i*21 < emos.size()) {
			list.addAll(emos.subList((i - 1) * 21, i * 21));
		}else {
			list.addAll(emos.subList((i - 1) * 21, emos.size()));
		}
		final EmoteAdapter gridAdapter = new EmoteAdapter(this, list);
		gridview.setAdapter(gridAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				FaceText name = (FaceText) gridAdapter.getItem(position);
				// The emoticon's text key is what gets inserted; the edit box is expected to draw
				// it as an image.
				String key = name.text.toString();
				try {
					if (edit_user_comment != null && !TextUtils.isEmpty(key)) {
						// Inserts at the cursor and then moves the cursor past the key: cursor at
						// 3 with a 4-char key ends at 7.
						int start = edit_user_comment.getSelectionStart();
						CharSequence content = edit_user_comment.getText().insert(start, key);
						edit_user_comment.setText(content);
						// 定位光标位置
						CharSequence info = edit_user_comment.getText();
						if (info instanceof Spannable) {
							Spannable spanText = (Spannable) info;
							Selection.setSelection(spanText, start + key.length());
						}
					}
				} catch (Exception e) {
				}

			}
		});
		return view;
	}

	
	/**
	 * Fades the view from opaque to transparent over 1000 ms, showing it at the start and hiding
	 * it at the end so it leaves no space afterward.
	 */
	private void alphaAnim(final View view) {
		AlphaAnimation alphaAnims = new AlphaAnimation(1, 0);
		alphaAnims.setDuration(1000);
		alphaAnims.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}
		});
		view.startAnimation(alphaAnims);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			this.onBackPressed();
			break;
		case R.id.btn_delete_twit:
			deleteTwit();
			break;
		case R.id.iv_comment:
			// Switches the next send back to commenting on the post and clears any half-typed
			// reply.
			this.isCommentToTwit = true;
			edit_user_comment.setText("");
			edit_user_comment.setHint("评论主题");
			this.showSoftInputView(edit_user_comment);
			break;
		case R.id.btn_comment_emo: // 选择表情
			// Toggles the emoticon panel; focus goes to the comment box when opening so picked
			// emoticons land there, and the keyboard is hidden either way.
			if(layout_emo.getVisibility() == View.GONE) {
				edit_user_comment.requestFocus();
				layout_emo.setVisibility(View.VISIBLE);
			}else {
				layout_emo.setVisibility(View.GONE);
			}
			hideSoftInputView();
			break;
		case R.id.edit_user_comment: // 选择文本框
			layout_emo.setVisibility(View.GONE);
			break;
		case R.id.btn_comment_send:
			String commentText = edit_user_comment.getText().toString();
			// Empty input is rejected before any request; whitespace-only text passes.
			if (commentText.equals("")) {
				showToast("请输入评论内容!");
				return;
			}
			this.hideSoftInputView();
			if (layout_emo.getVisibility() == View.VISIBLE) {
				layout_emo.setVisibility(View.GONE);
			}

			// The target was chosen earlier by the comment icon or by onCommentClick.
			if (isCommentToTwit) { // 说说评论
				this.commentTwit(commentText);
			}else {
				this.replyComment(commentText);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Asks for confirmation, then sends the delete; ret 0 returns RESULT_OK to the caller and
	 * closes, any other ret or a parse error shows a server-error toast.
	 */
	private void deleteTwit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("确定删除吗?").setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				HttpCallback httpCallback = new HttpCallback() {
					@Override
					public void OnHttpComplete(String data) {
						if(data.equals("")) {
							ToastUtil.showToast(ActivityTwitDetail.this, "删除失败, 请检查网络设置");
						}else {
							try {
								Type type = new TypeToken<HttpRetultBase<HttpDeleteTwit.DeleteTwitResponseJson>>(){}.getType();
								Gson gson = new Gson();
								HttpRetultBase<HttpDeleteTwit.DeleteTwitResponseJson> httpRetultBase = gson.fromJson(data, type);
								if(httpRetultBase.ret == 0) {
									ToastUtil.showToast(ActivityTwitDetail.this, "删除成功");
									setResult(RESULT_OK);
									finish();
								}else {
									ToastUtil.showToast(ActivityTwitDetail.this, "删除失败, 服务器异常");
								}
							} catch (Exception e) {
								ToastUtil.showToast(ActivityTwitDetail.this, "删除失败, 服务器异常");
							}
						}
					}
				};
				HttpDeleteTwit httpDeleteTwit = new HttpDeleteTwit(twitInfo.GZone_id, httpCallback);
				httpDeleteTwit.execute();
			}                         
		});
		
		builder.create().show();
	}

	//评论Twit
	private void commentTwit(String commentText) {
		HttpCallback httpCallback = new HttpCallback() {
			@Override
			public void OnHttpComplete(String data) {
				if(data.equals("")) {
					ActivityTwitDetail.this.showToast("网络错误!");
				}else {
					try {
						Gson gson = new Gson();
						HttpCommentTwit.CommentTwitResponseJson json = gson.fromJson(data, HttpCommentTwit.CommentTwitResponseJson.class);
						TwitInfo.Comment comment =  new TwitInfo.Comment();
						comment.reply_id = json.data.reply_id;
						comment.comment_content = json.data.comment_content;
						comment.comment_from_compress_head_url = XHCApplication.getInstance().getLoginUser().compress_head_url;
						comment.comment_from_name = XHCApplication.getInstance().getLoginUser().name;
						comment.comment_from_uid = XHCApplication.getInstance().getLoginUid();
						// Comment time is stored in whole seconds: 5,500 ms becomes 5.
						comment.comment_time = System.currentTimeMillis()/1000;
						// Starts with an empty reply list so later replies can be appended to it.
						comment.reply_data = new ArrayList<TwitInfo.CommentReply>();
						comment.reply_id = json.data.reply_id;
						if(twitInfo.comment_array == null) {
							twitInfo.comment_array = new ArrayList<TwitInfo.Comment>();
						}
						twitInfo.comment_array.add(comment);
						// The count is taken from the server rather than incremented, so it may
						// differ from the local list size.
						twitInfo.comment_num = json.data.comment_num;
						tv_comment_count.setText(String.valueOf(twitInfo.comment_num));
						// The adapter is created here when the post had no comments at render
						// time, as setViews leaves it null in that case.
						if(twitCommentAdapter == null) {
							twitCommentAdapter = new TwitCommentAdapter(twitInfo.comment_array, ActivityTwitDetail.this,ActivityTwitDetail.this);
							lv_comment_list.setAdapter(twitCommentAdapter);
						}else {
							twitCommentAdapter.notifyDataSetChanged();
						}
						lv_comment_list.setVisibility(View.VISIBLE);
						// The box is cleared only on success, so a failed send keeps the typed
						// text.
						edit_user_comment.setText("");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		HttpCommentTwit httpCommentTwit = new HttpCommentTwit(httpCallback, twitInfo.GZone_id, twitInfo.uid, commentText);
		httpCommentTwit.execute();
	}
	
	//回复评论
	private void replyComment(String commentText) {
		HttpCallback httpCallback = new HttpCallback() {
			@Override
			public void OnHttpComplete(String data) {
				if(data.equals("")) {
					ToastUtil.showToast(ActivityTwitDetail.this, "评论失败, 请检查网络设置!");
				}else {
					try {
						Gson gson = new Gson();
						HttpReplyComment.ReplyCommentResponseJson responseJson = gson.fromJson(data, HttpReplyComment.ReplyCommentResponseJson.class);
						// The server's desc is shown for both success and failure.
						ToastUtil.showToast(ActivityTwitDetail.this, responseJson.desc);
						if(responseJson.ret == 0) { //回复成功
							TwitInfo.CommentReply commentReply = new TwitInfo.CommentReply();
							commentReply.comment_content = responseJson.data.comment_content;
							commentReply.comment_from_name = XHCApplication.getInstance().getLoginUser().name;
							commentReply.comment_from_uid = XHCApplication.getInstance().getLoginUid();
							commentReply.comment_to_uid = responseJson.data.comment_to_uid;
							commentReply.comment_to_name = responseJson.data.comment_to_name;
							//将回复内容添加到指定ID后面									
							for(TwitInfo.Comment comment : twitInfo.comment_array) {	
								if(comment.reply_id == responseJson.data.reply_id) {
									comment.reply_data.add(commentReply);
									break;
								}									
							}							
							if(twitCommentAdapter == null) {
								twitCommentAdapter = new TwitCommentAdapter(twitInfo.comment_array, ActivityTwitDetail.this,ActivityTwitDetail.this);
								lv_comment_list.setAdapter(twitCommentAdapter);
							}else {
								twitCommentAdapter.notifyDataSetChanged();
							}
							lv_comment_list.setVisibility(View.VISIBLE);
							edit_user_comment.setText("");
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showToast(ActivityTwitDetail.this, "评论失败, 请检查网络设置!");
					}
				}
			}
		};
		
		HttpReplyComment httpReplyComment = new HttpReplyComment(twitInfo.GZone_id, comment_to_uid, commentText, reply_id, httpCallback);
		httpReplyComment.execute();
	}
	
	/**
	 * Static so that one loaded-URI record is shared by every instance.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Synchronized since load callbacks may arrive from more than one thread; it only grows,
		 * so a URI fades in at most once per process.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap skips both the fade and the record, so a later successful load still
			// fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 300);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	public void onCommentClick(int reply_id,int comment_to_uid,String reply_to_name) {
		this.isCommentToTwit = false;
		this.reply_id = reply_id;
		this.comment_to_uid = comment_to_uid;
		edit_user_comment.setHint("回复 " + reply_to_name);
		this.showSoftInputView(edit_user_comment);
	}
}
