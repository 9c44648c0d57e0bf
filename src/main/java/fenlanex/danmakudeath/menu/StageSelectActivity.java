/*
 * Stage list screen with one tab per difficulty, from 1 (EASY) to 4 (HELL). Stage histories are
 * loaded from GameDatabase into stageRecords. refreshList rebuilds the tab styles, one row per
 * StageTable entry with its stars, and the star total for the current difficulty.
 * dispatchTouchEvent cancels the list's touch when the gesture listener consumes an event or a
 * wide sideways swipe is seen, so the swipe does not also pick a stage. The static needsRefresh
 * flag makes onResume reload the histories and rebuild the list.
 */
package fenlanex.danmakudeath.menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import fenlanex.danmakudeath.App;
import fenlanex.danmakudeath.BgmController;
import fenlanex.danmakudeath.R;
import fenlanex.danmakudeath.StageTable;
import fenlanex.danmakudeath.ads.AdHelper;
import fenlanex.danmakudeath.db.CorruptDataException;
import fenlanex.danmakudeath.db.GameDatabase;
import fenlanex.danmakudeath.db.StageHistory;

import java.util.ArrayList;
import java.util.List;

public class StageSelectActivity extends Activity {
	// 再描画
	public static boolean needsRefresh = false;

	// 広告
	View adView = null;

	// 戦歴
	StageHistory[] stageRecords;

	// 難易度
	int difficulty;

	// 星数表示
	TextView starCountText;
	TextView allStarText;

	// リスト表示
	ListView stageList;

	Handler handler = new Handler();
	/**
	 * One click listener is shared by every adapter that refreshList installs.
	 */
	AdapterView.OnItemClickListener itemClickListener = new StageItemClickListener(this);

	/**
	 * These are the tab listeners from EASY to HELL. refreshList attaches each one only to a tab
	 * that is not selected, so tapping the active tab does nothing.
	 */
	View.OnClickListener easyListener = new StageModeClickListener(this);
	View.OnClickListener normalListener = new StageSelectPage2Listener(this);
	View.OnClickListener hardListener = new StageSelectPage3Listener(this);
	View.OnClickListener hellListener = new StageSelectPage4Listener(this);

	/**
	 * Stores a row's child views in the row's tag so that recycled rows skip findViewById.
	 */
	static final class StageViewHolder {
		TextView stageIdText;

		ImageView iconView;

		ImageView starsView;
	}

	/**
	 * Display data for one row. The name is the stage number padded to three digits, for example
	 * 2007 gives "007".
	 */
	final class StageItem {
		int stageId;

		int iconResId;

		String stageName;

		int stars;

		public StageItem(int stageId, int stars) {
			this.stageId = stageId;
			iconResId = StageTable.getIconRes(stageId);

			String tmp = "00" + stageId % 1000;
			stageName = tmp.substring(tmp.length() - 3, tmp.length());

			this.stars = stars;
		}
	}

	/**
	 * The first visible row and its top offset in pixels. saveScrollPosition writes them and
	 * refreshList restores them, so switching tabs keeps the list position.
	 */
	int scrollPosition;

	int scrollOffset;

	// 独自リストアダプタ
	public final class StageAdapter extends ArrayAdapter<StageItem> {
		private LayoutInflater inflater;

		private List<StageItem> items;

		public StageAdapter(Context context, List<StageItem> objects) {
			super(context, R.layout.stage_list_item, objects);
			this.items = objects;
			this.inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup view) {
			View v = convertView;

			StageViewHolder holder;
			// A recycled row already carries a holder from an earlier inflate. A new row is
			// inflated and gets the font and a fresh holder.
			if (v != null) {
				holder = (StageViewHolder) v.getTag();
			} else {
				v = inflater.inflate(R.layout.stage_list_item, null);

				// フォント変更
				Typeface jfont = Typeface.createFromAsset(
						this.getContext().getAssets(), "jakiganicfont13.ttf");
				TextView tv = (TextView) v
						.findViewById(R.id.stage_list_item_stageid);
				tv.setTypeface(jfont);

				holder = new StageViewHolder();
				holder.stageIdText = (TextView) v
						.findViewById(R.id.stage_list_item_stageid);
				holder.iconView = (ImageView) v
						.findViewById(R.id.stage_list_item_icon);
				holder.starsView = (ImageView) v
						.findViewById(R.id.stage_list_item_stars);

				v.setTag(holder);
			}

			StageItem item = items.get(position);
			holder.stageIdText.setText(item.stageName);
			holder.iconView.setImageResource(item.iconResId);

			// A star count outside 0..3 keeps whatever star image the recycled row last showed.
			switch (item.stars) {
			case 0:
				holder.starsView.setImageResource(R.drawable.star_m_0);
				break;
			case 1:
				holder.starsView.setImageResource(R.drawable.star_m_1);
				break;
			case 2:
				holder.starsView.setImageResource(R.drawable.star_m_2);
				break;
			case 3:
				holder.starsView.setImageResource(R.drawable.star_m_3);
				break;
			default:
				break;
			}

			return v;
		}
	}

	// ジェスチャー検出時や横スワイプ時はリストのタッチをキャンセルする
	@Override
	public boolean dispatchTouchEvent(final MotionEvent event) {
		// When the gesture listener consumes the event, the views get nothing. On finger-up the
		// list is also sent a synthetic cancel far off-screen, so a pressed row is cleared instead
		// of clicked.
		if (gestureDetector.onTouchEvent(event)) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				MotionEvent reset = MotionEvent.obtain(1, 1,
						MotionEvent.ACTION_CANCEL, -99999, -99999, 0);
				stageList.onTouchEvent(reset);
			}

			return true;
		}

		// 左右に大きくスワイプされたと判定
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// X,Yの距離
			final float x = Math.abs(event.getX() - downX);
			final float y = Math.abs(event.getY() - downY);

			// Counts as sideways when the vertical travel stays under the touch slop and the
			// horizontal travel exceeds 1.5 times it. With a slop of 16 the limit is 24, so dy 10
			// with dx 30 cancels and dx 20 does not.
			if (y < touchSlop && x > touchSlop * 1.5f) {
				MotionEvent reset = MotionEvent.obtain(1, 1,
						MotionEvent.ACTION_CANCEL, -99999, -99999, 0);
				stageList.onTouchEvent(reset);
			}
		}

		// The up event is still dispatched, but because the list was just cancelled it does not
		// become a click.
		return super.dispatchTouchEvent(event);
	}

	private float downX;

	private float downY;

	/**
	 * Set from ViewConfiguration on each resume; it is 0 before the first resume.
	 */
	int touchSlop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage_select);

		// jフォント適用
		Typeface jfont = Typeface.createFromAsset(this.getAssets(),
				"jakiganicfont13.ttf");
		LinearLayout lo = (LinearLayout) findViewById(R.id.stage_root);
		MenuUtils.applyTypeface(lo, jfont);

		// Each new instance starts on EASY, and the scroll fields start at row 0.
		difficulty = 1;
		StageSelectActivity.needsRefresh = false;

		// 戦歴をとる
		try {
			loadStageRecords();
		} catch (CorruptDataException e) {
			// Unreadable history data closes the screen before any list or ad is set up.
			e.printStackTrace();
			finish();
			return;
		}

		// ステージリストビューなど
		starCountText = (TextView) findViewById(R.id.stage_select_star_count);
		allStarText = (TextView) findViewById(R.id.stage_select_all_star);
		stageList = (ListView) findViewById(R.id.stage_select_list);

		// フッター
		LayoutInflater inflater = this.getLayoutInflater();
		View footerView = inflater.inflate(R.layout.stage_list_footer, null);

		// フォント変更
		jfont = Typeface.createFromAsset(this.getAssets(),
				"jakiganicfont13.ttf");
		LinearLayout ll = (LinearLayout) footerView;
		MenuUtils.applyTypeface(ll, jfont);

		// Added before the first setAdapter call in refreshList, since older Android versions
		// reject footers added after an adapter is set.
		stageList.addFooterView(footerView);

		// 最大星数
		allStarText.setText(String.valueOf(StageTable.count() * 3));

		// リストの初期設定
		refreshList();

		// 広告の準備
		adView = AdHelper.createAdView(this);
		lo.addView(adView);

		// ジェスチャー
		this.gestureDetector = new GestureDetector(this.gestureListener);
	}

	private GestureDetector gestureDetector = null;

	private GestureDetector.OnGestureListener gestureListener = new SwipePageGestureListener(
			this);

	@Override
	protected void onDestroy() {
		AdHelper.destroyAd(adView);

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		AdHelper.pauseAd(adView);
		BgmController.pauseMenu();

		super.onPause();
	}

	@Override
	protected void onResume() {
		App.activityMonitor.onResume(this);

		AdHelper.loadAd(adView);

		// Runs only when another screen has set the flag; the histories are reloaded before the
		// list is rebuilt.
		if (needsRefresh) {
			try {
				loadStageRecords();
			} catch (CorruptDataException e) {
				e.printStackTrace();
				finish();
			}
			refreshList();

			needsRefresh = false;
		}

		BgmController.resumeMenu();

		ViewConfiguration vc = ViewConfiguration.get(this);
		this.touchSlop = vc.getScaledTouchSlop();

		super.onResume();
	}

	/**
	 * Rebuilds everything from difficulty and stageRecords. The selected tab gets the selected
	 * background, the medium text colour and no listener. Items use ids from difficulty*1000+1 to
	 * difficulty*1000+count. Finally it restores the saved scroll position and shows the
	 * difficulty's star sum.
	 */
	final void refreshList() {
		Resources r = getResources();
		int WHITE = r.getColor(R.color.text_color_dark);
		int BLUE = r.getColor(R.color.text_color_medium);

		TextView easy = (TextView) findViewById(R.id.stage_select_easy);
		if (difficulty == 1) {
			easy.setBackgroundResource(R.drawable.selectedtab_bg_color);
			easy.setTextColor(BLUE);
			easy.setOnClickListener(null);
		} else {
			easy.setBackgroundResource(R.drawable.unselectedtab_bg_color);
			easy.setTextColor(WHITE);
			easy.setOnClickListener(easyListener);
		}
		TextView normal = (TextView) findViewById(R.id.stage_select_normal);
		if (difficulty == 2) {
			normal.setBackgroundResource(R.drawable.selectedtab_bg_color);
			normal.setTextColor(BLUE);
			normal.setOnClickListener(null);
		} else {
			normal.setBackgroundResource(R.drawable.unselectedtab_bg_color);
			normal.setTextColor(WHITE);
			normal.setOnClickListener(normalListener);
		}
		TextView hard = (TextView) findViewById(R.id.stage_select_hard);
		if (difficulty == 3) {
			hard.setBackgroundResource(R.drawable.selectedtab_bg_color);
			hard.setTextColor(BLUE);
			hard.setOnClickListener(null);
		} else {
			hard.setBackgroundResource(R.drawable.unselectedtab_bg_color);
			hard.setTextColor(WHITE);
			hard.setOnClickListener(hardListener);
		}
		TextView hell = (TextView) findViewById(R.id.stage_select_hell);
		if (difficulty == 4) {
			hell.setBackgroundResource(R.drawable.selectedtab_bg_color);
			hell.setTextColor(BLUE);
			hell.setOnClickListener(null);
		} else {
			hell.setBackgroundResource(R.drawable.unselectedtab_bg_color);
			hell.setTextColor(WHITE);
			hell.setOnClickListener(hellListener);
		}

		List<StageItem> items = new ArrayList<StageItem>();
		for (int i = 1; i <= StageTable.count(); i++) {
			// For example, difficulty 3 and i 12 give 3012, the same id format StageDetailActivity
			// decodes.
			int stageId = difficulty * 1000 + i;

			int stars = 0;
			// A linear search per stage; a stage with no history shows 0 stars.
			for (StageHistory hist : stageRecords) {
				if (stageId == hist.stageId) {
					stars = hist.stars;
					break;
				}
			}

			items.add(new StageItem(stageId, stars));
		}

		StageAdapter adapter = new StageAdapter(StageSelectActivity.this, items);
		stageList.setAdapter(adapter);
		stageList.setOnItemClickListener(itemClickListener);

		// スクロール位置元に戻す
		ListView lv = (ListView) findViewById(R.id.stage_select_list);
		// In onCreate both fields are still 0, so the first build starts at the top.
		lv.setSelectionFromTop(scrollPosition, scrollOffset);

		// 星数表示
		int stars = GameDatabase.sumStarsInWorld(stageRecords, difficulty);
		starCountText.setText(String.valueOf(stars));
	}

	// ページ切替の前にスクロール位置を保存
	final void prepareStageList() { saveScrollPosition(this); }

	// スクロール位置を保存
	static void saveScrollPosition(StageSelectActivity activity) {
		ListView lv = (ListView) activity.findViewById(R.id.stage_select_list);
		activity.scrollPosition = lv.getFirstVisiblePosition();
		// The offset is the first visible child's top. It is 0 or negative when that row is partly
		// scrolled off, and at least one row must be laid out.
		activity.scrollOffset = lv.getChildAt(0).getTop();
	}

	/**
	 * True for the table's last stage number or beyond. With 30 stages, 30 and 31 give true and 29
	 * gives false.
	 */
	static boolean isLastStage(int number) {
		return number >= StageTable.count();
	}

	private void loadStageRecords() throws CorruptDataException {
		// Creates a GameDatabase before its static query, as TitleActivity also does before a
		// static call.
		new GameDatabase();
		this.stageRecords = GameDatabase.getStageHistories();
	}
}
