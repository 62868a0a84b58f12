/*
 * Member profile screen that shows either the expert header or the ordinary header, chosen by the
 * logged-in user's mtype, and fills it from the cached user. OnCreate_My wires the views, puts
 * member id and phone into the shared query and runs initData. lazyLoad then posts LOAD_DATA half
 * a second later to fetch the four counters, but only once the fragment is both prepared and
 * visible. For an expert, GetExpertInfo may return a video URL; initVideo then builds a
 * MediaPlayer that is prepared once its surface exists and is steered through the shared flags
 * prepared, videoStart, needResume and mPosition. Avatar changes go through savePic and UploadImg,
 * which on success also updates the cached login user.
 */
package com.ralletec.sameboy.fragment;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralletec.base.BaseFragment;
import com.ralletec.base.HttpMessage;
import com.ralletec.bean.ExpertUser;
import com.ralletec.bean.QueryBean;
import com.ralletec.bean.UserExtend;
import com.ralletec.common.BusinessManager;
import com.ralletec.sameboy.CropPictureActivity;
import com.ralletec.sameboy.MainActivity;
import com.ralletec.sameboy.MyAnswerActivity;
import com.ralletec.sameboy.MyCollectActivity;
import com.ralletec.sameboy.MyFollowActivity;
import com.ralletec.sameboy.MyQuestionActivity;
import com.ralletec.sameboy.PersonalActivity;
import com.ralletec.sameboy.R;
import com.ralletec.sameboy.SettingActivity;
import com.gartetro.base.BaseBean;
import com.gartetro.common.BaseCacheUtil;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.ImageUtil;
import com.gartetro.common.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MemberFragment extends BaseFragment implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

	private LinearLayout head_extend_renzheng;
	private LinearLayout head_extend_putong;
	private MainActivity activity;
	private RelativeLayout layl_head_putong;
	private RelativeLayout layl_head_renzheng;
	private TextView text_info;
	private ImageView setSubs_flag;
	private ImageView imageView_avatar_renzheng;
	private ImageView imageView_avatar_putong;
	private TextView textView_phone_putong;
	private TextView textView_stage_name_putong;
	private TextView textView_phone_renzheng;
	private TextView textView_stage_name_renzheng;
	private LinearLayout row_setSubs;
	private LinearLayout row_guanzhu;
	private LinearLayout row_shoucang;
	private LinearLayout row_tiwen;
	private LinearLayout row_huida;
	private LinearLayout row_info;
	private TextView textView_gzsl;
	private TextView textView_scsl;
	private TextView textView_twsl;
	private TextView textView_hdsl;
	/**
	 * One request object shared by every background task: member id and phone are set in
	 * OnCreate_My, mtype for experts, and the file and image URL by the avatar upload.
	 */
	private QueryBean query = new QueryBean();
	/**
	 * Request code used when opening the settings screen for a result.
	 */
	public static int requestCode = 11;
	/**
	 * Request code for the avatar crop screen opened by mtype "0" users.
	 */
	public static final int TO_SELECT_PHOTO = 7;
	private String picPath = null;
	private TextView title;
	private ImageView video_image;
	private ImageView player_load;
	private String videoUrl;
	private SurfaceView surfaceView;
	private FrameLayout videoFramel;
	/**
	 * Video size from the player, scaled down in onPrepared when it is larger than the frame.
	 */
	private int vWidth, vHeight;
	private MediaPlayer player;
	/**
	 * True only after onPrepared and cleared again in play; it gates the immediate start in
	 * firstStart, the pause in videoPause and the stop in onDestroy.
	 */
	private boolean prepared;
	/**
	 * Whether playback is wanted; it decides whether onPrepared starts at once and which branch a
	 * tap takes.
	 */
	private boolean videoStart;
	/**
	 * Set when buffering starts or on first start; when buffering ends, playback restarts if it is
	 * set.
	 */
	private boolean needResume;
	private SurfaceHolder holder;
	private Animation operatingAnim;
	private LinearInterpolator lin;
	private Display currDisplay;
	/**
	 * Position saved by videoPause; onPrepared seeks to it once, while videoStart is set, and then
	 * resets it to 0.
	 */
	private int mPosition = 0;
	@Override
	public View OnCreate_My(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_member, null);
		activity = (MainActivity) getActivity();
		initUI(view);
		query.setMemberid(getApp().getUser_2().getMemberid());
		query.setPhone(getApp().getUser_2().getPhone());
		// Fills the header from the cached user before any network reply arrives.
		initData(null);
		// Views are now built, so lazyLoad can go on if the fragment is also visible.
		isPrepared = true;
		lazyLoad();
		return view;
	}

	/**
	 * Checks taskRunFlag when the delayed post fires rather than when it is posted, so a flag
	 * cleared during the 500 ms delay stops the load.
	 */
	private Runnable LOAD_DATA = new Runnable() {
		@Override
		public void run() {
			if (taskRunFlag) {
				new MemberFragment.LoadUserExtend().execute(query);
			}
		}
	};
	@Override
	protected void lazyLoad() {
		// Runs only when the views exist and the fragment is visible; otherwise a later call must
		// retry.
		if (!isPrepared || !isVisible) {
			return;
		}
		taskRunFlag = true;
		// Posts on whichever avatar belongs to the visible header, "3" being the expert layout;
		// either way the runnable runs on the UI thread after 500 ms.
		if (getApp().getUser_2().getMtype().equals("3")) {
			imageView_avatar_renzheng.postDelayed(LOAD_DATA, 500);
		} else {
			imageView_avatar_putong.postDelayed(LOAD_DATA, 500);
		}
	}

	private void initUI(View view) {
		head_extend_renzheng = (LinearLayout) view.findViewById(R.id.head_extend_renzheng);
		ViewGroup.LayoutParams lp_renzheng = head_extend_renzheng.getLayoutParams();
		head_extend_putong = (LinearLayout) view.findViewById(R.id.head_extend_putong);
		ViewGroup.LayoutParams lp_putong = head_extend_putong.getLayoutParams();
		// The spacer rows take the status bar height on KitKat and later; on older versions they
		// collapse to 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			lp_renzheng.height = activity.getStatusBarHeight(activity);
			lp_putong.height = activity.getStatusBarHeight(activity);
		} else {
			lp_renzheng.height = 0;
			lp_putong.height = 0;
		}

		layl_head_renzheng = (RelativeLayout) view.findViewById(R.id.layl_head_renzheng);
		layl_head_putong = (RelativeLayout) view.findViewById(R.id.layl_head_putong);
		title = (TextView) view.findViewById(R.id.title);
		video_image = (ImageView) view.findViewById(R.id.video_image);
		imageView_avatar_putong = (ImageView) view.findViewById(R.id.imageView_avatar_putong);
		textView_phone_putong = (TextView) view.findViewById(R.id.textView_phone_putong);
		textView_stage_name_putong = (TextView) view.findViewById(R.id.textView_stage_name_putong);

		imageView_avatar_renzheng = (ImageView) view.findViewById(R.id.imageView_avatar_renzheng);
		textView_phone_renzheng = (TextView) view.findViewById(R.id.textView_phone_renzheng);
		textView_stage_name_renzheng = (TextView) view.findViewById(R.id.textView_stage_name_renzheng);

		text_info = (TextView) view.findViewById(R.id.text_info);
		setSubs_flag = (ImageView) view.findViewById(R.id.setSubs_flag);
		textView_gzsl = (TextView) view.findViewById(R.id.textView_gzsl);
		textView_scsl = (TextView) view.findViewById(R.id.textView_scsl);
		textView_twsl = (TextView) view.findViewById(R.id.textView_twsl);
		textView_hdsl = (TextView) view.findViewById(R.id.textView_hdsl);
		row_setSubs = (LinearLayout) view.findViewById(R.id.row_setSubs);
		row_guanzhu = (LinearLayout) view.findViewById(R.id.row_guanzhu);
		row_shoucang = (LinearLayout) view.findViewById(R.id.row_shoucang);
		row_tiwen = (LinearLayout) view.findViewById(R.id.row_tiwen);
		row_huida = (LinearLayout) view.findViewById(R.id.row_huida);
		row_info = (LinearLayout) view.findViewById(R.id.row_info);
		imageView_avatar_putong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mtype "0" users pick a new avatar cropped to a fixed 200x200 ratio, with the
				// result returned under TO_SELECT_PHOTO; other users open their personal page by
				// memberid.
				if (getApp().getUser_2().getMtype().equals("0")) {
					Intent intent = new Intent(activity, CropPictureActivity.class);
					intent.putExtra("fixedRatio", true);
					intent.putExtra("width", 200);
					intent.putExtra("height", 200);
					startActivityForResult(intent, TO_SELECT_PHOTO);
				} else {
					Intent intent = new Intent(activity, PersonalActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("personid", getApp().getUser_2().getMemberid());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		row_setSubs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SettingActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				// Opens settings for a result, then hides the update badge both here and, through
				// newUpdate and showHideMemberFlag, in the main activity.
				startActivityForResult(intent, requestCode);
				setSubs_flag.setVisibility(View.GONE);
				activity.newUpdate = false;
				activity.showHideMemberFlag();

			}
		});
		row_guanzhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, MyFollowActivity.class);
				startActivity(intent);
			}
		});
		row_shoucang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, MyCollectActivity.class);
				startActivity(intent);
			}
		});
		row_tiwen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, MyQuestionActivity.class);
				startActivity(intent);
			}
		});
		row_huida.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, MyAnswerActivity.class);
				startActivity(intent);
			}
		});
		videoFramel = (FrameLayout) view.findViewById(R.id.videoFramel);
		surfaceView = (SurfaceView) view.findViewById(R.id.videoView);
		currDisplay = activity.getWindowManager().getDefaultDisplay();
		player_load = (ImageView) view.findViewById(R.id.player_load);
		video_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the preview image only closes the progress dialog.
				DialogUtil.getInstance().cancelPd();
			}
		});
	}

	/**
	 * Shows the video frame with a thumbnail, creates a fresh MediaPlayer and registers this
	 * fragment for all of its callbacks. Preparation waits for surfaceCreated, which calls play;
	 * onPrepared then either starts playback or shows the play button.
	 */
	private void initVideo(String vedioUrl) {
		ImageUtil.getVideoBitmap(video_image, vedioUrl);
		title.setVisibility(View.GONE);
		videoFramel.setVisibility(View.VISIBLE);
		surfaceView.setVisibility(View.VISIBLE);
		player_load.setVisibility(View.VISIBLE);
		videoUrl = vedioUrl;
		//加载动画  
		operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.loading);
		lin = new LinearInterpolator();  //设置插值器  
		operatingAnim.setInterpolator(lin);
		//初始化player  
		player = new MediaPlayer();
		//初始化holder  
		holder = surfaceView.getHolder();
		//设置pushType  
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		//添加holder回调函数  
		holder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
			}
			@Override
			public void surfaceCreated(SurfaceHolder surfaceholder) {
				//准备播放  
				play();
			}
			@Override
			public void surfaceDestroyed(SurfaceHolder surfaceholder) {
			}
		});
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnInfoListener(this);
		player.setOnPreparedListener(this);
		player.setOnSeekCompleteListener(this);
		player.setOnVideoSizeChangedListener(this);
		//循环播放  
		player.setLooping(true);
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(videoUrl);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		player_load.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap pauses when playing, resumes after an earlier start, and otherwise makes
				// the first start.
				if (player.isPlaying()) {
					changeVideoState(false);
				} else if (videoStart) {
					//暂停后继续播放  
					changeVideoState(true);
				} else {
					firstStart();
				}
			}
		});
		surfaceView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				if (player.isPlaying()) {
					//点击暂停视频  
					changeVideoState(false);
				} else if (videoStart) {
					//首次加载完毕后重新播放  
					changeVideoState(true);
				} else {
					//启动播放  
					firstStart();
				}
				// The event is also passed to the surface view's own handling, and that result is
				// returned.
				return surfaceView.onTouchEvent(event);
			}
		});
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {  //视频尺寸变化后执行  
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {  //在seek完成后执行  
	}

	@Override
	public void onPrepared(MediaPlayer player) {  //在MediaPlayer完成prepare后执行  
		// Scales only when the video is larger than the frame, by the larger of the two ratios,
		// keeping the aspect. Example: 1280x720 in a 640x480 frame gives ratios 2.0 and 1.5, so it
		// divides by 2.0 to get 640x360. Smaller videos keep their own size.
		vWidth = player.getVideoWidth();
		vHeight = player.getVideoHeight();
		if (vWidth > videoFramel.getWidth() || vHeight > videoFramel.getHeight()) {
			float wRatio = (float) vWidth / videoFramel.getWidth();
			float hRatio = (float) vHeight / videoFramel.getHeight();
			float ratio = Math.max(wRatio, hRatio);
			vWidth = (int) Math.ceil((float) vWidth / ratio);
			vHeight = (int) Math.ceil((float) vHeight / ratio);
			surfaceView.setLayoutParams(new LinearLayout.LayoutParams(vWidth, vHeight));
		}
		prepared = true;
		//进度条处理  
		showLoadingView(View.GONE);
		//是否需要自动播放  
		if (videoStart) {
			changeVideoState(true);
			if (mPosition > 0) {
				player.seekTo(mPosition);
				mPosition = 0;
			}
		} else {
			showPlayView(true, View.VISIBLE);
		}
	}

	private void play() {
		try {
			// Both flags are cleared because a new preparation begins and any earlier start no
			// longer applies.
			prepared = false;
			videoStart = false;
			// reset returns the player to idle so the data source and display can be set again.
			player.reset();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(videoUrl);
			player.setDisplay(surfaceView.getHolder());
			// prepareAsync returns at once and onPrepared or onError follows later; an exception
			// here is ignored and leaves prepared false.
			player.prepareAsync();
		} catch (Exception e) {
		}
	}

	@Override
	public void onCompletion(MediaPlayer player) { //在MediaPlayer播放完成后执行  
		// Shows the play button when playback completes.
		showPlayView(true, View.VISIBLE);
	}

	@Override
	public boolean onInfo(MediaPlayer player, int whatInfo, int extra) { //在MediaPlayer中发生一些信息或警告时执行  
		switch (whatInfo) {
			// Pausing through changeVideoState also clears videoStart; needResume records that
			// playback should restart once buffering ends, and the loading spinner is shown.
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:  //开始缓冲  
				//缓冲处理逻辑  
				if (player.isPlaying()) {
					changeVideoState(false);
				}
				needResume = true;
				showLoadingView(View.VISIBLE);
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:  //缓冲结束  
				//继续播放逻辑  					
				if (needResume) {
					changeVideoState(true);
				}
				showLoadingView(View.GONE);
				break;
		}
		// Returns false, so the info is reported as not handled.
		return false;
	}

	@Override
	public boolean onError(MediaPlayer player, int whatError, int extra) {
		switch (whatError) {
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
				break;
		}
		// Brings back the control icon after any error; returning false lets MediaPlayer go on to
		// call onCompletion, which shows the play button.
		player_load.setVisibility(View.VISIBLE);
		return false;
	}

	/**
	 * Keeps videoStart equal to the requested state. Starting hides the control and the preview
	 * image; pausing shows the play button.
	 */
	private void changeVideoState(Boolean start) {
		videoStart = start;
		if (start) {
			showPlayView(false, View.GONE);
			player.start();
			//视频开始播放后隐藏预览图  
			video_image.setVisibility(View.GONE);

		} else {
			showPlayView(true, View.VISIBLE);
			player.pause();
		}
	}

	/**
	 * Does nothing without a URL. Otherwise it records that playback is wanted and plays at once
	 * if prepared; if not, it shows the spinner and onPrepared starts playback because videoStart
	 * is now true.
	 */
	private void firstStart() {
		if (StringUtils.isNotEmpty(videoUrl)) {
			needResume = true;
			videoStart = true;
			if (prepared) {
				changeVideoState(true);
			} else {
				showLoadingView(View.VISIBLE);
			}
		}
	}

	/**
	 * VISIBLE swaps in the rotating image and animates it. Hiding clears the animation but hides
	 * the icon only once playback has been started, so before that the icon stays for showPlayView
	 * to turn into a play button.
	 */
	private void showLoadingView(int visibility) {
		if (visibility == View.VISIBLE) {
			player_load.setImageResource(R.drawable.default_ptr_rotate);
			if (operatingAnim != null) {
				player_load.startAnimation(operatingAnim);
			}
			player_load.setVisibility(visibility);
		} else {
			if (operatingAnim != null) {
				player_load.clearAnimation();
			}
			if (videoStart) {
				player_load.setVisibility(visibility);
			}
		}
	}

	/**
	 * play true shows the play icon, for a paused or stopped state; false shows the pause icon.
	 */
	private void showPlayView(boolean play, int visibility) {
		if (play) {
			player_load.setImageResource(R.drawable.play_btn);
		} else {
			player_load.setImageResource(R.drawable.pause_btn);
		}
		player_load.setVisibility(visibility);
	}

	@Override
	public void initData(Intent data) {
		// countDay is parsed with Integer.valueOf, so a non-numeric value throws
		// NumberFormatException.
		if (getApp() != null && getApp().getUser_2() != null
				&& getApp().getUser_2().getCountDay() != null)
			activity.setCurDate(Integer.valueOf(getApp().getUser_2().getCountDay()));
		// Expert users get the certified header and a server lookup for their details; everyone
		// else gets the ordinary header filled from the cache.
		if (getApp().getUser_2().getMtype().equals("3")) {
			layl_head_putong.setVisibility(View.GONE);
			row_info.setVisibility(View.GONE);
			layl_head_renzheng.setVisibility(View.VISIBLE);
			query.setMtype(getApp().getUser_2().getMtype());
			//头像
			ImageUtil.getBitmap(imageView_avatar_renzheng, getApp().getUser_2().getAvatar());
			// The reply fills the nickname, the description and any video.
			new GetExpertInfo().execute(query);

		} else {
			row_info.setVisibility(View.VISIBLE);
			layl_head_putong.setVisibility(View.VISIBLE);
			layl_head_renzheng.setVisibility(View.GONE);
			// Builds the stage line: stage name X with bbsex "1" gives "处于X (男宝宝)", and any other
			// non-empty bbsex gives the 女宝宝 suffix. The line is shown only when a stage name
			// exists, so the suffix never appears on its own.
			String sname = "";

			if (getApp().getUser_2().getStageName() != null)
				sname = "处于" + getApp().getUser_2().getStageName();
			if (StringUtils.isNotEmpty(getApp().getUser_2().getBbsex())) {
				if (getApp().getUser_2().getBbsex().equals("1"))
					sname += " (男宝宝)";
				else
					sname += " (女宝宝)";
			}
			textView_phone_putong.setText(getApp().getUser_2().getNickname());

			if (getApp().getUser_2().getStageName() != null)
				textView_stage_name_putong.setText(sname);
			text_info.setText(getApp().getUser_2().getDescribe());
			//头像
			ImageUtil.getBitmap(imageView_avatar_putong, getApp().getUser_2().getAvatar());
		}
	}

	/**
	 * flag is a View visibility constant such as VISIBLE or GONE.
	 */
	public void showHideUpdateflag(int flag) {
		setSubs_flag.setVisibility(flag);
	}

	/**
	 * Stores the cropped file in the shared query, starts the upload and shows a non-cancelable
	 * progress dialog that UploadImg's onPostExecute closes.
	 */
	public void savePic(String picPath) {
		query.setFile(new File(picPath));
		new MemberFragment.UploadImg().execute(query);
		DialogUtil.getInstance().showPd(activity, "正在保存头像,请稍候...", false);
	}

	/**
	 * Uploads the avatar file held in the query; on failure the returned message stays null.
	 */
	private class UploadImg extends AsyncTask<QueryBean, Void, HttpMessage> {

		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			HttpMessage message = null;
			try {
				message = BusinessManager.uploadSaveImg(querys[0]);
			} catch (Exception e) {
				activity.showErrorMsg("获取设置结果异常");
			}
			return message;
		}

		@Override
		protected void onPostExecute(HttpMessage message) {
			DialogUtil.getInstance().cancelPd();
			// On code "1" it shows the new avatar, stores its URL on the user and saves the login
			// user to the cache, so the new avatar is kept for later sessions.
			if (message.getCode() == "1") {
				String url = message.getImgUrl();
				query.setImgUrl(url);
				ImageUtil.getBitmap(imageView_avatar_putong, query.getImgUrl());
				getApp().getUser_2().setAvatar(query.getImgUrl());
				BaseCacheUtil.putLoginUser(activity, getApp().getUser_2(), null);
			} else {
				activity.showErrorMsg(message.getMsg());
			}
		}
	}

	/**
	 * Fetches the expert's profile with the shared query and passes the ExpertUser to
	 * initExpertInfo.
	 */
	private class GetExpertInfo extends AsyncTask<QueryBean, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(QueryBean... users) {
			HttpMessage message = null;
			try {
				message = BusinessManager.getExpertInfo(users[0]);
			} catch (Exception e) {
				activity.showErrorMsg("获取认证用户信息异常");
			}
			return message;
		}

		@Override
		protected void onPostExecute(HttpMessage message) {
			// On success the progress dialog stays open here; initExpertInfo closes it only when
			// there is no video.
			if (message.getCode() == "1") {
				initExpertInfo(message.getExpertUser());
			} else {
				DialogUtil.getInstance().cancelPd();
				activity.showErrorMsg(message.getMsg());
			}
		}
	}

	/**
	 * Fetches the member's counters; the reply's list is handed to initExtend.
	 */
	private class LoadUserExtend extends AsyncTask<QueryBean, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			HttpMessage message = null;
			try {
				message = BusinessManager.getUserExtend(querys[0]);
			} catch (Exception e) {
				activity.showErrorMsg("获取用户相关信息出现异常");
			}
			return message;
		}

		@Override
		protected void onPostExecute(HttpMessage message) {
			if (message.getCode() == "1") {
				initExtend(message.getList());
			} else {
				activity.showErrorMsg(message.getMsg());
			}
		}
	}

	/**
	 * Every counter defaults to "0", so an empty list shows zeros; only the first element is read,
	 * as a UserExtend.
	 */
	private void initExtend(List<BaseBean> list) {
		String concern_special_count = "0";
		String collect_question_count = "0";
		String create_question_count = "0";
		String create_comment_count = "0";
		if (list.size() > 0) {
			UserExtend userExtend = (UserExtend) list.get(0);
			concern_special_count = String.valueOf(userExtend.getConcern_special_count());
			collect_question_count = String.valueOf(userExtend.getCollect_question_count());
			create_question_count = String.valueOf(userExtend.getCreate_question_count());
			create_comment_count = String.valueOf(userExtend.getCreate_comment_count());
		}
		textView_gzsl.setText(concern_special_count);
		textView_scsl.setText(collect_question_count);
		textView_twsl.setText(create_question_count);
		textView_hdsl.setText(create_comment_count);
	}

	/**
	 * Fills the expert header. A non-empty video URL sets up the player; otherwise it closes the
	 * progress dialog and hides the video frame and its control.
	 */
	private void initExpertInfo(ExpertUser expertUser) {
		textView_phone_renzheng.setText(expertUser.getNickname());
		textView_stage_name_renzheng.setText(expertUser.getDescribe());
		//视频
		if (StringUtils.isNotEmpty(expertUser.getVedioUrl())) {
			initVideo(expertUser.getVedioUrl());
		} else if (StringUtils.isEmpty(expertUser.getVedioUrl())) {
			DialogUtil.getInstance().cancelPd();
			if (videoFramel != null)
				videoFramel.setVisibility(View.GONE);
			player_load.setVisibility(View.GONE);
		}
	}
// fragment 可见或者不可见的时候都会调用这个方法，
// 所以需要在这个方法里面判断fragment是否可见
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Hiding the fragment pauses any running video; showing it calls videoResume.
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			videoResume();
		}else {
			videoPause();
		}
	}

	/**
	 * Acts only when the video frame is shown and the player is prepared and started. It saves the
	 * position in mPosition and pauses, which also clears videoStart.
	 */
	private void videoPause() {
		if (videoFramel!=null && videoFramel.getVisibility()==View.VISIBLE) {
			if (player != null
					&& prepared
					&& videoStart) {
				mPosition = player.getCurrentPosition();
				changeVideoState(false);
			}
		}
	}

	/**
	 * Both branches call the base class onResume, so showing the fragment runs that logic whatever
	 * the video state.
	 */
	private void videoResume() {
		if (videoFramel!=null && videoFramel.getVisibility()==View.VISIBLE && player != null && mPosition > 0) {
			super.onResume();
		}else {
			super.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {

		// stop is called only when prepared; release then frees the player, and clearing the field
		// makes the player != null checks in videoPause and videoResume skip it.
		if (player != null) {
			if (prepared) {
				player.stop();
			}
			player.release();
			player = null;
		}
		super.onDestroy();
	}

}
