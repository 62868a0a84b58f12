/*
 * Shows a paged, pull-to-refresh list of tracks for one category and controls a playback service
 * only through broadcasts. Category extras build a QueryBean, and LoadMusic fetches a page that
 * onRefresh either replaces or appends into listItem, which CListAdapter renders. Tapping a row's
 * icon goes through clickMusic: play first fetches a stream URL with GetMusicUrl, then
 * refreshMusicList adds the track to the app-wide list and broadcasts. MusicReceiver picks up the
 * same actions, moves position and posts the Music to handler, which redraws the buttons, title
 * and row icons. A polling thread and a timer refresh progress and animate the icon until
 * onDestroy stops them.
 */
package com.ralletec.sameboy;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralletec.base.BaseActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.Music;
import com.ralletec.bean.QueryBean;
import com.ralletec.common.BusinessManager;
import com.ralletec.common.Constant;
import com.ralletec.common.util.MediaUtil;
import com.ralletec.component.OnPullEvent;
import com.ralletec.sameboy.component.AlwaysMarqueeTextView;
import com.ralletec.sameboy.service.MediaService;
import com.gartetro.base.BaseBean;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.ImageUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.common.util.StringUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the previous, play and next buttons, and its own
 * seek-bar listener so that a finished drag sends a seek broadcast.
 */
@SuppressLint("HandlerLeak")
public class MusicActivity extends BaseActivity implements OnClickListener,
		OnSeekBarChangeListener {
	private Toast mToast;
	private static final String Tag = "MusicActivity";
	private PullToRefreshListView pull_refresh_list;
	/**
	 * True when the latest load came from a pull-down. onRefresh then replaces the rows instead of
	 * appending, and a failed load only steps curPageNum back when this is false.
	 */
	Boolean downFlag = false;
	/**
	 * Page numbers start at 1, and pageSize is sent as the query's item count.
	 */
	int curPageNum = 1;
	int pageSize = 15;
	/**
	 * Set when a page comes back empty, and then makes pull-up show a toast instead of asking for
	 * a higher page.
	 */
	Boolean noData = false;
	private TextView work_list_title;

	private ImageView music_icon;
	private ImageView imageView;
	private LinearLayout mLinearMusic;

	private ImageView mMusicPrv, mMusicPlay, mMusicNext;
	private SeekBar mSeekBar;
	ListView workList;
	/**
	 * Backing list read directly by CListAdapter. A pull-down replaces it and a pull-up appends to
	 * it.
	 */
	private LinkedList<BaseBean> listItem;
	private CListAdapter listItemAdapter;
	private AlwaysMarqueeTextView mTitle;
	private TextView mTexting;
	private TextView mTxtDuration;
	/**
	 * One QueryBean serves both page loads and URL lookups (clickMusic sets its bean), so page,
	 * size and category settings carry over between calls.
	 */
	QueryBean query = new QueryBean();
	// 判断是不是第一次播放
	private boolean isFirst = true;
	/**
	 * The app-wide play list from MyApplication. position indexes into it, so it is reread after
	 * every addMusic.
	 */
	List<Music> mp3Infos;
	/**
	 * Index in mp3Infos of the track this screen treats as current. It is set from addMusic on a
	 * row click and moved by next and previous broadcasts.
	 */
	private int position = 0;
	private long mDuration = 0;

	/**
	 * height is a third of the screen width and sizes the header image, for example a width of
	 * 1080 gives 360.
	 */
	private int width;
	private int height;
	/**
	 * 当前播放为哪个
	 */
	private Music curMusic;

	/**
	 * 广播接收器
	 */
	private MusicReceiver receiver;

	/**
	 * 加载歌曲
	 */
	private LoadMusic musicTask;

	/**
	 * 请求的标志
	 */
	public static final int REQUSET = 1;

	/**
	 * Read from the launching intent. Without categoryId no first page is requested.
	 */
	private String categoryId;
	private String categoryImg;
	private String categoryName;

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_music);
		// initUI runs first because the title view, header image and list it looks up are used
		// just below.
		initUI();
		if (intent != null && intent.getExtras() != null) {
			categoryId = intent.getExtras().getString("categoryId");
			categoryImg = intent.getExtras().getString("categoryImg");
			categoryName = intent.getExtras().getString("categoryName");
		}
		if (categoryId != null) {
			query.setMemberid(((MyApplication) getApp()).getUser_2()
					.getMemberid());
			query.setNum(pageSize);
			query.setPage(curPageNum);
			query.setCategoryId(categoryId);
			startTask(query);// 查询
		}
		if (categoryName != null) {
			work_list_title.setText(categoryName);
		}
		// A non-empty image URL is loaded into the header; otherwise a bundled drawable is shown.
		if (StringUtils.isNotEmpty(categoryImg)) {
			ImageUtil.getBitmap(imageView, categoryImg);
		} else {
			imageView.setImageResource(R.drawable.taijiao);
		}
		// 注册广播接收器
		regFilter();
		// 为按钮控件设置监听
		registerListener();
		// The poller posts to progressHandler, which updates the time text and seek bar on the UI
		// thread.
		new LooperThread().start();
		// The first tick comes after one second and then one every 500 ms. Each tick sends SIGN to
		// handler_image so the frame change happens on the UI thread.
		timer_image = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = SIGN;
				handler_image.sendMessage(msg);
			}
		};
		timer_image.schedule(timerTask, 1000, 500);
	}

	/**
	 * 注册广播接收器
	 */
	private void regFilter() {
		// The receiver listens for the same six actions this screen sends, so its own button
		// presses come back through MusicReceiver to update the UI.
		IntentFilter filter = new IntentFilter();
		receiver = new MusicReceiver();
		filter.addAction(Constant.ACTION_LIST_SEARCH);
		filter.addAction(Constant.ACTION_NEXT);
		filter.addAction(Constant.ACTION_PAUSE);
		filter.addAction(Constant.ACTION_PLAY);
		filter.addAction(Constant.ACTION_PRV);
		filter.addAction(Constant.ACTION_SEEK);
		filter.setPriority(800);

		registerReceiver(receiver, filter);

	}

	/**
	 * 注销广播接收器
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Guards against a receiver that was never created, since regFilter runs late in
		// OnCreate_My.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		// The icon timer and the polling thread end with the screen.
		timer_image.cancel();
		// The polling loop checks this flag only at the top of each pass, so it stops within about
		// one second.
		polling = false;
	}

	@SuppressWarnings("deprecation")
	private void initUI() {
		work_list_title = (TextView) findViewById(R.id.work_list_title);
		music_icon = (ImageView) findViewById(R.id.music_icon);
		imageView = (ImageView) findViewById(R.id.imageView);

		WindowManager wm = this.getWindowManager();
		// Example: a width of 1080 gives a header height of 360.
		width = wm.getDefaultDisplay().getWidth();
		height = width / 3;
		android.view.ViewGroup.LayoutParams params = imageView
				.getLayoutParams();
		params.height = height;
		imageView.setLayoutParams(params);

		mLinearMusic = (LinearLayout) findViewById(R.id.linear_music);

		Log.i("---MusicActivity", "initview" + position);
		// Read now so that onClick can tell whether any track has been queued yet.
		mp3Infos = ((MyApplication) getApp()).getMusicTempList();

		mSeekBar = (SeekBar) findViewById(R.id.seekBar1);
		mTxtDuration = (TextView) findViewById(R.id.text_duration);
		mTexting = (TextView) findViewById(R.id.texting);
		mMusicPrv = (ImageView) findViewById(R.id.music_prv);
		mMusicPlay = (ImageView) findViewById(R.id.music_play);
		// The button's tag holds a Boolean that onClick reads to choose pause or play. Seeding it
		// from MyApplication.isPlay makes a reopened screen match the service.
		if (MyApplication.isPlay) {
			mMusicPlay.setTag(true);
			mMusicPlay.setImageResource(R.drawable.icon_zanting);
		} else {
			mMusicPlay.setTag(false);
			mMusicPlay.setImageResource(R.drawable.bofang_btn);
		}
		mMusicNext = (ImageView) findViewById(R.id.music_next);
		mTitle = (AlwaysMarqueeTextView) findViewById(R.id.text_title);

		pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Mode.BOTH enables both pull-down (reload from page 1) and pull-up (next page).
		pull_refresh_list.setMode(Mode.BOTH);
		workList = pull_refresh_list.getRefreshableView();
		registerForContextMenu(workList);

		pull_refresh_list
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// downFlag is set at once, but the reload runs one second later with the
						// page reset to 1.
						downFlag = true;
						pull_refresh_list.postDelayed(new Runnable() {

							@Override
							public void run() {
								curPageNum = 1;
								query.setPage(curPageNum);
								startTask(query);
							}
						}, 1000);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						downFlag = false;
						pull_refresh_list.postDelayed(new Runnable() {

							@Override
							public void run() {
								// Once an empty page has set noData, the pull-up only closes the
								// indicator and shows a toast, and no request is sent.
								if (!noData) {
									curPageNum++;
									query.setPage(curPageNum);
									startTask(query);
								} else {
									MyToast.makeTextShortTime(context, "已经没有数据了");
									pull_refresh_list.onRefreshComplete();
								}
							}
						}, 1000);
					}
				});

		pull_refresh_list.setOnPullEventListener(new OnPullEvent());
		// listItem must exist before the adapter is attached, because getCount reads it.
		listItem = new LinkedList<BaseBean>();
		listItemAdapter = new CListAdapter(this);
		workList.setAdapter(listItemAdapter);
		workList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// A tap on a row forwards to its icon's click listener, so the row and the icon
				// behave the same. The row's tag must be the ViewHolder set in getView.
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.imageView.performClick();
			}
		});
	}

	/**
	 * 通过异步任务加载数据，已有的任务会先取消
	 * 
	 * @param query
	 */
	private void startTask(QueryBean query) {
		// Cancelling with interrupt means an older load never reaches onPostExecute, so only the
		// newest query's page is applied to the list.
		if (musicTask != null && !musicTask.isCancelled()) {
			musicTask.cancel(true);
		}
		musicTask = new LoadMusic();
		musicTask.execute(query);
	}

	/**
	 * 异步加载数据后返回的集合列表，刷新到列表中
	 * 
	 * @param list
	 *            返回的数据，下拉刷新时替换原列表，上拉时追加
	 */
	private void onRefresh(List<BaseBean> list) {
		// On pull-down, a fresh list and a fresh adapter drop every old row before the new page is
		// added.
		if (downFlag) {
			listItem = new LinkedList<BaseBean>();
			listItemAdapter = new CListAdapter(this);
			workList.setAdapter(listItemAdapter);
		}
		// An empty page sets noData, and that blocks further pull-up loads. A null list leaves the
		// rows as they are but clears noData.
		if (list != null && list.size() == 0) {
			noData = true;
			if (downFlag) {
				pull_refresh_list.setBackgroundResource(R.drawable.nodata_bg);
			}
		} else {
			noData = false;
			if (downFlag) {
				pull_refresh_list.setBackgroundResource(0);
			}
		}
		// 若list不为空，加入列表
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				BaseBean bean = list.get(i);
				listItem.add(bean);
			}
			listItemAdapter.notifyDataSetChanged();
		}

		// Both paths close the pull indicator that started this load.
		if (downFlag) {
			pull_refresh_list.onRefreshComplete();
		} else {
			pull_refresh_list.onRefreshComplete();
		}
	}

	/**
	 * Message code shared by the timer task and handler_image.
	 */
	private int SIGN = 17;
	/**
	 * Animation frames are shown in order 0, 1, 2, 0 and so on. num only advances while playing,
	 * so a paused icon keeps its frame.
	 */
	private int[] images = { R.drawable.music1, R.drawable.music2,
			R.drawable.music3 };
	private int num = 0;
	private TimerTask timerTask;
	private Timer timer_image;

	@SuppressLint("HandlerLeak")
	final Handler handler_image = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SIGN) {
				if (MyApplication.isPlay) {
					music_icon.setImageResource(images[num++]);
					if (num >= images.length) {
						num = 0;
					}
				}
			}
		}

	};

	/**
	 * Receives the Music posted by MusicReceiver. If it matches curMusic, the visible row icon
	 * follows isPlay. If it differs, the old row is reset and the new one is marked playing. When
	 * curMusic is still null, no row icon changes here, and getView marks the row on its next
	 * bind.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Music infos = (Music) msg.obj; // 拿到歌曲信息
			Log.e("---MusicActivity",
					"handler " + MyApplication.isPlay + " title>"
							+ infos.getTitle());
			if (MyApplication.isPlay) {
				mMusicPlay.setImageResource(R.drawable.icon_zanting);
			} else {
				mMusicPlay.setImageResource(R.drawable.bofang_btn);
			}

			ImageView curPlayImage = getCurImageView(null);
			if (curMusic != null) {
				if (curMusic.getId().equals(infos.getId())) {
					if (MyApplication.isPlay) {
						if (curPlayImage != null) {
							curPlayImage.setImageResource(R.drawable.icon_bofanging);
							curPlayImage.setTag(R.id.music2, true);
						}
					} else {
						if (curPlayImage != null) {
							curPlayImage.setImageResource(R.drawable.icon_bofang);
							curPlayImage.setTag(R.id.music2, false);
						}
					}
				} else {
					if (curPlayImage != null) {
						curPlayImage.setImageResource(R.drawable.icon_bofang);
						curPlayImage.setTag(R.id.music2, false);
					}
					curPlayImage = getCurImageView(infos);
					if (curPlayImage != null) {
						curPlayImage.setImageResource(R.drawable.icon_bofanging);
						curPlayImage.setTag(R.id.music2, true);
					}
				}
			}
			String text = infos.getLength();
			mTxtDuration.setText(text);// 设置歌曲的总时长
			mTitle.setText(infos.getTitle()); // 设置显示歌曲的名
			// 当执行点击下一曲，上一曲或者单机条目的时候
			// 把播放时间的进度给设置为零
			if (curMusic == null
					|| !curMusic.getId().equals(mp3Infos.get(position).getId())) {
				mSeekBar.setProgress(0);
			}
			// curMusic is updated last so the comparisons above still see the previous track.
			curMusic = infos;
		}
	};

	/**
	 * Runs once per poller tick. It reads the service's static player and shows elapsed time plus
	 * a percent, for example current 30 of duration 120 gives 30*100/120 = 25. The duration > 0
	 * guard skips ticks before the length is known.
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (MediaService.player != null && MediaService.player.isPlaying()) {
				long current = MediaService.getCurrent();
				long duration = MediaService.getDuration();
				Log.e("MusicActivity", "current>" + current + "  duration>"
						+ duration);

				if (duration > 0) {
					String text_current = MediaUtil.formatTime(current);
					mTexting.setText(text_current);// 把当前的播放时间显示出来
					int progress = (int) ((current * 100) / duration);// 进度显示
					mSeekBar.setProgress(progress);
				}
			}
		}
	};

	/**
	 * 查询出当前播放的imageView
	 * 
	 * @param mp
	 *            传入的music 为空，是当前在播的music
	 * @return
	 */
	private ImageView getCurImageView(Music mp) {
		// Only visible child views are scanned, so a track scrolled off screen gives null. Rows
		// without a ViewHolder tag are skipped, and tracks are matched by id.
		ImageView front = null;
		if (mp == null) {
			mp = curMusic;
		}
		if (mp != null) {
			for (int i = 0; i < workList.getChildCount(); i++) {
				View itemView = workList.getChildAt(i);
				ViewHolder holder = (ViewHolder) itemView.getTag();
				if (holder != null && holder.music.getId().equals(mp.getId())) {
					front = holder.imageView;
					break;
				}
			}
		}
		return front;
	}

	/**
	 * 点击了音乐，
	 * 
	 * @param mp
	 * @param play
	 */
	private void clickMusic(Music mp, Boolean play) {
		// Play does not start at once: GetMusicUrl must return a URL first, and only then does
		// refreshMusicList run. Pause goes straight to refreshMusicList.
		if (play) {
			query.setBean(mp);
			new GetMusicUrl().execute(query);
		} else {
			refreshMusicList(mp, play);
		}
	}

	/**
	 * 刷新音乐显示列表
	 * 
	 * @param mp
	 * @param play
	 *            是否是播放
	 */
	private void refreshMusicList(Music mp, Boolean play) {
		// 先把音乐加入到App的播放列表里
		position = initMusicList(mp, play);
		Log.e("MusicActivity", "play>position>" + position);
		// Position 0 on the first play starts the service before broadcasting, and sends PLAY when
		// the track matches curMusic or none is set yet, otherwise LIST_SEARCH. A higher position
		// always sends LIST_SEARCH, and pause sends PAUSE. A negative position with play matches
		// no branch, so nothing is sent.
		if (position == 0 && play) {// 第一个元素的位置为0
			if (isFirst) {// 如果是第一次播放
				// 启动服务
				Intent service = new Intent();
				service.setAction(Constant.MUSIC_SERVICE);
				// Restricts the service intent to this app's own package.
				service.setPackage(getPackageName());
				service.putExtra("position", position);
				startService(service); // 启动Service服务
			}
			// 启动播放按钮
			mMusicPlay.setTag(true);
			// 创建点击按钮Intent
			Intent playIntent = new Intent();
			if (curMusic == null
					|| curMusic.getId().equals(mp3Infos.get(position).getId())) {
				playIntent.setAction(Constant.ACTION_PLAY);
			} else {
				playIntent.setAction(Constant.ACTION_LIST_SEARCH);
			}
			playIntent.putExtra("position", position);
			sendBroadcast(playIntent);
			mMusicPlay.setImageResource(R.drawable.icon_zanting);
		} else if (position > 0 && play) {
			// 启动播放按钮
			mMusicPlay.setTag(true);
			// 创建点击按钮Intent
			Intent playIntent = new Intent();
			playIntent.setAction(Constant.ACTION_LIST_SEARCH);
			playIntent.putExtra("position", position);
			sendBroadcast(playIntent);
			mMusicPlay.setImageResource(R.drawable.icon_zanting);
		} else if (!play) {// 暂停
			mMusicPlay.setTag(false);
			// 创建点击按钮Intent
			Intent playIntent = new Intent();
			playIntent.setAction(Constant.ACTION_PAUSE);
			sendBroadcast(playIntent);
			mMusicPlay.setImageResource(R.drawable.bofang_btn);
		}
	}

	/**
	 * 初始化音乐列表，把列表赋值给App里
	 * 
	 * @param mp
	 *            点击的music
	 * @param play
	 *            点击的播放还是暂停
	 * @return 点击的位置
	 */
	private int initMusicList(Music mp, Boolean play) {
		// addMusic returns the track's index in the app-wide list. The list is reread because the
		// call may have changed it.
		int position = ((MyApplication) getApp()).addMusic(mp, false);
		mp3Infos = ((MyApplication) getApp()).getMusicTempList();
		return position;
	}

	private void registerListener() {
		// 为按钮注册监听事件
		mMusicPrv.setOnClickListener(this);
		mMusicPlay.setOnClickListener(this);
		mMusicNext.setOnClickListener(this);
		// 为SeekBar注册事件
		mSeekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// Nothing is sent until a track has been queued. Previous and next carry no position
		// because the receiver works out the new index.
		if (mp3Infos.size() == 0) {
			MyToast.makeTextShortTime(context, "请选择列表中的音乐");
		} else {
			switch (v.getId()) {
			case R.id.music_prv:
				Intent intent_prv = new Intent();
				intent_prv.setAction(Constant.ACTION_PRV);
				sendBroadcast(intent_prv);
				break;
			case R.id.music_play:
				// A true tag means the player is running, so the press pauses it; false means the
				// press resumes it.
				if ((Boolean) mMusicPlay.getTag()) {// 若点击的是播放
					mMusicPlay.setTag(false);
					Intent intent_pause = new Intent();
					intent_pause.setAction(Constant.ACTION_PAUSE);
					intent_pause.putExtra("position", position);
					sendBroadcast(intent_pause);
					mMusicPlay.setImageResource(R.drawable.bofang_btn);
				} else {// 若点击的是暂停
					mMusicPlay.setTag(true);
					Intent intent_play = new Intent();
					intent_play.setAction(Constant.ACTION_PLAY);
					intent_play.putExtra("position", position);
					sendBroadcast(intent_play);
					mMusicPlay.setImageResource(R.drawable.icon_zanting);
				}
				break;
			case R.id.music_next:
				Intent intent_next = new Intent();
				intent_next.setAction(Constant.ACTION_NEXT);
				sendBroadcast(intent_next);
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	// 拖进度条
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The bar is treated as a percent, matching progressHandler. The receiver turns it into a
		// position, for example progress 25 of duration 200000 gives 50000.
		int progress = seekBar.getProgress();
		Log.e("---MusicActivity", "" + progress);
		Intent intent = new Intent();
		intent.setAction(Constant.ACTION_SEEK);
		intent.putExtra("progress", progress);
		sendBroadcast(intent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Stops the polling thread before the activity finishes.
		polling = false;
		finish();
	}

	private class GetMusicUrl extends AsyncTask<QueryBean, Void, HttpMessage> {

		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			HttpMessage message = null;
			try {
				String res = BusinessManager
						.getMusicInfo(((Music) querys[0].getBean()).getId());// 获取数据
				message = new HttpMessage();
				message.setCode("1");
				message.setResultJson(res.toString());
				message.setBean(querys[0].getBean());
			} catch (Exception e) {
				showErrorMsg("获取播放地址异常");
				if (message == null) {
					message = new HttpMessage();
				}
				message.setMsg("获取播放地址异常");
				message.setCode("2");
			}
			return message;
		}

		@Override
		protected void onPostExecute(HttpMessage message) {
			// The JSON must have success "1" and a result URL. A URL ending in 30000000.mp3 or
			// .mp4 is rejected as unsupported. Otherwise the URL is stored on the Music and
			// playback goes ahead through refreshMusicList.
			if (message.getCode() == "1") {
				try {
					Music music = (Music) message.getBean();
					JSONObject resultObj = new JSONObject(
							message.getResultJson());
					if (resultObj.getString("success").equals("1")) {
						if (resultObj.has("result")) {
							String url = resultObj.getString("result");
							if (url.endsWith("30000000.mp3")
									|| url.endsWith(".mp4")) {
								showErrorMsg("不支持的格式");
							} else {
								music.setTencentUrl(url);
								refreshMusicList(music, true);
								Log.e("GetMusicUrl", "url>" + url);
							}
						} else {
							showErrorMsg("获取播放地址异常");
						}
					} else {
						showErrorMsg(resultObj.optString("msg"));
					}
				} catch (JSONException e) {
					showErrorMsg("获取播放地址异常");
				}
			} else {
				showErrorMsg(message.getMsg());
			}
		}
	}

	/**
	 * 加载音乐
	 */
	private class LoadMusic extends AsyncTask<QueryBean, Void, HttpMessage> {

		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			HttpMessage message = null;
			try {
				// An exception leaves message null, which onPostExecute treats as already
				// reported.
				message = BusinessManager.getMusicList(querys[0]);
			} catch (Exception e) {
				showErrorMsg("获取回答列表出现异常");
			}
			return message;
		}

		@Override
		protected void onPostExecute(HttpMessage message) {
			DialogUtil.getInstance().cancelPd();
			// 加载失败时错误已在后台提示过
			if (message == null) {
				return;
			}
			// Success hands the page to onRefresh. On failure a pull-up steps the page back, for
			// example a failed page 3 returns curPageNum to 2 so the next pull-up asks for 3
			// again.
			if (message.getCode() == "1") {
				onRefresh(message.getList());
			} else {
				showErrorMsg(message.getMsg());
				// a failed pull-up asks for the same page again next time
				if (!downFlag) {
					curPageNum--;
				}
				pull_refresh_list.onRefreshComplete();
			}
		}
	}

	/** listadapter **/
	public final class ViewHolder {
		public ImageView imageView;
		public TextView title;
		public TextView length;
		public Music music;
	}

	/**
	 * Reads the outer listItem directly rather than holding its own copy.
	 */
	public class CListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public CListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listItem.size();// 返回数组的长度
		}

		@Override
		public Object getItem(int position) {
			return listItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convert, ViewGroup parent) {
			ViewHolder holder = null;

			final Music music = (Music) listItem.get(position);
			// A recycled view without a holder tag is inflated again rather than reused.
			if (convert == null || convert.getTag() == null) {// 如果convertview为空则初始化converview
				holder = new ViewHolder();
				// 关联布局文件
				convert = mInflater.inflate(R.layout.list_music, null);
				holder.imageView = (ImageView) convert
						.findViewById(R.id.imageView);
				holder.title = (TextView) convert.findViewById(R.id.title);
				holder.length = (TextView) convert.findViewById(R.id.length);
				// 关联控件
				convert.setTag(holder);
			} else {
				holder = (ViewHolder) convert.getTag();
			}

			holder.music = music;
			holder.title.setText(music.getTitle());
			holder.length.setText(music.getLength());
			// The icon state is rebuilt from curMusic on every bind, so a recycled row never keeps
			// another track's state. The R.id.music2 tag holds the playing flag and R.id.music1
			// holds the Music.
			if (curMusic != null && curMusic.getId().equals(music.getId())) {
				holder.imageView.setImageResource(R.drawable.icon_bofanging);
				holder.imageView.setTag(R.id.music2, true);
			} else {
				holder.imageView.setImageResource(R.drawable.icon_bofang);
				holder.imageView.setTag(R.id.music2, false);
			}
			holder.imageView.setTag(R.id.music1, music);
			// 为每个按钮添加监听事件
			holder.imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A playing row switches to the idle icon and pauses. Otherwise the previous
					// playing row is reset, this row is marked, and play begins with the URL
					// lookup.
					if ((Boolean) v.getTag(R.id.music2)) {// 点击的为播放的item
						((ImageView) v).setImageResource(R.drawable.icon_bofang);
						v.setTag(R.id.music2, false);
						clickMusic((Music) v.getTag(R.id.music1), false);// 调用点击事件
					} else {
						// 暂停前面一个
						ImageView curPlayImage = getCurImageView(null);
						if (curPlayImage != null) {
							curPlayImage.setImageResource(R.drawable.icon_bofang);
							curPlayImage.setTag(R.id.music2, false);
						}

						((ImageView) v)
								.setImageResource(R.drawable.icon_bofanging);
						((ImageView) v).setTag(R.id.music2, true);
						clickMusic((Music) v.getTag(R.id.music1), true);// 调用点击事件
					}
				}
			});
			return convert;
		}
	}

	/**
	 * The thread only ticks; progressHandler, bound to the UI thread, reads the player and touches
	 * the views.
	 */
	class LooperThread extends Thread {
		@Override
		public void run() {
			// Polls playback once a second until polling is cleared in onBackPressed or
			// onDestroy.
			while (polling) {
				try {
					progressHandler.sendMessage(new Message());
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * volatile so that the UI thread's write of false is seen by the polling thread.
	 */
	volatile boolean polling = true;

	/**
	 * 继承了BroadReceiver来接受广播
	 */
	public class MusicReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 得到各个按钮的Action,分别做出相应的操作
			if (intent.getAction().equals(Constant.ACTION_NEXT)) {// 下一首歌曲
				Log.e("---MusicActivity", "MusicReceiver  ACTION_NEXT");
				MyApplication.isPlay = true;
				isFirst = false;
				// When state % 3 is 1 or 2, next wraps around the list, for example index 4 of 5
				// tracks goes to 0. When it is 0, the index is taken from MyApplication.position.
				if (MyApplication.state % 3 == 1 || MyApplication.state % 3 == 2) {// 顺序播放
					if (position < mp3Infos.size() - 1) {
						position++;
					} else {
						position = 0;
					}
				} else if (MyApplication.state % 3 == 0)// 单曲播放
				{
					position = MyApplication.position;
				}
				Log.e("---position", position + "");
				Message msg = Message.obtain();
				Music mp3Info = mp3Infos.get(position);
				msg.obj = mp3Info;
				handler.sendMessage(msg);
			} else if (intent.getAction().equals(Constant.ACTION_PAUSE)) {
				// 暂停和播放这里不需要进行其它操作，只需要更新图标即可
				Log.e("---MusicActivity", "MusicReceiver  ACTION_PAUSE");
				// Pause only clears isPlay and redraws; position is left unchanged.
				MyApplication.isPlay = false;
				Message msg = Message.obtain();
				Music mp3Info = mp3Infos.get(position);
				msg.obj = mp3Info;
				handler.sendMessage(msg);
			} else if (intent.getAction().equals(Constant.ACTION_PLAY)) {
				Log.e("---MusicActivity", "MusicReceiver  ACTION_PLAY");
				// Any play event ends the first-play phase, so refreshMusicList stops starting the
				// service.
				if (isFirst) {
					isFirst = false;
				}
				MyApplication.isPlay = true;
				Message msg = Message.obtain();
				Music mp3Info = mp3Infos.get(position);
				msg.obj = mp3Info;
				handler.sendMessage(msg);
			} else if (intent.getAction().equals(Constant.ACTION_PRV)) {
				Log.e("---MusicActivity", "MusicReceiver  ACTION_PRV");
				MyApplication.isPlay = true;
				isFirst = false;
				// Previous wraps the other way, for example index 0 of 5 tracks goes to 4.
				if (MyApplication.state % 3 == 1 || MyApplication.state % 3 == 2) {// 顺序播放
					if (position == 0) {
						position = mp3Infos.size() - 1;
					} else {
						position--;
					}
				} else if (MyApplication.state % 3 == 0)// 单曲播放
				{
					position = MyApplication.position;
				}
				Message msg = Message.obtain();
				Music mp3Info = mp3Infos.get(position);
				msg.obj = mp3Info;
				handler.sendMessage(msg);
			} else if (intent.getAction().equals(Constant.ACTION_SEEK)) {
				int progress = intent.getIntExtra("progress", 0);
				Log.e("---MusicActivity", progress + "");
				// 获取歌曲文件的总长度
				long duration = MediaService.getDuration();
				Log.e("---MusicActivity", duration + "");
				int current = (int) duration * progress / 100;
				Log.e("---MusicActivity", current + "");
				if (MediaService.player != null
						&& MediaService.player.isPlaying()) {
					MediaService.player.pause();
					MediaService.player.seekTo(current);
					MediaService.player.start();
				}
			} else if (intent.getAction().equals(Constant.ACTION_LIST_SEARCH)) {
				// refreshMusicList sets position before sending this action, so the track looked
				// up here is the one that was clicked.
				MyApplication.isPlay = true;
				Message msg = Message.obtain();
				Music mp3Info = mp3Infos.get(position);
				msg.obj = mp3Info;
				handler.sendMessage(msg);
			}
		}
	}
}
