package com.garralin.zan.adapter;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.garralin.zan.R;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.util.LogUtils;

/**
 * 点击语音消息: 用 MediaPlayer 播放语音文件, 播放时喇叭图标逐帧变化.
 * 同一时间只播一条: 点另一条会先停掉正在播的, 再点正在播的这条就停止.
 */
public class RecordPlayClickListener implements View.OnClickListener {

	private static final int[] VOICE_FRAMES = { R.drawable.chat_icon_voice2,
			R.drawable.chat_icon_voice3, R.drawable.chat_icon_voice4,
			R.drawable.chat_icon_voice5, R.drawable.chat_icon_voice6 };
	private static final int FRAME_TIME = 300;

	// 正在播放的那一条
	private static RecordPlayClickListener currentPlay;

	private ImageView iv_voice;
	private String path;
	private MediaPlayer mediaPlayer;
	private Handler handler = new Handler(Looper.getMainLooper());
	private int frame;

	private Runnable animRunnable = new Runnable() {
		@Override
		public void run() {
			iv_voice.setImageResource(VOICE_FRAMES[frame % VOICE_FRAMES.length]);
			frame++;
			handler.postDelayed(this, FRAME_TIME);
		}
	};

	/**
	 * 接收的语音: path 是下载到本地的文件
	 */
	public RecordPlayClickListener(MsgDetail msgDetail, ImageView iv_voice, String path) {
		this(iv_voice, path);
	}

	/**
	 * 自己发的语音: msgData 就是录音文件的本地路径
	 */
	public RecordPlayClickListener(MsgDetail msgDetail, ImageView iv_voice, boolean isSend) {
		this(iv_voice, msgDetail.msgData);
	}

	protected RecordPlayClickListener(ImageView iv_voice, String path) {
		this.iv_voice = iv_voice;
		this.path = path;
	}

	@Override
	public void onClick(View v) {
		RecordPlayClickListener playing = currentPlay;
		if (playing != null) {
			playing.stopPlay();
			if (playing == this) {
				return;
			}
		}
		startPlay();
	}

	private void startPlay() {
		currentPlay = this;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlay();
			}
		});
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			LogUtils.e("play voice failed: " + path + " " + e);
			stopPlay();
			return;
		}
		frame = 0;
		handler.post(animRunnable);
	}

	private void stopPlay() {
		handler.removeCallbacks(animRunnable);
		iv_voice.setImageResource(R.drawable.chat_icon_voice6);
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				// 还没开始播放
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (currentPlay == this) {
			currentPlay = null;
		}
	}
}
