/*
 * Full-screen player for the "path" extra. Once the video is prepared, the current and total times
 * are posted to mHandler, which updates the labels and SeekBar and posts again. dispatchTouchEvent
 * sees every touch: a tap toggles the overlay, a horizontal drag previews then seeks, a vertical
 * drag steps the music volume, and the FTdistouch flag leaves touches on the SeekBar or pause
 * button to those controls. onPause saves the position, onResume restores it, and onDestroy clears
 * queued messages.
 */
package com.valvolor.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.util.MyTransition;
import com.valvolor.util.UseString;
import com.umeng.analytics.MobclickAgent;

public class VideoActivity extends Activity {
	// 初始化控件
	private RelativeLayout RLallLayout,RLbottom;
	private LinearLayout LLprogressbar,LLvolume;
	private VideoView mSurfaceView;
	private TextView TVnowTime,TVallTime,TVvolume;
	private SeekBar SBprogressbar;
	private LinearLayout LLactionbar;
	private ImageButton IBpause,IBback;
	private TextView TVmoveForward;
	// 常量
	private String TAG = "VideoActivity";
	/**
	 * Message codes for mHandler; moveStatus below is 0 until a drag passes MoveStandard (15 px),
	 * then 1 for a horizontal seek or 2 for a vertical volume change, until ACTION_UP resets it.
	 */
	private final int SETTIME_Now = 1,SETTIME_ALL = 2;// 进度条相关参数
	private final int NACELLOADING = 3, FORWARDTIME = 4,VOLUME = 5;//加载圈、
	//控制相关参数
	private int moveStatus = 0, MoveStandard = 15 ,mDownX = 0;
	/**
	 * Vertical baseline for the volume drag; kept as double and shifted by 50 px per applied step
	 * so each step is counted once.
	 */
	private double mDownY = 0;
	//路径
	private String sPath = null;
	//进度相关参数
	private int positionProgressBar = 0 ,positionProgressBared = 0;
	//播放状态
	private boolean playerStatus = false;
	//控制是否可以执行onTouch事件
	private boolean FTdistouch = true ;
	//是否显示主Layout
	private boolean BLvisibility = false;

	/**
	 * Built with the no-argument constructor while the activity is constructed on the main thread,
	 * so messages run there; the SETTIME cases call showNowTime and showAllTime again, which post
	 * the next message at once, so both labels refresh until onDestroy removes pending messages.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case SETTIME_Now:
				// obj is the autoboxed position in ms; the SeekBar max is the duration in ms, so
				// both share units.
				int iNowTime = (Integer) msg.obj;
				String sNowTime = UseString.getFormatterTime(iNowTime);
				TVnowTime.setText(sNowTime);
				SBprogressbar.setProgress(iNowTime);// 设置当前播放，进度条的进度。
				showNowTime();// 循环显示当前播放时间
				break;
			case SETTIME_ALL:
				int iAllTime = (Integer) msg.obj;
				String sAllTime = UseString.getFormatterTime(iAllTime);
				TVallTime.setText(sAllTime);
				showAllTime();// 循环显示全部时间
				break;
			case NACELLOADING:
				LLprogressbar.setVisibility(View.GONE);
				break;
			case FORWARDTIME:
				String nowString = msg.obj.toString();
				TVmoveForward.setText(nowString);
				break;
			case VOLUME:
				String sVolume = msg.obj.toString();
				TVvolume.setText(sVolume);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏播放
		setContentView(R.layout.video);

		init();// 初始化控件

	}

	public void init() {

		RLallLayout = (RelativeLayout) findViewById(R.id.videoplayer_layout);
		RLbottom = (RelativeLayout) findViewById(R.id.videoplayer_layout_progressbar);
		LLprogressbar = (LinearLayout) findViewById(R.id.videoplayer_progressBar);
		LLactionbar = (LinearLayout) findViewById(R.id.videoplayer_title);
		TVnowTime = (TextView) findViewById(R.id.videoplayer_playertime);
		TVallTime = (TextView) findViewById(R.id.videoplayer_alltime);
		SBprogressbar = (SeekBar) findViewById(R.id.videoplayer_seekbar);
		IBpause = (ImageButton) findViewById(R.id.videoplayer_pause);
		IBback = (ImageButton) findViewById(R.id.videoplayer_back);
		TVmoveForward = (TextView) findViewById(R.id.videoplayer_moveforward_text);
		LLvolume = (LinearLayout) findViewById(R.id.videoplayer_volume_Layout);
		TVvolume = (TextView) findViewById(R.id.videoplayer_volume_text);

		SBprogressbar.setOnSeekBarChangeListener(seekBarListener);// 给 SeekBar
																	// 添加监听

		IBpause.setOnClickListener(new myOnClickListener());
		IBback.setOnClickListener(new myOnClickListener());
		// The action bar and bottom bar ids reach the default branch of myOnClickListener, so
		// their clicks are consumed without action.
		LLactionbar.setOnClickListener(new myOnClickListener());
		RLbottom.setOnClickListener(new myOnClickListener());
		// The touch listener only clears FTdistouch, so a press on the pause button is not also
		// treated as a screen tap or drag.
		IBpause.setOnTouchListener(new myOnTouchListener());
		
		

		// 初始化播放器视频源
		mSurfaceView = (VideoView) findViewById(R.id.video_sufaceView);
		playerVideo();// 播放视频
	}

	// 显示当前播放时间
	public void showNowTime() {
		// 动态显示当前播放时间
		int position = mSurfaceView.getCurrentPosition();// 获取当前播放，进度条的进度。
		Message mMessageNow = new Message();
		mMessageNow.obj = position;
		mMessageNow.what = SETTIME_Now;
		mHandler.sendMessage(mMessageNow);
	}

	// 显示视频总时长, 并返回总时长
	public int showAllTime() {
		int duration = mSurfaceView.getDuration();
		Message mMessageAll = new Message();
		mMessageAll.obj = duration;
		mMessageAll.what = SETTIME_ALL;
		mHandler.sendMessage(mMessageAll);
		return duration;
	}

	// 设置 进度条，拖动 and 点击 监听
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			positionProgressBar = progress;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Clearing FTdistouch keeps a drag on the bar from also counting as a screen gesture;
			// the ACTION_UP that ends it re-arms the flag.
			FTdistouch = false;
			pause();
			IBpause.setBackgroundResource(R.drawable.player_start);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			positionProgressBar = seekBar.getProgress();
			// Seeking here also resumes playback through mSeekTo, whether or not it was playing
			// before.
			mSeekTo(positionProgressBar);
				
			
		}
	};

	private void mSeekTo(int position) {
		playerStatus = true;
		IBpause.setBackgroundResource(R.drawable.player_pause);
		mSurfaceView.seekTo(position);// 设置开始播放的位置
		mSurfaceView.start();
	}

	// 设置所有监听
	class myOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.videoplayer_back:
				comeBack();
				break;
			case R.id.videoplayer_pause:
				decidePlaying();
				break;
			default:
				break;
			}
		}

	}

	// 设置 播放，暂停，触摸事件 监听
	class myOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Returning false lets the button still handle the touch and fire its click.
			FTdistouch = false;
			return false;
		}

	}

	// 播放视频的 方法
	private void playerVideo() {
		// An empty or missing path skips setup, so no listeners are attached, the loading
		// indicator stays and the time refresh never starts.
		this.sPath = (String) getIntent().getSerializableExtra("path");
		if (!TextUtils.isEmpty(sPath)) {
			mSurfaceView.setVideoPath(sPath);
			start();
			// 监听播放视频源是否读取成功
			mSurfaceView
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mediaPlayer) {
							showNowTime();// 显示当前时间和进度条
							int duration = showAllTime();// 并循环当前时间和进度条 ,
															// 让后获取全部时间
							SBprogressbar.setMax(duration);
							LLprogressbar.setVisibility(View.GONE);// 隐藏加载圈
							playerStatus = true;
						}

					});
			// 监听播放结束事件
			mSurfaceView
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							comeBack();
						}
					});
		}
	}

	// 判断播放或暂停
	private void decidePlaying() {
		if (!playerStatus) {
			start();
		} else {
			pause();
		}
	}

	// 播放
	private void start() {
		playerStatus = true;
		IBpause.setBackgroundResource(R.drawable.player_pause);
		mSurfaceView.start();
	}

	// 暂停
	private void pause() {
		positionProgressBar = mSurfaceView.getCurrentPosition();// 记录进度条进度
		playerStatus = false;
		mSurfaceView.pause();
		IBpause.setBackgroundResource(R.drawable.player_start);
	}

	@Override
	public void onResume() {
		// positionProgressBared is non-zero only after an onPause that saw a non-zero position, so
		// the first resume skips this; later ones reload the path and seek back to it.
		if (positionProgressBared != 0) {
			mSurfaceView = (VideoView) findViewById(R.id.video_sufaceView);
			playerVideo();
			mSeekTo(positionProgressBared);
		}
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {

		// Read before pause() so the saved value is where playback reached; a zero position keeps
		// the previous value.
		if (mSurfaceView.getCurrentPosition() != 0) {
			positionProgressBared = mSurfaceView.getCurrentPosition();
		}
		pause();
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		playerStatus = false;
		// A null token removes every pending message, ending the self-reposting time loops.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// super still runs after comeBack, so the default back handling also applies.
			comeBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void comeBack(){
			playerStatus = false;
			VideoActivity.this.finish();
			MyTransition.ComeOut(VideoActivity.this);
	}
//屏幕触摸事件的监听
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = (int) ev.getX();// 记录点下去的坐标
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// A touch that began on the pause button or SeekBar cleared FTdistouch; its release
			// only re-arms the flag.
			if (!FTdistouch) {
				FTdistouch = true;
				break;
			}
			switch (moveStatus) {
			// No drag passed the threshold, so the touch counts as a tap and toggles the overlay.
			case 0:
				if(BLvisibility){
					RLallLayout.setVisibility(View.GONE);
					BLvisibility = false;
				}else{
					RLallLayout.setVisibility(View.VISIBLE);
					BLvisibility = true;
				}
				break;
			case 1:
				// positionProgressBar holds the target set by the last ACTION_MOVE: current
				// position plus 100 ms per pixel.
				mSeekTo(positionProgressBar);
				if(BLvisibility){
					RLallLayout.setVisibility(View.GONE);
					BLvisibility = false;
				}
				TVmoveForward.setVisibility(View.GONE);
				Message mMessage = mHandler.obtainMessage();
				mMessage.what = FORWARDTIME;
				mMessage.obj = "";
				mHandler.sendMessage(mMessage);
				break;
			case 2:
				if(BLvisibility){
					RLallLayout.setVisibility(View.GONE);
					BLvisibility = false;
				}
				LLvolume.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			mDownX = 0;
			mDownY = 0;
			moveStatus = 0;
			break;
		case MotionEvent.ACTION_MOVE:// 计算两点差值，调节播放进度或音量
			if (FTdistouch) {

				int moveX = (int) (ev.getX() - mDownX);
				// Y is negated so an upward drag gives a positive value, which raises the volume
				// below.
				int moveY = - (int) (ev.getY() - mDownY);
				if (moveStatus == 0) {
					int nowX = Math.abs(moveX);
					int nowY = Math.abs(moveY);
					// The mode is chosen once, by the larger axis after either passes 15 px, and
					// holds until ACTION_UP; moveX 20 with moveY -8 selects seeking.
					if (nowX > MoveStandard || nowY > MoveStandard) {
						if(!BLvisibility){
							RLallLayout.setVisibility(View.VISIBLE);
							BLvisibility = true;
						}
						if (nowX > nowY) {
							moveStatus = 1;
						} else {
							moveStatus = 2;
							LLvolume.setVisibility(View.VISIBLE);
						}
					}
				}
				
				switch (moveStatus) {
				case 1:
					TVmoveForward.setVisibility(View.VISIBLE);
					// 100 ms per pixel: dragging 50 px right from 60000 ms previews "00:01:05/"
					// plus the total; targets below zero show "00:00:00".
					int moveNumber = moveX * 100;
					String sNowTime = UseString.getFormatterTime(mSurfaceView.getCurrentPosition() + moveNumber);
					sNowTime = sNowTime + "/" + UseString.getFormatterTime(mSurfaceView.getDuration());
					Message mMessage = mHandler.obtainMessage();
					mMessage.what = FORWARDTIME;
					mMessage.obj = sNowTime;
					mHandler.sendMessage(mMessage);
					// Recomputed from the live position on every move, so the target follows
					// playback while the finger is held.
					positionProgressBar = mSurfaceView.getCurrentPosition() + moveNumber;
					break;
				case 2:
					// moveY / 50 is integer division, so only whole 50 px steps count: 120 px up
					// gives 2.0, 40 px gives 0.
					double moveNumberVolume = moveY / 50;
					if(moveNumberVolume > 0){
						// Shifting the baseline by the applied steps keeps only the remainder:
						// after 120 px up, mDownY moves 100 px up and the next move starts from a
						// 20 px offset, so each step is applied once.
						mDownY = mDownY - moveNumberVolume * 50;
					}else if(moveNumberVolume < 0){
						mDownY = mDownY - moveNumberVolume * 50;
					}
					AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
					double max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					double current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + moveNumberVolume;
					// Clamped to the stream range; with max 15 and current 6 the label reads 40%.
					if(current > max){
						current = max;
					}else if(current < 0){
						current = 0;
					}
					int iVolume = (int) (current / max * 100);
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)current,AudioManager.FLAG_PLAY_SOUND);
					String sVolume = iVolume + "%";
					Message mMessageVolume = mHandler.obtainMessage();
					mMessageVolume.what = VOLUME;
					mMessageVolume.obj = sVolume;
					mHandler.sendMessage(mMessageVolume);
					break;

				default:
					break;
				}
			}
			break;
		default:
			break;
		}

		// Always passes the event on, so child views still receive it after the gesture
		// bookkeeping.
		return super.dispatchTouchEvent(ev);
	}

}
