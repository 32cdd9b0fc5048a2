/*
 * Lets the user praise the displayed player by sending a request through the shared TCP service
 * and showing the reply. The player arrives through onGetUserinfo either before or after the view
 * exists, and isInited lets init run once the views are found, whichever comes first. A tap on the
 * praise image sends the request; the reply callback parses JSON with Gson and posts its view
 * changes through handler. A successful praise also records a local text message in the database,
 * while a refused one shows the server's reason and the lack-of-money dialog.
 */
package com.garralin.zan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.activity.PlayInfoActivity;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.dialog.LackMoneyDialog;
import com.garralin.zan.service.TcpService;
import com.garralin.zan.tcp.TcpCallback;
import com.garralin.zan.tcp.sender.TcpPraiseSender;
import com.garralin.zan.util.ToastUtil;

import java.util.Date;

public class PlayerInfoPraiseFragment extends BaseFragment implements View.OnClickListener,
		PlayInfoActivity.GetUserinfoCallback {

	private View mDianZanView;
	private ImageView iv_dian_zan;
	private TextView tv_praise_num;
	private TextView tv_praise_text;
	private TextView tv_praise;
	private LinearLayout ll_press_praise_pmpt;
	private TextView tv_gold_reduce_pmpt;
	private UserInfo userinfo;
	private Activity activity;
	/**
	 * Created when the fragment is constructed, so it posts to that thread's looper; the reply
	 * callback uses it for every view change.
	 */
	private Handler handler = new Handler();
	/**
	 * Set only after onCreateView has found the views; onGetUserinfo checks it so init never runs
	 * against views that are not yet found.
	 */
	private boolean isInited;
	/**
	 * Built in onActivityCreated and shown when a praise is refused.
	 */
	private LackMoneyDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mDianZanView = inflater.inflate(R.layout.layout_dian_zan, container,
				false);
		setViews();
		// Covers the case where onGetUserinfo ran before the view was created.
		init();
		isInited = true;
		return mDianZanView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		dialog = new LackMoneyDialog(activity);
	}

	private void setViews() {
		iv_dian_zan = (ImageView) mDianZanView.findViewById(R.id.iv_dian_zan);
		tv_praise_num = (TextView) mDianZanView
				.findViewById(R.id.tv_praise_num);
		tv_praise_text = (TextView) mDianZanView
				.findViewById(R.id.tv_praise_text);
		tv_praise = (TextView) mDianZanView.findViewById(R.id.tv_praise);
		ll_press_praise_pmpt = (LinearLayout) mDianZanView
				.findViewById(R.id.ll_praise);
		tv_gold_reduce_pmpt = (TextView) mDianZanView
				.findViewById(R.id.tv_gold_reduce_pmpt);
	}

	private void init() {
		// Without a player the image gets no click listener, so a tap before onGetUserinfo sends
		// nothing.
		if (userinfo != null) {
			iv_dian_zan.setOnClickListener(this);
			tv_praise_num.setText(String.valueOf(userinfo.praise));
			tv_praise_text.setText(userinfo.praise_text);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_dian_zan:
			praise();
			// Runs right after the request is handed off, without waiting for the reply.
			XHCApplication.getInstance().updateUserInfo(true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onGetUserinfo(UserInfo userInfo) {
		this.userinfo = userInfo;
		if (isInited) {
			init();
		}
	}

	private void praise() {
		TcpCallback tcpCallback = new TcpCallback() {
			@Override
			public void onResult(final String response) {
				// A null response is treated as the network being unavailable.
				if (response == null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							ToastUtil.showToast(activity, "点赞失败， 网络不可用...");
						}
					});
				} else {
					try {
						Gson gson = new Gson();
						final TcpPraiseSender.PraiseResJson praiseResJson = gson.fromJson(response,
								TcpPraiseSender.PraiseResJson.class);
						// Any cmd other than the success code is handled as a refusal.
						if (praiseResJson.cmd == MsgDetail.SERVER_SEND_PRAISE_SUCC_UC) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									
									// is_user_money equal to 1 also shows the gold-deduction hint;
									// both branches show the praise hint and fade the prompt.
									if(praiseResJson.is_user_money==1){
										tv_gold_reduce_pmpt.setVisibility(View.VISIBLE);
										tv_praise.setVisibility(View.VISIBLE);
										alphaAnim(ll_press_praise_pmpt);
									}else{
										tv_praise.setVisibility(View.VISIBLE);
										tv_gold_reduce_pmpt.setVisibility(View.GONE);
										alphaAnim(ll_press_praise_pmpt);
									}
									// Shows the count sent by the server instead of incrementing
									// locally.
									tv_praise_num
											.setText(String.valueOf(praiseResJson.praise_num));
									ToastUtil.showToast(activity, "你已成功为他（她）点赞！");

								}
							});
							MsgDetail msgDetail = new MsgDetail();
							UserInfo currentUser = XHCApplication.getInstance().getLoginUser();
							// Records the praise as a sent text message addressed to the target
							// user.
							msgDetail.msgData = "【" + currentUser.name
									+ "】 向 【" + userinfo.name + "】  点了一个赞！";
							msgDetail.msgChattingTo = userinfo.uid;
							// Stored in whole seconds, so 12,345 ms becomes 12.
							msgDetail.msgTime = new Date().getTime()/1000;
							msgDetail.msgType = MsgDetail.LOCAL_MESSAGE_TYPE_SEND_TEXT;
							msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENT;
							msgDetail.insertToDB();
						} else {
							handler.post(new Runnable() {

								@Override
								public void run() {
									ToastUtil.showToast(activity,
											praiseResJson.err_desc);
									// Keeps repeated refusals from calling show on a dialog that
									// is already showing.
									if (!dialog.isShowing()) {
										dialog.show();
									}

								}
							});
						}

					} catch (Exception e) {
						// Parse errors are only printed, and the user sees no message.
						e.printStackTrace();
					}
				}
			}

			@Override
			public void OnSent(boolean result) {
			}
		};

		// The sender is the logged-in user and the target is the displayed player.
		TcpPraiseSender tcpPraiseSender = new TcpPraiseSender(XHCApplication
				.getInstance().getLoginUid(), userinfo.uid, tcpCallback);
		TcpService tcpService = TcpService.getInstance();
		// With no service instance nothing is sent and the user is not told.
		if (tcpService != null) {
			tcpService.send(tcpPraiseSender);
		}
	}

	private void alphaAnim(View view) {
		// Fades from fully opaque to fully transparent over 1000 ms.
		AlphaAnimation alphaAnims = new AlphaAnimation(1, 0);
		alphaAnims.setDuration(1000);
		// The listener toggles ll_press_praise_pmpt whatever view was passed, making it visible at
		// the start and GONE at the end so it does not linger after fading.
		alphaAnims.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				ll_press_praise_pmpt.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ll_press_praise_pmpt.setVisibility(View.GONE);
			}
		});
		view.startAnimation(alphaAnims);
	}

}
