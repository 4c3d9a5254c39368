/*
 * Implements a press-and-hold voice input button: pressing starts a cloud speech recognizer that
 * also saves the audio to a new WAV file, sliding the finger away marks the take for cancelling,
 * and releasing either reports the recording or discards it. onTouchEvent drives the recognizer,
 * the DialogHolder popup and the button look through setState. Recognizer callbacks collect text
 * fragments in resultMap and pass the joined draft to the RecordFinishListener. The music stream
 * is muted while the button is held and restored on release.
 */
package com.zalritix.videoplus.client.screenmoving.exviews;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.zalritix.videoplus.client.jstp.R;
import com.zalritix.videoplus.client.screenmoving.common.AppConstants;
import com.zalritix.videoplus.client.screenmoving.utils.MessageJsonParser;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录音按钮
 */
public class AudioRecorderButton extends Button {
	private static final int STATE_NORMAL = 1;// 正常状态(默认状态)
	private static final int STATE_RECORDING = 2;// 录音状态
	private static final int STATE_WANT_CANCEL = 3;// 想要取消的状态
	Context context;
	private int currentState = STATE_NORMAL; // 当前状态
	private boolean isRecording = false;// 是否正在录音
	private Toast tooLongToast;

	private RecordFinishListener finishListener;

	// 定义录音完成的接口
	public interface RecordFinishListener {
		void onRecordFinished(float time, String audioPath);

		void onDraftChanged(String drafts);
	}

	/**
	 * Set only when listening starts successfully; used both for the one-second minimum check and
	 * for the reported duration.
	 */
	long startTime;
	private DialogHolder dialog;
	int startResultCode = 0;
	private String audioFilePath;
	// 调节前音量值
	private int savedVolume;
	// 录音内容
	private HashMap<String, String> resultMap = new LinkedHashMap<String, String>();
	private Timer timer = null;
	private TimerTask timerTask = null;
	public Handler handler;
	/**
	 * Seconds shown by the countdown once the timer starts ticking; reset to 5 on every release or
	 * cancel.
	 */
	private int countdown;
	private AudioManager audioManager;
	// 语音听写对象
	private SpeechRecognizer recognizer;
	private InitListener initListener = new InitListener() {
		@Override
		public void onInit(int code) {
		}
	};
	/**
	 * 提示消息
	 */
	private Toast shortToast;
	private RecognizerListener recognizerListener = new RecognizerListener() {
		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			dialog.onVolumeChanged(toVolumeLevel(volume));
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// 解析结果
			String text = MessageJsonParser.parseSpeechResult(results
					.getResultString());
			String sn = null;
			// 读取json结果中的sn字段
			try {
				JSONObject resultJson = new JSONObject(results.getResultString());
				sn = resultJson.optString("sn");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Fragments are keyed by their sn field. The LinkedHashMap keeps first-insertion
			// order, so a repeated sn replaces its text in place, and a JSON failure stores the
			// text under a null key.
			resultMap.put(sn, text);
			// Only on the final fragment are all stored pieces joined in order and passed on as
			// the draft.
			if (isLast) {
				StringBuffer tempSb = new StringBuffer();
				for (Iterator<String> iterator = resultMap.keySet().iterator(); iterator
						.hasNext();) {
					tempSb.append(resultMap.get(iterator.next()));
				}
				if (null != finishListener) {
					finishListener.onDraftChanged(tempSb.toString());
				}
			}
		}

		@Override
		public void onError(SpeechError error) {
			File file = new File(audioFilePath);
			// The permission toast appears only when the saved audio file exists and is exactly 44
			// bytes long; other errors show nothing.
			if (file.exists() && file.isFile() && file.length() == 44) {
				shortToast.setText(context
						.getString(R.string.toast_record_permission));
				shortToast.show();
			}
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onBeginOfSpeech() {
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
	// 语音听写UI
	private RecognizerDialogListener dialogRecognizerListener = new RecognizerDialogListener() {
		// 返回结果
		public void onResult(RecognizerResult results, boolean isLast) {
			// 听写结果回调接口
			String text = MessageJsonParser.parseSpeechResult(results
					.getResultString());
			String sn = null;
			// 读取json结果中的sn字段
			try {
				JSONObject resultJson = new JSONObject(results.getResultString());
				sn = resultJson.optString("sn");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This listener only stores the fragment and never notifies finishListener.
			resultMap.put(sn, text);
		}

		public void onError(SpeechError error) {
			// 听写出错回调接口
		}
	};

	public AudioRecorderButton(Context context) {
		this(context, null);
	}

	public AudioRecorderButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		countdown = 5;
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Trace from 5: ticks show 5, 4, 3, 2, 1; after showing 1 the counter hits 0 and
				// the too-long toast appears. The next tick shows 0 and leaves -1, and the one
				// after cancels the timers.
				case 0:
					if (countdown >= 0) {
						dialog.show(countdown--);
						if (countdown == 0) {
							if (null == tooLongToast)
								tooLongToast = Toast.makeText(context,
										"语音长度过长，无法发送", Toast.LENGTH_SHORT);
							else
								tooLongToast.setDuration(Toast.LENGTH_SHORT);
							tooLongToast.show();
						}
					} else {
						cancelTimers();
					}
					break;
				}
			}
		};
		dialog = new DialogHolder(context);
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		recognizer = SpeechRecognizer.createRecognizer(this.context,
				initListener);
		shortToast = Toast.makeText(this.context, "", Toast.LENGTH_SHORT);
	}

	/**
	 * 音量大小计算
	 */
	public static int toVolumeLevel(int volume) {
		// Integer division groups raw volumes in steps of five, offset by one, e.g. 0 gives 1 and
		// 14 gives 3.
		int level = volume / 5;
		return level + 1;
	}

	/**
	 * 取消定时器
	 */
	private void cancelTimers() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	/**
	 * 恢复标志位状态
	 */
	private void resetState() {
		isRecording = false;
		setState(STATE_NORMAL);
	}

	/**
	 * 录音按钮触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// 调节前音量值
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			Log.i("lijgaudio", "start-currentVolume:" + savedVolume);
			// 调到静音
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			isRecording = true;
			String audioFileDir = AppConstants.externalStorageDir + "/Zalritix/voice/";
			// A random UUID file name gives each take its own file, which the release path later
			// waits for.
			audioFilePath = audioFileDir + UUID.randomUUID().toString()+".wav";
			setParam(audioFilePath);
			startResultCode = recognizer.startListening(recognizerListener);
			// A non-zero code means listening did not start, so no timer, state change or dialog
			// is set up.
			if (startResultCode == 0) {
				startTime = System.currentTimeMillis();
				timer = new Timer(true);
				timerTask = new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(0);
					}
				};
				// First tick after 55 s, then every second, feeding the countdown handler.
				timer.schedule(timerTask, 55 * 1000, 1000);
				setState(STATE_RECORDING);
				resultMap.clear();
				dialog.show();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isRecording) {
				boolean outBounds = false;
				// Cancel zone: x outside the button width, or y more than 50 px above or below it.
				// With height 100, y = -60 cancels while y = 140 keeps recording.
				if (!(x >= 0 && x <= getWidth()) || y < -50
						|| y > getHeight() + 50)
					outBounds = true;
				if (outBounds) {
					// 根据x,y的坐标，判断是否想要取消
					setState(STATE_WANT_CANCEL);
				} else {
					setState(STATE_RECORDING);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// 录音完成
			Log.i("lijgaudio", "end-currentVolume:" + savedVolume);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
			countdown = 5;
			cancelTimers();
			// Releasing within 1000 ms of the start, or without recording, discards the take.
			if (!isRecording || System.currentTimeMillis() - startTime < 1000) {
				dialog.showRecordingTooShort();
				recognizer.cancel();
			} else if (currentState == STATE_RECORDING) {
				// 正常录制结束
				dialog.dismissDialog();
				recognizer.stopListening();
				new Thread() {
					@Override
					public void run() {
						try {
							// The recognizer writes the file asynchronously, so this thread polls
							// every 100 ms until it exists and then calls the listener off the UI
							// thread.
							while (!new File(audioFilePath).exists()) {
								sleep(100);
							}
							if (finishListener != null) {
								// Long division truncates before the float conversion, so 2500 ms
								// is reported as 2.0.
								finishListener.onRecordFinished(
										(System.currentTimeMillis() - startTime) / 1000,
										audioFilePath);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
			} else if (currentState == STATE_WANT_CANCEL) {
				dialog.dismissDialog();
				recognizer.cancel();
			}
			resetState();
			break;
		case MotionEvent.ACTION_CANCEL:
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
			countdown = 5;
			cancelTimers();
			resetState();
			// Applied after resetState, so a cancelled gesture leaves the button showing the
			// want-cancel look.
			setState(STATE_WANT_CANCEL);
			recognizer.cancel();
			dialog.dismissDialog();
			break;
		}
		// Returning the superclass result keeps normal Button click and press handling.
		return super.onTouchEvent(event);
	}

	/**
	 * 改变录音按钮状态
	 */
	private void setState(int state) {
		// Repeated calls with the same state do nothing, so ACTION_MOVE can call this on every
		// event.
		if (currentState != state) {
			currentState = state;
			switch (state) {
			case STATE_NORMAL:
				setBackgroundResource(R.drawable.shape_rectangle_blue_roundcorners);
				setText(R.string.str_recorder_normal);
				break;
			case STATE_RECORDING:
				setBackgroundResource(R.drawable.shape_rectangle_deepgray_roundcorners);
				setText(R.string.str_recorder_recording);
				// The dialog switches to its recording view only during an active take.
				if (isRecording) {
					dialog.recording();
				}
				break;
			case STATE_WANT_CANCEL:
				setBackgroundResource(R.drawable.shape_rectangle_blue_roundcorners);
				setText(R.string.str_recorder_want_cancel);
				dialog.wantToCancel();
				break;
			}
		}
	}

	public void setAudioFinishRecorderListener(
			RecordFinishListener finishListener) {
		this.finishListener = finishListener;
	}

	/**
	 * 参数设置
	 * 
	 * @param path 音频保存路径
	 */
	public void setParam(String path) {
		// 清空参数
		recognizer.setParameter("params", null);
		// 设置听写引擎
		recognizer.setParameter("engine_type", "cloud");
		// 设置返回结果格式
		recognizer.setParameter("result_type", "json");
		// 设置语言
		recognizer.setParameter("language", "zh_cn");
		// 设置语言区域
		recognizer.setParameter("accent", "mandarin");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		recognizer.setParameter("vad_bos", "60000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		recognizer.setParameter("vad_eos", "60000");
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		recognizer.setParameter("asr_ptt", "0");
		// 设置音频格式及保存路径
		recognizer.setParameter("audio_format", "wav");
		// This same path is checked in onError and polled on release.
		recognizer.setParameter("asr_audio_path", path);
	}
}
