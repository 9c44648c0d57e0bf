/*
 * Handles a tap on a move icon. It first starts a MoveIconFlashTimer on the tapped ImageView. If
 * the tag's adAppsId is WEB_ACTIVITY, it opens AppCWebActivity with the PR list. Otherwise it
 * reports the icon to AppCTracker. The tag decides which path is taken and supplies every tracked
 * value.
 */
package jp.co.galvetia.appc.sdk.android;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;

import jp.co.galvetia.appc.sdk.android.util.AppCTracker;

/** ムーブアイコンタップ時のイベント処理 */
final class MoveIconClickListener implements View.OnClickListener {

		/** MoveIconAdapter インスタンス */
		final AppCMoveIconView.MoveIconAdapter adapter;
		/** クリック対象アイコンタグ */
		private final AppCMoveIconView.MoveIconTag tag;
		/** クリック対象のアイコン */
		private final ImageView imageView;

		MoveIconClickListener(AppCMoveIconView.MoveIconAdapter adapter,
		                      AppCMoveIconView.MoveIconTag tag, ImageView imageView) {
			this.adapter = adapter;
			this.tag = tag;
			this.imageView = imageView;
		}

		public final void onClick(View view) {
			// フラッシュ処理
			(new MoveIconFlashTimer(this, this.imageView)).start();

			// Web ボタン処理なら PR 一覧を Web 表示するだけ
			if (this.tag.adAppsId.equals("WEB_ACTIVITY")) {
				// PR 一覧をWeb表示するための Intent
				Intent intent = new Intent(this.adapter.context, AppCWebActivity.class);
				intent.putExtra("type", "pr_list");
				// move_icon marks this entry point; the other PR-list openers send back_btn_web
				// and simple_web.
				intent.putExtra("pr_type", "move_icon");
				this.adapter.context.startActivity(intent);
			} else {
				// 通常のクリック処理
				HashMap<String, String> result = new HashMap<>();
				// The payload copies package, ad id and redirect URL straight from the tag; a null
				// field is kept as a null value, which HashMap allows.
				result.put("target_package", this.tag.targetPackage);
				result.put("ad_apps_id", this.tag.adAppsId);
				result.put("redirect_url", this.tag.redirectUrl);

				AppCTracker tracker = AppCTracker.getInstance(this.adapter.context);
				// The same move_icon label used for the web extra identifies the source to the
				// tracker.
				tracker.track(this.adapter.context, result, "move_icon");
			}
		}
	}
