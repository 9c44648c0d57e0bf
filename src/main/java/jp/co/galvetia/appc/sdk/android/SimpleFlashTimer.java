/*
 * Flashes the simple view's button for one second. onTick, called roughly every 200 ms, applies a
 * LIGHTEN color filter to the GradientDrawable and invalidates the button. onFinish removes the
 * filter and redraws the button.
 */
package jp.co.galvetia.appc.sdk.android;

import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.widget.ImageButton;

final class SimpleFlashTimer extends CountDownTimer {

		/** ドローオブジェクト */
		private final GradientDrawable drawable;
		/** シンプルビュー ボタン */
		private final ImageButton button;
		/** SimpleClickListener インスタンス */
		final SimpleClickListener click;

		SimpleFlashTimer(SimpleClickListener click, GradientDrawable drawable, ImageButton button) {
			// A 1000 ms total at a 200 ms interval gives about five ticks before onFinish.
			super(1000, 200);
			this.click = click;
			this.drawable = drawable;
			this.button = button;
		}

		public final void onFinish() {
			// タイマー終了時にカラーフィルタを開放
			this.drawable.setColorFilter(null);
			this.button.invalidate();
		}

		public final void onTick(long millisUntilFinished) {
			// 指定のカラーフィルタを設定する
			this.drawable.setColorFilter(0xCC000099, PorterDuff.Mode.LIGHTEN);
			this.button.invalidate();
		}
	}
