/*
 * Flashes a move icon for about one second. CountDownTimer calls onTick roughly every 200 ms, and
 * each tick reapplies a LIGHTEN color filter to the icon's drawable. onFinish then removes the
 * filter.
 */
package jp.co.galvetia.appc.sdk.android;

import android.graphics.PorterDuff;
import android.os.CountDownTimer;
import android.widget.ImageView;

/** ムーブアイコンフラッシュ用のタイマー */
final class MoveIconFlashTimer extends CountDownTimer {

		/** フラッシュさせるアイコンビュー */
		private final ImageView imageView;
		/** MoveIconClickListener インスタンス */
		final MoveIconClickListener click;

		MoveIconFlashTimer(MoveIconClickListener click, ImageView imageView) {
			// A 1000 ms total with a 200 ms interval gives about five ticks before onFinish clears
			// the filter.
			super(1000, 200);
			this.click = click;
			this.imageView = imageView;
		}

		public final void onFinish() {
			// タイマー終了時にカラーフィルタを開放
			this.imageView.getDrawable().setColorFilter(null);
			this.imageView.invalidate();
		}
		public final void onTick(long millisUntilFinished) {
			// 指定のカラーフィルタを設定する
			this.imageView.getDrawable().setColorFilter(
					0xCC999999, PorterDuff.Mode.LIGHTEN);
			this.imageView.invalidate();
		}
	}
