/*
 * Shows one stage's details: difficulty, three-digit number, icon, star time requirements, star
 * rating, win/try counts and the top three clear times. It also wires the start, test, replay and
 * leaderboard buttons. The stage id arrives in the launching intent's flags; its thousands digit
 * picks the difficulty and the remainder is the stage number. refreshStageStats reads the stats
 * from GameDatabase once in onCreate, and again in onResume if another screen has set the static
 * needsRefresh flag. The best record's replay bytes are kept in replayData.
 */
package fenlanex.danmakudeath.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import fenlanex.danmakudeath.App;
import fenlanex.danmakudeath.BgmController;
import fenlanex.danmakudeath.R;
import fenlanex.danmakudeath.StageTable;
import fenlanex.danmakudeath.ads.AdHelper;
import fenlanex.danmakudeath.db.ClearRecord;
import fenlanex.danmakudeath.db.GameDatabase;
import fenlanex.danmakudeath.db.StageHistory;

public class StageDetailActivity extends Activity {
	/**
	 * Static so that other screens can ask for a stats reload. onCreate clears it because the
	 * first load happens there, and onResume clears it after reloading.
	 */
	public static boolean needsRefresh = false;

	int stageId = 0;

	GameDatabase database;
	// byte[] replay data
	byte[] replayData;
	// リプレイボタン
	View replayButton;
	
	// 広告
	private View adView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage_detail);

		// The id is packed into the flags. For example, 2015 gives 2015 / 1000 = 2 (NORMAL) and
		// 2015 % 1000 = 15 (stage 15).
		this.stageId = this.getIntent().getFlags();
		needsRefresh = false;

		Typeface jfont = Typeface.createFromAsset(
				this.getAssets(), "jakiganicfont13.ttf");

		LinearLayout lo = (LinearLayout) findViewById(R.id.stage_detail_root);
		MenuUtils.applyTypeface(lo, jfont);

		replayButton = findViewById(R.id.stage_detail_replay);

		// ぶっつけ本番ボタン
		this.findViewById(R.id.stage_detail_start).setOnClickListener(
				new StageStartClickListener(this));

		// テストプレイ
		this.findViewById(R.id.stage_detail_debug).setVisibility(View.GONE);
		this.findViewById(R.id.stage_detail_debug).setOnClickListener(
				new StageTestClickListener(this));

		// リプレイボタン
		replayButton.setOnClickListener(new DelayedLaunchClickListener(this));

		// リーダーボードボタン
		this.findViewById(R.id.stage_detail_leaderbord).setOnClickListener(
				new LeaderbordButtonListener(this));

		// 難易度
		switch (stageId / 1000) {
		case 1:
			((TextView) findViewById(R.id.stage_detail_difficulty))
					.setText("EASY");
			break;
		case 2:
			((TextView) findViewById(R.id.stage_detail_difficulty))
					.setText("NORMAL");
			break;
		case 3:
			((TextView) findViewById(R.id.stage_detail_difficulty))
					.setText("HARD");
			break;
		case 4:
			((TextView) findViewById(R.id.stage_detail_difficulty))
					.setText("HELL");
			break;
		default:
			// A thousands digit outside 1..4 makes onCreate throw, so callers must pass a valid
			// id.
			throw new IllegalArgumentException();
		}

		// ステージID
		String tmp = "00" + stageId % 1000;
		// Pads the number to three digits by prefixing "00" and keeping the last three characters.
		// So 7 becomes "007", 15 becomes "0015" then "015", and 123 becomes "00123" then "123".
		tmp = tmp.substring(tmp.length() - 3, tmp.length());
		((TextView) findViewById(R.id.stage_detail_stageid)).setText(tmp);

		// ステージアイコン
		int iconRes = StageTable.getIconRes(stageId);
		((ImageView) findViewById(R.id.stage_detail_icon))
				.setImageResource(iconRes);

		// HELL has no 1- and 2-star tiers. Their rows and separators are hidden, and the 3-star
		// requirement shows a fixed maximum time instead of a table value.
		if (stageId / 1000 == 4) // HELLモードの場合
		{
			findViewById(R.id.separator_requirements_1star_and_2star)
					.setVisibility(View.GONE);
			findViewById(R.id.separator_requirements_2star_and_3star)
					.setVisibility(View.GONE);
			findViewById(R.id.requirements_1star).setVisibility(View.GONE);
			findViewById(R.id.requirements_2stars).setVisibility(View.GONE);

			((TextView) findViewById(R.id.stage_detail_requirements_3))
					.setText("99:59:99");
		} else // HELL以外
		{
			// 2,3つ星を取るのに必要な時間
			int requirement2 = StageTable.getTier2Threshold(stageId);
			int requirement3 = StageTable.getTier3Threshold(stageId);
			String sb2 = MenuUtils.formatDuration(requirement2);
			String sb3 = MenuUtils.formatDuration(requirement3);
			((TextView) findViewById(R.id.stage_detail_requirements_2))
					.setText(sb2);
			((TextView) findViewById(R.id.stage_detail_requirements_3))
					.setText(sb3);
		}

		// データベースを開く
		database = new GameDatabase();

		// 戦歴とクリアタイムを表示
		refreshStageStats();

		// 広告の準備
		this.adView = AdHelper.createAdView(this);
		// Added last, so the ad sits below every other child of the root layout.
		lo.addView(adView);
	}

	// メニュー
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// onOptionsItemSelected checks for item id 0 to open the delete confirmation.
		menu.add(0, 0, 0, R.string.detail_menu_delete_records).setIcon(
				android.R.drawable.ic_menu_delete);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		AdHelper.destroyAd(adView);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean r = true;

		// どのメニューが選択された？
		if (item.getItemId() == 0) {
			// 本当に削除していいか確認するダイアログ
			new AlertDialog.Builder(this)
					.setMessage(R.string.detail_dialog_delete_records_message)
					.setPositiveButton(android.R.string.ok,
							new DeleteStageConfirmListener(this))
					.setNegativeButton(android.R.string.cancel, null).show();

			// Returns false once the dialog is shown; the OK button's DeleteStageConfirmListener
			// does the actual work.
			r = false;
		} else {
			r = super.onOptionsItemSelected(item);
		}

		return r;
	}

	@Override
	protected void onPause() {
		AdHelper.pauseAd(adView);
		BgmController.pauseMenu();

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		App.activityMonitor.onResume(this);

		// 広告
		AdHelper.loadAd(adView);

		ScrollView sv = (ScrollView) findViewById(R.id.stage_detail_scroll_view);
		// Both calls target the top, so returning to this screen always shows it from the start.
		sv.scrollTo(0, 0);
		sv.smoothScrollTo(0, 0);

		// 必要なら戦歴とクリアタイムを更新
		if (needsRefresh) {
			refreshStageStats();
			needsRefresh = false;
		}
		// Re-enabled on every resume so the button works again after coming back from another
		// screen.
		replayButton.setEnabled(true);

		BgmController.resumeMenu();
	}

	// 戦歴を更新
	private void refreshStageStats() {
		// 戦歴
		StageHistory hist = GameDatabase.getStageHistory(stageId);
		ImageView stars = (ImageView) this
				.findViewById(R.id.stage_detail_stars);
		// A star count outside 0..3 leaves the image unchanged.
		switch (hist.stars) {
		case 0:
			stars.setImageResource(R.drawable.star_m_0);
			break;
		case 1:
			stars.setImageResource(R.drawable.star_m_1);
			break;
		case 2:
			stars.setImageResource(R.drawable.star_m_2);
			break;
		case 3:
			stars.setImageResource(R.drawable.star_m_3);
			break;
		default:
			break;
		}

		// 勝利数、挑戦回数
		((TextView) this.findViewById(R.id.stage_detail_challenge_count))
				.setText(String.format("WIN:%d / TRY:%d", hist.shootDown,
						hist.challenge));

		// 1,2,3位のクリアタイム
		refreshClearTimes();
	}

	/**
	 * Resets all three rows to placeholders and hides the replay button, then fills only as many
	 * rows as there are records. Index 0 is shown as first place, so the array is read in rank
	 * order. Only the first record's replay can show the button and be stored in replayData.
	 */
	final void refreshClearTimes() {
		ClearRecord[] scores = GameDatabase.getScores(stageId);

		TextView s1 = (TextView) this.findViewById(R.id.stage_detail_1_cleartime);
		TextView d1 = (TextView) this.findViewById(R.id.stage_detail_1_datetime);
		TextView s2 = (TextView) this.findViewById(R.id.stage_detail_2_cleartime);
		TextView d2 = (TextView) this.findViewById(R.id.stage_detail_2_datetime);
		TextView s3 = (TextView) this.findViewById(R.id.stage_detail_3_cleartime);
		TextView d3 = (TextView) this.findViewById(R.id.stage_detail_3_datetime);

		// とりあえず初期化
		s1.setText("--:--:--");
		d1.setText("");
		s2.setText("--:--:--");
		d2.setText("");
		s3.setText("--:--:--");
		d3.setText("");
		// Hidden first, so the button ends up hidden when there are no records or the best run has
		// no replay.
		replayButton.setVisibility(View.GONE);

		if (scores.length > 0) {
			s1.setText(MenuUtils.formatDuration(scores[0].clearTime));
			d1.setText(MenuUtils.formatTimeAgo(scores[0].dateTime));

			if (scores[0].replayData != null) {
				replayButton.setVisibility(View.VISIBLE);
				replayData = scores[0].replayData;
			}
		}

		if (scores.length >= 2) {
			s2.setText(MenuUtils.formatDuration(scores[1].clearTime));
			d2.setText(MenuUtils.formatTimeAgo(scores[1].dateTime));
		}

		if (scores.length >= 3) {
			s3.setText(MenuUtils.formatDuration(scores[2].clearTime));
			d3.setText(MenuUtils.formatTimeAgo(scores[2].dateTime));
		}
	}
}
