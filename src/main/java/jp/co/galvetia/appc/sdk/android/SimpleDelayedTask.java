/*
 * Runs on the worker thread started by SimpleClickListener. It sleeps one second, then posts a
 * SimpleResetTask to the handler so the drawable's color filter is cleared on the handler's thread
 * rather than the worker.
 */
package jp.co.galvetia.appc.sdk.android;

import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.widget.ImageButton;

/** 1 秒後にボタンの背景フィルタを解除する */
	final class SimpleDelayedTask implements Runnable {

		/** ハンドラ */
		private final Handler handler;
		/** 対称のドローオブジェクト */
		private final GradientDrawable drawable;
		/** シンプルビュー ボタン */
		private final ImageButton button;
		/** SimpleClickListener インスタンス */
		final SimpleClickListener click;

		SimpleDelayedTask(SimpleClickListener click, Handler handler, GradientDrawable drawable, ImageButton button) {
			this.click = click;
			this.handler = handler;
			this.drawable = drawable;
			this.button = button;
		}

		public final void run() {
			try {
				// If the sleep is interrupted, the exception is ignored and the reset is posted at
				// once.
				Thread.sleep(1000);
			} catch (Exception ignored) {
			}
			// 上位メソッドが UI 権限を持っているのでハンドラ操作で行う
			this.handler.post(new SimpleResetTask(this, this.drawable, this.button));
		}
	}
