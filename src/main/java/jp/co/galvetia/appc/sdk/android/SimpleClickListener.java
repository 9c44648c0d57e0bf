/*
 * Handles a tap on the simple view's button. It starts a SimpleFlashTimer on the button's
 * GradientDrawable and opens AppCWebActivity with the PR list. It then starts a thread running
 * SimpleDelayedTask, which waits a second and posts a reset of the drawable's filter through a
 * handler.
 */
package jp.co.galvetia.appc.sdk.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

/** ボタンクリック時処理用リスナ */
final class SimpleClickListener implements View.OnClickListener {

		/** コンテキスト */
		private final Context context;
		/** 対称のドローオブジェクト */
		private final GradientDrawable drawable;
		/** シンプルビュー ボタン */
		private final ImageButton button;
		/** AppCSimpleView インスタンス */
		final AppCSimpleView simpleView;

		SimpleClickListener(AppCSimpleView simpleView, Context context,
		                    GradientDrawable drawable, ImageButton button) {
			this.simpleView = simpleView;
			this.context = context;
			this.drawable = drawable;
			this.button = button;
		}

		public final void onClick(View view) {
			// CountDownTimer でフラッシュさせる
			new SimpleFlashTimer(this, this.drawable, this.button).start();

			// PR 一覧をWeb表示するための Intent
			Intent intent = new Intent(this.context, AppCWebActivity.class);
			intent.putExtra("type", "pr_list");
			// simple_web marks this entry point; the other PR-list openers send back_btn_web and
			// move_icon.
			intent.putExtra("pr_type", "simple_web");
			this.context.startActivity(intent);

			// 1 秒後にボタンの背景フィルタを解除する
			Handler handler = new Handler();
			new Thread(new SimpleDelayedTask(this, handler, this.drawable, this.button)).start();
		}
	}
