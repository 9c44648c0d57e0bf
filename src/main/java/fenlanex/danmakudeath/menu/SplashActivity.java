/*
 * Splash screen that prepares shared app state before moving on. onCreate makes sure the avatar
 * rows exist, applies the custom font, initializes the activity monitor, starts BGM, loads sounds
 * and increments the boot count. It then runs preloadTask on a background thread and schedules
 * finishDelayedTask on the handler after 3000 ms, alongside the bar and text animations. onPause
 * removes the pending finishDelayedTask and onResume posts it again for a full 3000 ms. Because
 * onResume follows onCreate, its post replaces the one from onCreate.
 */
package fenlanex.danmakudeath.menu;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import fenlanex.danmakudeath.App;
import fenlanex.danmakudeath.BgmController;
import fenlanex.danmakudeath.R;
import fenlanex.danmakudeath.SoundManager;
import fenlanex.danmakudeath.db.GameDatabase;
import fenlanex.danmakudeath.db.Information;
import fenlanex.danmakudeath.db.Informations;

import java.util.List;
import java.util.Locale;

/** スプラッシュ画面 */
public class SplashActivity extends Activity {

	/** データベース */
	GameDatabase database;
	Runnable preloadTask = new InformationFetchTask(this);
	Runnable finishDelayedTask = new SplashNavigateRunnable(this);
	Handler handler = new Handler();

	/**
	 * 表示対象のお知らせの最大IDを返す。<br>
	 * 日本語環境以外では英語本文のないお知らせを対象外とする
	 */
	static int getLatestInformationId(Informations informations) {
		// Locale.equals requires both language ja and country JP, so a plain "ja" locale with no
		// country counts as non-Japanese here.
		boolean isJapanese = Locale.getDefault().equals(Locale.JAPAN);
		int latestId = 0;
		for (Information information : informations.mInformations) {
			// For example, with id 3 lacking an English body and id 2 having one, a Japanese
			// locale returns 3 and any other returns 2. An empty list returns 0.
			if ((isJapanese || !TextUtils.isEmpty(information.mBodyEn)) && latestId < information.mId) {
				latestId = information.mId;
			}
		}
		return latestId;
	}

	/**
	 * アバターやアプリの初期化を行い、スプラッシュ表示を開始する<br>
	 * 3000ms後にfinishDelayedTaskを実行
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		new GameDatabase();
		List<Integer> ids = GameDatabase.getAvatarIds();
		// A table with no avatars gets ids 0 through 8.
		if (ids.size() <= 0) {
			GameDatabase.insertAvatar(0);
			GameDatabase.insertAvatar(1);
			GameDatabase.insertAvatar(2);
			GameDatabase.insertAvatar(3);
			GameDatabase.insertAvatar(4);
			GameDatabase.insertAvatar(5);
			GameDatabase.insertAvatar(6);
			GameDatabase.insertAvatar(7);
			GameDatabase.insertAvatar(8);
		}

		// Checked against the list fetched before the inserts above, so on a fresh install ids 9
		// and 10 are inserted too.
		if (!ids.contains(9)) {
			GameDatabase.insertAvatar(9);
		}

		if (!ids.contains(10)) {
			GameDatabase.insertAvatar(10);
		}
		
		// カスタムフォント
		Typeface tf = Typeface.createFromAsset(getAssets(), "jakiganicfont13.ttf");
		LinearLayout layout = (LinearLayout) findViewById(R.id.splash_root);
		MenuUtils.applyTypeface(layout, tf);

		// Applicationの初期化
		App.activityMonitor.init(getApplicationContext());

		BgmController.startBgm();
		SoundManager.load(getApplicationContext());
		GameDatabase.incrementBootCount();
		database = new GameDatabase();

		new Thread(preloadTask).start();
		handler.postDelayed(finishDelayedTask, 3000);

		// Scales the bar horizontally from 0 to full width around its horizontal centre and bottom
		// edge, over 3000 * 11 / 12 = 2750 ms.
		ScaleAnimation barGrow = new ScaleAnimation(0, 1, 1, 1,
				ScaleAnimation.RELATIVE_TO_SELF, 0.50f,
				ScaleAnimation.RELATIVE_TO_SELF, 1.00f);
		barGrow.setDuration(3000 * 11 / 12);
		barGrow.setInterpolator(new LinearInterpolator());
		View splashBar = findViewById(R.id.splash_under_bar);
		splashBar.setAnimation(barGrow);

		View splashText = findViewById(R.id.splash_text);
		splashText.setVisibility(View.INVISIBLE);
		// The text is hidden, then the fade-in runnable is posted at 800 ms. The fade-out starts
		// at 2750 ms, 250 ms before finishDelayedTask is due.
		handler.postDelayed(new SplashTextFadeInRunnable(this), 800);
		handler.postDelayed(new SplashFadeOutRunnable(this), 3000 * 11 / 12);
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		handler.removeCallbacks(finishDelayedTask);
		super.onPause();
	}

	/** 表示のたびに（中断から戻ったときも）、3000ms後のfinishDelayedTaskを予約し直す */
	@Override
	protected void onResume() {
		super.onResume();
		handler.removeCallbacks(finishDelayedTask);
		handler.postDelayed(finishDelayedTask, 3000);
	}

}
