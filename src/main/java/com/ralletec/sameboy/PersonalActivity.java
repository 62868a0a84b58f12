/*
 * Shows a member's profile, fetched by the "personid" extra, in one of two layouts, and can play
 * an intro video for experts. OnCreate_My starts GetUserInfo, and its result goes to initData. For
 * a plain member, initData shows that layout and runs LoadUserExtend for four counts; otherwise it
 * runs GetExpertInfo, whose result fills the certified layout through initExpert. All three
 * requests share the single query field, so values set earlier travel into later calls. When the
 * expert has a video URL, initVideo builds a MediaPlayer that prepares asynchronously once the
 * surface exists, and the flags prepared, videoStart and needResume coordinate taps, buffering
 * callbacks and lifecycle pauses.
 */
package com.ralletec.sameboy;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.ralletec.base.BaseActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.bean.ExpertUser;
import com.ralletec.bean.LoginUser;
import com.ralletec.bean.QueryBean;
import com.ralletec.bean.UserExtend;
import com.ralletec.common.BusinessManager;
import com.gartetro.base.BaseBean;
import com.gartetro.common.Constants_xt;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.ImageUtil;
import com.gartetro.common.util.StringUtils;

import java.io.IOException;
import java.util.List;

/**专家个人信息详情页
 */
public class PersonalActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,  
MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,  
MediaPlayer.OnVideoSizeChangedListener  {

	/**
	 * Read from the "personid" extra and stays null when that extra is absent, in which case
	 * nothing is fetched. The four count rows pass it on to the screens they open.
	 */
	private String personid = null;
	/**
	 * One request object shared by all three tasks. GetUserInfo sends it with memberid only, and
	 * initData may then overwrite memberid and mtype before the expert request, so each task sees
	 * the earlier changes.
	 */
	private QueryBean query = new QueryBean();
	
	//头部控件
	private LinearLayout head_extend_renzheng;
	private LinearLayout head_extend_putong;
	private RelativeLayout layl_head_renzheng;
	private RelativeLayout layl_head_putong;
	private TextView title;
	//视频控件
	private ImageView video_image;
	//普通会员控件
	private ScrollView scroll_putong;
	private ImageView imageView_avatar_putong;
	private TextView textView_stage_name_putong;
	private TextView textView_phone_putong;
	//认证会员控件
	private ScrollView scroll_renzheng;
	private ImageView imageView_avatar;			//图标 头像
	private TextView textView_stage_name;		//宝宝目前处于xxx阶段（男宝宝）
	private TextView textView_phone;			//手机号
	private TextView lingyu;		//专业领域
	private TextView jingli;		//工作经历
	private TextView chengguo;		//工作成果
	private TextView text_info;		//个人介绍
	private TextView textView_gzsl;		//关注数量
	private TextView textView_scsl;		//收藏数量
	private TextView textView_twsl;		//提问数量
	private TextView textView_hdsl;		//回答数量
	private LinearLayout row_guanzhu,row_shoucang,row_tiwen,row_huida;//关注；收藏；提问；回答
	private LinearLayout row_lingyu,row_jingli,row_chengguo;
	
	
	//缓冲结束或就绪后是否继续播放
	private boolean needResume;
	//播放器是否初始化
	private boolean prepared;
	//是否播放中
	private boolean videoStart;
	//播放url
	private String videoUrl;
	//旋转动画
	private Animation operatingAnim;
	//视频播放控件
	private FrameLayout videoFramel;
	//视频布局
	private SurfaceView surfaceView;
	//操作加载图标
	private ImageView player_load;
	//播放器
	private MediaPlayer player;
	//进图管理
	private SurfaceHolder holder;
	//控制器动画
	private LinearInterpolator lin;
	/*回调处理-start*/
	private int vWidth;//当前显示视频宽
	/**
	 * Recomputed in onPrepared, where a video smaller than the frame is scaled up to cover it; the
	 * results become the surface's layout size.
	 */
	private int vHeight;//当前显示视频的高
	/**
	 * Playback position in milliseconds saved by onPause while the video plays; onPrepared seeks
	 * to it when it is above 0.
	 */
	private int mPosition = 0;//后台位置
	/*回调处理-end*/
	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		// The layout must be set before initUI, because every findViewById call there looks up
		// views in this content.
		setContentView(R.layout.activity_personal);
		initUI();
		// The intent field is inherited from BaseActivity; if it or its extras are null, personid
		// stays null.
		if(this.intent!=null){
			if(this.intent.getExtras()!=null){
				this.personid = this.intent.getExtras().getString("personid");
			}
		}
		// Without an id no dialog is shown and no request starts, so the page keeps the layout's
		// default visibility.
		if(personid != null){
			//加载动画  资料加载中...
			DialogUtil.getInstance().showPd(PersonalActivity.this, "资料加载中...", false);
			// The same query object is later reused unchanged for the counts request in the
			// plain-member branch.
			query.setMemberid(this.personid);
			new GetUserInfo().execute(query);
		}
	}
	
	@Override
	public void initSystemBar(){
		//设置系统状态栏背景色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// On KitKat and later the status bar becomes translucent with a tint alpha of 0, so
			// content draws beneath it; initUI sizes the header spacers to the status bar height
			// to match.
			setTranslucentStatus(true);
	        SystemBarTintManager tintManager = new SystemBarTintManager(this);
	        tintManager.setStatusBarTintEnabled(true);
	        tintManager.setStatusBarAlpha(0);
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	
	/**
	 * Mtype "3" switches to the certified layout and rewrites the shared query with memberid and
	 * mtype before fetching expert details. Any other value, as in the member tab, shows the
	 * plain-member layout and loads counts with the original memberid query.
	 */
	private void initData(LoginUser myUser){
		// The null-safe "3".equals check sends a null mtype into this plain-member branch, so the
		// else-if below is never reached with null.
		if(!"3".equals(myUser.getMtype())){
			layl_head_renzheng.setVisibility(View.GONE);
			layl_head_putong.setVisibility(View.VISIBLE);
			scroll_putong.setVisibility(View.VISIBLE);
			scroll_renzheng.setVisibility(View.GONE);
			textView_phone_putong.setText(myUser.getNickname());
			ImageUtil.getBitmap(imageView_avatar_putong, myUser.getAvatar());
			// Example: stage name "X" with bbsex "1" gives "处于X (男宝宝)". Any other non-empty bbsex
			// gives the girl suffix, and a null stage with a set sex yields only the suffix.
			String sname = "";
			if(myUser.getStageName()!=null)
				sname = "处于"+myUser.getStageName();
			if(StringUtils.isNotEmpty(myUser.getBbsex())){
				if(myUser.getBbsex().equals("1"))
					sname += " (男宝宝)";
				else
					sname += " (女宝宝)";
			}
			textView_stage_name_putong.setText(sname);
			// The certified branch shows its describe text in textView_stage_name instead (see
			// initExpert).
			this.text_info.setText(myUser.getDescribe());
			//开始异步加载用户关注、收藏、提问、回答等信息
			new LoadUserExtend().execute(query); 
		}else if(myUser.getMtype().equals("3")){
			layl_head_renzheng.setVisibility(View.VISIBLE);
			layl_head_putong.setVisibility(View.GONE);
			scroll_putong.setVisibility(View.GONE);
			scroll_renzheng.setVisibility(View.VISIBLE);
			// Both values are overwritten on the shared query right before the expert request
			// reads it.
			this.query.setMemberid(myUser.getMemberid());
			this.query.setMtype(myUser.getMtype());
			new GetExpertInfo().execute(query);
		}
	}

	/**
	 * A video URL takes priority: initVideo runs and the loading dialog stays open. Without one,
	 * the dialog is closed and the video frame and play button are hidden.
	 */
	private void initExpert(ExpertUser expertUser){
		if(StringUtils.isNotEmpty(expertUser.getVedioUrl())){//优先显示视频
			initVideo(expertUser.getVedioUrl());
		}else{
			DialogUtil.getInstance().cancelPd();
			if(this.videoFramel != null)
				this.videoFramel.setVisibility(View.GONE);
			this.player_load.setVisibility(View.GONE);
		}
		ImageUtil.getBitmap(imageView_avatar, expertUser.getAvatar());
		textView_phone.setText(expertUser.getNickname());
		textView_stage_name.setText(expertUser.getDescribe());
		// Each optional row (skill, experience, winning) is shown only for a non-empty value, so a
		// missing field leaves no blank row.
		if(StringUtils.isNotEmpty(expertUser.getSpecialSkill())){
			this.row_lingyu.setVisibility(View.VISIBLE);
			this.lingyu.setText(expertUser.getSpecialSkill());
		}else{
			this.row_lingyu.setVisibility(View.GONE);
		}
		if(StringUtils.isNotEmpty(expertUser.getWorkExperience())){
			this.row_jingli.setVisibility(View.VISIBLE);
			this.jingli.setText(expertUser.getWorkExperience());
		}else{
			this.row_jingli.setVisibility(View.GONE);
		}
		if(StringUtils.isNotEmpty(expertUser.getWinning())){
			this.row_chengguo.setVisibility(View.VISIBLE);
			this.chengguo.setText(expertUser.getWinning());
		}else{
			this.row_chengguo.setVisibility(View.GONE);
		}
	}
	
	/**
	 * All four counts default to "0", so an empty list still fills every view. Only the first
	 * element is read, and it must be a UserExtend or the cast throws ClassCastException.
	 */
	private void initExtend(List<BaseBean> list){
		String gzsl = "0";//关注数量
		String scsl = "0";//收藏数量
		String twsl = "0";//提问数量
		String hdsl = "0";//回答数量
		if(list.size()>0){
			UserExtend extend = (UserExtend)list.get(0);
			gzsl = String.valueOf(extend.getConcern_special_count());//关注数量
			scsl = String.valueOf(extend.getCollect_question_count());//收藏数量
			twsl = String.valueOf(extend.getCreate_question_count());//提问数量
			hdsl = String.valueOf(extend.getCreate_comment_count());//回答数量
		}
		textView_gzsl.setText(gzsl);
		textView_scsl.setText(scsl);
		textView_twsl.setText(twsl);
		textView_hdsl.setText(hdsl);
	}
	
	private void initUI(){
		head_extend_renzheng = (LinearLayout)findViewById(R.id.head_extend_renzheng);
		android.view.ViewGroup.LayoutParams lp_renzheng = head_extend_renzheng.getLayoutParams();
		
		head_extend_putong = (LinearLayout)findViewById(R.id.head_extend_putong);
		android.view.ViewGroup.LayoutParams lp_putong = head_extend_putong.getLayoutParams();
		// The header spacers take the status bar height on KitKat and later, matching
		// initSystemBar's translucent bar, and collapse to 0 below it. The height is written into
		// the existing params object before the first layout pass.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			lp_renzheng.height = this.getStatusBarHeight(this);
			lp_putong.height = this.getStatusBarHeight(this);
		}else{
			lp_renzheng.height = 0;
			lp_putong.height = 0;
		}
		layl_head_renzheng = (RelativeLayout)findViewById(R.id.layl_head_renzheng);
		layl_head_putong = (RelativeLayout)findViewById(R.id.layl_head_putong);
		title = (TextView)findViewById(R.id.title);
		video_image = (ImageView)findViewById(R.id.video_image);
		scroll_putong = (ScrollView)findViewById(R.id.scroll_putong);
		scroll_renzheng = (ScrollView)findViewById(R.id.scroll_renzheng);
		lingyu = (TextView)findViewById(R.id.lingyu);
		jingli = (TextView)findViewById(R.id.jingli);
		chengguo = (TextView)findViewById(R.id.chengguo);
		text_info = (TextView)findViewById(R.id.text_info);
		this.row_lingyu = (LinearLayout)findViewById(R.id.row_lingyu);
		this.row_jingli = (LinearLayout)findViewById(R.id.row_jingli);
		this.row_chengguo = (LinearLayout)findViewById(R.id.row_chengguo);
		imageView_avatar_putong = (ImageView)findViewById(R.id.imageView_avatar_putong);
		textView_phone_putong = (TextView)findViewById(R.id.textView_phone_putong);
		textView_stage_name_putong = (TextView)findViewById(R.id.textView_stage_name_putong);
		imageView_avatar = (ImageView)findViewById(R.id.imageView_avatar_renzheng);
		textView_phone = (TextView)findViewById(R.id.textView_phone_renzheng);
		textView_stage_name = (TextView)findViewById(R.id.textView_stage_name_renzheng);

		textView_gzsl = (TextView)findViewById(R.id.textView_gzsl);
		textView_scsl = (TextView)findViewById(R.id.textView_scsl);
		textView_twsl = (TextView)findViewById(R.id.textView_twsl);
		textView_hdsl = (TextView)findViewById(R.id.textView_hdsl);
		row_guanzhu = (LinearLayout)findViewById(R.id.row_guanzhu);
		row_shoucang = (LinearLayout)findViewById(R.id.row_shoucang);
		row_tiwen = (LinearLayout)findViewById(R.id.row_tiwen);
		row_huida = (LinearLayout)findViewById(R.id.row_huida);
		
		// Each count row opens its list screen with the same "personid" extra. The id is read at
		// click time, so it is the value set in OnCreate_My.
		row_guanzhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent nextIntent = new Intent(PersonalActivity.this.context, MyFollowActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("personid", PersonalActivity.this.personid);
				nextIntent.putExtras(bundle);
				PersonalActivity.this.startActivity(nextIntent);
			}
		});
		row_shoucang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent nextIntent = new Intent(PersonalActivity.this.context, MyCollectActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("personid", PersonalActivity.this.personid);
				nextIntent.putExtras(bundle);
				PersonalActivity.this.startActivity(nextIntent);
			}
		});
		row_tiwen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent nextIntent = new Intent(PersonalActivity.this.context, MyQuestionActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("personid", PersonalActivity.this.personid);
				nextIntent.putExtras(bundle);
				PersonalActivity.this.startActivity(nextIntent);
			}
		});
		row_huida.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent nextIntent = new Intent(PersonalActivity.this.context, MyAnswerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("personid", PersonalActivity.this.personid);
				nextIntent.putExtras(bundle);
				PersonalActivity.this.startActivity(nextIntent);
			}
		});
		
		videoFramel = (FrameLayout)findViewById(R.id.videoFramel);
		surfaceView = (SurfaceView)findViewById(R.id.videoView);
		player_load = (ImageView)findViewById(R.id.player_load);// 初始化视频显示控件
		// A tap on the preview image only closes the loading dialog, which initExpert leaves open
		// on the video path.
		video_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.getInstance().cancelPd();
			}
		});
	}

	private void initVideo(String filePath){
		// The preview frame taken from the video URL stays visible until the first start hides it
		// in changeVideoState.
		ImageUtil.getVideoBitmap(video_image, filePath);
		title.setVisibility(View.GONE);
		this.videoFramel.setVisibility(View.VISIBLE);
		this.surfaceView.setVisibility(View.VISIBLE);
		this.player_load.setVisibility(View.VISIBLE);
		this.videoUrl = filePath;
		// 加载动画，旋转
		operatingAnim = AnimationUtils.loadAnimation(context, R.anim.loading);// 载入动画布局（自定义）loading图片动画布局
		lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		player = new MediaPlayer();// 创建实例

		holder = surfaceView.getHolder(); // 取得holder
		// SURFACE_TYPE_PUSH_BUFFERS is deprecated and ignored on newer Android versions, where the
		// surface type is set automatically.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // 设置推送缓冲区类型
		holder.addCallback(new SurfaceHolder.Callback() { // 指定playerSurfaceHolder的Callback
			// SurfaceView启动时的初始化
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// Preparation waits for the surface because play() attaches the player to this
				// holder with setDisplay.
				play();
			}

			// SurfaceView销毁时的处理借口
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {

			}

			@Override 
			public void surfaceChanged(SurfaceHolder holder, int format, int width,  
					int height) {  
			}  
		});

		// This activity handles every player callback; onPrepared, onInfo, onError and
		// onCompletion drive the play button and loading views.
		player.setOnCompletionListener(this); // 注册事件
		player.setOnErrorListener(this);//
		player.setOnInfoListener(this);

		player.setOnPreparedListener(this); // 异步准备完毕的处理事件
		player.setOnSeekCompleteListener(this);
		player.setOnVideoSizeChangedListener(this);

		// With looping on, playback restarts at the end, so onCompletion is not normally reached.
		player.setLooping(true); // 设置循环播放
		// Exceptions are only printed. When the surface is created, play() resets the player and
		// sets the same source again.
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC); // 设置播放类型
			player.setDataSource(videoUrl);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A pause runs changeVideoState(false), which clears videoStart. The next tap therefore
		// goes through firstStart, which starts at once when the player is prepared.
		player_load.setOnClickListener(new View.OnClickListener() { // 启动或暂停button_start按钮的处理事件
			@Override
			public void onClick(View v) {
				if (player.isPlaying()) { // 正在播放 --click-暂停
					changeVideoState(false);
				} else { // 第一次 or 暂停
					if (videoStart) { // 播放中..
						changeVideoState(true);
					} else { // 第一次播放
						firstStart();
					}
				}
			}
		});

		// 显示播放按钮，点击可以直接播放，需要屏幕触屏 ...
		surfaceView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (player.isPlaying()) { // 正在播放
					changeVideoState(false);
				} else { // 第一次 or 暂停
					if (videoStart) { // 暂停
						changeVideoState(true);
					} else { // 第一次播放
						firstStart();
					}
				}
				// The touch has already toggled playback; the event is then passed to the
				// surface's own onTouchEvent and its result returned.
				return surfaceView.onTouchEvent(ev);
			}
		});
	}

	/**
	 * Clears prepared and videoStart, then reset returns the player to idle so the source and
	 * display can be set again. prepareAsync ends in onPrepared, or in onError on failure. Any
	 * exception is swallowed and leaves prepared false.
	 */
	private void play() {
		try {
			prepared = false;
			videoStart = false;
			player.reset();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(videoUrl);
			player.setDisplay(surfaceView.getHolder());
			player.prepareAsync();
		} catch (Exception e) {
		}
	}

	// 需要提前prepare
	private void changeVideoState(Boolean start) {
		// videoStart mirrors the requested state. Starting also hides the preview image for good,
		// while pausing puts the play icon over the stopped frame.
		videoStart = start;
		if (start) {// 显示暂停按钮,播放
			showPlayView(false, View.GONE);
			player.start();
			video_image.setVisibility(View.GONE);
		} else {// 显示start图标，停止播放
			showPlayView(true, View.VISIBLE);
			player.pause();
		}
	}

	private void firstStart() {
		// An empty URL does nothing. Otherwise both flags are set. Before preparation only the
		// spinner shows, and onPrepared starts playback when it sees videoStart.
		if (StringUtils.isNotEmpty(videoUrl)) {
			needResume = true;
			videoStart = true;
			if (prepared) { // 已经就绪
				changeVideoState(true);
			} else {
				showLoadingView(View.VISIBLE);
			}
		}
	}

	/**
	 * player_load serves as both spinner and play/pause button. Hiding always clears the animation
	 * but hides the view only when videoStart is set; otherwise it stays visible for onPrepared to
	 * turn into the play icon.
	 */
	private void showLoadingView(int visibility) {
		if (visibility == View.VISIBLE) {// 显示
			player_load.setImageResource(R.drawable.default_ptr_rotate);
			if(operatingAnim!=null)
				player_load.startAnimation(operatingAnim);
			player_load.setVisibility(visibility);
		} else {// 隐藏
			if (operatingAnim!=null)
				player_load.clearAnimation();
			if (videoStart)
				player_load.setVisibility(visibility);
		}
	}

	/**
	 * playShow picks the play icon, otherwise the pause icon, and the given visibility is applied
	 * either way.
	 */
	private void showPlayView(boolean playShow, int visibility) {
		if (playShow) {
			player_load.setImageResource(R.drawable.play_btn);
		} else {
			player_load.setImageResource(R.drawable.pause_btn);
		}
		player_load.setVisibility(visibility);
	}
	
	/**
	 * Releases the player the same way onDestroy does and nulls it, so onDestroy then skips a
	 * second release.
	 */
	@Override
	public void back(View v){	
		//需要传递的信息
		setResult(Constants_xt.RESULT_BACK);
		/*回调处理-start*/
		//释放播放器资源
		if (player != null) {// 销毁播放调用
			// 是否播放中
			if (prepared) {
				// stop runs only after preparation, since it is not a valid call in the idle or
				// initialized states; release is valid in any state.
				player.stop();
			}
			player.release();
			player = null;
		}
		/*回调处理-end*/
		finish();
	};
	
	/**
	 * The player may already be null here, after back().
	 */
	@Override
	protected void onDestroy() {
		// 销毁播放调用
		if (player != null) {
			// 是否播放中
			if (prepared) {
				player.stop();
			}
			player.release();
			player = null;
		}

		super.onDestroy();
	}

	/**
	 * Acts only while the video frame is visible and playback is running. The position is read
	 * before changeVideoState(false) pauses the player, and it is used only by a later onPrepared.
	 */
	@Override
	protected void onPause() {// 对于手机前后台切换状态的处理
		if (videoFramel != null && videoFramel.getVisibility() == View.VISIBLE) {// 只对播放中有效
			if (player != null && prepared && videoStart) {
				mPosition = player.getCurrentPosition();// 必须前面，下面会暂停
				changeVideoState(false);
			}
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Every branch calls only super.onResume, so a video paused in onPause waits for a tap to
		// resume.
		if (videoFramel != null && videoFramel.getVisibility() == View.VISIBLE) {// 只对播放中有效
			if (player != null && mPosition > 0) {
				super.onResume();
			} else {
				super.onResume(); 
			}
		}else{
			super.onResume();
		}
	}
	
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	}
		
	@Override
	public void onSeekComplete(MediaPlayer mp) {//重新定位完成
	}
	@Override
	public void onPrepared(MediaPlayer player) {
		// A video smaller than the frame in either dimension is scaled by the smaller ratio so
		// that it covers the frame. Example: 320x240 in a 1080x600 frame gives ratios 0.296 and
		// 0.4, and dividing by 0.296 gives about 1080x810.
		vWidth = player.getVideoWidth();
		vHeight = player.getVideoHeight();
		// 调整宽高，没有自动调整
		if (vWidth < videoFramel.getWidth() || vHeight < videoFramel.getHeight()) {
			float wRatio = (float) vWidth / videoFramel.getWidth();
			float hRatio = (float) vHeight / videoFramel.getHeight();
			// 选择小的一个进行缩放
			float ratio = Math.min(wRatio, hRatio);
			vWidth = (int) Math.ceil((float) vWidth / ratio);
			vHeight = (int) Math.ceil((float) vHeight / ratio);
			surfaceView.setLayoutParams(new LinearLayout.LayoutParams(vWidth, vHeight));
		}

		// From here on, firstStart and onPause act on the player directly instead of waiting.
		prepared = true;
		showLoadingView(View.GONE);
		// videoStart is true here only if the user already tapped play during preparation
		// (firstStart), so playback starts without a second tap. The position saved in onPause is
		// applied whether or not playback starts now, and then reset to 0, so the seek is never
		// repeated.
		if (videoStart) {
			changeVideoState(true);
		} else {
			showPlayView(true, View.VISIBLE);
		}
		// 设置进度
		if (mPosition > 0) {
			player.seekTo(mPosition);
			mPosition = 0;
		}
	}

	/**
	 * When buffering starts, a playing video pauses and needResume is set, so the end of buffering
	 * starts playback again. needResume is only ever set to true in this class, so each buffering
	 * end calls changeVideoState(true).
	 */
	@Override
	public boolean onInfo(MediaPlayer player, int whatInfo, int extra) {// 视频网络断开播放中断
		switch (whatInfo) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START: // 断开
			if (player.isPlaying()) {
				changeVideoState(false); // 隐藏播放按钮
			}
			needResume = true;
			showLoadingView(View.VISIBLE); // 显示加缓冲
			// 继续播放，需要网络畅通..
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if (needResume) {
				changeVideoState(true); // 不用设置改变needResume的值了
			}
			showLoadingView(View.GONE);
			break;
		}
		return false;
	}

	/**
	 * Any error code shows player_load so the user can tap again. Returning false makes the player
	 * also call onCompletion, which shows the play icon.
	 */
	@Override
	public boolean onError(MediaPlayer player, int whatError, int extra) {// 播放失败，显示重新播放
		switch (whatError) {
		default:
			player_load.setVisibility(View.VISIBLE);
			break;
		}
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		showPlayView(true, View.VISIBLE);
	}

	private class LoadUserExtend extends AsyncTask<QueryBean, Void, HttpMessage>{
		@Override
		protected HttpMessage doInBackground(QueryBean... params) {
			// Runs on a worker thread with the shared query; a thrown exception leaves the result
			// null, which onPostExecute treats as already reported.
			HttpMessage msg = null;
			try{
				msg = BusinessManager.getMemberInfo(params[0]);
			}catch(Exception e){
				PersonalActivity.this.showErrorMsg("获取用户相关信息出现异常");
			}
			return msg;
		}
		@Override
		protected void onPostExecute(HttpMessage result) {
			//取消加载动画  资料加载中...
			DialogUtil.getInstance().cancelPd();
			// 请求异常时已提示错误
			if(result == null)
				return;
			//资料加载完成后  绑定数据
			if("1".equals(result.getCode())){
				// Code "1" means success; initExtend fills the four counts and falls back to "0"
				// when the list is empty.
				List<BaseBean> list = result.getList();
				PersonalActivity.this.initExtend(list);
			}else{
				PersonalActivity.this.showErrorMsg(result.getMsg());
			}
		}
	}
	
	private class GetUserInfo extends AsyncTask<QueryBean,Void,HttpMessage>{
		@Override
		protected HttpMessage doInBackground(QueryBean... params) {
			HttpMessage hMessage = null;
			try{
				hMessage = BusinessManager.getUserInfo(params[0]);
			}catch(Exception e){
				PersonalActivity.this.showErrorMsg("获取用户信息异常");
			}
			return hMessage;
		}
		@Override
		protected void onPostExecute(HttpMessage result) {
			// 请求异常时已提示错误
			if(result == null){
				DialogUtil.getInstance().cancelPd();
				return;
			}
			// On success the dialog stays open for the next step to close: LoadUserExtend,
			// initExpert, or a tap on the video preview.
			if("1".equals(result.getCode())){
				LoginUser myUser = result.getLoginUser();
				//设置  head 信息
				PersonalActivity.this.initData(myUser);
			}else{
				//取消加载动画  资料加载中...
				DialogUtil.getInstance().cancelPd();
				PersonalActivity.this.showErrorMsg(result.getMsg());
			}
		}
	}
	
	/**
	 * On success initExpert either closes the dialog or hands it over to the video path.
	 */
	private class GetExpertInfo extends AsyncTask<QueryBean,Void,HttpMessage>{
		@Override
		protected HttpMessage doInBackground(QueryBean... params) {
			HttpMessage hMessage = null;
			try{
				hMessage = BusinessManager.getExpertInfo(params[0]);
			}catch(Exception e){
				PersonalActivity.this.showErrorMsg("获取用户信息异常");
			}
			return hMessage;
		}
		@Override
		protected void onPostExecute(HttpMessage result) {
			// 请求异常时已提示错误
			if(result == null){
				DialogUtil.getInstance().cancelPd();
				return;
			}
			// Code "1" means success; any other code closes the dialog and shows the server's
			// message.
			if("1".equals(result.getCode())){
				ExpertUser expertUser = result.getExpertUser();
				//设置  head 信息
				PersonalActivity.this.initExpert(expertUser);
			}else{
				//取消加载动画  资料加载中...
				DialogUtil.getInstance().cancelPd();
				PersonalActivity.this.showErrorMsg(result.getMsg());
			}
		}
	}
}
