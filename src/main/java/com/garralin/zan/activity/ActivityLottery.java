/*
 * Runs a lottery wheel screen: it loads the per-level reward table ("AwardLevel"), then fetches
 * and caches each level's wheel image ("WheelRewardList"), and lets the user step between levels
 * with the previous and next buttons. Tapping the arrow spins the wheel for the selected level
 * ("Lottery"), then claims the prize ("GetWheelReward") and reloads the level table.
 * nCurrentSelectionLevel is the shared cursor: it indexes levelRewards for the arrow check and is
 * sent as the level in the requests. A progress dialog and a full-screen message overlay both
 * disable the three buttons while shown, and the Handler re-enables them.
 */
package com.garralin.zan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.http.HttpClientBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garralin.zan.util.ActivityUtil;
import com.garralin.zan.util.HttpRetultBase;
import com.garralin.zan.util.NetUtil;
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.view.dialogs.ProgressDialogFragment;

import java.lang.reflect.Type;

/**
 * 抽奖界面
 */
public class ActivityLottery extends FragmentActivity {

	/**
	 * Message codes for mHandler: SHOWLAYOUT ends loading and reveals the main layout, and the
	 * other two hide the message overlay.
	 */
	private static final int SHOWLAYOUT = 1, SHOWDIALOGVIEW = 2, SHOWDIALOGVIEWS = 3;
	private RelativeLayout mRelativeLayout;
	private ImageView iv_rotary, iv_arrow, iv_last_level, iv_next_level;
	private TextView tv_levle_name, tv_sycee;
	private DisplayImageOptions options;
	private DialogFragment mDialogFragment;
	/**
	 * Cleared after the first level-table response, so that later refreshes keep the user's
	 * current selection.
	 */
	boolean mFirst = true;
	/**
	 * mAwardType and the award name come from the latest Lottery response and choose what happens
	 * after the spin.
	 */
	private int nCurrentSelectionLevel, mAwardType, mLotteryLevel;
	private UserInfo userInfo;
	private LotteryLevelReward.LevelReward[] levelRewards;
	private String mAwardInfo;
	/**
	 * Wheel image URL per level, filled by WheelRewardList responses so revisiting a level skips
	 * the network call.
	 */
	private SparseArray<String> levelImgMap = new SparseArray<String>();
	private TextView mDialogTextView;
	private View mDialogView;
	private String mDialogText, mTextLotteryLevel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Network is checked only once here; with no connection the activity finishes before any
		// layout is set.
		ActivityUtil.addActivity(this, 10);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (!NetUtil.isNetworkConnected(this)) {
			ToastUtil.showToast(this, "无法连接网络");
			finish();
		} else {
			setContentView(R.layout.activity_lottery);
			findView();
			util();
			getLotteryLevel();
			setListener();
		}
	}

	private void util() {
		// The loading dialog shown here stays up until the first wheel image loads or fails, when
		// SHOWLAYOUT dismisses it.
		mDialogFragment = ProgressDialogFragment.createBuilder(this, getSupportFragmentManager()).setMessage("正在加载抽奖信息...").setRequestCode(0)
				.setCancelable(true).setCancelableOnTouchOutside(false).setTitle("正在加载").show();
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bg_lottery).showImageOnFail(R.drawable.bg_lottery)
				.resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true).build();
	}

	private void findView() {
		iv_rotary = (ImageView) findViewById(R.id.iv_rotary);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		iv_last_level = (ImageView) findViewById(R.id.btn_last_level);
		iv_next_level = (ImageView) findViewById(R.id.btn_next_level);
		tv_levle_name = (TextView) findViewById(R.id.tv_levle_name);
		tv_sycee = (TextView) findViewById(R.id.tv_sycee);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.main_relativel);
		userInfo = XHCApplication.getInstance().getLoginUser();
		tv_sycee.setText("我的等级：" + userInfo.getLevel() + "级");
		// Placeholder only: the first AwardLevel response replaces it with
		// levelRewards[userLevel].level.
		nCurrentSelectionLevel = userInfo.getLevel() + 5;

		// The overlay is added on top of the content view and starts hidden; dialogView and the
		// lottery parse-failure path show it.
		mDialogView = getLayoutInflater().inflate(R.layout.dialog_down_coin, null);
		addContentView(mDialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mDialogTextView = (TextView) findViewById(R.id.down_coin_text);
		mDialogView.setVisibility(View.GONE);
	}

	/**
	 * Shows text on the overlay and locks the buttons. A background thread sleeps for 1 s when
	 * dialogType is 0, or 4 s for any other value, then messages the handler to hide the overlay
	 * and unlock the buttons on the main thread.
	 */
	private void dialogView(String text, final int dialogType) {
		mDialogTextView.setText(text);
		mDialogView.setVisibility(View.VISIBLE);
		setEnabled(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (dialogType == 0) {
						Thread.sleep(1000);
						mHandler.sendEmptyMessage(SHOWDIALOGVIEW);
					} else {
						Thread.sleep(4000);
						mHandler.sendEmptyMessage(SHOWDIALOGVIEWS);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void setListener() {
		iv_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the level table arrives the arrow does nothing.
				if (levelRewards == null) return;
				// The cursor is used as an array index, so entry i must describe level i for this
				// check to match the level sent to the server.
				if (levelRewards[nCurrentSelectionLevel].is_level_enough != 1) {
					mDialogText = "您当前等级不足";
					dialogView(mDialogText, 0);
				} else {
					int is_lottry = levelRewards[nCurrentSelectionLevel].is_lottry;
					if (is_lottry == 0) {
						mDialogText = "您还剩0次抽奖机会";
						dialogView(mDialogText, 0);
					} else {
						// Only the arrow is disabled here; the animation start disables the level
						// buttons, and an empty Lottery response re-enables the arrow.
						iv_arrow.setEnabled(false);
						lottery(nCurrentSelectionLevel);
					}
				}
			}
		});

	}

	/**
	 * The request body is "{}". Parse errors are swallowed, and an empty response does nothing,
	 * which leaves the loading dialog open.
	 */
	private void getLotteryLevel() {
		HttpClientBase httpBaseProtocol = new HttpClientBase() {
			@Override
			protected String getParamJson() {
				return "{}";
			}

			@Override
			protected String getAction() {
				return "AwardLevel";
			}

			@Override
			protected String getVer() {
				return "ddz";
			}

			@Override
			protected void onPostExecute(String result) {
				if (!TextUtils.isEmpty(result)) {
					try {
						Type type = new TypeToken<HttpRetultBase<LotteryLevelReward>>() {
						}.getType();
						Gson gson = new Gson();
						HttpRetultBase<LotteryLevelReward> httpRetultBase = gson.fromJson(result, type);
						levelRewards = httpRetultBase.data.level_reward;
						if (mFirst) {
							// Looked up by the user's level as an index, e.g. user level 3 selects
							// entry 3's level field and loads its wheel.
							nCurrentSelectionLevel = levelRewards[userInfo.getLevel()].level;
							getLotteryInfo(levelRewards[userInfo.getLevel()].level);
							mFirst = false;
						}
						// Runs on every refresh; setOnClickListener replaces the previous pair of
						// listeners rather than adding more.
						setLotteryInfo();
					} catch (Exception e) {
						e.printStackTrace();

					}

				}
			}
		};
		httpBaseProtocol.execute();
	}

	private void setLotteryInfo() {
		if (levelRewards != null) {
			iv_next_level.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int size;
					// With mLotteryLevel at 0 the upper bound is length - 1, e.g. 6 entries let
					// the cursor reach 5 at most, the last valid index.
					if (mLotteryLevel == 0) {
						size = levelRewards.length - 1;
					} else {
						size = levelRewards.length;
					}

					if (nCurrentSelectionLevel >= size) {
						ToastUtil.showToast(ActivityLottery.this, "已经是最高等级");
					} else {
						getLotteryInfo(++nCurrentSelectionLevel);
					}
				}
			});
			iv_last_level.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (nCurrentSelectionLevel <= 0) {
						ToastUtil.showToast(ActivityLottery.this, "已经是最低等级");
					} else {
						getLotteryInfo(--nCurrentSelectionLevel);
					}
				}
			});
		}
	}

	/**
	 * Uses the cached image when present, otherwise requests it. The label reads
	 * nCurrentSelectionLevel, not the level argument, and level 0 is shown with the "奖励层" name
	 * instead of a number.
	 */
	private void getLotteryInfo(final int level) {
		String lotteryImg = levelImgMap.get(level);
		if (!TextUtils.isEmpty(lotteryImg)) {
			if (nCurrentSelectionLevel == 0) {
				mTextLotteryLevel = "奖励层";
				tv_levle_name.setText(mTextLotteryLevel);
			} else {
				tv_levle_name.setText(new StringBuilder().append(nCurrentSelectionLevel).toString());
			}
			setLotteryImage(lotteryImg);
		} else {
			// When the startup dialog is still open, the layout is not hidden again; a second
			// dialog is created only if the previous one was dismissed.
			if (mDialogFragment == null) {
				mRelativeLayout.setVisibility(View.GONE);
				mDialogFragment = ProgressDialogFragment.createBuilder(this, getSupportFragmentManager()).setMessage("正在加载抽奖信息...")
						.setRequestCode(0).setCancelable(true).setCancelableOnTouchOutside(false).setTitle("正在加载").show();
				setEnabled(false);
			}
			HttpClientBase httpBaseProtocol = new HttpClientBase() {
				@Override
				protected String getParamJson() {
					return "{\"level\":" + level + "}";
				}

				@Override
				protected String getAction() {
					return "WheelRewardList";
				}

				@Override
				protected String getVer() {
					return "ddz";
				}

				@Override
				protected void onPostExecute(String result) {
					if (!TextUtils.isEmpty(result)) {
						Type type = new TypeToken<HttpRetultBase<RewardImgJson>>() {
						}.getType();
						Gson gson = new Gson();
						try {
							HttpRetultBase<RewardImgJson> httpRetultBase = gson.fromJson(result, type);
							// Cached before display, so a failed image load still leaves the URL
							// in the map for the next visit.
							levelImgMap.put(level, httpRetultBase.data.reward_list.wheel_pic);
							ImageLoader.getInstance().displayImage(httpRetultBase.data.reward_list.wheel_pic, iv_rotary, options,
									new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(String imageUri, View view) {

										}

										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
											// Both failure and completion send SHOWLAYOUT, so the
											// loading state always ends once the loader reports
											// back.
											mHandler.sendEmptyMessage(SHOWLAYOUT);

										}

										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											new Thread(new Runnable() {
												@Override
												public void run() {
													try {
														mHandler.sendEmptyMessage(SHOWLAYOUT);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											}).start();
										}

										@Override
										public void onLoadingCancelled(String imageUri, View view) {

										}
									});
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(SHOWLAYOUT);
						}
						tv_levle_name.setText(nCurrentSelectionLevel == 0 ? "奖励层" : new StringBuilder().append(nCurrentSelectionLevel).toString());
					} else {
						ToastUtil.showToast(getApplicationContext(), "获取活动数据失败，请您查看你的网络是否连接");
						// The map is dropped only because the activity is finishing right after.
						levelImgMap = null;
						ActivityLottery.this.finish();
					}

				}
			};
			httpBaseProtocol.execute();
		}
	}

	/**
	 * Dismisses and clears the dialog so the next uncached level can open a fresh one.
	 */
	private void setLotteryImage(String imgUrl) {
		ImageLoader.getInstance().displayImage(imgUrl, iv_rotary, options);
		if (mDialogFragment != null) {
			mDialogFragment.dismiss();
			mDialogFragment = null;
		}
	}

	/**
	 * Asks the server for the result first, then spins to the angle it returns, so the wheel's
	 * stop position follows the server's choice.
	 */
	private void lottery(final int level) {
		HttpClientBase httpBaseProtocol = new HttpClientBase() {
			@Override
			protected String getParamJson() {
				return "{\"level\":" + level + "}";
			}

			@Override
			protected String getAction() {
				return "Lottery";
			}

			@Override
			protected String getVer() {
				return "ddz";
			}

			@Override
			protected void onPostExecute(String result) {
				if (!TextUtils.isEmpty(result)) {
					Type type = new TypeToken<HttpRetultBase<LotteryResult>>() {
					}.getType();
					Gson gson = new Gson();
					RotateAnimation rotateAnimation;
					try {
						HttpRetultBase<LotteryResult> httpRetultBase = gson.fromJson(result, type);
						mAwardInfo = httpRetultBase.data.reward_name;
						mAwardType = httpRetultBase.data.reward_type;
						float pivotX = iv_rotary.getWidth() / 2f;
						float pivotY = iv_rotary.getHeight() / 2f;
						// The end angle adds ten full turns, e.g. wheel_anger 45 gives 3645
						// degrees. The pivot is the view's centre in pixels, so the view must be
						// laid out by this point.
						rotateAnimation = new RotateAnimation(0, 3600 + httpRetultBase.data.wheel_anger, pivotX, pivotY);
					} catch (Exception e) {
						// Unlike dialogView, this overlay starts no timer, so it stays up and the
						// buttons stay locked.
						mDialogTextView.setText("获取抽奖数据失败点击返回，回到主界面");
						mDialogView.setVisibility(View.VISIBLE);
						setEnabled(false);
						return;
					}

					AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
					rotateAnimation.setInterpolator(interpolator);
					// Ten seconds with ease-in and ease-out; fill-after keeps the wheel at its
					// final angle instead of snapping back to zero.
					rotateAnimation.setDuration(10000);
					rotateAnimation.setFillAfter(true);
					rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							setEnabled(false);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// The claim is sent only after the spin finishes, so any reward screen
							// appears after the animation.
							getWheelReward(level);
							setEnabled(true);
							// Type 3 gets a 4-second overlay instead of the coin screen;
							// intentActivityGold handles types 1 and 2.
							if (mAwardType == 3) {
								mDialogText = "请您联系客服，领取实物奖品:" + mAwardInfo + "!";
								dialogView(mDialogText, 1);
							}
							// mFirst is now false, so this only refreshes the table and listeners
							// and keeps the selected level.
							getLotteryLevel();
						}
					});
					iv_rotary.startAnimation(rotateAnimation);
				} else {
					iv_arrow.setEnabled(true);
				}

			}
		};
		httpBaseProtocol.execute();
	}

	/**
	 * Types 1 and 2 open the same screen, passing the type as the "gold" extra; any other type
	 * opens nothing.
	 */
	private void intentActivityGold() {
		if (mAwardType == 1) {
			Intent intent = new Intent(this, ActivityDownCoin.class);
			intent.putExtra("downcoin", "恭喜您获得了:" + mAwardInfo);
			intent.putExtra("gold", 1);
			startActivity(intent);
		}
		if (mAwardType == 2) {
			Intent intent = new Intent(this, ActivityDownCoin.class);
			intent.putExtra("downcoin", "恭喜您获得了:" + mAwardInfo);
			intent.putExtra("gold", 2);
			startActivity(intent);
		}

	}

	private void getWheelReward(final int level) {
		HttpClientBase protocol = new HttpClientBase() {
			@Override
			protected String getParamJson() {
				return "{\"level\":" + level + "}";
			}

			@Override
			protected String getAction() {
				return "GetWheelReward";
			}

			@Override
			protected String getVer() {
				return "ddz";
			}

			@Override
			protected void onPostExecute(String result) {
				if (!TextUtils.isEmpty(result)) {
					try {
						Type type = new TypeToken<HttpRetultBase<WheelReward>>() {
						}.getType();
						Gson gson = new Gson();
						// The new totals go to the local balance. A response that fails to parse
						// skips the reward screen.
						HttpRetultBase<WheelReward> reward = gson.fromJson(result, type);
						// Balances change only when the server reports ret 0, but the reward
						// screen below opens whether or not that holds.
						if (reward != null && reward.ret == 0 && reward.data != null && userInfo != null) {
							userInfo.money = reward.data.money;
							userInfo.coin = reward.data.coin;
						}
						intentActivityGold();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

		};
		protocol.execute();
	}

	/**
	 * Runs on the main thread, so the worker threads in dialogView and the image listener post
	 * here rather than touching views directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == SHOWLAYOUT) {

				// Acts only while a loading dialog exists, so repeated SHOWLAYOUT messages are
				// harmless.
				if (mDialogFragment != null) {
					mDialogFragment.dismiss();
					setEnabled(true);
					mDialogFragment = null;
					mRelativeLayout.setVisibility(View.VISIBLE);
				}
			}

			if (msg.what == SHOWDIALOGVIEW) {
				mDialogView.setVisibility(View.GONE);
				setEnabled(true);

			}

			if (msg.what == SHOWDIALOGVIEWS) {
				mDialogView.setVisibility(View.GONE);
				setEnabled(true);

			}
		};
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	};

	/**
	 * Locks or unlocks the spin arrow and both level buttons together.
	 */
	private void setEnabled(boolean isEnabled) {
		iv_arrow.setEnabled(isEnabled);
		iv_last_level.setEnabled(isEnabled);
		iv_next_level.setEnabled(isEnabled);
	}

	/**
	 * 抽奖层
	 */
	public static class LotteryLevelReward {

		/**
		 * Gson fills these classes by field name, so the names must match the JSON keys exactly.
		 */
		public LevelReward[] level_reward;

		public static class LevelReward {
			public int level;
			public int is_get_award;
			/**
			 * Zero means no spins left at this level.
			 */
			public int is_lottry;
			/**
			 * Must be exactly 1 for the arrow to try a spin.
			 */
			public int is_level_enough;

		}
	}

	/**
	 * 抽奖结果
	 * 
	 * wheel_anger：在整圈转动之外转盘额外转动的度数
	 */
	public static class LotteryResult {
		public int wheel_anger;
		public int reward_id;
		public String reward_image;
		public int reward_count;
		public String reward_name;
		/**
		 * Values 1 and 2 lead to the coin screen and 3 to the contact message.
		 */
		public int reward_type;
	}

	public static class RewardImgJson {
		public RewardImg reward_list;

		public static class RewardImg {
			/**
			 * Image URL shown on the wheel and cached per level.
			 */
			public String wheel_pic;
		}
	}

	/**
	 * Holds the user's new totals after a prize is claimed; they overwrite the local UserInfo
	 * fields.
	 */
	public static class WheelReward {
		public int coin;
		public int money;

	}

	@Override
	protected void onDestroy() {
		// Removes the registration made in onCreate and clears references before the superclass
		// tears down.
		ActivityUtil.removeActivity(this);
		mDialogFragment = null;
		options = null;
		finish();
		super.onDestroy();
	}

}
