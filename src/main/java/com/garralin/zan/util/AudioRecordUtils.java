/*
 * Records microphone audio to an AMR_NB file and, while recording, reports loudness and elapsed
 * time to an OnRecordChangeListener. start() prepares the recorder and begins a polling loop that
 * re-posts itself every SPACE milliseconds while isRecording stays true. stopRecording() clears
 * that flag before releasing the recorder, so the next queued poll ends the loop.
 */
package com.garralin.zan.util;

import android.media.MediaRecorder;
import android.os.Handler;

import java.io.IOException;
import java.util.Date;

public class AudioRecordUtils {

	private MediaRecorder mRecorder = null;
	private OnRecordChangeListener onRecordChangeListener;
	private Date recordStartTime;

	private boolean isRecording = false;
	private final Handler mHandler = new Handler();
	private Runnable mUpdateMicStatusTimer = new Runnable() {
		public void run() {
			updateMicStatus();
		}
	};
	/**
	 * With BASE at 1, ratio is the raw peak amplitude that getMaxAmplitude reports since the
	 * previous poll.
	 */
	private int BASE = 1;
	private int SPACE = 100;// 间隔取样时间
	private int i = 0;

	public void start(String path, String name) {
		if (mRecorder == null) {
			recordStartTime = null;
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mRecorder.setOutputFile(path+"/"+name);
			try {
				mRecorder.prepare();
				mRecorder.start();
			} catch (IllegalStateException e) {
				System.out.print(e.getMessage());
				mRecorder.release();
				mRecorder = null;
				return;
			} catch (IOException e) {
				System.out.print(e.getMessage());
				mRecorder.release();
				mRecorder = null;
				return;
			}
			i = 0;
			recordStartTime = new Date();
			isRecording = true;
			updateMicStatus();
		}
	}

	private void updateMicStatus() {
		if (isRecording) {
			// With 100 ms polls, ten polls make one second, so on poll 30 the listener gets
			// onTimeChanged(3).
			i++;
		
			
			double ratio = (double)mRecorder.getMaxAmplitude()/BASE;
			double db = 0;// 分贝
			if (i % 10 == 0) {
				// The listener is called with no null check, so it must be set before start().
				onRecordChangeListener.onTimeChanged(i / 10);
			}
			// A ratio of 1 or less leaves db at 0 and skips the volume callback.
			if (ratio > 1){
				// For example, an amplitude of 1000 gives 20 × 3 = 60 dB.
				db = 20 * Math.log10(ratio);

				onRecordChangeListener.onVolumnChanged((int) db);
			}
			
			LogUtils.i("分贝值："+db);
			mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
		}
	}

	private void stop() {
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}
	}
	
	/**
	 * The recorder stays non-null here, so start() does nothing until stopRecording() releases it.
	 */
	public void pause(){
		if (mRecorder != null) {
			mRecorder.stop();
		}
	}

	public void setOnRecordChangeListener(
			OnRecordChangeListener onRecordChangeListener) {
		this.onRecordChangeListener = onRecordChangeListener;
	}

	public int stopRecording() {
		isRecording = false;
		stop();
		if (recordStartTime == null) {
			return 0;
		}
		// recordStartTime is set only by a successful start(); without one, 0 is returned above.
		long intervalTime = new Date().getTime() - recordStartTime.getTime();
		// 加1是因为丢掉了小数部分
		int second = (int) (intervalTime / 1000) + 1;
		// For example, 2500 ms elapsed gives 2 + 1 = 3 seconds.
		return second;
	}

}
