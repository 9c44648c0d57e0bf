/*
 * Shows the online ranking for one stage, first sending the player's newest clear record when it
 * has not been registered yet. onCreate takes the stage ID from the launching Intent's flags and
 * fills in the header. If no player name is stored it opens InputNameActivity; otherwise it calls
 * uploadScore, and onActivityResult calls uploadScore once the name screen returns. uploadScore
 * shows a cancelable progress dialog and starts registerTask or referenceTask on a new thread. The
 * Runnable and listener fields are all built with this activity, and the package-private methods
 * and fields here (request building, comment dialog, list display, error dialogs) are within their
 * reach. After onLoadCanceled sets suppressErrors, showErrorDialog shows nothing for the rest of
 * the activity's life.
 */
package fenlanex.danmakudeath.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import fenlanex.danmaku.common.Checksum;
import fenlanex.danmaku.common.LeaderbordData;
import fenlanex.danmaku.common.LeaderbordListItem;
import fenlanex.danmakudeath.App;
import fenlanex.danmakudeath.BgmController;
import fenlanex.danmakudeath.R;
import fenlanex.danmakudeath.StageTable;
import fenlanex.danmakudeath.ads.AdHelper;
import fenlanex.danmakudeath.avatar.AvatarInfo;
import fenlanex.danmakudeath.db.ClearRecord;
import fenlanex.danmakudeath.db.GameDatabase;
import fenlanex.danmakudeath.db.Player;
import fenlanex.danmakudeath.network.FormUploader;

import java.util.List;

public class LeaderbordActivity extends Activity {

	/** ランキング取得のステージID */
	int stageId = 0;

	/** 開いているAlertDialogの参照 */
	AlertDialog errorDialog;
	/** 開いているAlertDialogの参照 */
	AlertDialog commentDialog;
	/** コメント入力テキストフィールド */
	EditText commentEdit;
	/** 入力文字数の表示 */
	TextView charCountView;
	/** 開いているProgressDialogの参照 */
	ProgressDialog progressDialog;
	/**
	 * Static, so one value is shared by every instance of this activity in the process and
	 * survives the activity being recreated.
	 */
	static int replayId = 0;

	/** データベース */
	GameDatabase database;
	/** UIスレッドとの連絡用 */
	Handler uiHandler;

	/** 保持するコメント */
	String pendingComment = null;

	/** trueならエラーダイアログを表示しない */
	boolean suppressErrors = false;

	/** プログレスダイアログのキャンセルリスナ */
	DialogInterface.OnCancelListener progressCancelListener = new LeaderbordCancelListener(
			this);
	/** コメント入力ダイアログのOKリスナ */
	DialogInterface.OnClickListener commentOkListener = new NameFilterClickListener(
			this);
	/** コメント入力ダイアログのCancelリスナ */
	DialogInterface.OnClickListener commentNegativeListener = new FinishOnClickListener(
			this);
	/** コメント入力ダイアログのキャンセルリスナ */
	DialogInterface.OnCancelListener commentCancelListener = new LeaderbordCancelListener(
			this);
	/** 文字数カウンタの更新リスナ */
	TextWatcher commentWatcher = new RemainingCharsWatcher(this);

	/**
	 * Each task is given this activity at construction; uploadScore runs registerTask or
	 * referenceTask on its own thread, never on the UI thread.
	 */
	Runnable registerTask = new ScoreRegisterTask(this);
	Runnable referenceTask = new ReferenceLoader(this);
	Runnable fetchTask = new LeaderbordLoader(this);
	
	/** エラーダイアログの更新ボタンリスナ */
	private DialogInterface.OnClickListener updateListener = new MarketOpenClickListener(this);
	/** エラーダイアログが閉じられた時のリスナ */
	DialogInterface.OnDismissListener errorDismissListener = new FinishOnDismissListener(this);

	/** 記録登録用のリクエストを作成 */
	FormUploader createRegisterRequest(String comment) {
		// Every record value is read from clearRecords[0], the newest record, so getScores must
		// return at least one record; uploadScore starts registerTask only when the array is
		// non-empty.
		FormUploader request = new FormUploader("http://danmaku.example/danmaku/register");
		Player player = GameDatabase.getPlayer();
		ClearRecord[] clearRecords = database.getScores(stageId);
		String userId = player.userId;
		String userName = player.userName;
		int clearTime = clearRecords[0].clearTime;
		// Country code of the current configuration locale; Locale.getCountry returns an empty
		// string when the locale has no country, and that empty value is sent as is.
		String country = getResources().getConfiguration().locale.getCountry();
		int tryCount = clearRecords[0].tryCount;
		int versionCode = MenuUtils.getVersionCode(this);
		byte[] replayData = clearRecords[0].replayData;
		int avatarId = clearRecords[0].avatarId;
		String deviceName = player.deviceName;
		// The checksum covers these eight values in this order, and the same values are sent as
		// fields below; comment, avatarId and deviceName are outside it, so they can change
		// without changing the hash.
		byte[] hash = Checksum.compute(stageId, userId, userName, clearTime,
				country, tryCount, versionCode, replayData);
		request.addField("stage_id", String.valueOf(stageId));
		request.addField("user_id", userId);
		request.addField("user_name", userName);
		request.addField("clear_time", String.valueOf(clearTime));
		request.addField("country", country);
		// A null comment leaves the field out entirely, while an empty string is still sent as an
		// empty field.
		if (comment != null) {
			request.addField("comment", comment);
		}
		request.addField("try_count", String.valueOf(tryCount));
		request.addField("app_version_code", String.valueOf(versionCode));
		// The hash and the replay are sent as binary file parts rather than text fields.
		request.addFile("hash", hash);
		request.addFile("replay_data", replayData);
		request.addField("avatar_id", String.valueOf(avatarId));
		request.addField("device_name", deviceName);
		return request;
	}

	/** コメント入力ダイアログを表示。ラベル中の%0を数値で置き換える */
	void showCommentDialog(int number) {
		// The inflated view has no parent here because the AlertDialog supplies the container
		// through setView.
		View view = LayoutInflater.from(this).inflate(R.layout.input_comment_dialog, null);
		TextView label = (TextView) view.findViewById(R.id.input_comment_dialog_label);
		// Every occurrence of %0 is replaced; for example, a label "No.%0" with number 5 becomes
		// "No.5".
		label.setText(label.getText().toString().replace("%0", String.valueOf(number)));
		// Kept in fields rather than locals, so they stay reachable after this method returns,
		// while the dialog is open.
		charCountView = (TextView) view.findViewById(R.id.input_comment_dialog_char_count);
		commentEdit = (EditText) view.findViewById(R.id.input_comment_dialog_edit_comment);
		commentEdit.addTextChangedListener(commentWatcher);
		commentDialog = new AlertDialog.Builder(this).setView(view)
				.setPositiveButton("OK", commentOkListener)
				.setNegativeButton("Cancel", commentNegativeListener).create();
		// Back-key cancellation goes to commentCancelListener, which is a separate path from the
		// Cancel button's commentNegativeListener.
		commentDialog.setOnCancelListener(commentCancelListener);
		commentDialog.show();
	}

	/** 取得したランキングを表示 */
	void showLeaderbord(LeaderbordData data) {
		TextView noDataView = (TextView) findViewById(R.id.leaderbord_nodata);
		ListView listView = (ListView) findViewById(R.id.leaderbord_listview);
		// コメントの改行は空白にして1行で表示する
		for (LeaderbordListItem item : data.mLeaderbordListItems) {
			if (item.mComment != null) {
				// "\r\n" is replaced first so that a CRLF becomes one space; for "a\r\nb" this
				// gives "a b", whereas replacing "\n" first would leave "a\r b".
				item.mComment = item.mComment.replace("\r\n", " ").replace("\n", " ");
			}
		}
		// The items were changed in place above, and the adapter wraps this same list.
		LeaderboardAdapter adapter = new LeaderboardAdapter(this, data.mLeaderbordListItems);
		// With an empty list only the no-data text is shown, and the player rank line stays hidden
		// even when mPlayerRank is positive.
		if (data.mLeaderbordListItems.size() == 0) {
			noDataView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			noDataView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(adapter);
			// A rank of zero or less leaves the rank line hidden. Otherwise the view's current
			// text is the format template, filled with the uppercased ordinal from
			// MenuUtils.formatOrdinal.
			if (data.mPlayerRank > 0) {
				TextView playerRankView = (TextView) findViewById(R.id.leaderbord_player_rank);
				playerRankView.setVisibility(View.VISIBLE);
				playerRankView.setText(String.format(playerRankView.getText().toString(),
						MenuUtils.formatOrdinal(data.mPlayerRank).toUpperCase()));
			}
		}
	}

	/** 応答のエラーコードでエラーダイアログを表示。応答がなければ-1 */
	void showResponseError(LeaderbordData data) {
		// A null response maps to -1, which falls through to the generic connection error message.
		showErrorDialog(data != null ? data.mErrorCode : -1);
	}

	/** リプレイデータが取得できなかった */
	void showReplayError() {
		// Code 3 is the one case that selects the no-replay-data message.
		showErrorDialog(3);
	}

	/** リプレイの取得に失敗した（応答が200以外など） */
	void showReplayLoadError() {
		// -1 reaches the default branch in showErrorDialog, which shows the connection error.
		showErrorDialog(-1);
	}

	/** 通信がキャンセルされた。以降エラーダイアログを表示しない */
	void onLoadCanceled() {
		// Nothing in this class resets the flag, so every later error stays silent until the
		// activity is recreated.
		suppressErrors = true;
	}

	/**
	 * 最新記録が未登録でリプレイデータを持っていればregisterTask、<br>
	 * そうでなければreferenceTaskを、プログレスダイアログを表示して実行
	 */
	private void uploadScore() {
		// A registered value other than 1 counts as unregistered. With no records, or no replay
		// data, it goes to referenceTask.
		ClearRecord[] clearRecords = database.getScores(stageId);
		boolean retryReplay = clearRecords.length != 0 && clearRecords[0].registered != 1 && clearRecords[0].replayData != null;
		if (retryReplay) {
			// The dialog is shown before the thread starts, so it is already on screen while the
			// background work runs.
			showProgressDialog();
			new Thread(registerTask).start();
		} else {
			showProgressDialog();
			new Thread(referenceTask).start();
		}
	}

	/** プログレスダイアログを表示。キャンセルリスナを付ける */
	final void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog
				.setTitle(getResources().getString(R.string.connecting));
		progressDialog
				.setMessage(getResources().getString(R.string.please_wait));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Being cancelable lets the back key close the dialog, and that calls
		// progressCancelListener.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(progressCancelListener);
		progressDialog.show();
	}

	/** エラーダイアログを表示。ボタンとdismissリスナを付ける */
	final void showErrorDialog(final int errorCode) {
		// Checked first, so after a cancel neither dialog variant is built.
		if (suppressErrors) {
			return;
		}

		String errorMessage;
		// Code 4 is the only case with two buttons: Update goes to updateListener, and Cancel has
		// no listener, so it just dismisses.
		if (errorCode == 4) {
			errorMessage = getResources().getString(
					R.string.error_invalid_app_version);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(getResources().getString(R.string.error));
			builder.setMessage(errorMessage);
			builder.setPositiveButton(
					getResources().getString(R.string.update), updateListener);
			builder.setNegativeButton(
					getResources().getString(R.string.cancel), null);
			errorDialog = builder.create();
			errorDialog.setOnDismissListener(errorDismissListener);
			errorDialog.show();
		} else {

			// Every code other than 3 and 4, including -1, shows the connection error.
			switch (errorCode) {
				case 3:
					errorMessage = getResources().getString(
							R.string.error_no_replay_data);
					break;
				default:
					errorMessage = getResources().getString(
							R.string.error_connection);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(getResources().getString(R.string.error));
			builder.setMessage(errorMessage);
			builder.setPositiveButton(
					getResources().getString(R.string.ok), null);
			errorDialog = builder.create();
			errorDialog.setOnDismissListener(errorDismissListener);
			errorDialog.show();
		}
	}

        /**
         * Null until onCreate creates it; onPause, onResume and onDestroy hand it to AdHelper.
         */
        private View adView = null;
        
	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	/** 名前が未入力なら名前入力画面を開き、そうでなければuploadScoreを実行 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaderbord);

		// Created on the UI thread in onCreate, so the no-argument constructor binds it to the
		// main looper.
		uiHandler = new Handler();

		// ステージID取得
		stageId = getIntent().getFlags();

		// カスタムフォント
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"jakiganicfont13.ttf");
		// The stage ID was taken just above from the Intent's flags, not from an extra, so the
		// caller must pass it through setFlags.
		LinearLayout root = (LinearLayout) findViewById(R.id.leaderbord_root);
		MenuUtils.applyTypeface(root, tf);

		// The stage ID encodes the header: 100001 is the special mode, and any other value carries
		// the difficulty in its thousands digit and the stage number in its lower three digits.
		TextView difficultyView = (TextView) findViewById(R.id.leaderbord_difficulty), stageNumberView = (TextView) findViewById(R.id.leaderbord_stageid);
		final int EXTRA_MODE_BASE = 100000;
		// getTextSize returns pixels, so the reduced size is set back in COMPLEX_UNIT_PX; for
		// example, 40px becomes 28px on both labels.
		if (stageId == EXTRA_MODE_BASE + 1) {
			float textSize = difficultyView.getTextSize() * 0.7f;
			difficultyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			stageNumberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			difficultyView.setText("CRIMSON");
			stageNumberView.setText("MODE");
		} else {
			// Checked only after the special mode, because 100001 / 1000 = 100 would reach the
			// default branch. Any other quotient, such as 0 or 5, throws and ends onCreate.
			switch (stageId / 1000) {
				case 1:
					difficultyView.setText("EASY");
					break;
				case 2:
					difficultyView.setText("NORMAL");
					break;
				case 3:
					difficultyView.setText("HARD");
					break;
				case 4:
					difficultyView.setText("HELL");
					break;
				default:
					throw new IllegalArgumentException();
			}
			// Zero-pads to three digits: 2015 gives remainder 15, which becomes "0015" and then
			// "015"; remainder 7 gives "007".
			String stageNumberText = "00" + stageId % 1000;
			stageNumberView.setText(stageNumberText.substring(
					stageNumberText.length() - 3, stageNumberText.length()));
		}
		int iconResId = StageTable.getIconRes(stageId);
		ImageView icon = (ImageView) findViewById(R.id.leaderbord_icon);
		icon.setImageResource(iconResId);

		// Created before uploadScore, which reads the stage's records through it.
		database = new GameDatabase();
		adView = AdHelper.createAdView(this);
		root.addView(adView);

		// requestCode 0 is not checked on return; onActivityResult runs uploadScore for any
		// result.
		if (GameDatabase.getPlayer().userName.equals("")) {
			startActivityForResult(
					new Intent(this, InputNameActivity.class), 0);
		} else {
			uploadScore();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs whatever resultCode is returned, so the upload or lookup starts even if the name
		// screen was left without saving.
		uploadScore();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
                // The ad view is released before the superclass tears the activity down.
                AdHelper.destroyAd(adView);
                super.onDestroy();
        }
        
	/*
         * (非 Javadoc)
         * 
         * @see android.app.Activity#onPause()
         */
        @Override
        protected void onPause() {
            AdHelper.pauseAd(adView);
            BgmController.pauseMenu();
            super.onPause();

        }

        /*
         * (非 Javadoc)
         * 
         * @see android.app.Activity#onResume()
         */
        @Override
        protected void onResume() {
                // Registers this activity with the shared monitor and requests an ad on every
                // resume, including the first.
                App.activityMonitor.onResume(this);
                AdHelper.loadAd(adView);
            BgmController.resumeMenu();
                super.onResume();

        }

	/**
	 * ランキングリストに記録を表示するアダプタ
	 */
	final class LeaderboardAdapter extends ArrayAdapter<LeaderbordListItem> {

		/** リスト */
		private List<LeaderbordListItem> items;
		/** リスト項目のviewを作成するためのfactory */
		private LayoutInflater inflater;

		/**
		 * 新しいLeaderboardAdapterを生成
		 * @param context コンテキスト
		 * @param items ランキングデータ
		 */
		public LeaderboardAdapter(Context context, List<LeaderbordListItem> items) {
			// ArrayAdapter gets the same list, so its item count follows the list given here.
			super(context, R.layout.leaderbord_list_item, items);
			this.items = items;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/*
		 * (非 Javadoc)
		 * @see android.widget.ArrayAdapter#getView(int, View, ViewGroup)
		 */
		@Override
		public final View getView(int position, View contentView, ViewGroup parent) {

			ViewHolder viewHolder;
			// A recycled row already carries its holder in its tag. A new row is inflated and its
			// child views looked up once, then stored through setTag.
			if (contentView != null) {
				viewHolder = (ViewHolder) contentView.getTag();
			} else {
				viewHolder = new ViewHolder();
				contentView = inflater.inflate(R.layout.leaderbord_list_item, null);

				viewHolder.rankView = (TextView) contentView.findViewById(R.id.leaderbord_list_item_rank);
				viewHolder.nameView = (TextView) contentView.findViewById(R.id.leaderbord_list_item_name);
				viewHolder.clearTimeView = (TextView) contentView.findViewById(R.id.leaderbord_list_item_cleartime);
				viewHolder.dateTimeView = (TextView) contentView.findViewById(R.id.leaderbord_list_item_datetime);
				viewHolder.tryCountView = (TextView) contentView.findViewById(R.id.leaderbord_list_item_try);
				viewHolder.countryView = (TextView) contentView.findViewById(R.id.leaderbord_list_item_country);
				viewHolder.commentView = (TextView) contentView.findViewById(R.id.leaderbord_list_item_comment);
				viewHolder.replayButton = (Button) contentView.findViewById(R.id.leaderbord_list_item_replay);
				viewHolder.avatarIcon = (ImageView) contentView.findViewById(R.id.leaderbord_list_item_icon);

				// The font is loaded once for each newly inflated row, not on every bind. The name
				// and comment views keep the layout's font.
				Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "jakiganicfont13.ttf");
				viewHolder.rankView.setTypeface(tf);
				viewHolder.clearTimeView.setTypeface(tf);
				viewHolder.dateTimeView.setTypeface(tf);
				viewHolder.tryCountView.setTypeface(tf);
				viewHolder.countryView.setTypeface(tf);
				viewHolder.replayButton.setTypeface(tf);

				// The listener is bound to the row's holder, not to an item; the item it acts on
				// comes from the button tag that is reset on each bind.
				viewHolder.replayButton.setOnClickListener(new LeaderboardItemClickListener(this, viewHolder));
				contentView.setTag(viewHolder);
			}

			// リスト項目に対してデータを設定する
			LeaderbordListItem item = items.get(position);
			// Ranks are zero-padded to three digits: 7 becomes "007" and 42 becomes "042".
			String rankingText = "00" + String.valueOf(item.mRank);
			viewHolder.rankView.setText(rankingText.substring(
					rankingText.length() - 3, rankingText.length()));
			viewHolder.nameView.setText(item.mUserName);
			viewHolder.clearTimeView.setText(MenuUtils.formatDuration(item.mClearTime));
			viewHolder.dateTimeView.setText(MenuUtils.formatTimeAgo(item.mDatetime));
			viewHolder.tryCountView.setText((MenuUtils.formatOrdinal(item.mTryCount) + " try").toUpperCase());
			viewHolder.avatarIcon.setImageResource(AvatarInfo.getIconResourceId(item.mAvatarId));
			viewHolder.countryView.setText(item.mCountry);
			// A null or empty comment hides the view. VISIBLE must be set again in the other
			// branch because a recycled row may have been hidden.
			if (TextUtils.isEmpty(item.mComment)) {
				viewHolder.commentView.setVisibility(View.GONE);
			} else {
				viewHolder.commentView.setText(item.mComment);
				viewHolder.commentView.setVisibility(View.VISIBLE);
			}
			// Refreshed on each bind, so a recycled row's button points to the item now shown in
			// it.
			viewHolder.replayButton.setTag(item);

			return contentView;
		}
	}

	/**
	 * Viewの高速化でリスト内の各Viewをキャッシュするための入れ物
	 */
	static final class ViewHolder {
		/**
		 * Filled once when a row is inflated, then reused on every later bind of that row.
		 */
		TextView rankView;
		TextView nameView;
		TextView clearTimeView;
		TextView dateTimeView;
		TextView tryCountView;
		TextView countryView;
		TextView commentView;
		Button replayButton;
		ImageView avatarIcon;
	}
}
