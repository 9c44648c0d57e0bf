/*
 * Posted by SimpleDelayedTask to the handler, it removes any color filter from the button's
 * GradientDrawable and invalidates the button so the cleared state is drawn.
 */
package jp.co.galvetia.appc.sdk.android;

import android.graphics.drawable.GradientDrawable;
import android.widget.ImageButton;

final class SimpleResetTask implements Runnable {

		/** 対称のドローオブジェクト */
		private final GradientDrawable drawable;
		/** シンプルビュー ボタン */
		private final ImageButton button;
		/** SimpleDelayedTask インスタンス */
		final SimpleDelayedTask delayed;

		SimpleResetTask(SimpleDelayedTask delayed, GradientDrawable drawable, ImageButton button) {
			this.delayed = delayed;
			this.drawable = drawable;
			this.button = button;
		}

		public final void run() {
			this.drawable.setColorFilter(null);
			this.button.invalidate();
		}
	}
