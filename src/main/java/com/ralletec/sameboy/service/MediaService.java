/*
 * Background service that plays tracks from MyApplication's music list with one MediaPlayer,
 * driven by broadcasts that MusicReceiver catches. play resumes the track already loaded or falls
 * back to playNew. playNew resets the player, loads the track's URL and prepares it
 * asynchronously, then onPrepared records the duration and starts playback. When a track finishes,
 * the service broadcasts ACTION_NEXT and its own receiver advances. The static player and duration
 * let other classes read progress, since onBind offers no binding.
 */
package com.ralletec.sameboy.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.ralletec.base.MyApplication;
import com.ralletec.bean.Music;
import com.ralletec.common.Constant;

import java.util.List;

/**
 * 播放MyApplication的播放列表. 由MusicActivity的广播控制 (播放、切歌、暂停、上一首、下一首; 拖动进度由MusicActivity自己做),
 * 一首播完时发出下一首的广播, MusicActivity也收到并更新界面
 */
public class MediaService extends Service {

	public static MediaPlayer player;
	/**
	 * Reset to 0 in playNew and set in onPrepared, so a positive value means the loaded track is
	 * prepared.
	 */
	private static long duration = 0;
	/** 正在播放的位置和歌曲 */
	private int position = 0;
	private Music current;
	private MusicReceiver receiver;

	public static long getCurrent() {
		return player == null ? 0 : player.getCurrentPosition();
	}

	public static long getDuration() {
		return duration;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				duration = mp.getDuration();
				mp.start();
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				sendBroadcast(new Intent(Constant.ACTION_NEXT));
			}
		});
		// 出错时不当作播完, 免得一直切歌
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return true;
			}
		});
		receiver = new MusicReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.ACTION_LIST_SEARCH);
		filter.addAction(Constant.ACTION_NEXT);
		filter.addAction(Constant.ACTION_PAUSE);
		filter.addAction(Constant.ACTION_PLAY);
		filter.addAction(Constant.ACTION_PRV);
		registerReceiver(receiver, filter);
	}

	/** 第一次播放时MusicActivity启动服务, 广播到达时接收器可能还没注册, 所以这里也播放 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restarted service may be handed a null intent; in that case nothing is played.
		if (intent != null) {
			play(intent.getIntExtra("position", 0));
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		player.release();
		player = null;
		super.onDestroy();
	}

	/** 同一首歌继续播放, 否则从头播放 */
	private void play(int position) {
		Music music = getList().get(position);
		if (current != null && current.getId().equals(music.getId())) {
			// MediaPlayer may only start once it is prepared, so a resume request does nothing
			// until onPrepared has set the duration.
			if (duration > 0 && !player.isPlaying()) {
				player.start();
			}
		} else {
			playNew(position);
		}
	}

	private void playNew(int position) {
		this.position = position;
		// Mirrored into MyApplication.position so the repeat-one branch of the receiver can read
		// it.
		MyApplication.position = position;
		current = getList().get(position);
		duration = 0;
		try {
			player.reset();
			player.setDataSource(current.getTencentUrl());
			player.prepareAsync();
		} catch (Exception e) {
			Log.e("MediaService", "play " + current.getTencentUrl(), e);
		}
	}

	private List<Music> getList() {
		return ((MyApplication) getApplication()).getMusicTempList();
	}

	private class MusicReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int size = getList().size();
			// Order matters: PLAY, LIST_SEARCH and PAUSE are checked first, so the repeat-one test
			// below only ever sees NEXT and PRV.
			if (action.equals(Constant.ACTION_PLAY)) {
				play(intent.getIntExtra("position", position));
			} else if (action.equals(Constant.ACTION_LIST_SEARCH)) {
				playNew(intent.getIntExtra("position", position));
			} else if (action.equals(Constant.ACTION_PAUSE)) {
				if (player.isPlaying()) {
					player.pause();
				}
			} else if (MyApplication.state % 3 == 0) {
				// 单曲播放: 上一首、下一首都是当前这首
				playNew(MyApplication.position);
			} else if (action.equals(Constant.ACTION_NEXT)) {
				// Wraps around: with 5 tracks, next from index 4 goes to 0, and previous from
				// index 0 goes to 4.
				playNew(position < size - 1 ? position + 1 : 0);
			} else if (action.equals(Constant.ACTION_PRV)) {
				playNew(position == 0 ? size - 1 : position - 1);
			}
		}
	}
}
