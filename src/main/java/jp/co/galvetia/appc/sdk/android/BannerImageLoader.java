/*
 * As a Runnable, loads the banner bitmap from url with ImageUtils.loadBitmap, passes it through
 * ImageUtils.scale with size and height, and posts a BannerImageSetter on the supplied handler so
 * the image is applied to the ImageView on the handler's thread. If loading or scaling throws, the
 * exception is caught and ignored, and the view keeps its current image.
 */
package jp.co.galvetia.appc.sdk.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import jp.co.galvetia.appc.sdk.android.util.ImageUtils;

/** バナー画像を読み込んで設定するクラス */
final class BannerImageLoader implements Runnable {

		/** ImageView */
		private final ImageView imageView;
		/** 画像URL */
		private final String url;
		/** 横幅 */
		private final int size;
		/** 高さ */
		private final int height;
		/** 実行用ハンドラ */
		private final Handler handler;
		/** コンテキスト */
		private final Context context;
		/** バナーホルダー */
		final AppCBannerView.BannerHolder holder;

		BannerImageLoader(AppCBannerView.BannerHolder holder, String url, Context context,
		                  int size, int height, Handler handler, ImageView imageView) {
			this.holder = holder;
			this.imageView = imageView;
			this.url = url;
			this.context = context;
			this.size = size;
			this.height = height;
			this.handler = handler;
		}

		@Override
		public final void run() {
			try {
				Bitmap img = ImageUtils.loadBitmap(url, false, context);
				img = ImageUtils.scale(img, size, height);
				// The post comes last, so it happens only when both the load and the scale
				// succeed.
				handler.post(new BannerImageSetter(this, imageView, img));
			} catch (Exception ignored) {
			}
		}
	}
