/*
 * Posted by MoveIconLoader onto the handler's thread, it fades the icon from 0.1 to full opacity
 * over 1000 ms, clears the tag's flashing flag and shows the loaded bitmap.
 */
package jp.co.galvetia.appc.sdk.android;

import android.graphics.Bitmap;
import android.widget.ImageView;

import jp.co.galvetia.appc.sdk.android.util.ImageUtils;

final class MoveIconImageSetter implements Runnable {

		/** 画像 */
		private final Bitmap bitmap;
		/** 対象の ImageView */
		private final ImageView icon;
		/** MoveIconTag */
		private final AppCMoveIconView.MoveIconTag tag;
		/** MoveIconLoader インスタンス */
		final MoveIconLoader worker;

		MoveIconImageSetter(MoveIconLoader worker, ImageView icon, AppCMoveIconView.MoveIconTag tag, Bitmap bitmap) {
			this.worker = worker;
			this.icon = icon;
			this.tag = tag;
			this.bitmap = bitmap;
		}
		public final void run() {
			this.icon.startAnimation(ImageUtils.fadeAnimation(0.1F, 1.0F, 1000));
			// フラッシュ中フラグを解除
			this.tag.flashing = false;
			this.icon.setImageBitmap(this.bitmap);
		}
	}
