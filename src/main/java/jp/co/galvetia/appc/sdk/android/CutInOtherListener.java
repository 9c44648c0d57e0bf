/*
 * Click handler for the cut-in's other button: it reports the click to the ICutInView callback,
 * then starts AppCWebActivity from the cut-in's activity to show the PR list.
 */
package jp.co.galvetia.appc.sdk.android;

import android.content.Intent;
import android.view.View;

/**
 * その他ボタンタップでの処理
 */
final class CutInOtherListener implements View.OnClickListener {

		/** その他ボタンコールバック */
		private final AppCCutinView.ICutInView listener;
		/** AppCCutinView インスタンス */
		final AppCCutinView cutIn;

		CutInOtherListener(AppCCutinView cutIn, AppCCutinView.ICutInView listener) {
			this.listener = listener;
			this.cutIn = cutIn;
		}

		public final void onClick(View view) {
			this.listener.otherButtonClick(view);

			// PR 一覧をWeb表示するための Intent
			Intent intent = new Intent(cutIn.mActivity, AppCWebActivity.class);
			// Every PR-list entry point sends type=pr_list; pr_type tells them apart, with this
			// one sending back_btn_web, the move icon sending move_icon and the simple view
			// sending simple_web.
			intent.putExtra("type", "pr_list");
			intent.putExtra("pr_type", "back_btn_web");
			cutIn.mActivity.startActivity(intent);
		}
	}
