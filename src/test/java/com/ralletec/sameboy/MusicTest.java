package com.ralletec.sameboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralletec.base.MyApplication;
import com.ralletec.sameboy.service.MediaService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Music: the categories, a category's tracks page by page, and playing them through MediaService. */
public class MusicTest extends AppTest {

	private MyApplication app;

	@Before
	public void setUp() throws Exception {
		// the player's state lives in statics, which outlast a test
		MyApplication.isPlay = false;
		MyApplication.state = 1;
		MyApplication.position = 0;
		MediaService.player = null;
		// the device's player: every track lasts a minute
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		app = (MyApplication) RuntimeEnvironment.getApplication();
		signIn("13800000011", "yun_h", "2030-01-01");
	}

	private MusicActivity open(String categoryId) {
		MusicActivity a = start(MusicActivity.class, new Intent().putExtra("categoryId", categoryId).putExtra("categoryName", "分类"));
		idle();
		return a;
	}

	/** Taps the row of the track with this title; the first play starts MediaService, as Android would. */
	private void tap(Activity a, String title) {
		ListView list = list(a, R.id.pull_refresh_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// The header and footer carry no ViewHolder and are skipped.
			if (row.getTag() instanceof MusicActivity.ViewHolder && ((MusicActivity.ViewHolder) row.getTag()).music.getTitle().equals(title)) {
				// Child indexes count only the rows on screen, so the adapter position adds the
				// first visible one.
				list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
			}
		}
		idle();
		// Robolectric records a started service without running it, so the test creates the
		// service and delivers the command itself.
		Intent service = shadowOf(app).getNextStartedService();
		if (service != null) {
			Robolectric.buildService(MediaService.class, service).create().startCommand(0, 1);
			idle();
		}
	}

	/** The URL MediaService plays, and whether it plays. */
	private static String playing() {
		DataSource source = shadowOf(MediaService.player).getDataSource();
		return (MediaService.player.isPlaying() ? "playing " : "paused ") + source;
	}

	private String url(int index) {
		// Built through DataSource so that it prints the same way playing() does.
		return "playing " + DataSource.toDataSource(app.getMusicTempList().get(index).getTencentUrl());
	}

	/** A finger drags over the view from the first height to the last. */
	private static void drag(View v, float... ys) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
		}
	}

	/** Scrolls the list to its end (1) or top (-1), then pulls on past it. */
	private static void pull(View v, int way) {
		// With way 1 the finger goes 400, 350, -200, scrolling the list to its end; the second
		// drag, 400 to 0, pulls past it.
		drag(v, 400, 400 - way * 50, 400 - way * 600, 400 - way * 600);
		idle(1000);
		drag(v, 400, 400 - way * 50, 400 - way * 100, 400 - way * 400, 400 - way * 400);
		idle(1500);
	}

	@Test
	public void categoriesComeWithTheUserAndOpenTheirTracks() throws Exception {
		Activity a = start(MusicCategoryActivity.class, null);
		idle();
		assertEquals("胎教音乐", text(a, R.id.work_list_title));
		ListView list = (ListView) a.findViewById(R.id.listView_class);
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent intent = next(a);
		assertEquals(MusicActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("categoryId"));
		// The image is handed on as a full URL on the stub server.
		assertTrue(intent.getStringExtra("categoryImg").startsWith(server.baseUrl()));
		MusicActivity music = start(MusicActivity.class, intent);
		idle();
		assertEquals("摇篮曲", text(music, R.id.work_list_title));
		assertEquals(3, rows(list(music, R.id.pull_refresh_list)));
	}

	@Test
	public void tracksComePageByPage() {
		MusicActivity a = open("1");
		ListView list = list(a, R.id.pull_refresh_list);
		View pull = a.findViewById(R.id.pull_refresh_list);
		// the list adds a header and a footer
		assertEquals(15, rows(list));
		pull(pull, 1);
		assertEquals(17, rows(list));
		// the third page is empty: the next pull says so
		pull(pull, 1);
		assertNull(toast());
		pull(pull, 1);
		assertEquals("已经没有数据了", toast());
		assertEquals(17, rows(list));
		// a pull down starts again from the first page
		pull(pull, -1);
		assertEquals(15, rows(list));
		// with no network a track says so, and a pull ends
		offline();
		tap(a, "小夜曲");
		assertEquals("网络不可用，请检查网络", toast());
		pull(pull, -1);
		assertFalse(refreshing(list));
	}

	@Test
	public void leavingTheScreenStopsItsIconTimerAndPoller() throws Exception {
		ActivityController<MusicActivity> screen = Robolectric.buildActivity(MusicActivity.class, new Intent().putExtra("categoryId", "1")).setup();
		long pollers = pollers();
		screen.destroy();
		// Each wait is longer than the one-second tick, so a tick or poll that was still running
		// would show up here.
		Thread.sleep(1100);
		idle();
		Thread.sleep(1100);
		// 17: the icon timer's tick
		assertFalse(screen.get().handler_image.hasMessages(17));
		// Counted against the start, because pollers left by other tests can still be alive.
		assertEquals(pollers - 1, pollers());
	}

	private static long pollers() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof MusicActivity.LooperThread).count();
	}

	@Test
	public void playAndPauseShowTitleTimeAndProgress() throws Exception {
		MusicActivity a = open("1");
		tap(a, "小夜曲");
		assertEquals(url(0), playing());
		assertEquals("小夜曲", text(a, R.id.text_title));
		assertEquals(TextUtils.TruncateAt.MARQUEE, ((TextView) a.findViewById(R.id.text_title)).getEllipsize());
		assertEquals("01:10", text(a, R.id.text_duration));
		// the screen asks the player once a second
		idle(15000);
		// idle(15000) only moves the clock; the real sleep gives the poller thread time to post
		// its reading, which idle() then runs.
		Thread.sleep(1500);
		idle();
		assertEquals("00:15", text(a, R.id.texting));
		// 15000 ms into a 60000 ms track is 25 on the bar's 0 to 100 scale.
		assertEquals(25, ((SeekBar) a.findViewById(R.id.seekBar1)).getProgress());
		click(a, R.id.music_play);
		assertEquals(url(0).replace("playing", "paused"), playing());
		assertFalse(MyApplication.isPlay);
		click(a, R.id.music_play);
		assertEquals(url(0), playing());
	}

	@Test
	public void nextAndPreviousStepThroughThePlayedTracks() {
		MusicActivity a = open("1");
		tap(a, "小夜曲");
		tap(a, "欢乐颂");
		assertEquals(url(1), playing());
		click(a, R.id.music_next);
		// Next from the last played track wraps round to the first.
		assertEquals(url(0), playing());
		assertEquals("小夜曲", text(a, R.id.text_title));
		click(a, R.id.music_prv);
		assertEquals(url(1), playing());
		assertEquals("欢乐颂", text(a, R.id.text_title));
		// a track that ends goes on to the next
		idle(61000);
		assertEquals(url(0), playing());
		assertEquals("小夜曲", text(a, R.id.text_title));
	}

	@Test
	public void playModeOrder() {
		MusicActivity a = open("1");
		tap(a, "小夜曲");
		tap(a, "欢乐颂");
		// state % 3 == 0: one track over and over
		MyApplication.state = 3;
		click(a, R.id.music_next);
		assertEquals(url(1), playing());
		// In this mode next restarts the same track from 0 ms.
		assertEquals(0, MediaService.getCurrent());
		click(a, R.id.music_prv);
		assertEquals(url(1), playing());
		assertEquals("欢乐颂", text(a, R.id.text_title));
		// state % 3 == 2: in order, as 1
		MyApplication.state = 2;
		click(a, R.id.music_next);
		assertEquals(url(0), playing());
		assertEquals("小夜曲", text(a, R.id.text_title));
	}

	@Test
	public void seekMovesThePlayer() {
		MusicActivity a = open("1");
		tap(a, "小夜曲");
		SeekBar bar = (SeekBar) a.findViewById(R.id.seekBar1);
		// a tap at the middle of the bar
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
		idle();
		assertEquals(50, bar.getProgress());
		// Half the bar is half of the 60000 ms track, 30000 ms, and the seek keeps the track
		// playing.
		assertEquals(30000, MediaService.getCurrent());
		assertTrue(MediaService.player.isPlaying());
	}

	@Test
	public void aTrackWithARejectedUrlIsNotPlayed() {
		MusicActivity a = open("3");
		tap(a, "林间鸟鸣（视频）");
		assertEquals("不支持的格式", toast());
		assertTrue(app.getMusicTempList().isEmpty());
		// The rejected URL never joins the played list and never starts the service.
		assertNull(MediaService.player);
		// the app plays the others
		tap(a, "溪水声");
		// The rejected track took no place in the list, so this one is index 0.
		assertEquals(url(0), playing());
	}
}
