/*
 * Runs the group chat for one venue: it shows stored and live messages for venueInfo.vid in a
 * pull-to-refresh list, and sends text, pictures from the gallery or camera, recorded voice and
 * red packets. Each outgoing message is built locally with msgStatus 8 and kept in unsavedMsgs
 * until its server reply arrives. The reply then sets status 16 on success or 4 on failure, and
 * the message is saved to the database. Incoming TCP messages for the same group are saved at once
 * and appended to msgList through the handler. The list and unsavedMsgs together give onRefresh
 * the database offset of the next older page.
 */
package com.garralin.zan.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.activity.ActivitySendRedPacket;
import com.garralin.zan.adapter.EmoViewPagerAdapter;
import com.garralin.zan.adapter.EmoteAdapter;
import com.garralin.zan.adapter.GameMatchHallChattingAdapter;
import com.garralin.zan.bean.ChattingFileMsgResult;
import com.garralin.zan.bean.FaceText;
import com.garralin.zan.bean.GroupChatMsgDetail;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.bean.RedPacketInfo;
import com.garralin.zan.bean.VenueInfo;
import com.garralin.zan.db.exception.DbException;
import com.garralin.zan.db.sqlite.Selector;
import com.garralin.zan.http.ImageFileSenderChatManager;
import com.garralin.zan.http.UploadListener;
import com.garralin.zan.http.VoiceFileSenderChatManager;
import com.garralin.zan.service.TcpService;
import com.garralin.zan.tcp.TcpCallback;
import com.garralin.zan.tcp.receiver.TcpOnReceiveListener;
import com.garralin.zan.tcp.receiver.TcpReceiverBase;
import com.garralin.zan.tcp.receiver.TcpReceiverEnterTimeMatch;
import com.garralin.zan.tcp.receiver.TcpReceiverGroupChatImg;
import com.garralin.zan.tcp.receiver.TcpReceiverGroupChatText;
import com.garralin.zan.tcp.receiver.TcpReceiverGroupChatVoice;
import com.garralin.zan.tcp.receiver.TcpReceiverGroupRedPacket;
import com.garralin.zan.tcp.receiver.TcpReceiverGroupShareHoldCard;
import com.garralin.zan.tcp.sender.TcpGroupChatImgSender;
import com.garralin.zan.tcp.sender.TcpGroupChatTextSender;
import com.garralin.zan.tcp.sender.TcpGroupChatVoiceSender;
import com.garralin.zan.tcp.sender.TcpSentGroupRedPacketSender;
import com.garralin.zan.util.AudioRecordUtils;
import com.garralin.zan.util.CommonUtils;
import com.garralin.zan.util.DbUtils;
import com.garralin.zan.util.FaceTextUtils;
import com.garralin.zan.util.FileUtils;
import com.garralin.zan.util.FrameConfig;
import com.garralin.zan.util.ImageUtil;
import com.garralin.zan.util.LogUtils;
import com.garralin.zan.util.OnRecordChangeListener;
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.view.EmoticonsEditText;
import com.garralin.zan.view.xlist.XListView;
import com.garralin.zan.view.xlist.XListView.IXListViewListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 比赛大厅聊天中心fragment
 */
public class GameMatchChattingCenterFragment extends Fragment implements OnClickListener, TcpOnReceiveListener, IXListViewListener
{
	/**
	 * The host activity, set in onActivityCreated. Every view is looked up through it rather than
	 * through the inflated root, so the fragment layout must already be attached to the activity
	 * by then.
	 */
	private Activity context;
	private PowerManager powerManager;
	private Button btn_chat_add, btn_chat_emo, btn_chat_keyboard, btn_chat_send, btn_chat_voice, btn_speak;
	private List<FaceText> emos;
	private TextView tv_picture, tv_camera, tv_hongbao, tv_game, tv_voice_tips;
	private RelativeLayout layout_record;
	private LinearLayout layout_emo, layout_add, layout_more;
	private EmoticonsEditText edit_user_comment;
	private ViewPager pager_emo;
	/**
	 * Five microphone level images. The volume callback indexes them from 0 to 4.
	 */
	private Drawable[] drawable_Anims;// 话音动画
	/**
	 * localCameraPath is set when the camera is launched and read back for request code 1.
	 * recordFileName is renamed on every press of the speak button. recordSavePath is set once in
	 * initRecordManager.
	 */
	private String localCameraPath = "", recordFileName = "", recordSavePath = "";
	private AudioRecordUtils recordUtils;
	private WakeLock wakelock;
	/**
	 * Page size shared by the first load and every pull-to-refresh, so both read pages of the same
	 * length.
	 */
	private static final int PAGE_SIZE = 10;
	private GameMatchHallChattingAdapter mAdapter;
	private XListView mListView;
	/**
	 * The list handed to the adapter. Every change to it must be followed by notifyDataSetChanged
	 * for the screen to match.
	 */
	private List<GroupChatMsgDetail> msgList = new ArrayList<GroupChatMsgDetail>();
	/**
	 * Messages in msgList that have not yet been written to the database. Identity membership
	 * keeps two messages with equal fields apart. The synchronized wrapper covers each single add,
	 * remove and contains call made by the send callbacks and by savedMsgCount.
	 */
	private Set<GroupChatMsgDetail> unsavedMsgs = Collections.synchronizedSet(Collections
			.newSetFromMap(new IdentityHashMap<GroupChatMsgDetail, Boolean>()));
	/**
	 * isAddListener and isRegisterTcpInitBroadcast record what onDestroy has to undo. hasActionUp
	 * tells the delayed prompt-sound callback that the finger is already up. isRecording says
	 * whether recordUtils was started for the current press.
	 */
	private boolean isAddListener = false, isRegisterTcpInitBroadcast = false, hasActionUp, isRecording;
	/**
	 * Bound to the looper of the thread that creates the fragment. TCP and upload callbacks post
	 * list and toast work through it.
	 */
	private Handler handler = new Handler();
	/**
	 * One comparator shared by all instances, sorting pages from the database by msgTime, oldest
	 * first.
	 */
	private static GroupMsgComparator groupMsgComparator = new GroupMsgComparator();
	private VenueInfo venueInfo;
	/**
	 * The sender id. It is stamped on each outgoing message as msgUid, passed to the TCP senders,
	 * and handed to TcpService when this fragment starts it.
	 */
	private int uid;
	/**
	 * Created on first use and reused for every short-recording warning.
	 */
	private Toast toast;
	private ImageView iv_record;

	/**
	 * The venue's vid keys every database query, incoming-message filter and outgoing message in
	 * this fragment.
	 */
	public GameMatchChattingCenterFragment(VenueInfo venueInfo, int uid)
	{
		this.venueInfo = venueInfo;
		this.uid = uid;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		// Kept only to build the wake lock below.
		powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// Acquired on each press of the speak button and released on lift or cancel. On a missing
		// sdcard it is released during the press itself.
		wakelock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
		// Runs before addTcpListener because received messages are posted to MsgDetailRunnable,
		// which uses mAdapter, and initOrRefresh inside initView creates that adapter.
		initView();
		addTcpListener();
		hideSoftInputView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Only inflates the layout. The child views are found later in onActivityCreated through
		// the activity. mListView is still null on the first call and is shown again only when the
		// view is re-created.
		View rootView = inflater.inflate(R.layout.fragment_game_pk_chatting, container, false);
		if (mListView != null)
			mListView.setVisibility(View.VISIBLE);
		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Redraws rows so that status changes made by send callbacks while the fragment was paused
		// are shown.
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy()
	{
		// Each undo step is guarded by the flag set when it was done, so a receiver that was never
		// registered is never unregistered.
		if (isRegisterTcpInitBroadcast)
			context.unregisterReceiver(tcpInitedReceiver);
		if (isAddListener && TcpService.getInstance() != null)
			TcpService.getInstance().removeRecieveMsgListener(this);
		super.onDestroy();
	}

	private void initView()
	{
		mListView = (XListView) context.findViewById(R.id.mListView);
		// Must precede initVoiceView, which attaches the touch listener to btn_speak, a button
		// found here.
		initBottomView();
		initXListView();
		initVoiceView();
	}

	private void initBottomView()
	{
		btn_chat_add = (Button) context.findViewById(R.id.btn_chat_add);
		btn_chat_emo = (Button) context.findViewById(R.id.btn_chat_emo);
		btn_chat_add.setOnClickListener(this);
		btn_chat_emo.setOnClickListener(this);
		btn_chat_keyboard = (Button) context.findViewById(R.id.btn_chat_keyboard);
		btn_chat_voice = (Button) context.findViewById(R.id.btn_chat_voice);
		btn_chat_voice.setOnClickListener(this);
		btn_chat_keyboard.setOnClickListener(this);
		btn_chat_send = (Button) context.findViewById(R.id.btn_chat_send);
		// The send button has its own listener instead of a case in onClick.
		btn_chat_send.setOnClickListener(listner_btn_chat_add);
		layout_more = (LinearLayout) context.findViewById(R.id.layout_more);
		layout_emo = (LinearLayout) context.findViewById(R.id.layout_emo);
		layout_add = (LinearLayout) context.findViewById(R.id.layout_add);
		tv_hongbao = (TextView) context.findViewById(R.id.tv_hongbao);
		tv_hongbao.setOnClickListener(this);
		initAddView();
		initEmoView();
		btn_speak = (Button) context.findViewById(R.id.btn_speak);
		edit_user_comment = (EmoticonsEditText) context.findViewById(R.id.edit_user_comment);
		edit_user_comment.setOnClickListener(this);
		edit_user_comment.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Non-empty text swaps the voice and keyboard buttons for the send button. Empty
				// text brings the voice button back only when it is hidden, so the other buttons
				// are left alone while it is already showing.
				if (!TextUtils.isEmpty(s))
				{
					btn_chat_send.setVisibility(View.VISIBLE);
					btn_chat_keyboard.setVisibility(View.GONE);
					btn_chat_voice.setVisibility(View.GONE);
				}
				else
				{
					if (btn_chat_voice.getVisibility() != View.VISIBLE)
					{
						btn_chat_voice.setVisibility(View.VISIBLE);
						btn_chat_send.setVisibility(View.GONE);
						btn_chat_keyboard.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
	}

	private void initVoiceView()
	{
		layout_record = (RelativeLayout) context.findViewById(R.id.layout_record);
		iv_record = (ImageView) context.findViewById(R.id.iv_record);
		tv_voice_tips = (TextView) context.findViewById(R.id.tv_voice_tips);
		btn_speak.setOnTouchListener(new VoiceTouchListener());
		initVoiceAnimRes();
		initRecordManager();
	}

	private void initRecordManager()
	{
		// Without an activity no cache path can be resolved, so recordUtils stays null.
		if (context == null)
			return;
		// 语音管理器
		recordUtils = new AudioRecordUtils();
		// Recordings are written under the app cache in a "voiceTweet" folder, and ACTION_UP later
		// joins this path with recordFileName.
		recordSavePath = FileUtils.getAppCache(context, "voiceTweet");
		recordUtils.setOnRecordChangeListener(new OnRecordChangeListener()
		{
			@Override
			public void onVolumnChanged(int value)
			{
				// 这里根据音量显示不同的话筒音量动画
				int level = (value / 10) - 5;
				if (level < 0)
				{
					level = 0;
				}
				// 超出范围时使用最后一个话音动画
				if (level > 4)
				{
					level = 4;
				}
				iv_record.setImageDrawable(drawable_Anims[level]);
			}

			@Override
			public void onTimeChanged(int recordTime)
			{
				LogUtils.i("已录音长度" + recordTime);
				// When recordTime reaches 60 the recording is stopped and the overlay hidden. The
				// button is also made unclickable, and a runnable posted for 1000 ms later makes
				// it clickable again.
				if (recordTime >= 60)
				{
					// 限制录音60秒
					btn_speak.setPressed(false);
					btn_speak.setClickable(false);
					layout_record.setVisibility(RelativeLayout.INVISIBLE);
					recordUtils.stopRecording();
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							btn_speak.setClickable(true);
						}
					}, 1000);
				}
			}

			@Override
			public void onRecordComplete(int recordTime)
			{
			}
		});
	}

	// 语音动画资源
	private void initVoiceAnimRes()
	{
		drawable_Anims = new Drawable[] { getResources().getDrawable(R.drawable.chat_icon_voice2),
				getResources().getDrawable(R.drawable.chat_icon_voice3), getResources().getDrawable(R.drawable.chat_icon_voice4),
				getResources().getDrawable(R.drawable.chat_icon_voice5), getResources().getDrawable(R.drawable.chat_icon_voice6) };
	}

	private Toast showShortToast()
	{
		// A single Toast is reused, but its view is inflated again on each call. The caller must
		// call show on the returned toast.
		if (toast == null)
			toast = new Toast(context);
		View view = LayoutInflater.from(context).inflate(R.layout.include_chat_voice_short, null);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(50);
		return toast;
	}

	@Override
	public void onClick(View v)
	{
		// layout_more contains both the add panel and the emoji panel. The add and emoji buttons
		// open it, switch between the two panels, or close it when their own panel is already
		// showing.
		switch (v.getId())
		{
			case R.id.edit_user_comment:
				// Tapping the input box scrolls to the newest message and closes any open panel.
				mListView.setSelection(mListView.getCount() - 1);
				if (layout_more.getVisibility() == View.VISIBLE)
				{
					layout_add.setVisibility(View.GONE);
					layout_emo.setVisibility(View.GONE);
					layout_more.setVisibility(View.GONE);
				}
				break;
			case R.id.tv_picture:
				selectImageFromLocal();
				break;
			case R.id.tv_camera:
				selectImageFromCamera();
				break;
			case R.id.tv_hongbao:
				// 发送红包
				starthongbaoActivity();
				break;
			case R.id.btn_chat_add:
				// Add button: a closed panel opens on the add options and the keyboard is hidden.
				// With the emoji panel showing, it switches to add options. Otherwise the add
				// panel was showing, so the whole panel closes.
				if (layout_more.getVisibility() == View.GONE)
				{
					layout_more.setVisibility(View.VISIBLE);
					layout_add.setVisibility(View.VISIBLE);
					layout_emo.setVisibility(View.GONE);
					hideSoftInputView();
				}
				else
				{
					if (layout_emo.getVisibility() == View.VISIBLE)
					{
						layout_emo.setVisibility(View.GONE);
						layout_add.setVisibility(View.VISIBLE);
					}
					else
					{
						layout_more.setVisibility(View.GONE);
					}
				}
				break;
			case R.id.btn_chat_emo:
				// Emoji button: a closed panel opens on the emoji page through showEditState. With
				// the add panel showing, it switches to emoji. Otherwise the emoji panel was
				// showing, so the whole panel closes.
				if (layout_more.getVisibility() == View.GONE)
				{
					showEditState(true);
				}
				else
				{
					if (layout_add.getVisibility() == View.VISIBLE)
					{
						layout_add.setVisibility(View.GONE);
						layout_emo.setVisibility(View.VISIBLE);
					}
					else
					{
						layout_more.setVisibility(View.GONE);
					}
				}
				break;
			case R.id.btn_chat_voice:
				// Voice mode hides the text box and panels and shows the hold-to-speak button,
				// with the keyboard button as the way back.
				edit_user_comment.setVisibility(View.GONE);
				layout_more.setVisibility(View.GONE);
				btn_chat_voice.setVisibility(View.GONE);
				btn_chat_keyboard.setVisibility(View.VISIBLE);
				btn_speak.setVisibility(View.VISIBLE);
				hideSoftInputView();
				break;
			case R.id.btn_chat_keyboard:
				showEditState(false);
				break;
		}
	}

	private void starthongbaoActivity()
	{
		// Request code 4 is matched in onActivityResult, which reads money, number and content
		// from the result. The "uid" extra carries the venue's vid.
		Intent intent = new Intent(context, ActivitySendRedPacket.class);
		intent.putExtra("type", 2);
		intent.putExtra("uid", venueInfo.vid);
		startActivityForResult(intent, 4);
	}

	private void initAddView()
	{
		tv_picture = (TextView) context.findViewById(R.id.tv_picture);
		tv_camera = (TextView) context.findViewById(R.id.tv_camera);
		// tv_game gets this fragment as click listener, but onClick has no case for its id.
		tv_game = (TextView) context.findViewById(R.id.tv_game_invite);
		tv_picture.setOnClickListener(this);
		tv_camera.setOnClickListener(this);
		tv_game.setOnClickListener(this);
	}

	private void initEmoView()
	{
		pager_emo = (ViewPager) context.findViewById(R.id.pager_emo);
		// Splits the face list into pages of 21, with size / 21 + 1 pages. For example, 45 faces
		// give 3 pages holding 21, 21 and 3.
		emos = FaceTextUtils.faceTexts;
		List<View> views = new ArrayList<View>();
		for (int i = 1; i <= emos.size() / 21 + 1; i++)
		{
			views.add(getGridView(i));
		}
		pager_emo.setAdapter(new EmoViewPagerAdapter(views));
	}

	private void initXListView()
	{
		// Only pull-down refresh is used, to load older messages; onLoadMore is empty.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.pullRefreshing();
		mListView.setDividerHeight(0);
		initOrRefresh();
		// Any touch on the list hides the keyboard and panels and resets the input row to the
		// voice button. It returns false so the list still scrolls.
		mListView.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				hideSoftInputView();
				layout_more.setVisibility(View.GONE);
				layout_add.setVisibility(View.GONE);
				btn_chat_voice.setVisibility(View.VISIBLE);
				btn_chat_keyboard.setVisibility(View.GONE);
				btn_chat_send.setVisibility(View.GONE);
				return false;
			}
		});
	}

	private void initOrRefresh()
	{
		// On later calls the adapter already exists and only a redraw is done. The first call
		// builds the adapter from one database page.
		if (mAdapter != null)
		{
			try
			{
				mListView.requestLayout();
				mAdapter.notifyDataSetChanged();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			try
			{
				// offset(msgList.size()) is 0 on the first load, so this reads the first PAGE_SIZE
				// rows for the venue. They are re-sorted oldest first before being shown.
				List<GroupChatMsgDetail> tempList = DbUtils
						.INSTANCE()
						.findAll(
								Selector.from(GroupChatMsgDetail.class).where("msgGroupID", "=", venueInfo.vid)
										.orderBy("msgTime", true).limit(PAGE_SIZE).offset(msgList.size()));
				if (tempList != null)
				{
					Collections.sort(tempList, groupMsgComparator);
					msgList.addAll(tempList);
				}
			}
			catch (DbException e)
			{
				e.printStackTrace();
			}
			mAdapter = new GameMatchHallChattingAdapter(context, msgList);
			mListView.setAdapter(mAdapter);
			// Scrolls to the newest message; with an empty list this asks for position -1.
			mListView.setSelection(mAdapter.getCount() - 1);
		}
	}

	/**
	 * 根据表情数据源来显示一个表情图标页
	 */
	private View getGridView(final int page)
	{
		View view = View.inflate(context, R.layout.include_emo_gridview, null);
		GridView gridview = (GridView) view.findViewById(R.id.gridview);
		List<FaceText> list = new ArrayList<FaceText>();
		// page is 1-based. Page p covers faces (p - 1) * 21 up to p * 21, cut at the end of the
		// list. For example, with 45 faces page 3 holds indices 42 to 44.
		if (page * 21 < emos.size())
			list.addAll(emos.subList((page - 1) * 21, page * 21));
		else
			list.addAll(emos.subList((page - 1) * 21, emos.size()));
		final EmoteAdapter gridAdapter = new EmoteAdapter(context, list);
		gridview.setAdapter(gridAdapter);
		gridview.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
			{
				FaceText name = (FaceText) gridAdapter.getItem(position);
				String key = name.text.toString();
				try
				{
					if (edit_user_comment != null && !TextUtils.isEmpty(key))
					{
						// The face text goes in at the cursor and the cursor is moved past it. For
						// example, a 4-character key inserted at position 3 leaves the cursor at
						// 7. Any exception here is dropped silently.
						int start = edit_user_comment.getSelectionStart();
						CharSequence content = edit_user_comment.getText().insert(start, key);
						edit_user_comment.setText(content);
						// 定位光标位置
						CharSequence info = edit_user_comment.getText();
						if (info instanceof Spannable)
						{
							Spannable spanText = (Spannable) info;
							Selection.setSelection(spanText, start + key.length());
						}
					}
				}
				catch (Exception e)
				{

				}
			}
		});
		return view;
	}

	/**
	 * 点击按钮设置不同的界面显示
	 * 
	 * @param isEmo
	 *            是否显示表情面板
	 */
	private void showEditState(boolean isEmo)
	{
		// Both modes return the text box and voice button and hide the speak button. isEmo then
		// picks the emoji panel with the keyboard hidden, or a closed panel with the keyboard
		// shown.
		edit_user_comment.setVisibility(View.VISIBLE);
		btn_chat_keyboard.setVisibility(View.GONE);
		btn_chat_voice.setVisibility(View.VISIBLE);
		btn_speak.setVisibility(View.GONE);
		edit_user_comment.requestFocus();
		if (isEmo)
		{
			layout_more.setVisibility(View.VISIBLE);
			layout_more.setVisibility(View.VISIBLE);
			layout_emo.setVisibility(View.VISIBLE);
			layout_add.setVisibility(View.GONE);
			hideSoftInputView();
		}
		else
		{
			layout_more.setVisibility(View.GONE);
			showSoftInputView();
		}
	}

	public void selectImageFromCamera()
	{
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File dir = new File(FrameConfig.XHC_PICTURE_PATH);
		if (!dir.exists())
			dir.mkdirs();
		// The photo file is named by the current time in milliseconds. Its path is kept in
		// localCameraPath because the result for code 1 is read from that field, not from the
		// returned intent.
		File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
		localCameraPath = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, 1);
	}

	public void selectImageFromLocal()
	{
		Intent intent;
		// Below API 19 a generic image content picker is used. From 19 on, the user picks from the
		// external media store images.
		if (Build.VERSION.SDK_INT < 19)
		{
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		}
		else
		{
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled or failed results are ignored for all three request codes.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case 1:
					// 本地拍照
					LogUtils.i("本地图片的地址：" + localCameraPath);
					sendImageMessage(localCameraPath);
					break;
				case 2:
					if (intent != null)
					{
						Uri selectedImage = intent.getData();// 获取图片的路径
						if (selectedImage != null)
						{
							ContentResolver cr = context.getContentResolver();
							// Turns the picked content URI into a file path through the media DATA
							// column. The cursor is closed in finally even if reading fails, and a
							// missing path or the literal "null" sends nothing.
							Cursor cursor = cr.query(selectedImage, null, null, null, null);
							String localSelectPath = null;
							if (cursor != null)
							{
								try
								{
									int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
									if (cursor.moveToFirst() && columnIndex >= 0)
										localSelectPath = cursor.getString(columnIndex);
								}
								finally
								{
									cursor.close();
								}
							}
							if (localSelectPath != null && !localSelectPath.equals("null"))
								sendImageMessage(localSelectPath);
						}
					}
					break;
				case 4:
					// 发送红包
					int nMoney = intent.getIntExtra("money", 0);
					int number = intent.getIntExtra("number", 1);
					String content = intent.getStringExtra("content");
					sentRedPacketMessage(nMoney, number, content);
					break;
			}
		}
	}

	/**
	 * 显示输入法软键盘
	 */
	public void showSoftInputView()
	{
		// The keyboard is shown only when the window's soft input mode is STATE_HIDDEN and some
		// view has focus.
		if ((context.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
				&& !(context.getCurrentFocus() == null))
			((InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE)).showSoftInput(edit_user_comment, 0);
	}

	/**
	 * 添加tcp监听
	 */
	private void addTcpListener()
	{
		TcpService tcpService = TcpService.getInstance();
		// With no running service, it starts one for this uid and waits for the init broadcast to
		// register. Otherwise it registers now. Both paths pass the same argument 10.
		if (tcpService == null)
		{
			Intent intentService = new Intent(context, TcpService.class);
			intentService.putExtra("UID", uid);
			context.startService(intentService);
			registerTcpInitedReceiver();
		}
		else
		{
			tcpService.addRecieveMsgListener(this, 10);
			isAddListener = true;
		}
	}

	private BroadcastReceiver tcpInitedReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context content, Intent intent)
		{
			if (intent.getAction().equals("BROADCAST_INITED_TCP"))
			{
				// The flag stops a repeated broadcast from registering this fragment twice.
				if (!isAddListener)
				{
					TcpService.getInstance().addRecieveMsgListener(GameMatchChattingCenterFragment.this, 10);
					isAddListener = true;
				}
			}
		}
	};

	private void registerTcpInitedReceiver()
	{
		// The flag is set before registering so that onDestroy knows to unregister.
		isRegisterTcpInitBroadcast = true;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("BROADCAST_INITED_TCP");
		context.registerReceiver(tcpInitedReceiver, intentFilter);
	}

	@Override
	public boolean onMessageReceive(TcpReceiverBase tcpReceiverBase)
	{
		int msgType = tcpReceiverBase.GetMessageType();
		GroupChatMsgDetail msgDetail = null;
		switch (msgType)
		{
			case MsgDetail.MESSAGE_TYPE_RECEIVE_ENTER_TIME_GROUP_MATCH:
				TcpReceiverEnterTimeMatch tcpReceiverEnterTimeMatch = (TcpReceiverEnterTimeMatch) tcpReceiverBase;
				// The enter-time notice is shown only when its group_id matches this venue, and
				// the toast is posted to the handler thread.
				if (tcpReceiverEnterTimeMatch.receiverEnterTimeMatchJson.group_id == venueInfo.vid)
				{
					final String msg = tcpReceiverEnterTimeMatch.receiverEnterTimeMatchJson.msg;
					// 进场超时
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							ToastUtil.showToast(context, msg);
						}
					});
					return true;
				}
				return false;
			case MsgDetail.MESSAGE_TYPE_RECEIVE_GROUP_CHAT_TEXT:
				// 群文字消息
				msgDetail = ((TcpReceiverGroupChatText) tcpReceiverBase).msgDetail;
				break;
			case MsgDetail.MESSAGE_TYPE_RECEIVE_GROUP_CHAT_IMG:
				// 群图片消息
				msgDetail = ((TcpReceiverGroupChatImg) tcpReceiverBase).msgDetail;
				break;
			case MsgDetail.MESSAGE_TYPE_RECEIVE_GROUP_CHAT_VOICE:
				// 群语音消息
				msgDetail = ((TcpReceiverGroupChatVoice) tcpReceiverBase).msgDetail;
				break;
			case MsgDetail.SERVER_PASS_GROUP_RED_PACKET_BC:
				// 群红包消息
				msgDetail = ((TcpReceiverGroupRedPacket) tcpReceiverBase).msgDetail;
				break;
			case MsgDetail.MESSAGE_TYPE_RECEIVE_GROUP_SHARE_HOLD_CARD:
				// 晒牌
				msgDetail = ((TcpReceiverGroupShareHoldCard) tcpReceiverBase).msgDetail;
				break;
			default:
				break;
		}
		// The list append is posted to the handler while the save runs at once in this call. An
		// incoming message is never placed in unsavedMsgs, so it always counts toward the refresh
		// offset.
		if (msgDetail != null && msgDetail.msgGroupID == venueInfo.getVid())
		{
			handler.post(new MsgDetailRunnable(msgDetail));
			try
			{
				DbUtils.INSTANCE().save(msgDetail);
			}
			catch (DbException e)
			{
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}

	/**
	 * 发送消息
	 */
	private OnClickListener listner_btn_chat_add = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			String msg = edit_user_comment.getText().toString();
			// Empty text is ignored. Text over 512 characters is refused and left in the box; for
			// example, a 600-character message is not sent. The box is cleared only when the
			// message is actually handed to the service.
			if (!msg.equals(""))
			{
				if (msg.length() > 512)
					ToastUtil.showToast(context, "消息长度过长, 请分段发送");
				else
				{
					boolean isNetConnected = CommonUtils.isNetworkAvailable(context);
					if (isNetConnected && TcpService.getInstance() != null)
					{
						sentTextMessage(msg);
						edit_user_comment.setText("");
					}
					else
					{
						ToastUtil.showToast(context, R.string.network_tips);
					}
				}
			}
		}
	};

	/**
	 * 隐藏输入法软键盘
	 */
	public void hideSoftInputView()
	{
		InputMethodManager manager = ((InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE));
		if (context.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
		{
			if (context.getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 发送tcp文字消息
	 */
	private void sentTextMessage(final String msgData)
	{
		final GroupChatMsgDetail msgDetail = new GroupChatMsgDetail();
		msgDetail.msgData = msgData;
		msgDetail.msgGroupID = venueInfo.vid;
		// Times are stored in whole seconds. Status 8 marks the message as pending until a reply
		// or a send failure changes it.
		msgDetail.msgTime = new Date().getTime() / 1000;
		msgDetail.msgType = GroupChatMsgDetail.LOCAL_MESSAGE_TYPE_GROUP_SEND_TEXT;
		msgDetail.msgStatus = 8;
		msgDetail.msgUid = uid;

		TcpCallback tcpCallback = new TcpCallback()
		{
			@Override
			public void onResult(String response)
			{
				if (response != null)
				{
					try
					{
						JSONObject dataJson = new JSONObject(response);
						// Only a reply whose cmd is 4301 gives status 16. Any other cmd gives 4
						// and a toast, and a null reply also gives 4.
						if (dataJson.getInt("cmd") == 4301)
							msgDetail.msgStatus = 16;
						else
						{
							msgDetail.msgStatus = 4;
							ToastUtil.showToast(context, "消息发送失败, 可能您已经离开赛场, 请重新进入...");
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					msgDetail.msgStatus = 4;
				}
				// The message is saved and dropped from unsavedMsgs whatever the outcome, so from
				// here on it counts toward the refresh offset.
				try
				{
					mListView.requestLayout();
					mAdapter.notifyDataSetChanged();
					DbUtils.INSTANCE().save(msgDetail);
					unsavedMsgs.remove(msgDetail);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void OnSent(boolean result)
			{
				// A failed send only marks the message 4. It stays in unsavedMsgs until onResult
				// runs.
				if (!result)
				{
					msgDetail.msgStatus = 4;
					try
					{
						mListView.requestLayout();
						mAdapter.notifyDataSetChanged();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		};
		TcpService tcpService = TcpService.getInstance();
		if (tcpService == null)
			ToastUtil.showToast(context, "您已离线, 请稍侯再试~");
		else
		{
			TcpGroupChatTextSender tcpGroupChatTextSender = new TcpGroupChatTextSender(uid, venueInfo.vid, msgData, tcpCallback);
			// Marked unsaved before it enters msgList, so a refresh started in between skips it
			// when computing the database offset.
			unsavedMsgs.add(msgDetail);
			tcpService.send(tcpGroupChatTextSender);
			msgList.add(msgDetail);
			try
			{
				mListView.requestLayout();
				mAdapter.notifyDataSetChanged();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			mListView.setSelection(mAdapter.getCount() - 1);
		}
	}

	/**
	 * 发送本地图片消息tcp
	 */
	private void sendImageMessage(String localPath)
	{
		// Closes the add panel that held the picture and camera options.
		if (layout_more.getVisibility() == View.VISIBLE)
		{
			layout_more.setVisibility(View.GONE);
			layout_add.setVisibility(View.GONE);
			layout_emo.setVisibility(View.GONE);
		}
		// 复制图片到应用图片目录
		try
		{
			// Copies the picked image into the app picture folder under a random UUID prefix, so
			// compression acts on the copy and not on the user's file. If copying throws partway,
			// localPath keeps whatever value it had reached and the send goes on with it.
			FileInputStream fis = new FileInputStream(localPath);
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int length = 0;
			while ((length = fis.read(buffer)) != -1)
				outStream.write(buffer, 0, length);
			outStream.close();
			fis.close();
			String fileName = UUID.randomUUID().toString() + FileUtils.getFileName(localPath);
			localPath = FrameConfig.XHC_PICTURE_PATH + fileName;
			FileUtils.createFile(FrameConfig.XHC_PICTURE_PATH, fileName);
			FileOutputStream fos = new FileOutputStream(localPath);
			fos.write(outStream.toByteArray());
			fos.close();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		ImageUtil.compressBmpToFile(localPath);
		final GroupChatMsgDetail groupChatMsgDetail = new GroupChatMsgDetail();
		groupChatMsgDetail.msgGroupID = venueInfo.vid;
		groupChatMsgDetail.msgTime = new Date().getTime() / 1000;
		groupChatMsgDetail.msgType = GroupChatMsgDetail.LOCAL_MESSAGE_TYPE_GROUP_SEND_IMG;
		groupChatMsgDetail.msgStatus = 8;
		groupChatMsgDetail.msgUid = uid;
		groupChatMsgDetail.msgData = "file://" + localPath;
		UploadListener uploadListener = new UploadListener()
		{
			@Override
			public void onStart()
			{
				// Fires when the upload begins. refreshMessage marks the message unsaved and adds
				// it to the list shortly after.
				refreshMessage(groupChatMsgDetail);
			}

			@Override
			public void onResult(String result, String localPath)
			{
				TcpCallback tcpCallback = new TcpCallback()
				{
					@Override
					public void OnSent(boolean result)
					{
						if (!result)
						{
							groupChatMsgDetail.msgStatus = 4;
							mAdapter.notifyDataSetChanged();
							mListView.setSelection(mAdapter.getCount() - 1);
						}
					}

					@Override
					public void onResult(String response)
					{
						try
						{
							if (response != null)
							{
								JSONObject dataJson = new JSONObject(response);
								// A server create_time replaces the local timestamp, so the stored
								// time matches the server's.
								if (dataJson.has("create_time"))
									groupChatMsgDetail.msgTime = dataJson.getLong("create_time");
								groupChatMsgDetail.msgStatus = 16;
							}
							else
							{
								groupChatMsgDetail.msgStatus = 4;
							}
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									mListView.requestLayout();
									mAdapter.notifyDataSetChanged();
									mListView.setSelection(mAdapter.getCount() - 1);
								}
							});
							DbUtils.INSTANCE().save(groupChatMsgDetail);
							unsavedMsgs.remove(groupChatMsgDetail);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				};
				// An empty upload result, or one that cannot be parsed into url and date_path,
				// marks the message failed. A failed message is never saved and stays in
				// unsavedMsgs, so it is never counted in the refresh offset.
				if (!result.equals(""))
				{
					try
					{
						Gson gson = new Gson();
						ChattingFileMsgResult chattingFileMsgResult = gson
								.fromJson(result, ChattingFileMsgResult.class);
						TcpGroupChatImgSender chatImgSender = new TcpGroupChatImgSender(uid, venueInfo.vid,
								chattingFileMsgResult.data.url, FileUtils.getFileName(localPath),
								chattingFileMsgResult.data.date_path, tcpCallback);
						if (TcpService.getInstance() == null)
							ToastUtil.showToast(context, "您已离线, 请稍侯再试~");
						else
							TcpService.getInstance().send(chatImgSender);
					}
					catch (Exception e)
					{
						// 文件上传失败
						onUpLoadFileFail(groupChatMsgDetail);
					}
				}
				else
				{
					// 文件上传失败
					onUpLoadFileFail(groupChatMsgDetail);
				}
			}

			// Sets status 4 and redraws; the message is neither saved nor removed from
			// unsavedMsgs.
			private void onUpLoadFileFail(GroupChatMsgDetail msgDetail)
			{
				msgDetail.msgStatus = 4;
				mAdapter.notifyDataSetChanged();
				mListView.setSelection(mAdapter.getCount() - 1);
			}
		};
		// Upload starts immediately. Everything after this runs through the listener callbacks.
		ImageFileSenderChatManager manager = new ImageFileSenderChatManager(venueInfo.vid, localPath, uploadListener);
		manager.BeginUpload();
	}

	private void sendVoiceMessage(String local, final int length)
	{
		final GroupChatMsgDetail groupChatMsgDetail = new GroupChatMsgDetail();
		groupChatMsgDetail.msgGroupID = venueInfo.vid;
		groupChatMsgDetail.msgTime = new Date().getTime() / 1000;
		groupChatMsgDetail.msgType = GroupChatMsgDetail.LOCAL_MESSAGE_TYPE_GROUP_SEND_VOICE;
		groupChatMsgDetail.msgStatus = 8;
		groupChatMsgDetail.msgUid = uid;
		groupChatMsgDetail.msgData = local;
		groupChatMsgDetail.msgVoiceLength = length;
		UploadListener groupUploadListener = new UploadListener()
		{
			@Override
			public void onStart()
			{
				refreshMessage(groupChatMsgDetail);
			}

			@Override
			public void onResult(String result, String localPath)
			{
				TcpCallback tcpCallback = new TcpCallback()
				{
					@Override
					public void OnSent(boolean result)
					{
						if (!result)
						{
							groupChatMsgDetail.msgStatus = 4;
							mAdapter.notifyDataSetChanged();
							mListView.setSelection(mAdapter.getCount() - 1);
						}
					}

					@Override
					public void onResult(String response)
					{
						try
						{
							if (response != null)
							{
								JSONObject dataJson = new JSONObject(response);
								if (dataJson.has("create_time"))
									groupChatMsgDetail.msgTime = dataJson.getLong("create_time");
								groupChatMsgDetail.msgStatus = 16;
							}
							else
							{
								groupChatMsgDetail.msgStatus = 4;
							}
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									mListView.requestLayout();
									mAdapter.notifyDataSetChanged();
									mListView.setSelection(mAdapter.getCount() - 1);
								}
							});
							DbUtils.INSTANCE().save(groupChatMsgDetail);
							unsavedMsgs.remove(groupChatMsgDetail);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				};
				if (!result.equals(""))
				{
					Gson gson = new Gson();
					try
					{
						ChattingFileMsgResult chattingMsgResult = gson.fromJson(result, ChattingFileMsgResult.class);
						// The recording length passed in is also sent to the server alongside the
						// uploaded file's url and date_path.
						TcpGroupChatVoiceSender chatVoiceSender = new TcpGroupChatVoiceSender(uid, venueInfo.vid,
								chattingMsgResult.data.url, length, FileUtils.getFileName(localPath),
								chattingMsgResult.data.date_path, tcpCallback);
						if (TcpService.getInstance() == null)
							ToastUtil.showToast(context, "您已离线，稍后重试");
						else
							TcpService.getInstance().send(chatVoiceSender);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						onUpLoadFileFail();
					}
				}
				else
				{
					// 文件上传失败
					onUpLoadFileFail();
				}
			}

			private void onUpLoadFileFail()
			{
				groupChatMsgDetail.msgStatus = 4;
				mAdapter.notifyDataSetChanged();
				mListView.setSelection(mAdapter.getCount() - 1);
			}
		};
		VoiceFileSenderChatManager manager = new VoiceFileSenderChatManager(venueInfo.vid, local, groupUploadListener);
		manager.BeginUpload();
	}

	/**
	 * 发送tcp红包信息
	 */
	private void sentRedPacketMessage(int money, int number, String content)
	{
		// With no running service the call does nothing and no message or toast is produced.
		if (TcpService.getInstance() != null)
		{
			final RedPacketInfo redPacketInfo = new RedPacketInfo();
			redPacketInfo.content = content;
			redPacketInfo.money = money;
			redPacketInfo.status = 0;
			redPacketInfo.target_gid = venueInfo.vid;
			redPacketInfo.target_uid = uid;
			redPacketInfo.type = 2;
			// The packet's message is not added to msgList here. It is added in OnSent once the
			// send succeeds.
			final GroupChatMsgDetail groupChatMsgDetail = new GroupChatMsgDetail();
			groupChatMsgDetail.msgGroupID = venueInfo.vid;
			groupChatMsgDetail.msgTime = new Date().getTime() / 1000;
			groupChatMsgDetail.msgType = GroupChatMsgDetail.LOCAL_MESSAGE_TYPE_GROUP_SEND_RED_PACKET;
			groupChatMsgDetail.msgStatus = 8;
			groupChatMsgDetail.msgUid = uid;
			TcpCallback tcpCallback = new TcpCallback()
			{
				@Override
				public void onResult(final String response)
				{
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							// A null reply only shows a timeout toast. The message keeps status 8
							// and is added by OnSent if that succeeded.
							if (response == null)
								ToastUtil.showToast(context, "发送红包超时...");
							else
							{
								try
								{
									Gson gson = new Gson();
									TcpSentGroupRedPacketSender.SendGroupRedPacketAnswerJson sendGroupRedPacketAnswerJson = gson
											.fromJson(response, TcpSentGroupRedPacketSender.SendGroupRedPacketAnswerJson.class);
									// The reply's create_time is copied before cmd is checked, so
									// it applies to both success and error replies.
									groupChatMsgDetail.msgTime = sendGroupRedPacketAnswerJson.create_time;
									int cmd = sendGroupRedPacketAnswerJson.cmd;
									if (cmd == MsgDetail.SERVER_SEND_GROUP_RED_PACKET_SUCC_UC)
									{
										// 发送成功
										groupChatMsgDetail.msgStatus = 16;
										// On success the message data becomes the red packet id,
										// and the logged-in user's balance is replaced by the
										// money value from the reply.
										groupChatMsgDetail.msgData = String.valueOf(sendGroupRedPacketAnswerJson.red_id);
										redPacketInfo.id = sendGroupRedPacketAnswerJson.red_id;
										XHCApplication.getInstance().getLoginUser().money = sendGroupRedPacketAnswerJson.money;
										try
										{
											DbUtils.INSTANCE().save(redPacketInfo);
											DbUtils.INSTANCE().save(groupChatMsgDetail);
											unsavedMsgs.remove(groupChatMsgDetail);
										}
										catch (DbException e)
										{
											e.printStackTrace();
											LogUtils.e("保存消息进数据库出错");
										}
										mAdapter.notifyDataSetChanged();
									}
									else if (cmd == MsgDetail.SERVER_SEND_GROUP_RED_PACKET_ERR_UC)
									{
										// Marked failed (4), so an add that OnSent posts after
										// this (the reply came first) leaves it out.
										groupChatMsgDetail.msgStatus = 4;
										msgList.remove(groupChatMsgDetail);
										mAdapter.notifyDataSetChanged();
										ToastUtil.showToast(context, sendGroupRedPacketAnswerJson.err_desc);
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						}
					});
				}

				@Override
				public void OnSent(boolean result)
				{
					if (result)
					{
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								// The red packet appears in the list only after the send succeeds,
								// not when it is created, and not once it was refused.
								if (groupChatMsgDetail.msgStatus == 4)
									return;
								// If the success reply already arrived, status is 16 and the
								// message is already saved, so it is not marked unsaved.
								if (groupChatMsgDetail.msgStatus != 16)
									unsavedMsgs.add(groupChatMsgDetail);
								msgList.add(groupChatMsgDetail);
								mAdapter.notifyDataSetChanged();
								mListView.setSelection(mAdapter.getCount() - 1);
							}
						});
					}
				}
			};
			TcpSentGroupRedPacketSender tcpSentGroupRedPacketSender = new TcpSentGroupRedPacketSender(number, money,
					venueInfo.vid, content, tcpCallback);
			TcpService.getInstance().send(tcpSentGroupRedPacketSender);
		}
	}

	protected void refreshMessage(final GroupChatMsgDetail msg)
	{
		// Marked unsaved at once, while the list add waits 100 ms on the handler. The delayed step
		// also clears the text box.
		unsavedMsgs.add(msg);
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				mAdapter.add(msg);
				mListView.setSelection(mAdapter.getCount() - 1);
				edit_user_comment.setText("");
			}
		}, 100);
	}

	@Override
	public void onRefresh()
	{
		try
		{
			// Pull-to-refresh fetches the next older page, offset by the stored messages in the
			// list, and prepends it. For example, with 10 stored messages shown it reads rows 10 to
			// 19 and inserts them at index 0. Messages added live count toward the offset once stored.
			List<GroupChatMsgDetail> tempList = DbUtils
					.INSTANCE()
					.findAll(
							Selector.from(GroupChatMsgDetail.class).where("msgGroupID", "=", venueInfo.vid)
									.orderBy("msgTime", true).limit(PAGE_SIZE).offset(savedMsgCount()));
			// A failed query leaves the list as it was, and stopRefresh still ends the pull
			// indicator.
			if (tempList != null)
			{
				Collections.sort(tempList, groupMsgComparator);
				msgList.addAll(0, tempList);
			}
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}
		mAdapter.notifyDataSetChanged();
		mListView.stopRefresh();
	}

	@Override
	public void onLoadMore()
	{
	}

	/**
	 * Counts the entries of msgList that are already in the database. For example, 12 entries with
	 * 2 still pending give 10.
	 */
	private int savedMsgCount()
	{
		int count = 0;
		for (GroupChatMsgDetail msg : msgList)
			if (!unsavedMsgs.contains(msg))
				count++;
		return count;
	}

	static class GroupMsgComparator implements Comparator<GroupChatMsgDetail>
	{
		@Override
		public int compare(GroupChatMsgDetail lhs, GroupChatMsgDetail rhs)
		{
			// Orders by msgTime, oldest first.
			return lhs.msgTime > rhs.msgTime ? 1 : -1;
		}
	}

	public class MsgDetailRunnable implements Runnable
	{
		private GroupChatMsgDetail msgDetail;

		public MsgDetailRunnable(GroupChatMsgDetail msgDetail)
		{
			this.msgDetail = msgDetail;
		}

		@Override
		public void run()
		{
			try
			{
				// Incoming messages are appended at the end in arrival order, not sorted into
				// place.
				msgList.add(msgDetail);
				mListView.requestLayout();
				mAdapter.notifyDataSetChanged();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 语音touch监听
	 */
	class VoiceTouchListener implements OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					hasActionUp = false;
					// Returning true for ACTION_DOWN is what lets the listener receive the later
					// MOVE, UP and CANCEL events of the same press.
					wakelock.acquire();
					if (!CommonUtils.checkSdCard())
					{
						ToastUtil.showToast(context, "发送语音需要sdcard支持");
						// 不再接收后续的抬起事件, 在此释放
						wakelock.release();
						return false;
					}
					try
					{
						v.setPressed(true);
						layout_record.setVisibility(View.VISIBLE);
						// 手指上滑，取消语音
						tv_voice_tips.setText(getString(R.string.voice_cancel_tips));
						// Recording does not start on touch but when the prompt sound finishes. A
						// lift before then sets hasActionUp, so no recording begins and
						// isRecording stays false.
						MediaPlayer mp = MediaPlayer.create(context, R.raw.notificationsound);
						mp.start();
						mp.setOnCompletionListener(new OnCompletionListener()
						{
							@Override
							public void onCompletion(MediaPlayer mp)
							{
								mp.release();
								// 手指已抬起则不再开始录音
								if (!hasActionUp)
								{
									recordUtils.start(recordSavePath, recordFileName);
									isRecording = true;
								}
							}
						});
						// The file name is set right after the sound starts, before its completion
						// callback runs recordUtils.start with it. The format is
						// vid_yyyyMMddHHmmss.amr.
						String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
						recordFileName = venueInfo.vid + "_" + timeStamp + ".amr";
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					return true;
				case MotionEvent.ACTION_MOVE:
					// Event Y is relative to the button, so a negative value means the finger is
					// above its top edge, which is the cancel zone.
					if (event.getY() < 0)
					{
						tv_voice_tips.setText(getString(R.string.voice_cancel_tips));
						tv_voice_tips.setTextColor(Color.RED);
					}
					else
					{
						tv_voice_tips.setText(getString(R.string.voice_up_tips));
						tv_voice_tips.setTextColor(Color.WHITE);
					}
					return true;
				case MotionEvent.ACTION_CANCEL:
					// Cancel stops any recording and sends nothing.
					hasActionUp = true;
					wakelock.release();
					if (isRecording)
					{
						recordUtils.stopRecording();
						isRecording = false;
					}
					v.setPressed(false);
					layout_record.setVisibility(View.INVISIBLE);
					return true;
				case MotionEvent.ACTION_UP:
					hasActionUp = true;
					wakelock.release();
					int recordTime = 0;
					// recordTime stays 0 when the press ended before recording started.
					if (isRecording)
					{
						// 根据录音时间来决定是否发送语音
						recordTime = recordUtils.stopRecording();
						isRecording = false;
					}
					v.setPressed(false);
					layout_record.setVisibility(View.INVISIBLE);
					if (event.getY() < 0)
					{
						// 如果手指离开屏幕前，移动到范围之外，则不发送消息
						LogUtils.i("放弃发送语音");
					}
					else
					{
						// Lengths of 1 or less count as too short. For example, 1 shows the
						// short-recording toast, while 2 uploads the file at recordSavePath +
						// recordFileName.
						if (recordTime > 1)
						{
							// 发送语音消息
							LogUtils.i("发送语音");
							sendVoiceMessage(recordSavePath + recordFileName, recordTime);
						}
						else
						{
							// 录音时间过短
							layout_record.setVisibility(View.GONE);
							showShortToast().show();
						}
					}
					return true;
			}
			return false;
		}
	}

}
