/*
 * Loads the image for one move icon and hands it to the UI thread. The MoveIconTag stored on the
 * ImageView picks the source: the WEB_ACTIVITY button uses ImageUtils.loadResourceBitmap, and any
 * other icon downloads tag.imageUrl. Both paths go through ImageUtils.roundedScale with size as
 * width and height, then a MoveIconImageSetter is posted on the handler.
 */
package jp.co.galvetia.appc.sdk.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import jp.co.galvetia.appc.sdk.android.util.ImageUtils;

final class MoveIconLoader implements Runnable {

		/** 画像の大きさ */
		private final int size;
		/** 対象の ImageView */
		private final ImageView icon;
		/** コンテキスト */
		private final Context context;
		/** ハンドラ */
		private final Handler handler;
		/** AppCMoveIconView.MoveIconAdapter インスタンス */
		final AppCMoveIconView.MoveIconAdapter adapter;

		MoveIconLoader(AppCMoveIconView.MoveIconAdapter adapter, ImageView icon, Context context, int size, Handler handler) {
			this.adapter = adapter;
			this.icon = icon;
			this.context = context;
			this.size = size;
			this.handler = handler;
		}
		public final void run() {
			try {
				Bitmap img;
				// The tag must already be set on the ImageView; if it is missing, the dereference
				// below throws inside the try and nothing is posted.
				AppCMoveIconView.MoveIconTag tag = (AppCMoveIconView.MoveIconTag) this.icon.getTag();

				if (tag.adAppsId.equals("WEB_ACTIVITY")) {
					// 特殊処理 リソース画像を使用
					img = ImageUtils.loadResourceBitmap(34, true);
					img = ImageUtils.roundedScale(img, this.size, this.size, 15);
				} else {
					img = ImageUtils.loadBitmap(tag.imageUrl, true, this.context);
					img = ImageUtils.roundedScale(img, this.size, this.size, 15);
				}
				// If any step throws, the catch drops it and the icon keeps its old image.
				this.handler.post(new MoveIconImageSetter(this, this.icon, tag, img));
			} catch (Exception ignored) {
			}
		}
	}
