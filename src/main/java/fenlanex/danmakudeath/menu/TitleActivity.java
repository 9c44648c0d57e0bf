/*
 * Title screen. It applies the custom font, wires seven menu buttons to listeners built with this
 * activity, and shows the installed version name. Each resume compares two preference ids to show
 * or hide the "new" marker. The back key notifies BgmController before the default handling.
 * isFirstAnniversaryPending is a static check that reads the player's first boot time from
 * GameDatabase and records a one-time preference flag.
 */
package fenlanex.danmakudeath.menu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenlanex.danmakudeath.App;
import fenlanex.danmakudeath.BgmController;
import fenlanex.danmakudeath.R;
import fenlanex.danmakudeath.db.GameDatabase;

public class TitleActivity extends Activity {
	// タイトルメニューのボタン
	TextView startButton;
	TextView extraButton;
	TextView settingsButton;
	TextView informationButton;
	TextView reportButton;
	TextView tweetButton;
	TextView testButton;

	// タイトルボタンクリックリスナ
	View.OnClickListener startListener = new TitleStartListener(this);
	View.OnClickListener extraListener = new TitleExtraButtonListener(this);
	View.OnClickListener settingsListener = new TitlePreferenceButtonListener(this);
	View.OnClickListener informationListener = new TitleInformationButtonListener(
			this);
	View.OnClickListener reportListener = new TitleReportButtonListener(this);
	View.OnClickListener tweetListener = new TitleTweetButtonListener(this);
	View.OnClickListener testListener = new TitleGameStartListener(this);

	// 「has_played_first_aniv」が未設定で、記録の時刻が基準時刻より前なら true
	static boolean isFirstAnniversaryPending(Context context) {
		// Once the flag is true, this returns false without touching the database. A first boot
		// time at or after the cutoff writes the flag so the query is not repeated. An earlier one
		// keeps returning true until the flag is set somewhere else.
		boolean pending = false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (!prefs.getBoolean("has_played_first_aniv", false)) {
			new GameDatabase();
			if (GameDatabase.getPlayer().firstBoot < 1367214830000L) {
				pending = true;
			} else {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("has_played_first_aniv", true);
				editor.commit();
			}
		}
		return pending;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title);

		// jフォントを適用
		Typeface jfont = Typeface.createFromAsset(this.getAssets(),
				"jakiganicfont13.ttf");
		LinearLayout lo = (LinearLayout) this.findViewById(R.id.title_root);
		MenuUtils.applyTypeface(lo, jfont);

		// タイトルボタンの初期化
		this.startButton = (TextView) findViewById(R.id.title_start);
		this.extraButton = (TextView) findViewById(R.id.title_extra);
		this.settingsButton = (TextView) findViewById(R.id.title_settings);
		this.informationButton = (TextView) findViewById(R.id.title_information);
		this.reportButton = (TextView) findViewById(R.id.title_report);
		this.tweetButton = (TextView) findViewById(R.id.title_tweet);
		this.testButton = (TextView) findViewById(R.id.title_test);

		// タイトルボタンのリスナ設定
		this.startButton.setOnClickListener(startListener);
		this.extraButton.setOnClickListener(extraListener);
		this.settingsButton.setOnClickListener(settingsListener);
		this.informationButton.setOnClickListener(informationListener);
		this.reportButton.setOnClickListener(reportListener);
		this.tweetButton.setOnClickListener(tweetListener);
		this.testButton.setOnClickListener(testListener);

		// バージョン表記
		PackageManager pm = this.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(this.getPackageName(),
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
		}

		TextView tv = (TextView) this.findViewById(R.id.title_version_name);
		tv.setText("VER." + packageInfo.versionName);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// 戻るボタン
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Notified before the default back handling runs.
			BgmController.onTitleBack();
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		BgmController.pauseMenu();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Reported to the app's activity monitor at the start of each resume, as the other menu
		// screens also do.
		App.activityMonitor.onResume(this);

		// インフォメーションを読んでいたら「new」を消去
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The defaults hide the marker on a fresh install: read 1 >= latest 0 means there is no
		// new information.
		int latestInformationId = prefs.getInt("pref_latest_information_id", 0);
		int readInformationId = prefs.getInt("pref_read_information_id", 1);
		// The marker shows only while the read id is below the latest id. For example, latest 5
		// with read 4 shows it, and read 5 hides it.
		boolean hasNewInformation = (readInformationId >= latestInformationId) ? false : true;

		if (hasNewInformation) {
			this.findViewById(R.id.title_new).setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.title_new).setVisibility(View.GONE);
		}
		BgmController.resumeMenu();

		super.onResume();
	}
}
