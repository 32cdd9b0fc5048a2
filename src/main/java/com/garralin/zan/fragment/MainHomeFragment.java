/*
 * Shows the logged-in user's profile (avatar, ID, name, coin and level text, VIP badge) above a
 * set of clickable rows, each of which opens its own screen or dialog. Announcements in the
 * application's shared announcementInfoList are matched to rows by name and drawn into each row's
 * dynamic text view by setDynamicText. A row whose announcement is still unhandled (isOperated ==
 * 0) passes its click to that text view instead of running its own action. onCreateView must
 * inflate rootView before onActivityCreated looks up the views. After that, login, announcement
 * and task-finished broadcasts and user-info callbacks refresh the screen until onDestroy removes
 * the receiver and the listener.
 */
package com.garralin.zan.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.activity.ActivityFreeGoldDownloadList;
import com.garralin.zan.activity.ActivityGameActivity;
import com.garralin.zan.activity.ActivityGameSet;
import com.garralin.zan.activity.ActivityLottery;
import com.garralin.zan.activity.ActivityMyRedPacket;
import com.garralin.zan.activity.ActivityShareSelect;
import com.garralin.zan.activity.ActivityShop;
import com.garralin.zan.activity.ActivityStartingUpdataVersion;
import com.garralin.zan.activity.PlayInfoActivity;
import com.garralin.zan.bean.AnnouncementInfo;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.dialog.CacheCleaner;
import com.garralin.zan.dialog.DialogMyGameTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garralin.zan.util.IntentUtil;

import java.util.List;

/**
 * Acts as the single click listener for every row and the avatar, and as the user-info change
 * listener registered with XHCApplication.
 */
public class MainHomeFragment extends BaseFragment implements View.OnClickListener,XHCApplication.UserInfoChangeListener{

	
	/**
	 * Host activity, set in onActivityCreated and used for intents, resources and the broadcast
	 * receiver; it is null before that callback runs.
	 */
	private Activity context;
	
	private View rootView;
	
	/**
	 * Rows whose clicks are dispatched in onClick; their listeners are attached only by init,
	 * which runs only once a user is logged in.
	 */
	private RelativeLayout rl_user_game_info,rl_user_game_levels,rl_user_gold_conunt,rl_user_task,
	rl_user_vip_level,rl_user_red_packet,rl_user_wallet,rl_setting,rl_update_edition,
	rl_cache_cleaner,rl_share,rl_free_gold,rl_shop_home;
	
	private ImageView iv_user_avatar,iv_vip_level;
	
	/**
	 * Dynamic descriptions show announcement text through AnnouncementInfo.setTextview; static
	 * descriptions are handed to setTextview alongside them for the rows that have one.
	 */
	private TextView tv_user_name,tv_user_id,tv_gameinfo_dynamic_desc,tv_game_levels_dynamic_desc,
	tv_gold_value_dynamic_desc,tv_task_dynamic_desc,tv_vip_level_dynamic_desc,
	tv_red_packet_dynamic_desc,tv_wallet_dynamic_desc,tv_clear_cache_dynamic_desc,
	tv_setting_dynamic_desc,tv_update_edition_dynamic_desc,tv_share_dynamic_desc,
	tv_shop_home_dynamic_desc,tv_gameinfo_static_desc,
	tv_task_static_desc,tv_red_packet_static_desc,tv_wallet_static_desc,
	tv_clear_cache_static_desc,tv_share_static_desc,tv_shop_home_static_desc;
	/**
	 * Show the user's coin count and level from UserInfo, independent of any announcement.
	 */
	private TextView tv_gold_value_default_desc,tv_game_levels_default_desc;
	
	/**
	 * Name colours taken from the layout in setViews before any VIP colour is applied, so
	 * viewCurrentUser can restore them when vip is 0.
	 */
	private ColorStateList defaultUserNameColors;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		// Must come first: viewCurrentUser and setDynamicText below dereference the view fields
		// that setViews fills from rootView.
		setViews();
		// When nobody is logged in, no click listeners are attached here; the BROADCAST_USER_LOGIN
		// branch of the receiver calls viewCurrentUser and init later.
		if(XHCApplication.getInstance().isLogin()){
			viewCurrentUser(XHCApplication.getInstance().getLoginUser());
			init();
		}
		
		// With an empty list setDynamicText is skipped, so the dynamic views keep their layout
		// state until a BROADCAST_DYNAMIC_TEXT arrives.
		if(XHCApplication.getInstance().announcementInfoList.size() >0){
			setDynamicText();
		}
		// Registered here and removed in onDestroy, so OnUserInfoChanged can touch the views only
		// after setViews has run.
		XHCApplication.getInstance().addUserInfoChangedListener(this);
		registerbroadcastReceiver();
	}

	@Override
	public void onStart() {
		// Refreshes the profile on every start so changes made while another screen was in front
		// are shown; viewCurrentUser does nothing for a null user, so this also works when logged
		// out.
		viewCurrentUser(XHCApplication.getInstance().getLoginUser());
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_main_home, container, false);
		return rootView;
	}

	@Override
	public void onDestroy() {
		XHCApplication.getInstance().removeUserInfoChangedListener(this);
		// Unregisters from the same activity the receiver was registered on in
		// registerbroadcastReceiver, pairing with the registration in onActivityCreated.
		context.unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	private void setViews(){
		rl_user_game_info = (RelativeLayout) rootView.findViewById(R.id.rl_user_game_info);
		rl_user_game_levels = (RelativeLayout) rootView.findViewById(R.id.rl_user_game_levels);
		rl_user_gold_conunt = (RelativeLayout) rootView.findViewById(R.id.rl_user_gold_conunt);
		rl_user_task = (RelativeLayout) rootView.findViewById(R.id.rl_user_task);
		rl_user_vip_level = (RelativeLayout) rootView.findViewById(R.id.rl_user_vip_level);
		rl_user_red_packet = (RelativeLayout) rootView.findViewById(R.id.rl_user_red_packet);
		rl_user_wallet = (RelativeLayout) rootView.findViewById(R.id.rl_user_wallet);
		rl_setting = (RelativeLayout) rootView.findViewById(R.id.rl_setting);
		rl_update_edition = (RelativeLayout) rootView.findViewById(R.id.rl_update_edition);
		rl_cache_cleaner = (RelativeLayout) rootView.findViewById(R.id.cache_cleaner);
		rl_share = (RelativeLayout) rootView.findViewById(R.id.rl_share);
		rl_shop_home = (RelativeLayout) rootView.findViewById(R.id.rl_shop_home);
		rl_free_gold = (RelativeLayout) rootView.findViewById(R.id.rl_free_gold);
		
		iv_user_avatar = (ImageView) rootView.findViewById(R.id.iv_user_avatar);
		tv_user_name = (TextView) rootView.findViewById(R.id.tv_user_name);
		// Captured right after the lookup, before viewCurrentUser can switch the name to the VIP
		// colour.
		defaultUserNameColors = tv_user_name.getTextColors();
		tv_user_id = (TextView) rootView.findViewById(R.id.tv_user_id);
		
		tv_gameinfo_dynamic_desc = (TextView) rootView.findViewById(R.id.tv_gameinfo_dynamic_desc);
		tv_game_levels_dynamic_desc = (TextView) rootView.findViewById(R.id.tv_game_levels_dynamic_desc);
		tv_gold_value_dynamic_desc = (TextView) rootView.findViewById(R.id.tv_gold_value_dynamic_desc);
		tv_task_dynamic_desc = (TextView) rootView.findViewById(R.id.tv_task_dynamic_desc);
		tv_vip_level_dynamic_desc = (TextView) rootView.findViewById(R.id.tv_vip_level_dynamic_desc);
		tv_red_packet_dynamic_desc = (TextView) rootView.findViewById(R.id.tv_red_packet_dynamic_desc);
		tv_wallet_dynamic_desc = (TextView) rootView.findViewById(R.id.tv_wallet_dynamic_desc);
		tv_clear_cache_dynamic_desc = (TextView) rootView.findViewById(R.id.tv_clear_cache_dynamic_desc);
		tv_setting_dynamic_desc = (TextView) rootView.findViewById(R.id.tv_setting_dynamic_desc);
		tv_update_edition_dynamic_desc = (TextView) rootView.findViewById(R.id.tv_update_edition_dynamic_desc);
		tv_share_dynamic_desc = (TextView) rootView.findViewById(R.id.tv_share_dynamic_desc);
		tv_shop_home_dynamic_desc = (TextView) rootView.findViewById(R.id.tv_shop_home_dynamic_desc);
		
		tv_gameinfo_static_desc = (TextView) rootView.findViewById(R.id.tv_gameinfo_static_desc);
		tv_task_static_desc = (TextView) rootView.findViewById(R.id.tv_task_static_desc);
		tv_red_packet_static_desc = (TextView) rootView.findViewById(R.id.tv_red_packet_static_desc);
		tv_wallet_static_desc = (TextView) rootView.findViewById(R.id.tv_wallet_static_desc);
		tv_clear_cache_static_desc = (TextView) rootView.findViewById(R.id.tv_clear_cache_static_desc);
		tv_share_static_desc = (TextView) rootView.findViewById(R.id.tv_share_static_desc);
		tv_shop_home_static_desc = (TextView) rootView.findViewById(R.id.tv_shop_home_static_desc);
		
		iv_vip_level = (ImageView) rootView.findViewById(R.id.iv_vip_level);
		
		tv_gold_value_default_desc = (TextView) rootView.findViewById(R.id.tv_gold_value_default_desc);
		tv_game_levels_default_desc = (TextView) rootView.findViewById(R.id.tv_game_levels_default_desc);
	}
	
	private void init(){
		// Called again on each login broadcast; setting the same listener again just replaces it,
		// so repeated calls are harmless.
		rl_user_game_info.setOnClickListener(this);
		rl_user_game_levels.setOnClickListener(this);
		rl_user_gold_conunt.setOnClickListener(this);
		rl_user_task.setOnClickListener(this);
		rl_user_vip_level.setOnClickListener(this);
		rl_user_red_packet.setOnClickListener(this);
		rl_user_wallet.setOnClickListener(this);
		rl_setting.setOnClickListener(this);
		rl_update_edition.setOnClickListener(this);
		rl_cache_cleaner.setOnClickListener(this);
		iv_user_avatar.setOnClickListener(this);
		rl_share.setOnClickListener(this);
		rl_free_gold.setOnClickListener(this);
		rl_shop_home.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		int viewID = view.getId();
		// Read on every click, so each row decides from the current isOperated flags in the shared
		// list.
		List<AnnouncementInfo> announcementInfoList = XHCApplication.getInstance().announcementInfoList;
		// An unhandled announcement on a row takes the click before the row's own action
		switch (viewID) {
		// The avatar always opens the user's profile, with no announcement check, unlike the
		// game-info row that opens the same screen.
		case R.id.iv_user_avatar:
			Intent i = new Intent(context, PlayInfoActivity.class);
			i.putExtra("uid", XHCApplication.getInstance().getLoginUser().uid);
	     	i.putExtra("type", "uid_type");
	     	startActivity(i);
			break;
		case R.id.rl_user_game_info:
			// Announcements are looked up by name on each click; a missing announcement (null)
			// falls through to the row's normal action.
			AnnouncementInfo gameinfoDynamicText = AnnouncementInfo.getAnnouncementInfoByName(announcementInfoList, "gameinfo");
			if(gameinfoDynamicText != null && gameinfoDynamicText.isOperated == 0){
				tv_gameinfo_dynamic_desc.performClick();
			} else {
				Intent intent2 = new Intent(context,PlayInfoActivity.class);
				intent2.putExtra("uid", XHCApplication.getInstance().getLoginUser().uid);
		     	intent2.putExtra("type", "uid_type");
				startActivity(intent2);
			}
			break;
		case R.id.rl_share:
			AnnouncementInfo sharetDynamicText = AnnouncementInfo.getAnnouncementInfoByName(announcementInfoList, "share");
			if(sharetDynamicText != null  && sharetDynamicText.isOperated ==0){
				tv_share_dynamic_desc.performClick();
			} else {
				Intent in = new Intent(getActivity(),ActivityShareSelect.class);
		     	startActivity(in);
			}
			break;
		case R.id.rl_user_game_levels:
			AnnouncementInfo gameLevelsRankDynamicText = AnnouncementInfo.getAnnouncementInfoByName(announcementInfoList, "grade");
			if(gameLevelsRankDynamicText != null && gameLevelsRankDynamicText.isOperated == 0){
				tv_game_levels_dynamic_desc.performClick();
			} else {
				Intent intent3 = new Intent(context,ActivityLottery.class);
				startActivity(intent3);
			}
			break;
		case R.id.rl_user_gold_conunt:
			AnnouncementInfo goldValueDynamicText = AnnouncementInfo.getAnnouncementInfoByName(announcementInfoList, "coin");
			if(goldValueDynamicText != null && goldValueDynamicText.isOperated == 0){
				tv_gold_value_dynamic_desc.performClick();
			} else {
				// Three rows open ActivityGameActivity and differ only in the "action" extra:
				// "dh_index" for coins, "vip_index" for VIP and "bag_index" for the wallet.
				Intent in = new Intent(context,ActivityGameActivity.class);
		     	in.putExtra("action", "dh_index");
		     	startActivity(in);
			}
			break;
		case R.id.rl_user_task:
			AnnouncementInfo taskDynamicText = AnnouncementInfo.getAnnouncementInfoByName(announcementInfoList, "task");
			if(taskDynamicText != null && taskDynamicText.isOperated == 0){
				tv_task_dynamic_desc.performClick();
			} else {
				new DialogMyGameTask(context).show();
			}
			break;
		case R.id.rl_free_gold:
			AnnouncementInfo freeglodDynamicText = AnnouncementInfo.getAnnouncementInfoByName(announcementInfoList, "freegold");
			if(freeglodDynamicText != null && freeglodDynamicText.isOperated == 0){
				// 这一行没有动态文字的 view: 直接执行它的公告
				freeglodDynamicText.operate(context);
				// The flag is set after operate runs, so the next click on this row skips the
				// announcement and opens ActivityFreeGoldDownloadList; the other rows do not
				// change isOperated here.
				freeglodDynamicText.isOperated = 1;
			} else {
				Intent intent5 = new Intent(getActivity(),ActivityFreeGoldDownloadList.class);
				startActivity(intent5);
			}
			break;
		case R.id.rl_shop_home:
			AnnouncementInfo shopDynamicText = AnnouncementInfo.getAnnouncementInfoByName(announcementInfoList, "shop");
			if(shopDynamicText != null && shopDynamicText.isOperated == 0){
				tv_shop_home_dynamic_desc.performClick();
			}  else {
				Intent intent6 = new Intent(context,ActivityShop.class);
				startActivity(intent6);
			}
			break;
		case R.id.rl_user_vip_level:
			AnnouncementInfo vipDynamicText = AnnouncementInfo.getAnnouncementInfoByName(announcementInfoList, "vip");
			if(vipDynamicText != null && vipDynamicText.isOperated == 0){
				tv_vip_level_dynamic_desc.performClick();
			}  else {
				Intent in = new Intent(context,ActivityGameActivity.class);
		     	in.putExtra("action", "vip_index");
		     	startActivity(in);
			}
			break;
		case R.id.rl_user_red_packet:
			AnnouncementInfo redPacketDynamicText = AnnouncementInfo.getAnnouncementInfoByName(announcementInfoList, "red");
			if(redPacketDynamicText != null && redPacketDynamicText.isOperated == 0){
				tv_red_packet_dynamic_desc.performClick();
			}  else {
				Intent intent8 = new Intent(context,ActivityMyRedPacket.class);
				startActivity(intent8);
			}
			break;
		case R.id.rl_user_wallet:
			AnnouncementInfo walletDynamicText = AnnouncementInfo.getAnnouncementInfoByName(announcementInfoList, "wallet");
			if(walletDynamicText != null && walletDynamicText.isOperated == 0){
				tv_wallet_dynamic_desc.performClick();
			} else {
				Intent in = new Intent(context,ActivityGameActivity.class);
		     	in.putExtra("action", "bag_index");
		     	startActivity(in);
			}
			break;
		case R.id.cache_cleaner:
			AnnouncementInfo clearCacheDynamicText = AnnouncementInfo.getAnnouncementInfoByName(announcementInfoList, "cache");
			if(clearCacheDynamicText != null && clearCacheDynamicText.isOperated == 0){
				tv_clear_cache_dynamic_desc.performClick();
			} else {
				new CacheCleaner(getActivity()).show();
			}
			
			break;
        case R.id.rl_setting:
        	AnnouncementInfo settingDynamicText = AnnouncementInfo.getAnnouncementInfoByName(announcementInfoList, "setting");
        	if(settingDynamicText != null && settingDynamicText.isOperated == 0){
				tv_setting_dynamic_desc.performClick();
			} else {
				IntentUtil.justJump(getActivity(), ActivityGameSet.class);
			}
			
			break;
        case R.id.rl_update_edition:
        	// The update row's announcement is named "vercode", the same name setDynamicText uses
        	// for tv_update_edition_dynamic_desc.
        	AnnouncementInfo updateEditionDynamicText = AnnouncementInfo.getAnnouncementInfoByName(announcementInfoList, "vercode");
        	if(updateEditionDynamicText != null && updateEditionDynamicText.isOperated == 0){
        		tv_update_edition_dynamic_desc.performClick();
			} else {
				Intent intent10 = new Intent(context,ActivityStartingUpdataVersion.class);
				context.startActivity(intent10);
			}
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void OnUserInfoChanged(UserInfo userInfo) {
		viewCurrentUser(userInfo);
	}
	
	private void viewCurrentUser(UserInfo userInfo) {
        if (userInfo != null) {
        	// The avatar tag holds the last URL that was loaded, so the image reloads only when
        	// the URL changes: tag "a" with URL "a" skips the load. A null URL leaves a null tag,
        	// so it loads again on every call.
        	if (iv_user_avatar.getTag() == null || !iv_user_avatar.getTag().toString().equals(userInfo.compress_head_url)) {
        		iv_user_avatar.setTag(userInfo.compress_head_url);
        		// One placeholder drawable covers loading, empty URI and failure, and the image is
        		// cached both in memory and on disk.
        		DisplayImageOptions options = new DisplayImageOptions.Builder()
    			.showImageOnLoading(R.drawable.iv_header_bg)
    			.showImageForEmptyUri(R.drawable.iv_header_bg)
    			.showImageOnFail(R.drawable.iv_header_bg)
    			.cacheInMemory(true)
    			.cacheOnDisk(true)
    			.considerExifParams(true)
    			.build();
        		ImageLoader.getInstance().displayImage(userInfo.compress_head_url, iv_user_avatar, options);

			}
        	
        	// Text fields are rewritten on every call, unlike the avatar, which is guarded by its
        	// tag.
        	tv_user_id.setText("ID : "+userInfo.uid);
        	tv_user_name.setText(userInfo.name);
        	tv_gold_value_default_desc.setText(userInfo.coin+"元宝");
        	tv_game_levels_default_desc.setText(userInfo.getLevel()+"级");
        	
        	// A vip of 0 restores the saved name colours and hides the badge; any other value
        	// turns the name red and shows a badge.
        	if(userInfo.vip == 0){
        		tv_user_name.setTextColor(defaultUserNameColors);
        		iv_vip_level.setVisibility(View.GONE);
        	} else {
        		tv_user_name.setTextColor(context.getResources().getColor(R.color.tv_red));
        		iv_vip_level.setVisibility(View.VISIBLE);
        		// The badge drawable is found by name; for example, vip 3 looks up the drawable
        		// "vip3", and getIdentifier returns 0 when no drawable has that name.
        		int resourceID = context.getResources().getIdentifier("vip"+userInfo.vip, "drawable", context.getPackageName());
        		iv_vip_level.setImageResource(resourceID);
        	}
        }
	}
	private void registerbroadcastReceiver() {
		// All three actions share one receiver, and onReceive branches on the action string.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("BROADCAST_USER_LOGIN");
		intentFilter.addAction("BROADCAST_DYNAMIC_TEXT");
		intentFilter.addAction("BROADCAST_TASK_FINISHED");
		context.registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * Created as a field initializer, so the same instance exists for both registerReceiver and
	 * unregisterReceiver.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("BROADCAST_USER_LOGIN")) {
				// On login, this branch also attaches the row listeners that onActivityCreated
				// skipped when logged out.
				if(XHCApplication.getInstance().isLogin()){
					viewCurrentUser(XHCApplication.getInstance().getLoginUser());
					init();
				}
			}else if(action.equals("BROADCAST_DYNAMIC_TEXT")){
				// Re-applies every row's announcement from the current shared list.
				setDynamicText();
			}else if(action.equals("BROADCAST_TASK_FINISHED")){
				// Show a pending "claim reward" announcement on the task row
				List<AnnouncementInfo> announcementInfoList = XHCApplication.getInstance().announcementInfoList;
				AnnouncementInfo announcementInfo = AnnouncementInfo.getAnnouncementInfoByName(announcementInfoList, "task");
				// A missing task announcement is created and appended to the shared list so that
				// later setDynamicText and onClick calls find it; an existing one is reset
				// instead. Either way isOperated ends at 0, so the next task-row click goes to
				// tv_task_dynamic_desc.
				if (announcementInfo == null) {
					announcementInfo = new AnnouncementInfo();
					announcementInfo.name = "task";
					announcementInfo.color = "#FFFFFF";
					announcementInfo.text = "领取奖励";
					announcementInfo.msg_function = 11;
					announcementInfo.isOperated = 0;
					announcementInfoList.add(announcementInfo);
				} else {
					announcementInfo.isOperated = 0;
					announcementInfo.text = "领取奖励";
				}
				// Only the task row is redrawn here, not the whole set handled by setDynamicText.
				announcementInfo.setTextview(MainHomeFragment.this.context, tv_task_dynamic_desc, tv_task_static_desc);
				// Sent after the task row's text has been updated.
				Intent clickintent = new Intent("BROADCAST_DYNAMIC_TEXT_CLICK");
				MainHomeFragment.this.context.sendBroadcast(clickintent);
			}
		}
	};
	private void setDynamicText(){
		// Every row follows one pattern: look up its announcement by name, draw it with
		// setTextview, or hide the dynamic view when the name is absent. Free gold has no dynamic
		// view, so it is not handled here.
		List<AnnouncementInfo> announcementInfoList = XHCApplication.getInstance().announcementInfoList;
		AnnouncementInfo gameinfoDynamicText = AnnouncementInfo.getAnnouncementInfoByName(announcementInfoList, "gameinfo");
		if(gameinfoDynamicText != null){
			gameinfoDynamicText.setTextview(context, tv_gameinfo_dynamic_desc, tv_gameinfo_static_desc);
		} else {
			tv_gameinfo_dynamic_desc.setVisibility(View.GONE);
		}
		
		AnnouncementInfo gameLevelsRankDynamicText = AnnouncementInfo.getAnnouncementInfoByName(announcementInfoList, "grade");
		if(gameLevelsRankDynamicText != null){
			// Rows without a static description (grade, coin, vip, setting, vercode) pass null as
			// the second view.
			gameLevelsRankDynamicText.setTextview(context, tv_game_levels_dynamic_desc,null);
		}else {
			tv_game_levels_dynamic_desc.setVisibility(View.GONE);
		}
		
		AnnouncementInfo goldValueDynamicText = AnnouncementInfo.getAnnouncementInfoByName(announcementInfoList, "coin");
		if(goldValueDynamicText != null){
			goldValueDynamicText.setTextview(context, tv_gold_value_dynamic_desc, null);
		}else {
			tv_gold_value_dynamic_desc.setVisibility(View.GONE);
		}
		
		AnnouncementInfo taskDynamicText = AnnouncementInfo.getAnnouncementInfoByName(announcementInfoList, "task");
		if(taskDynamicText != null){
			taskDynamicText.setTextview(context, tv_task_dynamic_desc, tv_task_static_desc);
		}else {
			tv_task_dynamic_desc.setVisibility(View.GONE);
		}
		
		AnnouncementInfo vipDynamicText = AnnouncementInfo.getAnnouncementInfoByName(announcementInfoList, "vip");
		if(vipDynamicText != null){
			vipDynamicText.setTextview(context, tv_vip_level_dynamic_desc,null);
		}else {
			tv_vip_level_dynamic_desc.setVisibility(View.GONE);
		}
		
		AnnouncementInfo redPacketDynamicText = AnnouncementInfo.getAnnouncementInfoByName(announcementInfoList, "red");
		if(redPacketDynamicText != null){
			redPacketDynamicText.setTextview(context, tv_red_packet_dynamic_desc,tv_red_packet_static_desc);
		}else {
			tv_red_packet_dynamic_desc.setVisibility(View.GONE);
		}
		
		AnnouncementInfo walletDynamicText = AnnouncementInfo.getAnnouncementInfoByName(announcementInfoList, "wallet");
		if(walletDynamicText != null){
			walletDynamicText.setTextview(context, tv_wallet_dynamic_desc,tv_wallet_static_desc);
		}else {
			tv_wallet_dynamic_desc.setVisibility(View.GONE);
		}
		
		AnnouncementInfo clearCacheDynamicText = AnnouncementInfo.getAnnouncementInfoByName(announcementInfoList, "cache");
		if(clearCacheDynamicText != null){
			clearCacheDynamicText.setTextview(context, tv_clear_cache_dynamic_desc,tv_clear_cache_static_desc);
		}else {
			tv_clear_cache_dynamic_desc.setVisibility(View.GONE);
		}
		
        AnnouncementInfo settingDynamicText = AnnouncementInfo.getAnnouncementInfoByName(announcementInfoList, "setting");
        if(settingDynamicText != null){
        	settingDynamicText.setTextview(context, tv_setting_dynamic_desc,null);
		}else {
			tv_setting_dynamic_desc.setVisibility(View.GONE);
		}
        
        AnnouncementInfo updateEditionDynamicText = AnnouncementInfo.getAnnouncementInfoByName(announcementInfoList, "vercode");
        if(updateEditionDynamicText != null){
        	updateEditionDynamicText.setTextview(context, tv_update_edition_dynamic_desc,null);
		}else {
			tv_update_edition_dynamic_desc.setVisibility(View.GONE);
		}
        
        AnnouncementInfo shareDynamicText = AnnouncementInfo.getAnnouncementInfoByName(announcementInfoList, "share");
        if(shareDynamicText != null){
        	shareDynamicText.setTextview(context, tv_share_dynamic_desc,tv_share_static_desc);
		}else {
			tv_share_dynamic_desc.setVisibility(View.GONE);
		}
        
        AnnouncementInfo shopDynamicText = AnnouncementInfo.getAnnouncementInfoByName(announcementInfoList, "shop");
        if(shopDynamicText != null){
        	shopDynamicText.setTextview(context, tv_shop_home_dynamic_desc,tv_shop_home_static_desc);
		}else {
			tv_shop_home_dynamic_desc.setVisibility(View.GONE);
		}
	}
}
